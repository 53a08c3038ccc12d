/*
 * Each test logs in as the customer cust2 through entry(), which opens the entry screen with
 * document type D and mode S, and fills it through AppTest's helpers. The effects are checked in
 * three places: the customer's AWB stock read from awbstock.php before and after, the booking row
 * fetched with CustomerBookActivityTest.stored, and the count of customer bookings queued in the
 * local SQLite database, which is zero once sending has finished. The second test also opens the
 * details screen directly to check what it shows when no stock is left.
 */
package com.bravenix.franchexpress.activities;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bravenix.franchexpress.AppTest;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.database.DatabaseHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static com.bravenix.franchexpress.activities.CustomerBookActivityTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: an auto-AWB booking is queued in SQLite, sent to auto-bookings.php and draws on the customer's stock. */
public class BookingCustomerEntryActivityTest extends AppTest {

    /**
     * Reads the stock for a login id: the answer is a JSON array, and the count is the awbstock
     * field of its first object, read as an int; an empty array would throw at get(0).
     */
    private static int stock(String logId) throws Exception {
        return JsonParser.parseString(post("awbstock.php", "log_id=" + logId)).getAsJsonArray().get(0).getAsJsonObject().get("awbstock").getAsInt();
    }

    private BookingCustomerEntryActivity entry() {
        loginAs("cust2", "cust@234", DashboardCustomerActivity.class);
        // The extras use the lowercase keys doctype and transmitmode, unlike the staff screens'
        // docType and transmitMode.
        Intent start = new Intent(app, BookingCustomerEntryActivity.class).putExtra("doctype", "D").putExtra("transmitmode", "S");
        return Robolectric.buildActivity(BookingCustomerEntryActivity.class, start).setup().get();
    }

    @Test
    public void autoBookingTakesAnAwbFromStock() throws Exception {
        int before = stock("32");
        BookingCustomerEntryActivity entry = entry();
        type(entry, R.id.edt_receiver_name, "Hari Prasad");
        type(entry, R.id.edt_receiver_phone, "9840014141");
        type(entry, R.id.edt_receiver_add1, "4 Lake View Road");
        type(entry, R.id.edt_receiver_pincode, "600017");
        // The city is not typed: it fills in once the pincode 600017 has been looked up, so the
        // test waits until it reads Chennai.
        waitFor(() -> text(entry, R.id.edt_receiver_city).equals("Chennai"));
        entry.findViewById(R.id.btn_bkaddr_photo).performClick();
        takePhoto(entry, picture("Hari Prasad", "4 Lake View Road"));
        waitFor(() -> ((ImageView) entry.findViewById(R.id.img_bkaddr)).getDrawable() != null);
        // Takes the first file in FE_MyImages, which relies on the photo just taken being the only
        // one saved there.
        File label = new File(entry.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FE_MyImages").listFiles()[0];
        // the booking passes and the picture's upload is refused as too large: the picture is kept
        System.setProperty("standin.body_limit", String.valueOf(label.length()));
        entry.findViewById(R.id.layoutSaveBooking).performClick();
        BookingCustomerDetailsActivity details = next(entry, BookingCustomerDetailsActivity.class);
        // The sending runs after the details screen opens, so the tasks are waited out before the
        // stock, the queue and the file are checked.
        waitForTasks();
        assertTrue(label.exists());

        String awb = text(details, R.id.txt_awb_number);
        // The AWB is 72 plus nine digits, and its last digit is the first ten digits taken mod 7;
        // for example 7200000001 leaves 5, so 72000000015 passes.
        assertTrue(awb, awb.matches("72\\d{9}") && Long.parseLong(awb.substring(0, 10)) % 7 == awb.charAt(10) - '0');
        // Exactly one AWB is drawn: the screen's count and the server's count both fall from
        // before to before - 1.
        assertEquals(String.valueOf(before - 1), text(details, R.id.txt_awb_count));
        assertEquals(before - 1, stock("32"));
        JsonObject booking = stored("32", awb);
        // book_type is 2 for this booking, against 1 in the staff booking that
        // BookingSuccessActivityTest sends.
        assertEquals("2", booking.get("book_type").getAsString());
        assertEquals("Hari Prasad", booking.get("toname").getAsString());
        assertEquals("600017", booking.get("topincode").getAsString());
        // The stored image name is the file kept on the phone, even though its upload was refused.
        assertEquals(label.getName(), booking.get("adrsimage").getAsString());
        assertEquals(0, DatabaseHelper.getHelper(app).getBookingCount_Customer());

        // With stock left, the details screen offers the next booking and hides going home;
        // clicking it opens a fresh entry screen.
        assertEquals(View.VISIBLE, details.findViewById(R.id.layoutNextBooking).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.layoutGoHome).getVisibility());
        details.findViewById(R.id.layoutNextBooking).performClick();
        next(details, BookingCustomerEntryActivity.class);
    }

    @Test
    public void missingPincodeIsRefusedAndNoStockMeansNoNextBooking() throws Exception {
        int before = stock("32");
        BookingCustomerEntryActivity entry = entry();
        type(entry, R.id.edt_receiver_name, "Latha M");
        // Only the name is filled, so saving must stop at the empty pincode with this error while
        // the button text and the header stay as they were.
        entry.findViewById(R.id.layoutSaveBooking).performClick();
        assertEquals("Service not available for this pincode",
                ((EditText) entry.findViewById(R.id.edt_receiver_pincode)).getError().toString());
        assertEquals("Save Booking", text(entry, R.id.txt_btn_save));
        assertEquals("BOOKING ENTRY", text(entry, R.id.txt_header));
        // Nothing was queued, no screen was started and the stock is untouched.
        assertEquals(0, DatabaseHelper.getHelper(app).getBookingCount_Customer());
        assertNull(shadowOf(entry).peekNextStartedActivity());
        assertEquals(before, stock("32"));

        // Opens the details screen as it would be after the last AWB: an awbCount of 0 must hide
        // the next booking and show the way home.
        Intent last = new Intent(app, BookingCustomerDetailsActivity.class).putExtra("awbNo", "72000000011")
                .putExtra("awbCount", "0").putExtra("doctype", "D").putExtra("transmitmode", "S");
        BookingCustomerDetailsActivity details = Robolectric.buildActivity(BookingCustomerDetailsActivity.class, last).setup().get();
        assertEquals(View.GONE, details.findViewById(R.id.layoutNextBooking).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.layoutGoHome).getVisibility());
    }
}
