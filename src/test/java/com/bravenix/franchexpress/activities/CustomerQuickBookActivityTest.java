/*
 * Tests the customer quick booking: the AWB is scanned or typed, and a photo of the address label
 * is cropped and read for its pincode and mobile number. The pincode fills the office and hub
 * fields. The first test saves a booking, checks the stored row and the uploaded label image, and
 * then follows the home and next-booking buttons. The second checks the ODA warning, a refused
 * check digit, a server "already booked" refusal, and a body-size refusal that leaves saving
 * possible so a corrected booking can go through.
 */
package com.bravenix.franchexpress.activities;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravenix.franchexpress.AppTest;
import com.bravenix.franchexpress.R;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.bravenix.franchexpress.activities.CustomerBookActivityTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: a customer quick booking (scanned AWB, label photo read by OCR) chains the next AWB the server gives. */
public class CustomerQuickBookActivityTest extends AppTest {

    /**
     * Returns the latest dialog's content text, or "" when there is no dialog or no such view, so
     * a polling contains() check never hits a null before the dialog appears.
     */
    private static String dialogText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog == null ? null : dialog.findViewById(R.id.txt_content);
        return content == null ? "" : content.getText().toString();
    }

    @Test
    public void quickBookingIsStoredAndTheNextAwbIsFilledIn() throws Exception {
        // 6190914001 mod 7 = 6, so this is a well-formed AWB.
        String awb = "61909140016";
        DashboardCustomerActivity dashboard = loginAs("cust1", "cust@123", DashboardCustomerActivity.class);
        dashboard.findViewById(R.id.lay_quick_booking).performClick();
        CustomerQuickBookActivity quick = next(dashboard, CustomerQuickBookActivity.class);
        quick.findViewById(R.id.btn_bkawb_scan).performClick();
        // The AWB scanner is opened for a result. Replying returns the scanned code to the AWB
        // field.
        CustomerQuickBookingScanActivity scanScreen = forResult(quick, CustomerQuickBookingScanActivity.class);
        scan(scanScreen.findViewById(R.id.scanner_reference), awb);
        reply(quick, scanScreen);
        assertEquals(awb, text(quick, R.id.edt_awb_no));

        // the address label's photo (the device's shared storage and a camera app) is cropped
        // and read: pincode (and so office and hub) and mobile
        quick.findViewById(R.id.btn_bkaddr_photo).performClick();
        // Each string becomes one line of the label picture. The pincode and the mobile line are
        // what the reading is expected to pick out.
        takePhoto(quick, picture("Deepa Natarajan", "7 Temple Street Velachery", "Chennai 600042", "Mobile 9840015151"));
        // The photo goes through the crop screen, which is opened for a result. Replying hands the
        // cropped image back for reading.
        reply(quick, forResult(quick, CropImageActivity.class));
        // The office name comes from a lookup on the pincode that was read, so the test polls for
        // it before checking the pincode, hub and phone.
        waitFor(() -> text(quick, R.id.edt_soname).equals("Velachery SO"));
        assertEquals("600042", text(quick, R.id.edt_pincode));
        assertEquals("CHENNAI HUB", text(quick, R.id.edt_sodestination));
        assertEquals("9840015151", text(quick, R.id.edt_consignee_number));
        waitFor(() -> ((ImageView) quick.findViewById(R.id.img_bkaddr)).getDrawable() != null);

        quick.findViewById(R.id.layoutSaveQkBooking).performClick();
        CustomerQuickBookingSuccessActivity success = next(quick, CustomerQuickBookingSuccessActivity.class);
        assertEquals(awb, text(success, R.id.txt_awb_number));
        assertEquals("9840015151", text(success, R.id.txt_consignee));
        JsonObject booking = stored("31", awb);
        assertEquals("2", booking.get("book_type").getAsString());
        assertEquals("600042", booking.get("topincode").getAsString());
        assertEquals("9840015151", booking.get("tophone").getAsString());
        assertEquals(awb + "-adrs.jpg", booking.get("adrsimage").getAsString());
        // The label upload finishes after the success screen appears, so the test polls the
        // server's uploads folder. The checked exception from get is wrapped because the lambda
        // cannot throw it.
        waitFor(() -> {
            try {
                return get("uploads/" + awb + "-adrs.jpg") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        success.findViewById(R.id.img_home).performClick();
        // getNextStartedActivity takes the home intent out of the queue, so the next() call that
        // follows sees the next-booking screen rather than the dashboard.
        assertEquals(DashboardCustomerActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        success.findViewById(R.id.layoutNextBooking).performClick();
        CustomerQuickBookActivity nextBooking = next(success, CustomerQuickBookActivity.class);
        // The next serial after 6190914001 is 6190914002, whose check digit is 6190914002 mod 7 =
        // 0, giving 61909140020.
        assertEquals("61909140020", text(nextBooking, R.id.edt_awb_no));
    }

    @Test
    public void awbIsCheckedAndAServerRefusalIsShown() throws Exception {
        loginAs("cust1", "cust@123", DashboardCustomerActivity.class);
        // Built directly after login, with no intent extras, to exercise the field checks on their
        // own.
        CustomerQuickBookActivity quick = Robolectric.buildActivity(CustomerQuickBookActivity.class).setup().get();
        type(quick, R.id.edt_pincode, "643001");
        waitFor(() -> text(quick, R.id.edt_soname).equals("Ooty SO"));
        // Pincode 643001 is marked as a remote area, so the ODA status line becomes visible.
        assertEquals(View.VISIBLE, quick.findViewById(R.id.txt_oda_status).getVisibility());
        assertTrue(text(quick, R.id.txt_oda_status).startsWith("Remote area"));
        type(quick, R.id.edt_consignee_number, "9840016161");
        type(quick, R.id.edt_awb_no, "61909140017");
        quick.findViewById(R.id.layoutSaveQkBooking).performClick();
        // 6190914001 needs check digit 6, so ending it in 7 is refused on the field, and the
        // server stores nothing under that AWB.
        assertEquals("Invalid AWB Number", ((EditText) quick.findViewById(R.id.edt_awb_no)).getError().toString());
        assertNull(stored("31", "61909140017"));

        // 7500000101 mod 7 = 6, so this AWB passes the local check. The refusal comes from the
        // server's "already booked" reply shown in a dialog.
        type(quick, R.id.edt_awb_no, "75000001016");
        quick.findViewById(R.id.layoutSaveQkBooking).performClick();
        waitFor(() -> dialogText().contains("already booked"));
        // After a refusal the save button gets back its label and is enabled, so the user can try
        // again.
        assertEquals("Save Booking", text(quick, R.id.txt_btn_save));
        assertTrue(quick.findViewById(R.id.layoutSaveQkBooking).isEnabled());
        assertNull(shadowOf(quick).peekNextStartedActivity());

        // The check digit is computed here: 6190914003 mod 7 = 1 gives 61909140031.
        String awb = "6190914003" + 6190914003L % 7;
        type(quick, R.id.edt_awb_no, awb);
        quick.findViewById(R.id.btn_bkaddr_photo).performClick();
        takePhoto(quick, picture("Ooty 643001", "Mobile 9840016161"));
        reply(quick, forResult(quick, CropImageActivity.class));
        waitFor(() -> ((ImageView) quick.findViewById(R.id.img_bkaddr)).getDrawable() != null);
        // Quick-booking photos are kept under FE_QuickImages, apart from FE_MyImages used by the
        // other booking screens.
        File label = new File(quick.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FE_QuickImages/" + awb + "-adrs.jpg");
        // the server refuses the request as too large: saving can be tried again, and only the corrected booking goes
        System.setProperty("standin.body_limit", "100");
        quick.findViewById(R.id.layoutSaveQkBooking).performClick();
        waitFor(() -> "Request Entity Too Large".equals(lastToast()));
        assertEquals("Save Booking", text(quick, R.id.txt_btn_save));
        assertTrue(quick.findViewById(R.id.layoutSaveQkBooking).isEnabled());
        // The phone number changes between attempts, so the stored 9840016262 shows that only the
        // second save went through.
        type(quick, R.id.edt_consignee_number, "9840016262");
        // now the booking passes and the picture's upload is refused: the picture is kept
        System.setProperty("standin.body_limit", String.valueOf(label.length()));
        quick.findViewById(R.id.layoutSaveQkBooking).performClick();
        next(quick, CustomerQuickBookingSuccessActivity.class);
        // The refused upload runs in the background. Waiting for pending tasks makes the check
        // that the photo still exists meaningful.
        waitForTasks();
        assertEquals("9840016262", stored("31", awb).get("tophone").getAsString());
        assertTrue(label.exists());
    }
}
