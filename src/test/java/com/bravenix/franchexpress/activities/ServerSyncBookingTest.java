/*
 * Checks the offline booking queue, book type 1, kept in DatabaseHelper. bookOffline fills
 * BookingEntryActivity, photographs the address label and saves with the network cut, which leaves
 * the booking queued on the device. The test compares the ServerSyncActivity and dashboard badges
 * with getBookingCount. A sync that includes an AWB the server already holds is refused and keeps
 * the queue intact. A queued AWB can't be booked again. A successful sync empties the queue,
 * stores the fields on the server, uploads the label and deletes the local file.
 */
package com.bravenix.franchexpress.activities;

import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravenix.franchexpress.AppTest;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.database.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** J8 offline and J23, the bookings row: staff bookings kept on the device (book type 1) are pushed to bookings.php. */
public class ServerSyncBookingTest extends AppTest {

    /** Books the AWB on BookingEntryActivity, as BookingActivity opens it, with the device offline. */
    private void bookOffline(String awb, String toName) throws Exception {
        // These are the extras BookingActivity hands over: consignor code, doc type, transmit
        // mode, AWB and consignor name.
        Intent intent = new Intent(app, BookingEntryActivity.class).putExtra("consignor", "101").putExtra("docType", "N")
                .putExtra("transmitMode", "S").putExtra("awb_no", awb).putExtra("consignorName", "Acme Traders");
        BookingEntryActivity entry = Robolectric.buildActivity(BookingEntryActivity.class, intent).setup().get();
        type(entry, R.id.edt_quantity, "2");
        type(entry, R.id.edt_weight, "1.5");
        type(entry, R.id.edt_receiver_name, toName);
        type(entry, R.id.edt_receiver_add1, "7 Lake Road");
        type(entry, R.id.edt_receiver_pincode, "600040");
        // The pincode lookup fills the city asynchronously, so saving waits until "Chennai"
        // appears.
        waitFor(() -> text(entry, R.id.edt_receiver_city).equals("Chennai"));
        ((CheckBox) entry.findViewById(R.id.checkboxCrop)).setChecked(false);
        entry.findViewById(R.id.btn_bkaddr_photo).performClick();
        takePhoto(entry, picture(toName, "7 Lake Road"));
        waitFor(() -> ((ImageView) entry.findViewById(R.id.img_bkaddr)).getDrawable() != null);

        // no active network, and the server out of reach
        offline();
        entry.findViewById(R.id.layoutSaveBooking).performClick();
        // The save path reports no internet, yet the booking is queued, as the later counts show.
        assertEquals("Please make sure your device connected with active internet", lastToast());
        // The network comes back so that the sync calls below reach the server.
        online();
    }

    @Test
    public void offlineBookingIsKeptCountedAndSynced() throws Exception {
        String awb = "62000000020";
        loginAs("staff1", "staff@123", DashboardActivity.class);
        // Waits until the dashboard opened by login has loaded its static topayserial, so no login
        // work is still running.
        waitFor(() -> DashboardActivity.topayserial != null);
        DatabaseHelper db = DatabaseHelper.getHelper(app);
        // an AWB the server already holds is refused, and the queue is kept
        bookOffline("75000001016", "Harish V");
        // Earlier tests may leave bookings queued, so later counts are measured against this
        // baseline and not a fixed number.
        int queued = db.getBookingCount();
        ServerSyncActivity sync = Robolectric.buildActivity(ServerSyncActivity.class).setup().get();
        TextView badge = sync.findViewById(R.id.txt_booking_count);
        assertEquals(String.valueOf(queued), badge.getText().toString());
        sync.findViewById(R.id.lay_booking_sync).performClick();
        waitFor(() -> "AWB No. 75000001016 already booked".equals(lastToast()));
        // An unchanged count shows the refused batch is not dropped.
        assertEquals(queued, db.getBookingCount());

        // a new booking is counted on the dashboard and its AWB can't be booked again
        bookOffline(awb, "Kumaravel S");
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The dashboard badge now shows one more than the baseline, for example 4 when 3 were
        // queued.
        assertEquals(String.valueOf(queued + 1), text(home, R.id.txt_booking_count));
        BookingActivity booking = Robolectric.buildActivity(BookingActivity.class, new Intent(app, BookingActivity.class)
                .putExtra("consignor", "101").putExtra("docType", "N").putExtra("transmitMode", "S")
                .putExtra("consignorName", "Acme Traders")).setup().get();
        type(booking, R.id.edt_awb_no, awb);
        booking.findViewById(R.id.btn_book).performClick();
        // The AWB exists only in the local queue and not yet on the server, and the booking screen
        // still refuses it.
        assertEquals("AWB No. already booked ", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_content)).getText().toString());

        // the sync sends it with its address-label picture; the server answers for the whole batch
        File label = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FE_MyImages/" + awb + "-adrs.jpg");
        sync.findViewById(R.id.lay_booking_sync).performClick();
        waitFor(() -> "Bookings Successfullly Synced".equals(lastToast()));
        // The whole queue is cleared, including the booking refused earlier, because the server
        // answers once for the batch.
        assertEquals(0, db.getBookingCount());
        // get_bkdata.php reads back what the sync stored for the AWB.
        JSONObject stored = new JSONArray(post("get_bkdata.php", "key=k&log_id=11&awbno=" + awb)).getJSONObject(0);
        assertEquals("1", stored.getJSONObject("status").getString("status"));
        JSONObject bk = stored.getJSONArray("bkdatas").getJSONObject(0);
        // Joining the fields into one string makes a failure show every value at once.
        assertEquals("Kumaravel S 7 Lake Road 600040 Chennai 2 1.5", bk.getString("toname") + " " + bk.getString("toadd1") + " "
                + bk.getString("topincode") + " " + bk.getString("toarea") + " " + bk.getString("qty") + " " + bk.getString("weight"));
        // The local file is deleted asynchronously after the upload, hence the wait.
        waitFor(() -> !label.exists());
        assertNotNull(get("uploads/" + awb + "-adrs.jpg"));
    }
}
