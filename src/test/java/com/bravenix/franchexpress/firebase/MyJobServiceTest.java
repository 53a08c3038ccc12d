/*
 * Checks that the manifest exposes MyJobService to the job dispatcher's ACTION_EXECUTE intent
 * within the app's package. It also checks that starting the service with a job tag reports that
 * job finished, stops the service and logs a "scheduled job" line under "MyJobService".
 */
package com.bravenix.franchexpress.firebase;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.bravenix.franchexpress.AppTest;
import com.firebase.jobdispatcher.JobService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26: the scheduled job service, found and started as the job dispatcher does. */
public class MyJobServiceTest extends AppTest {

    @Test
    public void dispatchedJobLogsAndFinishes() {
        Intent execute = new Intent("com.firebase.jobdispatcher.ACTION_EXECUTE").setPackage(app.getPackageName());
        // Resolves the intent the way the dispatcher would. Exactly one service must answer, and
        // it must be MyJobService.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(execute, 0);
        assertEquals(1, services.size());
        assertEquals(MyJobService.class.getName(), services.get(0).serviceInfo.name);

        ServiceController<MyJobService> job = Robolectric.buildService(MyJobService.class,
                new Intent(execute).putExtra(JobService.EXTRA_TAG, "sync-job")).create().startCommand(0, 1);
        // The tag comes back as the only finished job.
        assertEquals(Collections.singletonList("sync-job"), job.get().getFinishedJobs());
        assertTrue(shadowOf(job.get()).isStoppedBySelf());
        boolean logged = false;
        // Any entry under the tag whose text contains "scheduled job" is enough, and |= keeps the
        // flag true once it is set.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyJobService")) logged |= item.msg.contains("scheduled job");
        assertTrue(logged);
    }
}
