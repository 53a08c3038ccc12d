/*
 * Tests how a delivery outcome is recorded on the device and pushed to the server. Each outcome is
 * entered from the delivery entry screen, kept as a DRS row in the local database, and checked
 * with kept(). The first test records a signed delivery with a POD photo, sees the delivered
 * counter rise, syncs, and then checks that the local row and images are gone while the server
 * holds the same values. The others check which AWBs may be updated, the reason required for
 * undelivered and misroute outcomes, and a delivery confirmed by a PIN the server checks.
 */
package com.bravenix.franchexpress.activities;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravenix.franchexpress.Model.ListUpdateDRSModel;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.database.DatabaseHelper;
import com.google.gson.JsonObject;
import com.kyanogen.signatureview.SignatureView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19 and J23: recording a delivery outcome on the device and pushing it by server sync. */
public class DeliveredStatusEntryActivityTest extends DeliveryTestBase {

    /**
     * Scans every DRS row saved on the device. Null means the outcome was not kept, or was removed
     * after a sync.
     */
    private ListUpdateDRSModel kept(String awb) {
        for (ListUpdateDRSModel row : DatabaseHelper.getHelper(app).getDRS()) {
            if (row.getAwbNo().equals(awb)) return row;
        }
        return null;
    }

    /**
     * Turns on the GPS provider and feeds it a fix at the given coordinates, timestamped with the
     * current time.
     */
    private void here(double lat, double lon) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    /**
     * One down-move-up gesture inside the pad draws a single stroke, so the pad has a signature to
     * save.
     */
    private static void stroke(SignatureView pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 200, 20, 0));
    }

    @Test
    public void deliveredWithSignatureAndPodIsKeptCountedAndSynced() throws Exception {
        // 7700000105 mod 7 = 0, so this AWB is well formed.
        String awb = "77000001050";
        here(13.0827, 80.2707);
        DashboardActivity dash = staff1();
        // The delivered counter is read before the update so the dashboard can later be expected
        // to show one more.
        int delivered = Integer.parseInt(((TextView) dash.findViewById(R.id.txt_delivered)).getText().toString());
        dash.findViewById(R.id.lay_delivery_entry).performClick();
        DeliveryEntryActivity entry = next(dash, DeliveryEntryActivity.class);
        // Opens the outcome screen for this AWB with the delivered choice selected.
        DeliveredStatusEntryActivity screen = outcome(entry, awb, R.id.rdo_delivered);

        screen.findViewById(R.id.signature_view).performClick();
        SignatureActivity sign = next(screen, SignatureActivity.class);
        SignatureView pad = sign.findViewById(R.id.signature_view);
        // The pad has no size until it is laid out, so touches sent earlier would land on a
        // zero-sized view.
        waitFor(() -> pad.getWidth() > 0);
        stroke(pad);
        sign.findViewById(R.id.done).performClick();
        // Tapping done saves the signature and closes the signature screen.
        assertTrue(sign.isFinishing());

        ((EditText) screen.findViewById(R.id.edt_receiver_name)).setText("Bala S");
        ((Spinner) screen.findViewById(R.id.spn_relationship)).setSelection(2); // Family
        screen.findViewById(R.id.lay_pod).performClick();
        takePhoto(screen, picture("POD " + awb, "Received by Bala S"));
        waitFor(() -> ((ImageView) screen.findViewById(R.id.img_pod)).getDrawable() != null);
        // back from the POD confirmation returns to the delivery details, and the photo is taken again
        File images = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FE_MyImages");
        // Back on the POD confirmation returns to the delivery details instead of closing the
        // screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lay_delivery_details).getVisibility());
        screen.findViewById(R.id.lay_pod).performClick();
        takePhoto(screen, picture("POD " + awb, "Received by Bala S"));
        // The second photo overwrites <awb>-pod.jpg, and the test waits until that file exists.
        waitFor(() -> new File(images, awb + "-pod.jpg").exists());
        assertEquals("Bala S", ((TextView) screen.findViewById(R.id.txt_receiver_name)).getText().toString());
        screen.findViewById(R.id.lay_btn_save).performClick();
        DeliveryEntryActivity again = next(screen, DeliveryEntryActivity.class);

        // The kept row carries delv_status 1 and action D. rel_id 2 equals the relationship
        // spinner position chosen. delv_by is M, and the image names are built from the AWB.
        ListUpdateDRSModel row = kept(awb);
        assertEquals("1", row.getDelvStatus());
        assertEquals("D", row.getDelvAction());
        assertEquals("Bala S", row.getRcvdName());
        assertEquals("2", row.getRelId());
        assertEquals(awb + "-pod.jpg", row.getPodImage());
        assertEquals(awb + "-sign.jpg", row.getSignImage());
        assertEquals("M", row.getDelv_by());
        assertTrue(new File(images, awb + "-pod.jpg").length() > 0);
        assertTrue(new File(images, awb + "-sign.jpg").length() > 0);

        again.findViewById(R.id.img_home).performClick();
        DashboardActivity home = next(again, DashboardActivity.class);
        // The dashboard's delivered count includes the outcome kept on the device, even before any
        // sync.
        waitFor(() -> ((TextView) home.findViewById(R.id.txt_delivered)).getText().toString().equals(String.valueOf(delivered + 1)));

        home.findViewById(R.id.lay_server_sync).performClick();
        ServerSyncActivity sync = next(home, ServerSyncActivity.class);
        sync.findViewById(R.id.lay_delivery_sync).performClick();
        // A delivery sync uploads the row and its images and then deletes the local files, so
        // their removal marks the sync as finished.
        waitFor(() -> !new File(images, awb + "-pod.jpg").exists() && !new File(images, awb + "-sign.jpg").exists());
        assertNull(kept(awb));
        sync.findViewById(R.id.lay_delivery_sync).performClick(); // tapped again: nothing is left to send
        assertEquals("Not found any item in local", lastToast());
        // The server's record matches the row kept on the device.
        JsonObject server = awbStatus(awb);
        assertEquals("1", server.get("delv_status").getAsString());
        assertEquals("Bala S", server.get("rcvd_name").getAsString());
        assertEquals("2", server.get("rel_id").getAsString());
        assertEquals(awb + "-pod.jpg", server.get("pod_image").getAsString());
        assertEquals(awb + "-sign.jpg", server.get("sign_image").getAsString());
        byte[] pod = get("uploads/" + awb + "-pod.jpg");
        // The uploaded POD must decode to a bitmap, which shows that a real image was sent.
        assertNotNull(BitmapFactory.decodeByteArray(pod, 0, pod.length));
        assertNotNull(get("uploads/" + awb + "-sign.jpg"));
    }

    @Test
    public void outcomesNeedAnOpenRunSheetAwbAndAReason() throws Exception {
        String awb = "77000001061";
        DashboardActivity dash = staff1();
        dash.findViewById(R.id.lay_delivery_entry).performClick();
        DeliveryEntryActivity entry = next(dash, DeliveryEntryActivity.class);
        // Both AWBs pass the mod-7 check (7600000100 mod 7 = 0), so each refusal comes from the
        // run-sheet rules and is shown in a dialog. Pressing OK closes the dialog before the next
        // try.
        for (String[] refused : new String[][]{{"76000001000", "This AWB Number Not In Your DRS List"},
                {"77000002015", "This AWB Number Not An Allowed To Update"}}) {
            ((TextView) entry.findViewById(R.id.edt_awb_no)).setText(refused[0]);
            entry.findViewById(R.id.btn_update).performClick();
            assertEquals(refused[1], ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_content)).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        }

        DeliveredStatusEntryActivity screen = outcome(entry, awb, R.id.rdo_undelivered);
        Spinner reason = screen.findViewById(R.id.spn_reason);
        // Saving an undelivered outcome with no reason sets an error on the spinner's selected
        // view, starts nothing and keeps no row.
        screen.findViewById(R.id.lay_btn_save).performClick();
        assertNotNull(((TextView) reason.getSelectedView()).getError());
        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertNull(kept(awb));

        reason.setSelection(1); // Door locked
        // Idling the main looper runs the spinner's selection handling before save is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.findViewById(R.id.lay_btn_save).performClick();
        DeliveryEntryActivity again = next(screen, DeliveryEntryActivity.class);
        ListUpdateDRSModel row = kept(awb);
        // An undelivered outcome is kept with status -1, action H, and uds_id 1, which is the
        // reason position chosen.
        assertEquals("-1", row.getDelvStatus());
        assertEquals("H", row.getDelvAction());
        assertEquals("1", row.getUdsId());

        // a misroute keeps its reason and the route chosen
        DeliveredStatusEntryActivity misroute = outcome(again, "77000001105", R.id.rdo_misroute);
        ((Spinner) misroute.findViewById(R.id.spn_reason)).setSelection(1); // Wrong pincode
        ((Spinner) misroute.findViewById(R.id.spn_misroute)).setSelection(2); // MDU-FR
        shadowOf(android.os.Looper.getMainLooper()).idle();
        misroute.findViewById(R.id.btn_take_photo).performClick();
        takePhoto(misroute, picture("Parcel 77000001105"));
        waitFor(() -> ((android.widget.ImageView) misroute.findViewById(R.id.img_preview)).getDrawable() != null);
        // Empties the queue of started screens, including the camera, so that after saving only
        // the returned entry screen is left to check.
        while (shadowOf(misroute).getNextStartedActivity() != null) {
            // the camera
        }
        misroute.findViewById(R.id.lay_btn_save).performClick();
        next(misroute, DeliveryEntryActivity.class);
        // kept beside the first outcome: one screen started, no refusal shown
        assertNull(shadowOf(misroute).getNextStartedActivity());
        assertNotEquals("This AWB Number Not Allowed To Update", lastToast());
        row = kept("77000001105");
        // A misroute is kept with status -3, uds_id 6 for the reason chosen, and correct_sc 2,
        // which is the route spinner position chosen.
        assertEquals("-3", row.getDelvStatus());
        assertEquals("6", row.getUdsId());
        assertEquals("2", row.getCorrectSc());
    }

    @Test
    public void deliveryPinIsVerifiedByTheServer() {
        // 7800000102 mod 7 = 6, so this AWB is well formed.
        String awb = "78000001026";
        DashboardActivity dash = staff1();
        dash.findViewById(R.id.lay_delivery_entry).performClick();
        DeliveryEntryActivity entry = next(dash, DeliveryEntryActivity.class);
        DeliveredStatusEntryActivity screen = outcome(entry, awb, R.id.rdo_delivered);
        // This AWB's delivery shows the company block, where a delivery PIN can be entered.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.layoutDeliveryCompany).getVisibility());

        ((EditText) screen.findViewById(R.id.edt_delv_pin)).setText("1111");
        screen.findViewById(R.id.lay_verifyotp).performClick();
        // A wrong PIN gives an "Invalid PIN" toast and keeps no outcome.
        waitFor(() -> lastToast() != null && lastToast().startsWith("Invalid PIN"));
        assertNull(kept(awb));

        ((EditText) screen.findViewById(R.id.edt_delv_pin)).setText("2580");
        screen.findViewById(R.id.lay_verifyotp).performClick();
        // The correct PIN saves the outcome straight away and returns to the entry screen, with no
        // signature or photo step.
        next(screen, DeliveryEntryActivity.class);
        ListUpdateDRSModel row = kept(awb);
        assertEquals("1", row.getDelvStatus());
        // A PIN delivery is kept with delv_by O and the receiver name Dinesh P, which was never
        // typed in, and it has no POD image.
        assertEquals("O", row.getDelv_by());
        assertEquals("Dinesh P", row.getRcvdName());
        assertNull(row.getPodImage());
    }
}
