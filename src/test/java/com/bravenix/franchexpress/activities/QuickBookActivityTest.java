/*
 * Tests quick booking, opened from the staff dashboard. The AWB field is filled by a scanner
 * screen started for a result. A pincode entry triggers a lookup that fills the office name.
 * Saving stores the booking through bookings.php and opens a success screen. From there, Next
 * Booking opens a new quick booking with the next AWB filled in, and Go Home returns to the
 * dashboard. booking() reads a stored booking back through get_bkdata.php, or returns null when
 * none exists. An AWB that fails the check is marked on the field and nothing is stored.
 */
package com.bravenix.franchexpress.activities;

import android.widget.EditText;
import android.widget.TextView;

import com.bravenix.franchexpress.AppTest;
import com.bravenix.franchexpress.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: staff quick booking from the dashboard tile, stored by bookings.php, chained to the next AWB. */
public class QuickBookActivityTest extends AppTest {

    /** The booking the server holds for an AWB (get_bkdata.php, as the print screens read it). */
    private static JsonObject booking(String awb) throws Exception {
        JsonObject answer = JsonParser.parseString(post("get_bkdata.php", "key=YOUR_API_KEY&log_id=11&awbno=" + URLEncoder.encode(awb, "UTF-8")))
                .getAsJsonArray().get(0).getAsJsonObject();
        // An empty bkdatas array means no booking exists for the AWB.
        return answer.getAsJsonArray("bkdatas").size() == 0 ? null : answer.getAsJsonArray("bkdatas").get(0).getAsJsonObject();
    }

    /**
     * Logs in as staff1 and opens quick booking from its dashboard tile.
     */
    private QuickBookActivity openFromDashboard() {
        DashboardActivity dash = loginAs("staff1", "staff@123", DashboardActivity.class);
        dash.findViewById(R.id.lay_quick_booking).performClick();
        return next(dash, QuickBookActivity.class);
    }

    private static void fill(QuickBookActivity quick, String pincode, String mobile) {
        ((EditText) quick.findViewById(R.id.edt_pincode)).setText(pincode);
        // The office name is filled by a lookup after the pincode is entered, so the test waits
        // for it before typing the mobile number.
        waitFor(() -> ((TextView) quick.findViewById(R.id.edt_soname)).length() > 0);
        ((EditText) quick.findViewById(R.id.edt_consignee_number)).setText(mobile);
    }

    @Test
    public void staffQuickBookingIsStoredAndChainsTheNextAwb() throws Exception {
        QuickBookActivity quick = openFromDashboard();
        quick.findViewById(R.id.btn_bkawb_scan).performClick();
        // The scanner is started for a result, so its intent is taken from the result queue and
        // the screen is built from it by hand.
        ShadowActivity.IntentForResult request = shadowOf(quick).getNextStartedActivityForResult();
        assertEquals(QuickBookingScanActivity.class.getName(), request.intent.getComponent().getClassName());
        QuickBookingScanActivity scanner = Robolectric.buildActivity(QuickBookingScanActivity.class, request.intent).setup().get();
        scan(scanner.findViewById(R.id.scanner_reference), "61011000013");
        assertTrue(scanner.isFinishing());
        // Hands the scanner's result back to the quick booking screen, which then fills the AWB
        // field.
        shadowOf(quick).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("61011000013", ((EditText) quick.findViewById(R.id.edt_awb_no)).getText().toString());

        fill(quick, "600040", "9840061011");
        assertEquals("Anna Nagar SO", ((TextView) quick.findViewById(R.id.edt_soname)).getText().toString());
        quick.findViewById(R.id.layoutSaveQkBooking).performClick();
        QuickBookingSuccessActivity success = next(quick, QuickBookingSuccessActivity.class);
        assertEquals("61011000013", ((TextView) success.findViewById(R.id.txt_awb_number)).getText().toString());
        // The screen shows Docs while the server stores D.
        assertEquals("Docs", ((TextView) success.findViewById(R.id.txt_doctype)).getText().toString());

        JsonObject stored = booking("61011000013");
        assertEquals("9840061011", stored.get("tophone").getAsString());
        assertEquals("600040", stored.get("topincode").getAsString());
        assertEquals("D", stored.get("doctype").getAsString());

        success.findViewById(R.id.layoutNextBooking).performClick();
        QuickBookActivity again = next(success, QuickBookActivity.class);
        // The next booking starts with the following AWB already filled in.
        assertEquals("61011000024", ((EditText) again.findViewById(R.id.edt_awb_no)).getText().toString());

        // Go Home is tapped on the same success screen after Next Booking.
        success.findViewById(R.id.layoutGoHome).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void awbFailingTheCheckIsRefusedWhenTheBoxIsOn() throws Exception {
        QuickBookActivity quick = openFromDashboard();
        EditText awb = quick.findViewById(R.id.edt_awb_no);
        // This AWB fails the check, and the save must stop before any request is made.
        awb.setText("61011000016");
        fill(quick, "600017", "9840061012");
        quick.findViewById(R.id.layoutSaveQkBooking).performClick();
        waitFor(() -> true);
        assertEquals("Invalid AWB Number", String.valueOf(awb.getError()));
        assertNull(shadowOf(quick).getNextStartedActivity());
        // The refused AWB was never stored on the server.
        assertNull(booking("61011000016"));
    }
}
