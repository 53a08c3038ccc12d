/*
 * Drives the booking and pickup lists of ListActivity and checks the label jobs they send to a
 * paired Bluetooth printer. Before each test, the system property tsc.output is pointed at a fresh
 * temp file, a bonded device is registered and its name is saved as the chosen printer. After each
 * test, the property is restored. open() sets the user id and lays the list out so every row has a
 * view. rows() and text() read the rows back. printed() runs queued main-thread work and returns
 * the lines written to the temp file, which the tests match against printer commands.
 */
package com.bravenix.franchexpress.activities;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravenix.franchexpress.AppTest;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.BasePosition;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: the booking and pickup lists and their label printing. */
public class ListActivityTest extends AppTest {
    /**
     * Temp file that receives the printer commands for one test; printed() reads it.
     */
    private File printer;
    /**
     * Value tsc.output held before this test, or null, so the teardown can put it back.
     */
    private String output;

    /** A paired TSC printer chosen in settings; the printer stand-in writes to this test's own file. */
    @Before
    public void pairPrinter() throws Exception {
        printer = File.createTempFile("tsc", ".txt");
        output = System.getProperty("tsc.output");
        // The job is read back from this file, so each test sees only its own commands.
        System.setProperty("tsc.output", printer.getPath());
        BluetoothDevice tsc = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(tsc).setName("TSC-TDM30");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(tsc));
        // The saved name matches the bonded device's name set above.
        app.getSharedPreferences("SortBy", 0).edit().putString("btPrinter", "TSC-TDM30").commit();
    }

    @After
    public void restorePrinterFile() {
        // System.setProperty rejects a null value with a NullPointerException, so a property that
        // was absent is cleared instead.
        if (output == null) System.clearProperty("tsc.output");
        else System.setProperty("tsc.output", output);
    }

    /**
     * BasePosition.U_ID must be set before the activity is built, because the list it loads
     * belongs to that log id.
     */
    private ListActivity open(String page, String logId) {
        BasePosition.U_ID = logId;
        ListActivity list = Robolectric.buildActivity(ListActivity.class, new Intent().putExtra("page", page)).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // The adapter may arrive after setup, so the test waits before laying out rows.
        waitFor(() -> rv.getAdapter() != null);
        // A 20000 px tall exact measure fits every row, so findViewHolderForAdapterPosition in
        // rows() finds a holder for each position and not only the visible ones.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return list;
    }

    private static List<View> rows(ListActivity list) {
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        List<View> rows = new ArrayList<>();
        // Relies on open() having laid out all rows; a row without a bound holder would throw a
        // NullPointerException here.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) rows.add(rv.findViewHolderForAdapterPosition(i).itemView);
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private List<String> printed() {
        // Idling the main looper first lets posted print work write its lines before the file is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        try {
            return Files.readAllLines(printer.toPath());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Test
    public void bookingListPrintsACustomRangeOfPieces() throws Exception {
        String awb = "62000000016";
        // Seeds one booking of 4 pieces for log id 12 so the list shows a known row.
        post("bookings.php", "[{\"book_type\":\"1\",\"awbno\":\"" + awb + "\",\"log_id\":\"12\","
                + "\"custid\":\"101\",\"frmname\":\"Acme Traders\",\"frmpincode\":\"600017\",\"toname\":\"Ravi Shankar\",\"toadd1\":\"5 Beach Road\","
                + "\"toarea\":\"Chennai\",\"topincode\":\"600040\",\"tophone\":\"9840012345\",\"doctype\":\"N\",\"transmode\":\"S\","
                + "\"refno\":\"REF-6201\",\"qty\":\"4\",\"weight\":\"2.5\"}]");
        ListActivity list = open("booking", "12");
        assertEquals("BOOKING LIST", ((TextView) list.findViewById(R.id.txt_header)).getText().toString());
        View row = null;
        // If no row shows this AWB, row stays null and the next line fails.
        for (View r : rows(list)) if (text(r, R.id.txt_awb_count).equals(awb)) row = r;
        // Five views are joined with spaces so one assertion checks all of them together.
        assertEquals("REF-6201 NDOCS 4 Qty 2.5 Kgs Acme Traders", text(row, R.id.txt_drs_number) + " " + text(row, R.id.txt_doc_type)
                + " " + text(row, R.id.txt_quantity) + " " + text(row, R.id.txt_bk_weight) + " " + text(row, R.id.txt_area));

        row.findViewById(R.id.button5).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText from = dialog.findViewById(R.id.edt_fromcnt), to = dialog.findViewById(R.id.edt_tocnt);
        // The range dialog opens with 1 to 4, which is the booking's qty.
        assertEquals(awb + " 1 4", ((TextView) dialog.findViewById(R.id.txt_awbno)).getText() + " " + from.getText() + " " + to.getText());
        // refused: from above to, and a zero bound
        for (String[] c : new String[][]{{"3", "2", "Label from must be less than Label to"}, {"0", "3", "Label From cannot be zero"}}) {
            // Each case sets both bounds, taps print and expects the error on the from field with
            // the dialog still open.
            from.setText(c[0]);
            to.setText(c[1]);
            dialog.findViewById(R.id.txt_take_print).performClick();
            assertEquals(c[2], String.valueOf(from.getError()));
            assertTrue(dialog.isShowing());
        }
        // Neither refused attempt wrote anything to the printer file.
        assertTrue(printed().isEmpty());
        // A valid range of 2 to 3 closes the dialog and should print exactly two labels.
        from.setText("2");
        to.setText("3");
        dialog.findViewById(R.id.txt_take_print).performClick();
        assertFalse(dialog.isShowing());
        // CLOSE ends the job, so waiting for it means the whole job has been written.
        waitFor(() -> printer.length() > 0 && printed().contains("CLOSE"));
        List<String> job = printed();
        // The job opens the connection by the bonded device's address.
        assertEquals("OPEN 00:11:22:33:44:55", job.get(0));
        List<String> pieces = new ArrayList<>();
        // The regex keeps only the trailing quoted digits, e.g. a line ending in "2" yields "2",
        // giving the piece number printed on each label.
        for (String line : job) if (line.startsWith("TEXT 230, 340,")) pieces.add(line.replaceAll(".*\"(\\d+)\"$", "$1"));
        assertEquals(List.of("2", "3"), pieces);
        // One PRINT per label: pieces 2 and 3 give two.
        assertEquals(2, Collections.frequency(job, "PRINT 1,1"));
        assertTrue(job.contains("BARCODE 335,70,\"128\",50,1,0,2,2,\"" + awb + "\""));
    }

    @Test
    public void pickupListShowsThePendingPickupsAndPrintsTheirSlips() throws Exception {
        // The expected rows come from the server's own answer for log id 11, so the test holds
        // whatever the seed data contains.
        JSONArray pending = new JSONObject(new JSONArray(post("get_pickuplist.php", "log_id=11")).getJSONObject(0).toString()).getJSONArray("pickup");
        ListActivity list = open("pickup", "11");
        assertEquals("PENDING FOR PICKUP", ((TextView) list.findViewById(R.id.txt_header)).getText().toString());
        List<View> rows = rows(list);
        // Guards against an empty list, where the row comparison below would pass without checking
        // anything.
        assertTrue(pending.length() > 0);
        assertEquals(pending.length(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            JSONObject p = pending.getJSONObject(i);
            assertEquals(p.getString("awbno") + " " + p.getString("refno") + " " + p.getString("custname"),
                    text(rows.get(i), R.id.txt_awb_number) + " " + text(rows.get(i), R.id.txt_ref_no) + " " + text(rows.get(i), R.id.txt_customer));
        }
        String awb = text(rows.get(0), R.id.txt_awb_number);
        rows.get(0).findViewById(R.id.button2).performClick();
        waitFor(() -> printer.length() > 0 && printed().contains("CLOSE"));
        List<String> job = printed();
        // One tap on the first row prints exactly one slip.
        assertEquals(1, Collections.frequency(job, "PRINT 1,1"));
        assertTrue(job.contains("BARCODE 220,80,\"128\",50,1,0,3,3,\"" + awb + "\""));
    }
}
