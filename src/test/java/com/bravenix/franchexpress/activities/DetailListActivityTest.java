/*
 * Tests the delivery list screen that the dashboard opens for each shipment status, signing in as
 * staff1 through the shared base. Rows are read by binding the list's adapter directly. The search
 * dialog filters by area and, when given, by document type, and its results replace the list until
 * the back arrow or back key restores it. Some tests post extra run sheets to the server before
 * logging in. Tests that save outcomes on the device clear that local data afterwards, because it
 * outlives the test.
 */
package com.bravenix.franchexpress.activities;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravenix.franchexpress.Model.AreasModel;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.database.DatabaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: shipments listed by status, sorted as settings say, and searched by area and document type. */
public class DetailListActivityTest extends DeliveryTestBase {
    /**
     * The six AWBs the tests treat as staff1's second run sheet, checked as a set and never by
     * position.
     */
    private static final List<String> DRS2 = Arrays.asList("77000002015", "77000002026", "77000002030", "77000002041",
            "77000002052", "78000002010");

    /** Searches the list by area and (when given) document type and returns the rows found. */
    private List<String> search(DetailListActivity list, String area, int docType) {
        // Each call opens a fresh search dialog, so a later search does not inherit the earlier
        // choices.
        list.findViewById(R.id.img_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner);
        // The area spinner is filled asynchronously, and the test's areas number four. Reading
        // items before then would find an empty or missing adapter.
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 4);
        for (int i = 0; i < 4; i++) {
            // Selects by the area's display name rather than by index. An unknown name leaves the
            // spinner's default selection in place.
            if (area.equals(((AreasModel.Area) spinner.getAdapter().getItem(i)).getDaName())) spinner.setSelection(i);
        }
        waitFor(() -> true);
        // Zero means no document-type filter, so neither radio button is touched.
        if (docType != 0) ((RadioButton) dialog.findViewById(docType)).setChecked(true);
        dialog.findViewById(R.id.btn_search).performClick();
        // The header switching to this text shows that the list now holds search results and not
        // the status list.
        assertEquals("Search Result", ((TextView) list.findViewById(R.id.txt_header)).getText().toString());
        return rows(list);
    }

    @Test
    public void listsByStatusSortedAndSearchedByAreaAndType() throws Exception {
        DashboardActivity dash = staff1();
        dash.findViewById(R.id.lay_delivered).performClick();
        DetailListActivity delivered = next(dash, DetailListActivity.class);
        List<String> rows = rows(delivered);
        // Uses containsAll and contains rather than equality, because other tests may leave extra
        // delivered rows on the device.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("77000002015", "77000002026", "78000002010")));
        assertFalse(rows.contains("77000002030") || rows.contains("77000001013"));

        // all taken for delivery: oldest run sheet first unless the settings say newest first
        dash.findViewById(R.id.lay_taken_for_delivery).performClick();
        DetailListActivity taken = next(dash, DetailListActivity.class);
        rows = rows(taken);
        assertTrue(rows.toString(), rows.containsAll(DRS2) && rows.contains("77000001013"));
        assertTrue(rows.toString(), DRS2.contains(rows.get(0)));
        // Writing false to the SortBy preference flips the order. The freshly opened list below
        // must then end with a row of the second sheet and start with a row from another sheet.
        app.getSharedPreferences("SortBy", 0).edit().putBoolean("sort", false).commit();
        dash.findViewById(R.id.lay_taken_for_delivery).performClick();
        rows = rows(next(dash, DetailListActivity.class));
        assertTrue(rows.toString(), DRS2.contains(rows.get(rows.size() - 1)) && !DRS2.contains(rows.get(0)));

        // search: T Nagar documents are DRS00002's; T Nagar non-documents none
        rows = search(taken, "T Nagar", R.id.radioDocument);
        // Only the second sheet's rows fall under this area and type, so the other sheet's
        // shipment must be absent.
        assertTrue(rows.toString(), rows.containsAll(DRS2) && !rows.contains("77000001013"));
        assertTrue(search(taken, "T Nagar", R.id.radioNonDocument).isEmpty());
        // An empty result is not silent: the no-item text becomes visible.
        assertEquals(View.VISIBLE, taken.findViewById(R.id.txt_no_item).getVisibility());
        rows = search(taken, "Anna Nagar", 0);
        assertTrue(rows.contains("77000001013") && !rows.contains("77000002015"));
        taken.findViewById(R.id.img_back).performClick();
        // The back arrow restores the status header rather than leaving the screen.
        assertEquals("TAKEN FOR DELIVERY", ((TextView) taken.findViewById(R.id.txt_header)).getText().toString());

        // offline the areas don't load: a search finds nothing, and the back key brings the list back
        dash.findViewById(R.id.lay_taken_for_delivery).performClick();
        DetailListActivity offline = next(dash, DetailListActivity.class);
        // Goes offline before the search, so the area list cannot load and the search runs with no
        // area chosen.
        offline();
        offline.findViewById(R.id.img_search).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_search).performClick();
        // Comes back online before the assertions so later helpers that reach the server still
        // work.
        online();
        // rows() returns nothing while the list is hidden, so this checks that the empty search
        // hid the list.
        assertTrue(rows(offline).isEmpty());
        // The back key first restores the status list; the activity must not finish.
        offline.onBackPressed();
        assertFalse(offline.isFinishing());
        assertEquals(rows(taken), rows(offline));
    }

    @Test
    public void aShipmentUpdatedOnTheDeviceIsListedOnceWithItsNewStatus() {
        // Both the server copy and the device's saved update of this AWB could produce a row.
        String awb = "77000002030"; // undelivered on the server, and again on the device
        DashboardActivity dash = staff1();
        dash.findViewById(R.id.lay_delivery_entry).performClick();
        DeliveredStatusEntryActivity screen = outcome(next(dash, DeliveryEntryActivity.class), awb, R.id.rdo_undelivered);
        ((Spinner) screen.findViewById(R.id.spn_reason)).setSelection(1);
        // Lets the reason spinner's selection callback run before saving.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.lay_btn_save).performClick();
        dash.findViewById(R.id.lay_undelivered).performClick();
        List<String> rows = rows(next(dash, DetailListActivity.class));
        // Clears the device copy before asserting, so a failing assertion still leaves no local
        // updates behind for other tests.
        DatabaseHelper.getHelper(app).deleteDRS(); // the device's updates outlive this test
        // A duplicate would show the server row and the device row side by side.
        assertEquals(rows.toString(), 1, Collections.frequency(rows, awb));
    }

    /**
     * The three sheets are posted out of order, and one has a date without a time. The expected
     * order is earliest date first.
     */
    @Test
    public void runSheetsSortByDateWithOrWithoutATime() throws Exception {
        // staff3's run sheets, one dated without a time of day
        String[][] sheets = {{"2025-02-01 10:00:00", "63000000011"}, {"2025-01-15", "63000000022"}, {"2025-01-01 08:00:00", "63000000033"}};
        for (String[] sheet : sheets) {
            post("add_drs.php", "[{\"staff_id\":\"13\",\"area_id\":\"1\",\"drs_hrs\":\"24\",\"doc_type\":\"D\",\"dtm\":\""
                    + sheet[0] + "\",\"awb_data\":[{\"awb_no\":\"" + sheet[1] + "\"}]}]");
        }
        DashboardActivity.otpserial = null;
        DashboardActivity dash = loginAs("staff3", "staff@345", DashboardActivity.class);
        waitFor(() -> DashboardActivity.otpserial != null);
        dash.findViewById(R.id.lay_taken_for_delivery).performClick();
        List<String> rows = rows(next(dash, DetailListActivity.class));
        // Keeps only this test's AWBs in their listed order, so rows left by other tests do not
        // disturb the comparison.
        rows.retainAll(Arrays.asList("63000000011", "63000000022", "63000000033")); // updates other tests left on the device aside
        assertEquals(Arrays.asList("63000000033", "63000000022", "63000000011"), rows);
    }

    /**
     * Binds two different rows into one view holder, as a recycled row would be.
     */
    @Test
    public void reusedRowShowsItsOwnArea() throws Exception {
        String inArea = "61400000012", noArea = "61400000023";
        // The second sheet has an empty area_id.
        for (String[] sheet : new String[][]{{"2", inArea}, {"", noArea}}) {
            post("add_drs.php", "[{\"staff_id\":\"12\",\"area_id\":\"" + sheet[0] + "\",\"drs_hrs\":\"24\",\"doc_type\":\"D\","
                    + "\"awb_data\":[{\"awb_no\":\"" + sheet[1] + "\"}]}]");
        }
        DashboardActivity.otpserial = null;
        DashboardActivity dash = loginAs("staff2", "staff@234", DashboardActivity.class);
        waitFor(() -> DashboardActivity.otpserial != null);
        dash.findViewById(R.id.lay_taken_for_delivery).performClick();
        DetailListActivity taken = next(dash, DetailListActivity.class);
        List<String> rows = rows(taken);
        RecyclerView rv = taken.findViewById(R.id.recycler_view);
        // View type 0 is passed directly, because both rows use the same holder in this check.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, rows.indexOf(inArea));
        TextView area = holder.itemView.findViewById(R.id.txt_area);
        assertEquals("T Nagar", area.getText().toString());
        rv.getAdapter().bindViewHolder(holder, rows.indexOf(noArea));
        // The holder first showed an area name. Rebinding to the row without an area must clear
        // the text rather than keep the old name.
        assertEquals("", area.getText().toString());
    }
}
