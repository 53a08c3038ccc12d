/*
 * Tests the staff dashboard: its six run-sheet counters must match what counters() computes from
 * the server's run sheet for the same login. It also checks that a refresh picks up a newly added
 * run sheet, and that the tiles, drawer items, tracking page and web link each start their screen.
 * A last test runs offline with a cached reply that holds only a status, and with the camera
 * permission denied.
 */
package com.bravenix.franchexpress.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravenix.franchexpress.AppTest;
import com.bravenix.franchexpress.FranchExpress;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.database.DatabaseHelper;
import com.bravenix.franchexpress.utils.BasePosition;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4, J7: the staff dashboard's run-sheet counters, refresh, tiles, drawer, tracking page and web link. */
public class DashboardActivityTest extends AppTest {

    /** The counters the server's run sheet gives: taken, pending, delivered, undelivered, RTO, misroute. */
    static String counters(String logId) throws Exception {
        // get_drs.php answers with an array: element 1 holds the apiData rows, element 2 bktotal
        // and element 3 pickup, which the tests below also read.
        JSONArray rows = new JSONArray(post("get_drs.php", "mobid=MID10000001&log_id=" + logId + "&app_version=2.0.0"))
                .getJSONObject(1).getJSONArray("apiData");
        // n[0] counts delv_status 1 (delivered). n[1], n[2] and n[3] count statuses -1, -2 and -3
        // (undelivered, RTO, misroute), indexed by the negated status.
        int[] n = new int[4];
        for (int i = 0; i < rows.length(); i++) {
            int status = Integer.parseInt(rows.getJSONObject(i).getString("delv_status"));
            if (status == 1) n[0]++;
            else if (status < 0) n[-status]++;
        }
        // Rows that are neither delivered nor negative count as pending. For example, 10 rows with
        // 4 delivered and 1 undelivered give "10 5 4 1 0 0".
        return rows.length() + " " + (rows.length() - n[0] - n[1] - n[2] - n[3]) + " " + n[0] + " " + n[1] + " " + n[2] + " " + n[3];
    }

    /**
     * Joins the six counter views with single spaces in the same order counters() uses, so the two
     * strings can be compared directly.
     */
    private static String shown(DashboardActivity d) {
        StringBuilder b = new StringBuilder();
        for (int id : new int[]{R.id.txt_taken_delivery, R.id.txt_pending_delivery, R.id.txt_delivered,
                R.id.txt_undelivered, R.id.txt_rto, R.id.txt_misroute}) {
            b.append(b.length() > 0 ? " " : "").append(((TextView) d.findViewById(id)).getText());
        }
        return b.toString();
    }

    @Test
    public void countersFollowTheRunSheetAndRefresh() throws Exception {
        DatabaseHelper.getHelper(app).deleteDRS(); // no offline delivery updates left by earlier tests
        DashboardActivity d = loginAs("staff1", "staff@123", DashboardActivity.class);
        String expected = counters("11");
        // The counters are filled once the run sheet arrives, so the test polls rather than
        // reading them straight after login.
        waitFor(() -> shown(d).equals(expected));
        JSONArray drs = new JSONArray(post("get_drs.php", "mobid=MID10000001&log_id=11&app_version=2.0.0"));
        assertEquals(drs.getJSONObject(2).getString("bktotal"), ((TextView) d.findViewById(R.id.txt_booking_stat)).getText().toString());
        assertEquals(drs.getJSONObject(3).getString("pickup"), ((TextView) d.findViewById(R.id.txt_pickups)).getText().toString());
        assertEquals("78,88", DashboardActivity.otpserial);

        // A new run sheet for this user on the server; a pull to refresh shows one more pending shipment.
        long first = 6706700001L;
        // The new run sheet holds one AWB made of a ten-digit serial and its mod-7 check digit:
        // 6706700001 mod 7 = 1 gives 67067000011.
        String added = post("add_drs.php", "[{\"drs_id\":\"0\",\"staff_id\":\"11\",\"area_id\":\"1\",\"drs_hrs\":\"24\","
                + "\"doc_type\":\"D\",\"awb_data\":[{\"awb_no\":\"" + first + first % 7 + "\"}]}]");
        // The raw reply is the failure message, so a refused add shows the server's text.
        assertEquals(added, 1, new JSONArray(added).getJSONObject(0).getInt("status"));
        String[] before = expected.split(" ");
        String after = counters("11");
        // The server's own count confirms that one more shipment is pending before the dashboard
        // is expected to show it.
        assertEquals(Integer.parseInt(before[1]) + 1, Integer.parseInt(after.split(" ")[1]));
        // onRefresh is called as a pull-to-refresh would call it. The dashboard must then show the
        // new server counters.
        d.onRefresh();
        waitFor(() -> shown(d).equals(after));
    }

    @Test
    public void tilesAndDrawerOpenTheirScreens() throws Exception {
        DatabaseHelper.getHelper(app).deleteDRS(); // no offline delivery updates left by earlier tests
        DashboardActivity d = loginAs("staff1", "staff@123", DashboardActivity.class);
        String expected = counters("11");
        waitFor(() -> shown(d).equals(expected));
        d.findViewById(R.id.lay_no_status).performClick();
        // getNextStartedActivity removes each intent from the queue, so each later check sees only
        // the screen its own tap started.
        Intent list = shadowOf(d).getNextStartedActivity();
        assertEquals(DetailListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("no status", list.getStringExtra("showlist"));
        d.findViewById(R.id.lay_pickups_stat).performClick();
        assertEquals("pickup", shadowOf(d).getNextStartedActivity().getStringExtra("page"));
        d.findViewById(R.id.lay_generate_drs).performClick();
        assertEquals(GenerateDRSActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        NavigationView nav = d.findViewById(R.id.nav_view);
        // performIdentifierAction runs a drawer item's handler as a tap on it would.
        nav.getMenu().performIdentifierAction(R.id.menu_serversync, 0);
        assertEquals(ServerSyncActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

        // The track icon and the drawer's web link load their portal pages.
        d.findViewById(R.id.img_search).performClick();
        WebPageActivity track = next(d, WebPageActivity.class);
        String trackUrl = shadowOf((WebView) track.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(BasePosition.WEB_PORTAL + "tracking.php", trackUrl);
        nav.getMenu().performIdentifierAction(R.id.menu_webLink, 0);
        WebLinkActivity link = next(d, WebLinkActivity.class);
        String linkUrl = shadowOf((WebView) link.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(BasePosition.WEB_PORTAL + "webapp.php?id=W1011", linkUrl);
        // Both URLs are also fetched from the server, to check that the pages exist and carry the
        // expected content.
        assertTrue(new String(get(trackUrl), StandardCharsets.UTF_8).contains("Tracking"));
        assertTrue(new String(get(linkUrl), StandardCharsets.UTF_8).contains("Ravi Kumar"));
    }

    @Test
    public void offlineWithAStatusOnlyCacheAndADeniedCamera() throws Exception {
        loginAs("staff1", "staff@123", DashboardActivity.class);
        // Offline, the last reply cached holds only its status: Generate DRS is refused.
        offline();
        FranchExpress.localData.setLocalDRS(""); // no run sheet saved offline
        // The cached run-sheet reply holds only a failed status and a message, with no data, so an
        // offline dashboard has nothing that allows generating a DRS.
        FranchExpress.localData.setDRS("[{\"status\":\"0\",\"msg\":\"Unknown user\"}]");
        // A new dashboard is built after going offline so that it reads the cache set above.
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        d.findViewById(R.id.lay_generate_drs).performClick();
        assertEquals("Not Allowed to Generate DRS", lastToast());
        assertNull(shadowOf(d).getNextStartedActivity());

        // A denied camera is asked for once, not again on each resume.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<DashboardActivity> denied = Robolectric.buildActivity(DashboardActivity.class).setup();
        // The request object is kept so the same instance can be compared after a pause and
        // resume.
        Object asked = shadowOf(denied.get()).getLastRequestedPermission();
        assertNotNull(asked);
        // The denial is delivered with request code 1.
        denied.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        denied.pause().resume();
        // assertSame passes only if no new request was recorded during pause and resume.
        assertSame(asked, shadowOf(denied.get()).getLastRequestedPermission());
    }
}
