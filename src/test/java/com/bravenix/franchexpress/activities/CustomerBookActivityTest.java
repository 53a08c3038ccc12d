/*
 * Drives a customer's booking of a pre-printed AWB through the screens, from the dashboard or a
 * directly started AWB screen through the entry form to the success screen, then reads back what
 * the server stored. The shared stored() helper fetches the bookings saved under a login, and
 * other test classes use it too. Each AWB in these tests ends in a check digit equal to its first
 * ten digits mod 7. The first test scans the AWB and a reference code, then follows the
 * next-booking path. The second checks AWB validation, the to-pay amount rule and a refused save
 * that is corrected and retried.
 */
package com.bravenix.franchexpress.activities;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.bravenix.franchexpress.AppTest;
import com.bravenix.franchexpress.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: a customer books a pre-printed AWB (book type 2); the to-pay series asks for the amount. */
public class CustomerBookActivityTest extends AppTest {

    /** The bookings the server holds for a login, read back through get_bookings.php. */
    static JsonObject stored(String logId, String awb) throws Exception {
        // The reply is a JSON array whose first element holds a "bookings" array. Rows are matched
        // on the awbno string and the first match is returned. Null means no row matched, which
        // lets callers assert that a refused save stored nothing.
        for (JsonElement b : JsonParser.parseString(post("get_bookings.php", "log_id=" + logId)).getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("bookings")) {
            if (b.getAsJsonObject().get("awbno").getAsString().equals(awb)) return b.getAsJsonObject();
        }
        return null;
    }





    @Test
    public void bookingWithPrePrintedAwbIsStoredAsBookType2() throws Exception {
        // The check digit is 6190912001 mod 7 = 1, so this AWB passes the format check.
        String awb = "61909120011";
        DashboardCustomerActivity dashboard = loginAs("cust1", "cust@123", DashboardCustomerActivity.class);
        // Booking starts only after login has filled the dashboard's static topayserial, so the
        // screens that follow can read the to-pay series.
        waitFor(() -> DashboardCustomerActivity.topayserial != null);
        dashboard.findViewById(R.id.lay_booking).performClick();
        CustomerBookActivity book = next(dashboard, CustomerBookActivity.class);
        Spinner spinner = book.findViewById(R.id.spinner);
        // The spinner is filled in the background; starting the booking before it has a selection
        // would leave nothing chosen.
        waitFor(() -> spinner.getSelectedItem() != null);
        book.findViewById(R.id.layoutStartBooking).performClick();

        CustomerBookingActivity awbScreen = next(book, CustomerBookingActivity.class);
        // The consignor name shown here comes from the cust1 login.
        assertEquals("Acme Traders", text(awbScreen, R.id.txt_select_consignor));
        // The scanned code moves the flow on to the entry screen, whose AWB field must equal the
        // scanned value.
        scan(awbScreen.findViewById(R.id.scanner_view), awb);
        CustomerBookingEntryActivity entry = next(awbScreen, CustomerBookingEntryActivity.class);
        assertEquals(awb, text(entry, R.id.txt_awb_number));
        type(entry, R.id.edt_receiver_name, "Kavitha R");
        type(entry, R.id.edt_receiver_phone, "9840012121");
        type(entry, R.id.edt_receiver_add1, "12 Second Avenue");
        type(entry, R.id.edt_receiver_pincode, "600040");
        // The city is filled from a pincode lookup that completes later, so the test polls until
        // it matches.
        waitFor(() -> text(entry, R.id.edt_receiver_city).equals("Chennai"));

        // back from the reference scanner returns to the entry screen as it was
        entry.findViewById(R.id.btn_bkrefer_scan).performClick();
        // The reference scanner is opened for a result and shows the AWB being booked.
        CustomerBookingScanActivity scanScreen = forResult(entry, CustomerBookingScanActivity.class);
        assertEquals(awb, text(scanScreen, R.id.txt_showawbno));
        scanScreen.findViewById(R.id.img_back).performClick();
        // Going back from the scanner starts no other screen.
        assertNull(shadowOf(scanScreen).peekNextStartedActivity());
        // The scanner's result goes back to the entry screen, which stays open with the receiver
        // name it already had.
        reply(entry, scanScreen);
        assertFalse(entry.isFinishing());
        assertEquals("Kavitha R", text(entry, R.id.edt_receiver_name));

        entry.findViewById(R.id.btn_bkrefer_scan).performClick();
        scanScreen = forResult(entry, CustomerBookingScanActivity.class);
        // On the second trip a reference code is scanned, and it comes back in the reference
        // field.
        scan(scanScreen.findViewById(R.id.scanner_reference), "REFJ12A");
        reply(entry, scanScreen);
        assertEquals("REFJ12A", text(entry, R.id.edt_refno));

        entry.findViewById(R.id.layoutSaveBooking).performClick();
        CustomerBookingSuccessActivity success = next(entry, CustomerBookingSuccessActivity.class);
        assertEquals(awb, text(success, R.id.txt_awb_number));
        // Bookings are read back under log id 31, the id this customer's bookings use throughout
        // these tests. The stored custid of 101 is the consignor.
        JsonObject booking = stored("31", awb);
        assertNotNull(booking);
        assertEquals("2", booking.get("book_type").getAsString());
        assertEquals("101", booking.get("custid").getAsString());
        assertEquals("REFJ12A", booking.get("refno").getAsString());
        assertEquals("Kavitha R", booking.get("toname").getAsString());
        assertEquals("600040", booking.get("topincode").getAsString());
        // Without a transmit-mode choice the stored code is S, which the success screen shows as
        // "Surface".
        assertEquals("S", booking.get("transmode").getAsString());

        // the next booking keeps the transmit mode code
        assertEquals("Surface", text(success, R.id.txt_transitmode));
        success.findViewById(R.id.layoutNextBooking).performClick();
        CustomerBookingActivity nextAwb = next(success, CustomerBookingActivity.class);
        // The next booking receives the code S in its intent, not the label, and its screen turns
        // the code back into "Surface".
        assertEquals("S", nextAwb.getIntent().getStringExtra("transmitMode"));
        assertEquals("Surface", text(nextAwb, R.id.txt_select_transmit));
    }

    @Test
    public void awbCheckAndToPaySeries() throws Exception {
        loginAs("cust1", "cust@123", DashboardCustomerActivity.class);
        waitFor(() -> DashboardCustomerActivity.topayserial != null);
        // Starting the AWB screen with these extras skips the dashboard and consignor steps. The
        // docType and transmitMode values reappear in the stored row.
        Intent start = new Intent(app, CustomerBookingActivity.class).putExtra("consignor", "101")
                .putExtra("docType", "N").putExtra("transmitMode", "A").putExtra("consignorName", "Acme Traders");
        CustomerBookingActivity awbScreen = Robolectric.buildActivity(CustomerBookingActivity.class, start).setup().get();
        // 7900091201 mod 7 is 2, so an AWB ending in 3 fails the check. An error is set on the
        // field and no screen is started.
        type(awbScreen, R.id.edt_awb_no, "79000912013");
        awbScreen.findViewById(R.id.btn_book).performClick();
        assertEquals("InValid AWB Number", ((EditText) awbScreen.findViewById(R.id.edt_awb_no)).getError().toString());
        assertNull(shadowOf(awbScreen).peekNextStartedActivity());

        // The same serial with its correct check digit 2.
        String awb = "79000912012";
        type(awbScreen, R.id.edt_awb_no, awb);
        awbScreen.findViewById(R.id.btn_book).performClick();
        CustomerBookingEntryActivity entry = next(awbScreen, CustomerBookingEntryActivity.class);
        // The AWB falls in the to-pay series, so the entry screen shows the COD details block.
        assertEquals(View.VISIBLE, entry.findViewById(R.id.lay_cod_details).getVisibility());
        type(entry, R.id.edt_quantity, "2");
        type(entry, R.id.edt_weight, "1.500");
        type(entry, R.id.edt_receiver_name, "Selvam K");
        type(entry, R.id.edt_receiver_phone, "9840013131");
        type(entry, R.id.edt_receiver_pincode, "625020");
        waitFor(() -> text(entry, R.id.edt_receiver_city).equals("Madurai"));
        entry.findViewById(R.id.layoutSaveBooking).performClick();
        // Saving without a to-pay amount sets an error on the amount field, starts nothing and
        // sends no booking to the server.
        assertEquals("To Pay Amount required", ((EditText) entry.findViewById(R.id.edt_codamount)).getError().toString());
        assertNull(shadowOf(entry).peekNextStartedActivity());
        assertNull(stored("31", awb));

        type(entry, R.id.edt_codamount, "400");
        ((CheckBox) entry.findViewById(R.id.checkboxCrop)).setChecked(false);
        entry.findViewById(R.id.btn_bkaddr_photo).performClick();
        takePhoto(entry, picture("Selvam K", "Madurai 625020"));
        waitFor(() -> ((ImageView) entry.findViewById(R.id.img_bkaddr)).getDrawable() != null);
        // The address photo is kept under FE_MyImages with a name built from the AWB, so the test
        // can check that it still exists after the upload fails.
        File label = new File(entry.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FE_MyImages/" + awb + "-adrs.jpg");
        // the server refuses the request as too large; the amount is corrected and saved again
        System.setProperty("standin.body_limit", "100");
        entry.findViewById(R.id.layoutSaveBooking).performClick();
        waitFor(() -> "Request Entity Too Large".equals(lastToast()));
        // The amount changes to 450, so the stored 450 proves that only the second save reached
        // the server.
        type(entry, R.id.edt_codamount, "450");
        // now the booking passes and the picture's upload is refused: the picture is kept
        System.setProperty("standin.body_limit", String.valueOf(label.length()));
        entry.findViewById(R.id.layoutSaveBooking).performClick();
        next(entry, CustomerBookingSuccessActivity.class);
        // The upload runs in the background, so pending tasks are let finish before checking that
        // the file was kept.
        waitForTasks();
        assertTrue(label.exists());
        JsonObject booking = stored("31", awb);
        // pay_type 2 and cod_amount 450 come from the corrected save. doctype N and transmode A
        // come from the extras that started the screen.
        assertEquals("2", booking.get("pay_type").getAsString());
        assertEquals("450", booking.get("cod_amount").getAsString());
        assertEquals("N", booking.get("doctype").getAsString());
        assertEquals("A", booking.get("transmode").getAsString());
        assertEquals("2", booking.get("qty").getAsString());
    }
}
