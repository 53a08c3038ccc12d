/*
 * Covers the pickup flow for the staff user with log id 13 and customer 105, whose seed requests
 * are 65000001010, 65000001021 and 65000001032. The scan screen collects AWBs scanned or typed
 * into a list. PickupUpdateDataActivity compares that list with the server's pending pickups and
 * counts requested, picked, short and not-requested AWBs. Saving removes the picked AWBs from the
 * pending list and records the unrequested ones. pending() checks the first result through
 * get_pickuplist.php. notRequested() checks the second by reading the server class's private
 * static db field, because no endpoint returns it. Other groups skip choosing a customer and send
 * cust_id 0, and typed AWBs must pass the barcode check.
 */
package com.bravenix.franchexpress.activities;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravenix.franchexpress.AppTest;
import com.bravenix.franchexpress.Model.CustomerModel;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.BasePosition;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: staff3 picks up for customer 105 (requests 506-508, seed) from the dashboard's pickup tile. */
public class PickupScanActivityTest extends AppTest {

    /** The AWBs still pending for staff3 and customer 105 (get_pickuplist.php, as the app reads it). */
    private static List<String> pending() throws Exception {
        List<String> awbs = new ArrayList<>();
        // The answer is an array whose first object holds the "pickup" array.
        for (JsonElement p : JsonParser.parseString(post("get_pickuplist.php", "log_id=13&cust_id=105"))
                .getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("pickup")) {
            awbs.add(p.getAsJsonObject().get("awbno").getAsString());
        }
        return awbs;
    }

    /** The server's table of scanned but not requested AWBs (no endpoint reads it back). */
    private static JsonArray notRequested() throws Exception {
        // The field is private, so reflection with setAccessible is needed.
        java.lang.reflect.Field db = standin.StandInServer.class.getDeclaredField("db");
        db.setAccessible(true);
        // The field is static, so get takes null as its instance.
        return ((JsonObject) db.get(null)).getAsJsonArray("notrequested");
    }


    /**
     * Typing into the field and tapping add follows the same path as a manual entry.
     */
    private static void type(PickupScanActivity scan, String awb) {
        ((EditText) scan.findViewById(R.id.edt_awb_no)).setText(awb);
        scan.findViewById(R.id.btn_add).performClick();
    }

    @Test
    public void scannedPickupsAreReconciledAndRecorded() throws Exception {
        DashboardActivity dash = loginAs("staff3", "staff@345", DashboardActivity.class);
        dash.findViewById(R.id.lay_pickups).performClick();
        PickupChooseCustomerActivity choose = next(dash, PickupChooseCustomerActivity.class);
        Spinner spinner = choose.findViewById(R.id.spinner);
        waitFor(() -> spinner.getAdapter() != null);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Picks customer 105 by its id rather than by position in the spinner.
            if (((CustomerModel.Customer) spinner.getItemAtPosition(i)).getDaCusId().equals("105")) spinner.setSelection(i);
        }
        waitFor(() -> true);
        choose.findViewById(R.id.layoutStartBooking).performClick();
        PickupScanActivity scan = next(choose, PickupScanActivity.class);

        // Two of the customer's three requests are scanned and one AWB the customer never
        // requested is typed, giving 3 list items.
        scan(scan.findViewById(R.id.scanner_view), "65000001010");
        scan(scan.findViewById(R.id.scanner_view), "65000001021");
        type(scan, "61011000035");
        assertEquals(3, ((RecyclerView) scan.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        scan.findViewById(R.id.btn_update).performClick();
        Intent toUpdate = shadowOf(scan).peekNextStartedActivity();
        // The chosen customer id is passed on to the update screen.
        assertEquals("105", toUpdate.getStringExtra("cust_id"));
        PickupUpdateDataActivity update = next(scan, PickupUpdateDataActivity.class);

        // The counters gain their "label : n" text once the pending list has loaded.
        waitFor(() -> text(update, R.id.tvRequested).contains(":"));
        // Requested is 3, picked is 2 (the two scans), short is 3 - 2 = 1 and not requested is 1
        // (the typed AWB).
        assertEquals("Requested : 3", text(update, R.id.tvRequested));
        assertEquals("Pickup : 2", text(update, R.id.tvPickedup));
        assertEquals("Short : 1", text(update, R.id.tvShort));
        assertEquals("Not Requested : 1", text(update, R.id.tvNotRequested));
        update.findViewById(R.id.tvShort).performClick();
        Dialog shortList = ShadowDialog.getLatestDialog();
        // The short list names the one request that was not scanned.
        assertEquals("65000001032", ((TextView) shortList.findViewById(R.id.txt_content)).getText().toString());
        shortList.findViewById(R.id.btn_ok).performClick();

        update.findViewById(R.id.layoutStartBooking).performClick();
        waitFor(update::isFinishing);
        assertEquals(DashboardActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
        // After saving, only the short AWB stays pending.
        List<String> left = pending();
        assertEquals(1, left.size());
        assertEquals("65000001032", left.get(0));
        boolean recorded = false;
        // OR-ing over all rows passes if any row matches both the AWB and log id 13.
        for (JsonElement r : notRequested()) {
            recorded |= r.getAsJsonObject().get("awbno").getAsString().equals("61011000035")
                    && r.getAsJsonObject().get("log_id").getAsString().equals("13");
        }
        assertTrue(recorded);
    }

    @Test
    public void scansAreNotSentWhileThePickupListFailedToLoad() {
        // The server has no user 999, so loading the pickup list fails.
        BasePosition.U_ID = "999"; // a user the server doesn't know
        ArrayList<String> scans = new ArrayList<>(java.util.Collections.singletonList("65000001010"));
        // The update screen is built directly with one scan, skipping the dashboard and the scan
        // screen.
        PickupUpdateDataActivity update = org.robolectric.Robolectric.buildActivity(PickupUpdateDataActivity.class,
                new Intent(app, PickupUpdateDataActivity.class).putExtra("cust_id", "105").putStringArrayListExtra("scan_list", scans)).setup().get();
        waitFor(() -> "Error : Unknown user".equals(lastToast()));
        update.findViewById(R.id.layoutStartBooking).performClick();
        // With no pickup list loaded, saving is refused and the screen stays open.
        assertEquals("Please make sure you have at least \"ONE PICKUP\" through web portal", lastToast());
        assertFalse(update.isFinishing());
    }

    @Test
    public void otherGroupsScanStraightAwayAndTypedAwbsMustPassTheCheck() {
        DashboardActivity dash = loginAs("field1", "field@123", DashboardActivity.class);
        dash.findViewById(R.id.lay_pickups).performClick();
        // This group goes straight to scanning, with cust_id 0 instead of a chosen customer.
        assertEquals("0", shadowOf(dash).peekNextStartedActivity().getStringExtra("cust_id"));
        PickupScanActivity scan = next(dash, PickupScanActivity.class);
        RecyclerView list = scan.findViewById(R.id.recycler_view);
        // Update with an empty list shows a toast and starts nothing.
        scan.findViewById(R.id.btn_update).performClick();
        assertEquals("list is empty", lastToast());
        assertNull(shadowOf(scan).getNextStartedActivity());

        // The cases are an 11-digit number the check rejects, a 10-digit number and one ending in
        // a letter; each must raise the invalid-barcode dialog.
        for (String bad : new String[]{"61011000036", "6101100003", "6101100003X"}) {
            type(scan, bad);
            Dialog warning = ShadowDialog.getLatestDialog();
            assertEquals("This Barcode Is Invalid", ((TextView) warning.findViewById(R.id.txt_content)).getText().toString());
            warning.findViewById(R.id.btn_ok).performClick();
            assertFalse(warning.isShowing());
        }
        // A short entry adds no row.
        type(scan, "6101");
        assertEquals(0, list.getAdapter().getItemCount());

        // The padded entry is accepted, and the plain one after it counts as the same AWB, so the
        // surrounding spaces are not kept in the list.
        type(scan, " 61011000046 ");
        type(scan, "61011000046");
        assertEquals("This Barcode Already Added In Your List", lastToast());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
