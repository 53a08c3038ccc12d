/*
 * Checks that the sort choice in SettingsActivity reaches the taken-for-delivery list. The test
 * builds an AWB-to-time map from get_drs.php's apiData for staff 11. firstRowTime opens
 * DetailListActivity from the dashboard and uses that map to turn the first row's AWB into a
 * run-sheet time. With the default ascending order the list starts at the earliest time. After
 * choosing descending, "SortBy"'s "sort" is false and the list starts at the latest time.
 */
package com.bravenix.franchexpress.activities;

import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravenix.franchexpress.AppTest;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.database.DatabaseHelper;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J6: a settings choice is saved at once to "SortBy" and used by the screen that reads it. */
public class SettingsActivityTest extends AppTest {

    /** The run-sheet time of the first row that the taken-for-delivery list shows. */
    private String firstRowTime(DashboardActivity d, Map<String, String> times) {
        // Each call opens a fresh list, so it reads the preference as it stands at that moment.
        d.findViewById(R.id.lay_taken_for_delivery).performClick();
        DetailListActivity list = next(d, DetailListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // A row shows its AWB but not its time, so the time is looked up in the map.
        return times.get(((TextView) rows.getChildAt(0).findViewById(R.id.txt_awb_number)).getText().toString());
    }

    @Test
    public void sortOrderIsStoredAndUsedByTheList() throws Exception {
        DatabaseHelper.getHelper(app).deleteDRS(); // no offline delivery updates left by earlier tests
        DashboardActivity d = loginAs("staff1", "staff@123", DashboardActivity.class);
        JSONArray rows = new JSONArray(post("get_drs.php", "mobid=MID10000001&log_id=11&app_version=2.0.0"))
                .getJSONObject(1).getJSONArray("apiData");
        Map<String, String> times = new HashMap<>();
        // The TreeSet orders the times as strings, and its first and last are compared with the
        // heads of the ascending and descending lists.
        TreeSet<String> sorted = new TreeSet<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            times.put(r.getString("awb_no"), r.getString("drs_dtm"));
            sorted.add(r.getString("drs_dtm"));
        }
        // Waits until the dashboard count equals the server's row count, so the list reads
        // complete data.
        waitFor(() -> ((TextView) d.findViewById(R.id.txt_taken_delivery)).getText().toString().equals(String.valueOf(rows.length())));
        assertEquals(sorted.first(), firstRowTime(d, times));

        ((NavigationView) d.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_settings, 0);
        SettingsActivity settings = next(d, SettingsActivity.class);
        // Ascending is the default before any choice is made.
        assertTrue(((RadioButton) settings.findViewById(R.id.radioAsc)).isChecked());
        settings.findViewById(R.id.radioDsc).performClick();
        // The click alone has already written false, before the settings screen is left.
        assertFalse(app.getSharedPreferences("SortBy", 0).getBoolean("sort", true));
        assertEquals(sorted.last(), firstRowTime(d, times));
    }
}
