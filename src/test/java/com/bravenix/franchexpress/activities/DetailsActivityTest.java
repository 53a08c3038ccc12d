/*
 * Checks the screen that shows a finished AWB's result. The test first records a delivery for one
 * AWB and uploads its proof-of-delivery photo straight to the server. It then opens that AWB from
 * the delivered list, so the details come from the server. It also opens the screen directly for
 * an undelivered AWB. Finally it opens the screen for an AWB updated on this device while the
 * dashboard's shared run-sheet list is emptied, then restores that list and clears the local
 * updates.
 */
package com.bravenix.franchexpress.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.bravenix.franchexpress.Model.DashboardDetailModel;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.database.DatabaseHelper;
import com.bravenix.franchexpress.utils.BasePosition;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J22: a finished AWB's result as the server reports it, with its pictures. */
public class DetailsActivityTest extends DeliveryTestBase {


    @Test
    public void showsTheServersResultAndPictures() throws Exception {
        // an earlier server sync of this device delivered the AWB and uploaded its POD photo
        String awb = "77000001072";
        // Posts the outcome as a sync would, naming the photo file that the multipart upload below
        // sends.
        post("delivery.php", "[{\"awb_no\":\"" + awb + "\",\"staff_id\":\"11\","
                + "\"delv_status\":\"1\",\"delv_action\":\"D\",\"uds_id\":\"0\",\"rcvd_name\":\"Esther J\",\"rel_id\":\"3\","
                + "\"pod_image\":\"" + awb + "-pod.jpg\",\"delv_by\":\"M\"}]");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The JPEG bytes of a generated picture, at quality 90, become the uploaded photo.
        picture("POD " + awb).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // a multipart upload, which the text helpers do not send
        new OkHttpClient().newCall(new Request.Builder().url(BasePosition.BASE_API + "pod_image.php").post(new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("awb_image", awb + "-pod.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray())).build()).build()).execute().close();

        DashboardActivity dash = staff1();
        dash.findViewById(R.id.lay_delivered).performClick();
        DetailListActivity list = next(dash, DetailListActivity.class);
        tap(list, awb);
        DetailsActivity details = next(list, DetailsActivity.class);
        waitFor(() -> text(details, R.id.txt_awb_number).equals(awb));
        assertEquals("DELIVERED", text(details, R.id.txt_status));
        assertEquals("Esther J", text(details, R.id.txt_receiver_name));
        // The posted relationship id comes back as its name, and the weight comes from the seed
        // data.
        assertEquals("Neighbour", text(details, R.id.txt_receiver_relationship));
        assertEquals("1.250 Kgs", text(details, R.id.txt_package_weight));
        ImageView pod = details.findViewById(R.id.img_pod);
        // Polls until the image view holds a decoded bitmap 900 pixels wide, meaning the uploaded
        // photo has loaded.
        waitFor(() -> pod.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pod.getDrawable()).getBitmap().getWidth() == 900);

        // an undelivered AWB shows its reason and no picture
        DetailsActivity undelivered = Robolectric.buildActivity(DetailsActivity.class, new Intent()
                .putExtra("awb_number", "77000002030").putExtra("status", "-1")).setup().get();
        // A status extra of -1 marks the AWB as undelivered. The screen then fetches its reason
        // text, and the error image stays gone.
        waitFor(() -> text(undelivered, R.id.errorText).equals("Door locked"));
        assertEquals("UNDELIVERED", text(undelivered, R.id.txt_status));
        assertEquals(View.GONE, undelivered.findViewById(R.id.errorImage).getVisibility());

        // opened with no run-sheet data on the device, for an AWB updated on it: the server's and the device's result show
        dash.findViewById(R.id.lay_delivery_entry).performClick();
        DeliveredStatusEntryActivity entry = outcome(next(dash, DeliveryEntryActivity.class), "77000001105", R.id.rdo_undelivered);
        ((Spinner) entry.findViewById(R.id.spn_reason)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        entry.findViewById(R.id.lay_btn_save).performClick();
        // dashboardDetailList is static and shared. It is swapped for an empty list so the screen
        // cannot draw on it, and it is restored right after the wait.
        ArrayList<DashboardDetailModel> runSheet = DashboardActivity.dashboardDetailList;
        DashboardActivity.dashboardDetailList = new ArrayList<>();
        DetailsActivity bare = Robolectric.buildActivity(DetailsActivity.class, new Intent()
                .putExtra("awb_number", "77000001105").putExtra("status", "-1")).setup().get();
        waitFor(() -> text(bare, R.id.txt_awb_number).equals("77000001105"));
        DashboardActivity.dashboardDetailList = runSheet;
        // Cleanup happens before the final assertion, so the test's local updates are removed even
        // if that assertion fails.
        DatabaseHelper.getHelper(app).deleteDRS(); // the device's updates outlive this test
        assertEquals("Hari K", text(bare, R.id.txt_person_name));
    }
}
