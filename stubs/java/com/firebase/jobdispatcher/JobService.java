// Stand-in for the job dispatcher's JobService: a Service that runs the job each start Intent names.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each start Intent is one job, tagged by its EXTRA_TAG extra (the service's class name when it
 * has none). A job whose onStartJob returns false is finished at once; otherwise it runs until
 * jobFinished is called, or until the service is destroyed, which calls onStopJob.
 */
public abstract class JobService extends Service {
    public static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";

    private final List<JobParameters> runningJobs = new ArrayList<>();
    private final List<String> finishedJobs = new ArrayList<>();

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String tag = intent == null ? null : intent.getStringExtra(EXTRA_TAG);
        JobParameters job = new JobParameters(tag != null ? tag : getClass().getName());
        runningJobs.add(job);
        if (!onStartJob(job)) {
            jobFinished(job, false);
        }
        return START_NOT_STICKY;
    }

    /**
     * Records the job as finished and stops the service once no job is running. There is no
     * dispatcher here to run the job again, so needsReschedule is not acted on. Main thread only.
     */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        if (runningJobs.remove(job)) {
            finishedJobs.add(job.getTag());
        }
        if (runningJobs.isEmpty()) {
            stopSelf();
        }
    }

    /** The tags of the jobs finished so far, oldest first. */
    public List<String> getFinishedJobs() {
        return Collections.unmodifiableList(new ArrayList<>(finishedJobs));
    }

    @Override
    public void onDestroy() {
        for (JobParameters job : new ArrayList<>(runningJobs)) {
            onStopJob(job);
        }
        runningJobs.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
