/*
 * Printing is set up without hardware: the tsc.output system property points at a temporary file
 * whose lines are read back as the printer's job, and Robolectric's Bluetooth shadows supply an
 * enabled adapter with two bonded devices. book() first stores the booking on the server through
 * bookings.php, success() opens the screen as it is after an entry, and the test clicks a print
 * button and waits for the job's CLOSE line. An AWB that was never booked then checks that nothing
 * is printed.
 */
package com.bravenix.franchexpress.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;

import com.bravenix.franchexpress.AppTest;
import com.bravenix.franchexpress.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: the success screen prints a booking's labels on the paired printer named in settings. */
public class BookingSuccessActivityTest extends AppTest {

    /** A booking as the staff entry screen sends it to bookings.php. */
    private static void book(String awb, String qty) throws Exception {
        // Sends a one-booking JSON array and requires status 1 in the answer, so that printing
        // starts from a booking the server holds.
        assertTrue(post("bookings.php", "[{\"book_type\":\"1\",\"awbno\":\"" + awb + "\",\"log_id\":\"11\",\"custid\":\"101\",\"doctype\":\"N\","
                + "\"transmode\":\"S\",\"qty\":\"" + qty + "\",\"weight\":\"4.2\",\"toname\":\"Arun Das\",\"tophone\":\"9000000001\","
                + "\"toadd1\":\"9 Park Lane\",\"topincode\":\"110001\",\"toarea\":\"New Delhi\",\"bktype\":\"1\"}]").contains("\"status\":\"1\""));
    }

    /** The success screen as the entry screen opens it after a booking. */
    private BookingSuccessActivity success(String awb) {
        Intent intent = new Intent(app, BookingSuccessActivity.class).putExtra("awb_no", awb).putExtra("docType", "N")
                .putExtra("transmitMode", "S").putExtra("consignor", "101").putExtra("consignorName", "Acme Traders");
        return Robolectric.buildActivity(BookingSuccessActivity.class, intent).setup().get();
    }

    /**
     * Wraps the IOException so the reader can be called inside a waitFor lambda.
     */
    private static List<String> lines(File printer) {
        try {
            return Files.readAllLines(printer.toPath());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Test
    public void printsALabelPerPiece() throws Exception {
        // The temporary file is deleted at once, so its path is free and its existence shows that
        // printing has begun.
        File printer = File.createTempFile("tsc", ".txt");
        printer.delete();
        System.setProperty("tsc.output", printer.getPath());
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice tsc = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(tsc).setName("TSC Alpha-3R");
        // beside the printer, a paired device that gives no name
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(adapter.getRemoteDevice("00:11:22:33:44:66"), tsc)));
        // The printer name is stored in lower case, yet the job opens the device named TSC
        // Alpha-3R, so the match ignores case and passes over the device with no name.
        app.getSharedPreferences("SortBy", 0).edit().putString("btPrinter", "tsc alpha-3r").commit();

        // 6100000004 mod 7 is 0, so the AWB is 61000000040.
        String awb = "6100000004" + 6100000004L % 7;
        book(awb, "2");
        BookingSuccessActivity screen = success(awb);
        screen.findViewById(R.id.txt_btn_label).performClick();
        waitFor(() -> printer.exists() && lines(printer).contains("CLOSE"));
        List<String> job = lines(printer);
        assertEquals("OPEN 00:11:22:33:44:55", job.get(0));
        assertEquals("CLOSE", job.get(job.size() - 1));
        // A quantity of 2 gives two PRINT 1,1 commands, one label per piece.
        assertEquals(2, job.stream().filter(l -> l.equals("PRINT 1,1")).count());
        assertTrue(job.contains("BARCODE 335,70,\"128\",50,1,0,2,2,\"" + awb + "\""));
        // The receiver's name prints in capitals, and the pincode 110001 is printed split as 110
        // 001.
        assertTrue(job.contains("TEXT 340,160,\"2\",0,1,1,\"ARUN DAS\""));
        assertTrue(job.contains("TEXT 230, 340, \"4\", 0, 1, 1, 2, \"2\""));
        assertTrue(job.contains("TEXT 440, 332, \"5\", 0, 1, 1, 2,\"110 001\""));

        // an AWB the server does not hold: its message, and nothing printed
        printer.delete();
        // 6100000005 mod 7 is 1, giving 61000000051, an AWB that book() never sent.
        screen = success("6100000005" + 6100000005L % 7);
        screen.findViewById(R.id.txt_btn_both).performClick();
        waitFor(() -> lastToast() != null && lastToast().startsWith("Oops!"));
        assertFalse(printer.exists());
    }
}
