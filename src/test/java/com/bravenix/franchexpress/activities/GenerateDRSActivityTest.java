/*
 * Tests generating a run sheet (DRS) as staff2. The tests pick an area, date, hours and document
 * type, then enter AWBs in bulk by typing or by the scanner; non-documents also get a details
 * dialog and an optional parcel photo. Entered AWBs are kept in the LocalData preferences under
 * localdrsdetatils until the server sync's DRS row pushes them. The tests then check the result
 * against get_drs.php and the DRS list screen. Other tests cover refused entries, missing
 * permissions, a cancelled camera, a sync the server rejects, and reopening a listed sheet by
 * swiping its row.
 */
package com.bravenix.franchexpress.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravenix.franchexpress.AppTest;
import com.bravenix.franchexpress.R;
import com.budiyev.android.codescanner.CodeScannerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17, J18, J23 (DRS row): generate a DRS, bulk-enter its AWBs, push it by server sync, list and reopen it. */
public class GenerateDRSActivityTest extends AppTest {

    /**
     * Appends the first ten digits modulo 7 as a check digit. For example, 6120000001 % 7 is 3,
     * giving 61200000013.
     */
    private static String awb(long firstTen) {
        return firstTen + "" + firstTen % 7;
    }

    /** staff2's run sheet on the server: element 1 of get_drs.php. */
    private static JSONObject sheet() throws Exception {
        // Element 1 of the get_drs.php reply holds the sheet object with its apiData shipments and
        // drslist entries.
        return new JSONArray(post("get_drs.php", "mobid=MID10000001&log_id=12&app_version=2.0.0")).getJSONObject(1);
    }

    private static JSONObject shipment(String awb) throws Exception {
        // Each call fetches the sheet again, so the answer reflects the server at that moment.
        JSONArray rows = sheet().getJSONArray("apiData");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("awb_no").equals(awb)) return rows.getJSONObject(i);
        }
        // Null means the server has no shipment for this AWB.
        return null;
    }

    /** A field (drs_code, drs_dt, ...) of staff2's run sheet with this id. */
    private static String drs(String drsId, String field) throws Exception {
        // Matches drs_id as a string; null if no entry has this id.
        JSONArray list = sheet().getJSONArray("drslist");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("drs_id").equals(drsId)) return list.getJSONObject(i).getString(field);
        }
        return null;
    }

    /**
     * Enables GPS on the shadow location manager and feeds it a fix taken now, so screens that
     * need a position have one.
     */
    private void here() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(12.98);
        l.setLongitude(80.22);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    /** Logs staff2 in and waits until the dashboard holds the run sheet. */
    private DashboardActivity staff2() {
        // The location is set before login so it is there when the dashboard starts.
        here();
        // Cleared first so the wait below only passes once this login's dashboard has fetched the
        // run sheet.
        DashboardActivity.otpserial = null;
        DashboardActivity dash = loginAs("staff2", "staff@234", DashboardActivity.class);
        waitFor(() -> DashboardActivity.otpserial != null);
        return dash;
    }

    /**
     * Creates and binds a fresh holder for position i, so the row can be read without laying out
     * the list.
     */
    private static View row(RecyclerView rv, int i) {
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
        rv.getAdapter().bindViewHolder(h, i);
        return h.itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The DRS list row of this code. */
    private static View listed(DRSListActivity list, String code) {
        // Rebinds the row for each comparison and again for the match. The returned view is a
        // fresh binding, not the one on screen.
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (text(row(rv, i), R.id.txt_drs_number).equals(code)) return row(rv, i);
        }
        // Fails the test outright when no row carries the code.
        throw new AssertionError(code + " not listed");
    }

    /** Types an AWB into bulk entry and adds it. */
    private static void type(BulkEntryActivity bulk, String awb) {
        ((EditText) bulk.findViewById(R.id.edt_awb_no)).setText(awb);
        // Adding a non-document AWB opens the details dialog that details() then fills.
        bulk.findViewById(R.id.btn_add).performClick();
    }

    /** The non-document dialog: quantity, weight, consignee; returns it filled. */
    private static Dialog details(String qty, String weight, String name, String phone, String pin) {
        // Takes the newest dialog, so it must be called right after the action that opens it.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_quantity)).setText(qty);
        ((EditText) d.findViewById(R.id.edt_weight)).setText(weight);
        ((EditText) d.findViewById(R.id.edt_receiver_name)).setText(name);
        ((EditText) d.findViewById(R.id.edt_receiver_phone)).setText(phone);
        ((EditText) d.findViewById(R.id.edt_receiver_pincode)).setText(pin);
        return d;
    }

    /** Server sync's DRS row, from the dashboard; waits for the push and the image upload. */
    private DashboardActivity sync(DashboardActivity dash) {
        // Control passes from the dashboard to server sync and back, and the returned dashboard is
        // the one to keep using.
        dash.findViewById(R.id.lay_server_sync).performClick();
        ServerSyncActivity sync = next(dash, ServerSyncActivity.class);
        sync.findViewById(R.id.lay_drs_sync).performClick();
        // The toast says the DRS push finished, while the next wait covers the local data being
        // cleared.
        waitFor(() -> "DRS Successfully Synced".equals(lastToast()));
        // The default is "x", so a missing key is not mistaken for the emptied value.
        waitFor(() -> app.getSharedPreferences("LocalData", 0).getString("localdrsdetatils", "x").isEmpty());
        sync.onBackPressed();
        DashboardActivity again = next(sync, DashboardActivity.class);
        waitFor(() -> DashboardActivity.otpserial != null);
        return again;
    }

    /**
     * The full path: create a sheet, keep it locally, add a second AWB later, sync, then compare
     * server fields and the list row.
     */
    @Test
    public void generatedDrsIsKeptPushedAndListed() throws Exception {
        // Gives AWBs with valid check digits via awb().
        String first = awb(6120000001L), second = awb(6120000002L);
        DashboardActivity dash = staff2();
        dash.findViewById(R.id.lay_generate_drs).performClick();
        GenerateDRSActivity gen = next(dash, GenerateDRSActivity.class);
        Spinner areas = gen.findViewById(R.id.spinner);
        waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 4);
        areas.setSelection(2); // Velachery
        gen.findViewById(R.id.layoutDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so index 3 is shown as the fourth month.
        date.updateDate(2025, 3, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date listener run before the label is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("20-Apr-2025", text(gen.getWindow().getDecorView(), R.id.tv_date));
        ((RadioButton) gen.findViewById(R.id.radio48)).setChecked(true);
        ((RadioButton) gen.findViewById(R.id.radioNonDocument)).setChecked(true);
        gen.findViewById(R.id.layoutGenerateDRS).performClick();
        final BulkEntryActivity bulk = next(gen, BulkEntryActivity.class);
        // The bulk screen echoes the chosen hours, document type and area.
        assertEquals("48Hrs NDocs Velachery", text(bulk.getWindow().getDecorView(), R.id.txt_select_hrs) + " "
                + text(bulk.getWindow().getDecorView(), R.id.txt_select_doc_type) + " " + text(bulk.getWindow().getDecorView(), R.id.txt_select_area));

        // The first AWB typed, with its details and a photo of the parcel.
        type(bulk, first);
        // Filling the dialog and tapping take-image starts the camera, and takePhoto answers with
        // a generated picture.
        details("3", "2.5", "Kavya N", "9841055555", "600042").findViewById(R.id.txt_take_image).performClick();
        takePhoto(bulk, picture("PARCEL " + first));
        // The photo is saved as <awb>-drs.jpg under FE_BulkImages in the app's pictures directory;
        // the wait ends once it has data.
        waitFor(() -> new java.io.File(bulk.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "FE_BulkImages/" + first + "-drs.jpg").length() > 0);
        // The AWB is kept on the device before Update is tapped.
        assertTrue(app.getSharedPreferences("LocalData", 0).getString("localdrsdetatils", "").contains(first));
        bulk.findViewById(R.id.btn_update).performClick();

        // The dashboard reopens the kept DRS; the second AWB is scanned and its details skip the photo.
        dash = next(bulk, DashboardActivity.class);
        dash.findViewById(R.id.lay_generate_drs).performClick();
        BulkEntryActivity more = next(dash, BulkEntryActivity.class);
        scan((CodeScannerView) more.findViewById(R.id.scanner_view), second);
        details("1", "0.5", "", "", "").findViewById(R.id.lay_skip).performClick();
        // Two non-documents with weights of 2.5 and 0.5 give a total of 3.0.
        assertEquals("2 3.0", text(more.getWindow().getDecorView(), R.id.txt_non_count) + " " + text(more.getWindow().getDecorView(), R.id.txt_weight));
        more.findViewById(R.id.lay_ndocs).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The quantities of 3 and 1 add up to 4.
        assertEquals("TOTAL QTY 4 TOTAL WEIGHT 3.0", text(sheet.getWindow().getDecorView(), R.id.txt_total_qty) + " "
                + text(sheet.getWindow().getDecorView(), R.id.txt_total_weight));
        // each row's serial number is its place, however often it is bound
        RecyclerView pieces = sheet.findViewById(R.id.non_recycler_view);
        // Binding row 0 a second time after row 1 must still give 1, showing that the serial comes
        // from the position and not from a running counter.
        assertEquals("1 2 1", text(row(pieces, 0), R.id.txt_sl_no) + " " + text(row(pieces, 1), R.id.txt_sl_no) + " " + text(row(pieces, 0), R.id.txt_sl_no));
        // Closed so the Update tap reaches the activity.
        sheet.dismiss();
        more.findViewById(R.id.btn_update).performClick();

        dash = sync(next(more, DashboardActivity.class));
        JSONObject shipped = shipment(first);
        // The server keeps the consignee, the photo's file name and the typed quantity.
        assertEquals("Kavya N 9841055555 " + first + "-drs.jpg 3", shipped.getString("to_name") + " " + shipped.getString("to_phone")
                + " " + shipped.getString("adrs_image") + " " + shipped.getString("bk_qty"));
        // Both AWBs, entered in two visits, landed on one sheet.
        assertEquals(shipped.getString("drs_id"), shipment(second).getString("drs_id"));
        // The upload runs separately from the sync, so the test polls until the server serves the
        // file. The checked exception is wrapped because the lambda cannot throw it.
        waitFor(() -> {
            try {
                return get("uploads/" + first + "-drs.jpg") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        dash.findViewById(R.id.lay_listdrs).performClick();
        // The server's date comes from the picker, not from today.
        assertEquals("2025-04-20", drs(shipped.getString("drs_id"), "drs_dt"));
        View listedRow = listed(next(dash, DRSListActivity.class), drs(shipped.getString("drs_id"), "drs_code"));
        // The row shows two AWBs, a quantity of 4, and the weight to three decimals.
        assertEquals("2 NDOCS 4 Qty 3.000 Kgs Velachery", text(listedRow, R.id.txt_awb_count) + " " + text(listedRow, R.id.txt_doc_type)
                + " " + text(listedRow, R.id.txt_quantity) + " " + text(listedRow, R.id.txt_bk_weight) + " " + text(listedRow, R.id.txt_area));
    }

    /**
     * Tests the non-document paths that could drop an entry: a bad weight, no storage access, a
     * cancelled camera, and no location permission.
     */
    @Test
    public void everyCountedNonDocumentIsKept() throws Exception {
        String first = awb(6120000021L), second = awb(6120000022L);
        DashboardActivity dash = staff2();
        dash.findViewById(R.id.lay_generate_drs).performClick();
        GenerateDRSActivity gen = next(dash, GenerateDRSActivity.class);
        Spinner areas = gen.findViewById(R.id.spinner);
        waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 4);
        areas.setSelection(2);
        ((RadioButton) gen.findViewById(R.id.radioNonDocument)).setChecked(true);
        gen.findViewById(R.id.layoutGenerateDRS).performClick();
        BulkEntryActivity bulk = next(gen, BulkEntryActivity.class);

        // a weight of only the point is refused
        type(bulk, first);
        // A lone point is not a number, so the weight check fails and the dialog shows an error on
        // the field.
        Dialog entry = details("1", ".", "", "", "");
        entry.findViewById(R.id.txt_take_image).performClick();
        assertEquals("Weight required and less than 3000 only Allowed", String.valueOf(((EditText) entry.findViewById(R.id.edt_weight)).getError()));
        // without storage access the dialog stays for another tap once it is granted
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // With storage management ignored, tapping take-image does not start the camera.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // details() refills the same dialog, since it is still the newest one.
        details("2", "1.5", "", "", "").findViewById(R.id.txt_take_image).performClick();
        // The dialog stays open so the same tap can be repeated once access is granted.
        assertTrue(entry.isShowing());
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        entry.findViewById(R.id.txt_take_image).performClick();
        // the camera cancelled: the details are asked for again, and skipping stores the AWB
        ShadowActivity.IntentForResult camera;
        // Skips other activities started for a result until the camera intent is reached.
        do {
            camera = shadowOf(bulk).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
        // A cancelled camera result is delivered to the bulk screen.
        shadowOf(bulk).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // A new details dialog replaces the old one instead of the AWB being lost.
        assertTrue(ShadowDialog.getLatestDialog() != entry && ShadowDialog.getLatestDialog().isShowing());
        details("2", "1.5", "", "", "").findViewById(R.id.lay_skip).performClick();
        assertTrue(app.getSharedPreferences("LocalData", 0).getString("localdrsdetatils", "").contains(first));

        // Update without location permission stays until it is granted, then keeps every AWB
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Denies both location permissions after the first AWB was stored, so only Update is
        // affected.
        shadowOf(app).denyPermissions(location);
        type(bulk, second);
        details("1", "0.5", "", "", "").findViewById(R.id.lay_skip).performClick();
        bulk.findViewById(R.id.btn_update).performClick();
        // Without location the screen stays open and nothing is dropped.
        assertFalse(bulk.isFinishing());
        shadowOf(app).grantPermissions(location);
        // Once permission is granted, the same Update keeps the second AWB as well.
        bulk.findViewById(R.id.btn_update).performClick();
        assertTrue(app.getSharedPreferences("LocalData", 0).getString("localdrsdetatils", "").contains(second));
        // Consumes the dashboard started by Update.
        next(bulk, DashboardActivity.class);
    }

    /**
     * An AWB already delivered on another staff's sheet is taken into a new sheet. The server
     * refuses it, and the local copy must survive.
     */
    @Test
    public void drsTheServerRefusesIsKeptOnTheDevice() throws Exception {
        String delivered = "77000002015"; // delivered on staff1's run sheet
        DashboardActivity dash = staff2();
        dash.findViewById(R.id.lay_generate_drs).performClick();
        GenerateDRSActivity gen = next(dash, GenerateDRSActivity.class);
        Spinner areas = gen.findViewById(R.id.spinner);
        waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 4);
        // Area index 1, with no hours or document choice changed.
        areas.setSelection(1);
        gen.findViewById(R.id.layoutGenerateDRS).performClick();
        BulkEntryActivity bulk = next(gen, BulkEntryActivity.class);
        type(bulk, delivered);
        bulk.findViewById(R.id.btn_update).performClick();
        dash = next(bulk, DashboardActivity.class);
        dash.findViewById(R.id.lay_server_sync).performClick();
        ServerSyncActivity sync = next(dash, ServerSyncActivity.class);
        // Waits for the sync screen's opening dialog to close before tapping the DRS row.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        sync.findViewById(R.id.lay_drs_sync).performClick();
        // The dialog shown during the push is captured so the test can wait for it to close.
        Dialog syncing = ShadowDialog.getLatestDialog();
        waitFor(() -> !syncing.isShowing());
        assertTrue(app.getSharedPreferences("LocalData", 0).getString("localdrsdetatils", "").contains(delivered));
        // The sync screen still counts one pending sheet.
        assertEquals("1", text(sync.getWindow().getDecorView(), R.id.txt_drs_count));
    }

    /** The warning bulk entry shows for a refused AWB (dismissed). */
    private static String refusal() {
        // Reads the warning and dismisses it, so the next typed AWB is not blocked by an open
        // dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        String msg = ((TextView) d.findViewById(R.id.txt_content)).getText().toString();
        d.findViewById(R.id.btn_ok).performClick();
        return msg;
    }

    /** Swipes the DRS list row to the left as a finger does and returns where its front settled. */
    private static float swipe(View item) {
        // Sends down, two moves and an up, each 20 ms after the previous one, taking the finger
        // from 1000 to 700 pixels at a height of 20.
        long t = android.os.SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 1000}, {android.view.MotionEvent.ACTION_MOVE, 900},
                {android.view.MotionEvent.ACTION_MOVE, 700}, {android.view.MotionEvent.ACTION_UP, 700}}) {
            item.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t += 20, e[0], e[1], 20, 0));
        }
        // Gives the settle animation 300 ms to run before the front layer's offset is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return item.findViewById(R.id.lay_drs_item).getTranslationX();
    }

    /**
     * Prepares two sheets for staff2 on the server. One has a delivered AWB, so its row must not
     * swipe. The other is opened, swiped and reopened to add documents.
     */
    @Test
    public void listedRunSheetOpensItsShipmentsAndReopensForMoreDocuments() throws Exception {
        String onSheet = awb(6120000011L), more = awb(6120000012L), third = awb(6120000013L), done = awb(6120000014L);
        // The sheet's code is taken from the add_drs.php reply, so the test can find its row.
        String doneCode = new JSONArray(post("add_drs.php", "[{\"staff_id\":\"12\",\"area_id\":\"2\",\"drs_hrs\":\"24\","
                + "\"doc_type\":\"D\",\"awb_data\":[{\"awb_no\":\"" + done + "\"}]}]")).getJSONObject(0).getString("drs_code");
        // Marking this AWB delivered is what stops its sheet's row from swiping.
        post("delivery.php", "[{\"awb_no\":\"" + done + "\",\"staff_id\":\"12\",\"delv_status\":\"1\",\"rcvd_name\":\"Uma\"}]");
        // A 72-hour document sheet in area 2 with one named consignee.
        JSONObject made = new JSONArray(post("add_drs.php", "[{\"staff_id\":\"12\",\"area_id\":\"2\",\"drs_hrs\":\"72\","
                + "\"doc_type\":\"D\",\"awb_data\":[{\"awb_no\":\"" + onSheet + "\",\"to_name\":\"Hari K\"}]}]")).getJSONObject(0);
        String code = made.getString("drs_code");
        DashboardActivity dash = staff2();
        dash.findViewById(R.id.lay_listdrs).performClick();
        DRSListActivity list = next(dash, DRSListActivity.class);

        // Tapping the run sheet opens its shipments.
        listed(list, code).findViewById(R.id.lay_drs_item).performClick();
        DetailListActivity shipments = next(list, DetailListActivity.class);
        RecyclerView rv = shipments.findViewById(R.id.recycler_view);
        // The shipment screen's header is the sheet code, and it lists exactly the one AWB with
        // its consignee.
        assertEquals(code + " 1 " + onSheet + " Hari K", text(shipments.getWindow().getDecorView(), R.id.txt_header) + " "
                + rv.getAdapter().getItemCount() + " " + text(row(rv, 0), R.id.txt_awb_number) + " " + text(row(rv, 0), R.id.txt_name));

        // A swipe reveals "update", which reopens the run sheet with its settings locked.
        RecyclerView drs = list.findViewById(R.id.recycler_view);
        // Measures and lays out the list at a fixed, tall size, so its rows become child views
        // that can take touch events.
        drs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        drs.layout(0, 0, 1080, 5000);
        View item = null, delivered = null;
        for (int i = 0; i < drs.getChildCount(); i++) {
            if (text(drs.getChildAt(i), R.id.txt_drs_number).equals(code)) item = drs.getChildAt(i);
            if (text(drs.getChildAt(i), R.id.txt_drs_number).equals(doneCode)) delivered = drs.getChildAt(i);
        }
        // A negative offset means the front layer moved left to reveal the row's buttons.
        assertTrue(swipe(item) < 0);
        // the row of a run sheet with a delivery does not swipe; reused for this run sheet, it does
        assertEquals(0, swipe(delivered), 0);
        // Rebinds the delivered row's holder to the other sheet's position. Recycled in this way,
        // the row must swipe, so the lock follows the data and not the view.
        drs.getAdapter().bindViewHolder(drs.getChildViewHolder(delivered), drs.getChildAdapterPosition(item));
        assertTrue(swipe(delivered) < 0);
        delivered.findViewById(R.id.lay_update).performClick();
        GenerateDRSActivity gen = next(list, GenerateDRSActivity.class);
        Spinner areas = gen.findViewById(R.id.spinner);
        // Reopening is asynchronous: the area spinner fills and then preselects the sheet's area.
        waitFor(() -> areas.getAdapter() != null && "T Nagar".equals(((com.bravenix.franchexpress.Model.AreasModel.Area) areas.getSelectedItem()).getDaName()));
        RadioButton docs = gen.findViewById(R.id.radioDocument), h72 = gen.findViewById(R.id.radio72);
        // The code, the document and 72-hour choices are restored, and the document type and area
        // are locked.
        assertEquals(code + " true true false false", text(gen.getWindow().getDecorView(), R.id.tv_mobileDRS_No) + " " + docs.isChecked()
                + " " + h72.isChecked() + " " + docs.isEnabled() + " " + areas.isEnabled());
        gen.findViewById(R.id.layoutGenerateDRS).performClick();
        BulkEntryActivity bulk = next(gen, BulkEntryActivity.class);
        assertEquals("72Hrs Docs T Nagar", text(bulk.getWindow().getDecorView(), R.id.txt_select_hrs) + " "
                + text(bulk.getWindow().getDecorView(), R.id.txt_select_doc_type) + " " + text(bulk.getWindow().getDecorView(), R.id.txt_select_area));

        // Already on the run sheet, a wrong check digit: refused; a document goes straight in and is kept.
        type(bulk, onSheet);
        // An AWB already on the sheet is refused with a warning dialog.
        assertEquals("This Barcode Already Taken For Delivery", refusal());
        // Changes the last digit. For example, 6120000012 % 7 is 0, so the valid AWB ends in 0 and
        // this one ends in 1.
        type(bulk, more.substring(0, 10) + ((more.charAt(10) - '0' + 1) % 7));
        assertEquals("This Barcode Is Invalid", refusal());
        // Documents skip the details dialog and are kept at once.
        type(bulk, more);
        assertEquals("This Barcode Sucessfully Added", lastToast());
        assertTrue(app.getSharedPreferences("LocalData", 0).getString("localdrsdetatils", "").contains(more));
        bulk.findViewById(R.id.btn_update).performClick();

        // Reopened from the dashboard: the kept AWB is listed and refused again; removed, it stays out.
        dash = next(bulk, DashboardActivity.class);
        dash.findViewById(R.id.lay_generate_drs).performClick();
        BulkEntryActivity again = next(dash, BulkEntryActivity.class);
        RecyclerView awbs = again.findViewById(R.id.recycler_view);
        // The kept AWB reappears as the only row of the reopened bulk entry.
        assertEquals("1 " + more, text(again.getWindow().getDecorView(), R.id.txt_bulk_count) + " " + text(row(awbs, 0), R.id.txt_barcode));
        type(again, more);
        assertEquals("This Barcode Already Added In Your List", refusal());
        // Removing the row also drops it from the kept data, as the server check below confirms.
        row(awbs, 0).findViewById(R.id.img_remove).performClick();
        type(again, third);
        again.findViewById(R.id.btn_update).performClick();

        sync(next(again, DashboardActivity.class));
        JSONObject added = shipment(third);
        // The third AWB joins the existing sheet as a document, with the weight the server
        // reports.
        assertEquals(made.getString("drs_id") + " D 0.250", added.getString("drs_id") + " " + added.getString("doc_type") + " " + added.getString("bk_weight"));
        // The removed AWB never reaches the server.
        assertEquals(null, shipment(more));
    }
}
