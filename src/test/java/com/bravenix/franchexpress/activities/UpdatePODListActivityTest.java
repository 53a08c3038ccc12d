/*
 * Covers POD photos added to delivered AWBs that have none. deliveredWithoutPod posts a run sheet
 * and a delivery for an AWB on a given day. listOf logs in as staff 12, picks that day in the date
 * dialog and requests the list. row lays out the RecyclerView so that a row view exists. photo
 * answers the camera with a picture tagged as rotated 90°. The tests show three things: an upload
 * from the list stores the image and empties the day, a refused upload keeps the local file, and
 * the single-POD screen accepts only AWBs in the day's list.
 */
package com.bravenix.franchexpress.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravenix.franchexpress.AppTest;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.BasePosition;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24: POD photos added afterwards to delivered AWBs that have none. */
public class UpdatePODListActivityTest extends AppTest {

    /** Staff2 gets a run sheet holding this AWB, delivered without a POD on the given day. */
    private static void deliveredWithoutPod(String awb, String day) throws Exception {
        // Staff id "12" matches the login listOf sets, and the run sheet is dated on the day the
        // list will ask for.
        post("add_drs.php", "[{\"drs_id\":\"0\",\"staff_id\":\"12\",\"area_id\":\"2\",\"drs_hrs\":\"24\","
                + "\"doc_type\":\"D\",\"dtm\":\"" + day + " 09:00:00\",\"awb_data\":[{\"awb_no\":\"" + awb + "\"}]}]");
        // The delivery has delv_status "1" and no POD image, which puts the AWB on the list.
        post("delivery.php", "[{\"awb_no\":\"" + awb + "\",\"staff_id\":\"12\",\"delv_status\":\"1\","
                + "\"rcvd_name\":\"Test\",\"dtm\":\"" + day + " 11:00:00\"}]");
    }

    private UpdatePODListActivity listOf(int year, int month, int day) {
        // Sets both the static U_ID and the login preferences to 12, so every reader sees the same
        // staff.
        BasePosition.U_ID = "12";
        app.getSharedPreferences("MyPref_login", 0).edit().putString("login_id", "12").putString("group_id", "1").commit();
        UpdatePODListActivity list = Robolectric.buildActivity(UpdatePODListActivity.class, new Intent()
                .putExtra("dispDate", "null").putExtra("bckoption", "false")).setup().get();
        list.findViewById(R.id.btn_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from zero, so month 4 (April) is passed as 3.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The screen shows the date unpadded, for example "10-4-2025".
        assertEquals(day + "-" + month + "-" + year, ((TextView) list.findViewById(R.id.in_date)).getText().toString());
        list.findViewById(R.id.btn_getdata).performClick();
        return list;
    }

    private static View row(RecyclerView rv, int position) {
        // Under Robolectric a RecyclerView has no children until it is measured and laid out. A
        // fixed 1080×3000 pixel size lays out the first rows, so findViewHolderForAdapterPosition
        // finds a holder for them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 3000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the screen's photo button and answers its camera request (the earlier screen starts are passed over), camera held upright. */
    private void photo(android.app.Activity screen, String... lines) throws java.io.IOException {
        screen.findViewById(R.id.btn_pod_photo).performClick();
        // The EXIF tag ORIENTATION_ROTATE_90 records the camera as turned, which the app has to
        // correct.
        takePhoto(screen, picture(lines), android.media.ExifInterface.ORIENTATION_ROTATE_90);
        android.widget.ImageView img = screen.findViewById(R.id.img_pod);
        // The image view starts with a vector placeholder, and the wait ends once the photo
        // replaces it.
        waitFor(() -> !img.getDrawable().toString().contains("Vector"));
    }

    @Test
    public void podPhotoOfListedAwbIsStoredAndLeavesTheList() throws Exception {
        String awb = "61000000014";
        deliveredWithoutPod(awb, "2025-04-10");
        UpdatePODListActivity list = listOf(2025, 4, 10);
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter() != null);
        // Only the AWB delivered on 10 April is listed for that day.
        assertEquals(1, rv.getAdapter().getItemCount());
        View item = row(rv, 0);
        assertEquals(awb, ((TextView) item.findViewById(R.id.txt_awb_number)).getText().toString());
        assertTrue(((TextView) item.findViewById(R.id.txt_delv_dt)).getText().toString().startsWith("DRS"));
        item.performClick();

        UpdatePODActivity pod = next(list, UpdatePODActivity.class);
        assertEquals(awb, ((TextView) pod.findViewById(R.id.txt_awb_no)).getText().toString());
        pod.findViewById(R.id.btn_pod_update).performClick();
        // Updating without a photo only shows the toast.
        assertEquals("Please take photo to Update..", lastToast());
        photo(pod, "POD");  // a small photo
        pod.findViewById(R.id.btn_pod_update).performClick();

        UpdatePODListActivity back = next(pod, UpdatePODListActivity.class);
        assertEquals("POD Image Updated", lastToast());
        String status = post("awbstatus.php", "log_id=12&awb_no=" + awb);
        // The server reply is the failure message, so a mismatch shows what was stored.
        assertTrue(status, status.contains("\"pod_image\":\"" + awb + "-pod.jpg\""));
        String upload = "uploads/" + awb + "-pod.jpg";
        // The upload runs after the screen returns to the list, so the test polls until the server
        // holds the file. The checked exception from get is rethrown as an AssertionError because
        // the lambda can't throw it.
        waitFor(() -> {
            try {
                return get(upload) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        byte[] jpeg = get(upload);
        // A real JPEG is larger than 1000 bytes and starts with the bytes 0xFF 0xD8.
        assertTrue(jpeg.length > 1000 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
        android.graphics.Bitmap stored = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals("190x900", stored.getWidth() + "x" + stored.getHeight());  // upright, as the camera was held

        // Back on the list of that day, which has no AWB left without a POD.
        assertEquals("10-4-2025", ((TextView) back.findViewById(R.id.in_date)).getText().toString());
        // The list reloads for the same day and ends with the no-item view.
        waitFor(() -> back.findViewById(R.id.txt_no_item).getVisibility() == View.VISIBLE);
    }

    @Test
    public void podPhotoTheServerRefusesIsKept() throws Exception {
        String awb = "61000001005";
        deliveredWithoutPod(awb, "2025-04-12");
        UpdatePODListActivity list = listOf(2025, 4, 12);
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter() != null);
        row(rv, 0).performClick();
        UpdatePODActivity pod = next(list, UpdatePODActivity.class);
        photo(pod, "POD " + awb);
        java.io.File kept = new java.io.File(pod.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "FE_MyImages/" + awb + "-pod.jpg");
        // The limit is set only after the photo file exists, so its exact length can be used.
        System.setProperty("standin.body_limit", String.valueOf(kept.length())); // the photo's upload is refused
        pod.findViewById(R.id.btn_pod_update).performClick();
        // The screen still returns to the list after the refusal.
        next(pod, UpdatePODListActivity.class);
        // Lets the background upload attempt finish before the file is checked.
        waitForTasks();
        assertTrue(kept.exists()); // kept for the next upload
    }

    @Test
    public void singlePodTakesOnlyAwbsOfTheDaysList() throws Exception {
        String awb = "61000000025";
        // No AWB has been delivered on 11 April yet, so the list is empty.
        UpdatePODListActivity empty = listOf(2025, 4, 11);
        waitFor(() -> empty.findViewById(R.id.txt_no_item).getVisibility() == View.VISIBLE);
        empty.findViewById(R.id.btn_update_singlePOD).performClick();
        assertEquals("POD Update List is Empty for this date..", lastToast());
        // With an empty list, the single-POD screen is not opened.
        assertNull(shadowOf(empty).getNextStartedActivity());

        deliveredWithoutPod(awb, "2025-04-11");
        UpdatePODListActivity list = listOf(2025, 4, 11);
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter() != null);
        list.findViewById(R.id.btn_update_singlePOD).performClick();
        UpdateSinglePODActivity single = next(list, UpdateSinglePODActivity.class);
        EditText edt = single.findViewById(R.id.edt_awb_no);
        // Drains the starts so far, so the null checks in the loop below refer only to its own
        // clicks.
        while (shadowOf(single).getNextStartedActivityForResult() != null) {
            // the screens started so far
        }
        // a valid AWB that is not in the day's list, then one with a wrong check digit
        for (String[] c : new String[][]{{"61000000036", "AWB No. Not in List.."}, {"61000000020", "This Barcode Is Invalid"}}) {
            edt.setText(c[0]);
            single.findViewById(R.id.btn_pod_photo).performClick();
            TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.txt_content);
            // Each case has its own dialog text, and the dialog is dismissed before the next case.
            assertEquals(c[1], content.getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            // A rejected AWB never reaches the camera request.
            assertNull(shadowOf(single).getNextStartedActivityForResult());
        }
        // recreated while the camera app was open, the screen takes the camera's answer without its photo file
        UpdateSinglePODActivity recreated = Robolectric.buildActivity(UpdateSinglePODActivity.class, single.getIntent()).setup().recreate().get();
        // The result handler is called directly with request 101, RESULT_OK and no data. The
        // placeholder remains, so no photo is shown without its file.
        ReflectionHelpers.callInstanceMethod(recreated, "onActivityResult", ClassParameter.from(int.class, 101),
                ClassParameter.from(int.class, android.app.Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        assertTrue(((android.widget.ImageView) recreated.findViewById(R.id.img_pod)).getDrawable().toString().contains("Vector"));

        // the listed AWB, scanned, goes on to the camera
        scan(single.findViewById(R.id.scanner_view), awb);
        assertEquals(awb, edt.getText().toString());
        photo(single, "POD " + awb);
        java.io.File kept = new java.io.File(single.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "FE_MyImages/" + awb + "-pod.jpg");
        System.setProperty("standin.body_limit", String.valueOf(kept.length())); // the photo's upload is refused
        single.findViewById(R.id.btn_pod_update).performClick();
        // The field is cleared after the update, ready for the next AWB.
        waitFor(() -> edt.getText().length() == 0);
        waitForTasks();
        assertTrue(kept.exists()); // kept for the next upload
        String status = post("awbstatus.php", "log_id=12&awb_no=" + awb);
        // The server records the image name even though the file upload itself was refused.
        assertTrue(status, status.contains("\"pod_image\":\"" + awb + "-pod.jpg\""));
        // The photo view returns to its placeholder for the next AWB.
        assertTrue(((android.widget.ImageView) single.findViewById(R.id.img_pod)).getDrawable().toString().contains("Vector"));
    }
}
