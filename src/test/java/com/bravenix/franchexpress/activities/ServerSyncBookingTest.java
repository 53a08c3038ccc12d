package com.bravenix.franchexpress.activities;

import android.os.Environment;
import android.widget.TextView;

import com.bravenix.franchexpress.AppTest;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.database.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J23, the bookings row: staff bookings queued on the device (book type 1) are pushed to bookings.php. */
public class ServerSyncBookingTest extends AppTest {

    private static void queue(DatabaseHelper db, String awb, String toName) {
        assertTrue(db.insertBooking("1", awb, "12", "1", "101", "N", "S", "REF-" + awb, "2", "1.5", toName, "9840054321",
                "7 Lake Road", "", "Chennai", "600040", awb + "-adrs.jpg", "13.08", "80.27", "Acme Traders", "9840100001",
                "12 Mount Road", "", "Chennai", "600017", "MID10000001"));
    }

    private static JSONObject bkdata(String awb) throws Exception {
        return new JSONArray(post("get_bkdata.php", "key=k&log_id=12&awbno=" + awb)).getJSONObject(0);
    }

    @Test
    public void queuedBookingIsSentStoredAndTheQueueEmptied() throws Exception {
        String awb = "62000000020";
        app.getSharedPreferences("MyPref_login", 0).edit().putString("login_id", "12").commit();
        DatabaseHelper db = DatabaseHelper.getHelper(app);
        // an AWB the server already holds is refused, and the queue is kept
        queue(db, "75000001016", "Harish V");
        int queued = db.getBookingCount();
        ServerSyncActivity sync = Robolectric.buildActivity(ServerSyncActivity.class).setup().get();
        TextView badge = sync.findViewById(R.id.txt_booking_count);
        assertEquals(String.valueOf(queued), badge.getText().toString());
        sync.findViewById(R.id.lay_booking_sync).performClick();
        waitFor(() -> "AWB No. 75000001016 already booked".equals(lastToast()));
        assertEquals(queued, db.getBookingCount());

        // a new booking with its address-label picture goes through; the server answers for the whole batch
        queue(db, awb, "Kumaravel S");
        File label = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FE_MyImages/" + awb + "-adrs.jpg");
        label.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(label)) {
            picture("Kumaravel S", "7 Lake Road").compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        sync.findViewById(R.id.lay_booking_sync).performClick();
        waitFor(() -> "Bookings Successfullly Synced".equals(lastToast()));
        assertEquals(0, db.getBookingCount());
        JSONObject stored = bkdata(awb);
        assertEquals("1", stored.getJSONObject("status").getString("status"));
        JSONObject bk = stored.getJSONArray("bkdatas").getJSONObject(0);
        assertEquals("Kumaravel S 7 Lake Road 600040 2 1.5", bk.getString("toname") + " " + bk.getString("toadd1") + " "
                + bk.getString("topincode") + " " + bk.getString("qty") + " " + bk.getString("weight"));
        waitFor(() -> !label.exists());
        assertNotNull(get("uploads/" + awb + "-adrs.jpg"));
    }
}
