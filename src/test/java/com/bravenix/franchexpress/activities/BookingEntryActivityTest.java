/*
 * Tests of the staff booking path: dashboard() logs in as staff1 and waits for the dashboard's
 * static topayserial, entry(awb) starts BookingEntryActivity directly with the extras
 * BookingActivity would pass, and crop() plays the cropper's screen for a pending result request.
 * Each AWB is ten digits followed by their value mod 7, the check digit the booking screen tests.
 * The full booking test walks the dashboard, BookActivity, BookingActivity, entry and success
 * screens, then checks the server's row from get_bookings.php and the uploaded label. The others
 * cover a retry after a refused request, reading an address label, and the reference scanner.
 */
package com.bravenix.franchexpress.activities;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.bravenix.franchexpress.AppTest;
import com.bravenix.franchexpress.Model.CustomerModel;
import com.bravenix.franchexpress.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8-J10: staff booking of a pre-printed AWB, reading the address label, reference scan. */
public class BookingEntryActivityTest extends AppTest {



    /** The staff dashboard after login, once its get_drs answer (the to-pay series) has arrived. */
    private DashboardActivity dashboard() {
        DashboardActivity dash = loginAs("staff1", "staff@123", DashboardActivity.class);
        // The answer is kept in a static field, so the wait polls the class rather than the screen
        // returned here.
        waitFor(() -> DashboardActivity.topayserial != null);
        return dash;
    }

    /** The entry screen as BookingActivity opens it for a valid AWB. */
    private BookingEntryActivity entry(String awb) {
        dashboard();
        // Consignor 101, Acme Traders, is the customer the full booking test picks from the
        // spinner, so both ways in book for the same consignor.
        Intent intent = new Intent(app, BookingEntryActivity.class).putExtra("consignor", "101")
                .putExtra("docType", "N").putExtra("transmitMode", "S").putExtra("awb_no", awb)
                .putExtra("consignorName", "Acme Traders");
        return Robolectric.buildActivity(BookingEntryActivity.class, intent).setup().get();
    }

    /** The cropper's screen: runs it on the request the entry screen made and hands its result back. */
    private static void crop(BookingEntryActivity entry) {
        // Takes the request from the entry screen's started-for-result queue, builds
        // CropImageActivity on its intent and feeds the cropper's result code and data back, as
        // returning from the cropper would.
        ShadowActivity.IntentForResult request = shadowOf(entry).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        shadowOf(entry).receiveResult(request.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }


    @Test
    public void booksAPrePrintedAwb() throws Exception {
        // 6100000001 mod 7 is 4, so the AWB is 61000000014.
        String awb = "6100000001" + 6100000001L % 7;
        DashboardActivity dash = dashboard();
        dash.findViewById(R.id.lay_booking).performClick();
        // The click only records a start of BookActivity, so the test builds it from that intent
        // and keeps the controller for the later pause and resume.
        ActivityController<BookActivity> opened = Robolectric.buildActivity(BookActivity.class, shadowOf(dash).getNextStartedActivity()).setup();
        BookActivity book = opened.get();
        Spinner spinner = book.findViewById(R.id.spinner);
        // the customer list is fetched on create and again on resume: choose once both have come
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
        // Once the list first shows more than one entry, another second passes, so that the second
        // fetch can replace the list before a customer is chosen.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        // Picks the customer by name, not by position; if the name appeared twice, the later one
        // would stay selected.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (((CustomerModel.Customer) spinner.getAdapter().getItem(i)).getDaCusName().equals("Acme Traders")) {
                spinner.setSelection(i);
            }
        }
        // The non-document choice is what shows as NDocs and is stored as doctype N.
        book.findViewById(R.id.radioNonDocument).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // pausing and resuming (as for the location permission dialog) reloads the list and keeps the choice
        SpinnerAdapter chosen = spinner.getAdapter();
        // A new adapter shows that the list was reloaded; the chosen consignor must still reach
        // BookingActivity.
        opened.pause().resume();
        waitFor(() -> spinner.getAdapter() != chosen);
        book.findViewById(R.id.layoutStartBooking).performClick();
        BookingActivity booking = next(book, BookingActivity.class);
        assertEquals("Acme Traders", text(booking, R.id.txt_select_consignor));
        assertEquals("NDocs", text(booking, R.id.txt_select_doctype));

        // the mod-7 check refuses a number whose last digit is wrong, and a short one
        for (String bad : new String[]{awb.substring(0, 10) + (awb.charAt(10) == '0' ? '1' : '0'), awb.substring(0, 10)}) {
            // For 61000000014 the two numbers tried are 61000000010 and the ten digits 6100000001;
            // each must show the error and start no screen.
            type(booking, R.id.edt_awb_no, bad);
            booking.findViewById(R.id.btn_book).performClick();
            assertEquals("InValid AWB Number", String.valueOf(((EditText) booking.findViewById(R.id.edt_awb_no)).getError()));
            assertNull(shadowOf(booking).peekNextStartedActivity());
        }
        type(booking, R.id.edt_awb_no, awb);
        booking.findViewById(R.id.btn_book).performClick();
        BookingEntryActivity entry = next(booking, BookingEntryActivity.class);
        assertEquals(awb, text(entry, R.id.txt_awb_number));

        type(entry, R.id.edt_quantity, "2");
        type(entry, R.id.edt_weight, "3.5");
        type(entry, R.id.edt_receiver_name, "Meena Raj");
        type(entry, R.id.edt_receiver_phone, "9123400001");
        type(entry, R.id.edt_receiver_add1, "4 Lake View Road");
        // Pincode 643001 resolves to Ooty, and the txt_oda_status line then reports a remote area
        // with its longer delivery time.
        type(entry, R.id.edt_receiver_pincode, "643001");
        waitFor(() -> text(entry, R.id.edt_receiver_city).equals("Ooty"));
        assertEquals("Remote area: delivery in 3-5 days", text(entry, R.id.txt_oda_status));

        ((CheckBox) entry.findViewById(R.id.checkboxCrop)).setChecked(false);
        entry.findViewById(R.id.btn_bkaddr_photo).performClick();
        takePhoto(entry, picture("Meena Raj", "4 Lake View Road"));
        waitFor(() -> ((ImageView) entry.findViewById(R.id.img_bkaddr)).getDrawable() != null);

        entry.findViewById(R.id.layoutSaveBooking).performClick();
        BookingSuccessActivity success = next(entry, BookingSuccessActivity.class);
        assertEquals(awb, text(success, R.id.txt_awb_number));
        assertEquals("Surface", text(success, R.id.txt_transitmode));

        // The bookings for login 11 come back as one JSON string; the row is cut from the last
        // opening brace before this AWB's key to the next closing brace, which holds while rows
        // have no nested objects.
        String stored = post("get_bookings.php", "log_id=11");
        int at = stored.indexOf("\"awbno\":\"" + awb + "\"");
        assertTrue(stored, at > 0);
        String row = stored.substring(stored.lastIndexOf('{', at), stored.indexOf('}', at) + 1);
        // Each expected key and value is searched for as text within the row, so the order of the
        // fields does not matter.
        for (String kv : new String[]{"\"custid\":\"101\"", "\"doctype\":\"N\"", "\"transmode\":\"S\"", "\"qty\":\"2\"",
                "\"weight\":\"3.5\"", "\"toname\":\"Meena Raj\"", "\"tophone\":\"9123400001\"", "\"toadd1\":\"4 Lake View Road\"",
                "\"topincode\":\"643001\"", "\"toarea\":\"Ooty\"", "\"adrsimage\":\"" + awb + "-adrs.jpg\""}) {
            assertTrue(row, row.contains(kv));
        }
        // The upload can finish after the success screen has opened, so the image is polled by its
        // AWB-based name; a failing get counts as not there yet.
        waitFor(() -> {
            try {
                return get("uploads/" + awb + "-adrs.jpg") != null;
            } catch (Exception e) {
                return false;
            }
        });

        // the next booking keeps the consignor, the doc type and the transport mode's code
        success.findViewById(R.id.layoutNextBooking).performClick();
        BookingActivity nextBooking = next(success, BookingActivity.class);
        // The mode travels as its code S, while the screen shows the name Surface.
        assertEquals("S", nextBooking.getIntent().getStringExtra("transmitMode"));
        assertEquals("Surface", text(nextBooking, R.id.txt_select_transmit));
        assertEquals("NDocs", text(nextBooking, R.id.txt_select_doctype));
    }

    @Test
    public void aRetrySendsOnlyTheCorrectedBookingAndARefusedPictureIsKept() throws Exception {
        // 6100000006 mod 7 is 2, so the AWB is 61000000062.
        String awb = "6100000006" + 6100000006L % 7;
        BookingEntryActivity entry = entry(awb);
        type(entry, R.id.edt_quantity, "1");
        type(entry, R.id.edt_weight, "2.5");
        type(entry, R.id.edt_receiver_name, "Ravi Shankar");
        type(entry, R.id.edt_receiver_add1, "9 Hill Road");
        type(entry, R.id.edt_receiver_pincode, "600040");
        waitFor(() -> text(entry, R.id.edt_receiver_city).equals("Chennai"));
        ((CheckBox) entry.findViewById(R.id.checkboxCrop)).setChecked(false);
        entry.findViewById(R.id.btn_bkaddr_photo).performClick();
        takePhoto(entry, picture("Ravi Shankar", "9 Hill Road", "Chennai 600040"));
        waitFor(() -> ((ImageView) entry.findViewById(R.id.img_bkaddr)).getDrawable() != null);
        // The label is saved under the AWB's own name, awb-adrs.jpg, in the app's pictures folder,
        // so its size can set the next limit.
        File label = new File(entry.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FE_MyImages/" + awb + "-adrs.jpg");
        // the server refuses the request as too large; the weight is corrected and saved again
        System.setProperty("standin.body_limit", "100");
        entry.findViewById(R.id.layoutSaveBooking).performClick();
        // The server's refusal reaches the user as a toast and the entry screen stays open for the
        // correction.
        waitFor(() -> "Request Entity Too Large".equals(lastToast()));
        type(entry, R.id.edt_weight, "3");
        // now the booking passes and the picture's upload is refused
        System.setProperty("standin.body_limit", String.valueOf(label.length()));
        entry.findViewById(R.id.layoutSaveBooking).performClick();
        next(entry, BookingSuccessActivity.class);
        waitForTasks();
        // The stored weight is 3, not 2.5: only the corrected booking reached the server.
        assertEquals("3", CustomerBookActivityTest.stored("11", awb).get("weight").getAsString());
        // The refused upload leaves the label file in place.
        assertTrue(label.exists());
    }

    @Test
    public void readsTheAddressLabelIntoEmptyFields() throws Exception {
        BookingEntryActivity entry = entry("6100000002" + 6100000002L % 7);
        // A name typed before the photo must survive; only fields that are still empty take what
        // is read from the label.
        type(entry, R.id.edt_receiver_name, "Kept Name");
        entry.findViewById(R.id.btn_bkaddr_photo).performClick();
        // The picture carries four label lines: name, street, city with pincode, and phone.
        takePhoto(entry, picture("Lakshmi Iyer", "22 Gandhi Street", "Madurai 625020", "Phone 9840012345"));
        // Cropping is left on here, so the cropper's result must be handed back before any field
        // fills.
        crop(entry);
        waitFor(() -> text(entry, R.id.edt_receiver_city).equals("Madurai"));
        assertEquals("625020", text(entry, R.id.edt_receiver_pincode));
        assertEquals("9840012345", text(entry, R.id.edt_receiver_phone));
        // Only the start of the address is checked, since more of the label text may be added
        // after the street.
        assertTrue(text(entry, R.id.edt_receiver_add1), text(entry, R.id.edt_receiver_add1).startsWith("22 Gandhi Street"));
        assertEquals("Kept Name", text(entry, R.id.edt_receiver_name));
        waitFor(() -> ((ImageView) entry.findViewById(R.id.img_bkaddr)).getDrawable() != null);
    }

    @Test
    public void scansAReferenceIntoTheEntry() throws Exception {
        String awb = "6100000003" + 6100000003L % 7;
        BookingEntryActivity entry = entry(awb);
        type(entry, R.id.edt_refno, "TYPED-1");

        // back from the scanner returns to the entry as it was
        entry.findViewById(R.id.btn_bkrefer_scan).performClick();
        // The scanner is built from the entry screen's request and shows the AWB it was given.
        ShadowActivity.IntentForResult request = shadowOf(entry).getNextStartedActivityForResult();
        BookingScanActivity scanner = Robolectric.buildActivity(BookingScanActivity.class, request.intent).setup().get();
        assertEquals(awb, text(scanner, R.id.txt_showawbno));
        // Drains every screen started so far, so that the check after back sees only what back
        // itself starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens started so far
        }
        // Back finishes the scanner without starting any screen, and its result leaves the typed
        // reference and the AWB as they were.
        scanner.onBackPressed();
        assertTrue(scanner.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(entry).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("TYPED-1", text(entry, R.id.edt_refno));
        assertEquals(awb, text(entry, R.id.txt_awb_number));

        entry.findViewById(R.id.btn_bkrefer_scan).performClick();
        request = shadowOf(entry).getNextStartedActivityForResult();
        BookingScanActivity scanner2 = Robolectric.buildActivity(BookingScanActivity.class, request.intent).setup().get();
        // A scanned code finishes the scanner by itself, and its result puts REF-77810 in the
        // reference field in place of TYPED-1.
        scan(scanner2.findViewById(R.id.scanner_reference), "REF-77810");
        assertTrue(scanner2.isFinishing());
        shadowOf(entry).receiveResult(request.intent, shadowOf(scanner2).getResultCode(), shadowOf(scanner2).getResultIntent());
        assertEquals("REF-77810", text(entry, R.id.edt_refno));
    }
}
