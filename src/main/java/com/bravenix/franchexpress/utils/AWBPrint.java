/*
 * Fetches the booking record for an air waybill from the API and prints it on a paired Bluetooth
 * TSC label printer. Both fetch methods send the same request, dismiss the progress HUD in the
 * callback and check the server status, then queue a print job on a single background thread. In
 * that job, checkPrinterDevice opens the port and sends the page setup, printLabel and
 * printAddress each build and print one label, and closeport ends the job. The printer connection
 * is one static object shared by every instance, and the single thread runs queued jobs one after
 * another.
 */
package com.bravenix.franchexpress.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.tscdll.TSCActivity;
import com.bravenix.franchexpress.Model.PrinterDataModel;
import com.bravenix.franchexpress.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AWBPrint {
    /**
     * Static, so every AWBPrint instance and both fetch methods drive the same printer connection;
     * commands only reach a printer between openport in checkPrinterDevice and closeport at the
     * end of a job.
     */
    static TSCActivity TscDll = new TSCActivity();
    /** One thread sends every print job in turn, off the UI thread. */
    private static final ExecutorService printQueue = Executors.newSingleThreadExecutor();
    /**
     * Request code passed to requestPermissions; the grant result is delivered to the hosting
     * Activity's onRequestPermissionsResult, not to this class.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private final Context mContext;

    /**
     * Requests any missing Bluetooth permissions right away, so the context must be an Activity
     * whenever a permission is missing, or the cast in checkAndRequestPermissions throws
     * ClassCastException.
     */
    public AWBPrint(Context context) {
        mContext = context;
        checkAndRequestPermissions(context);
    }

    /**
     * Returns true only when nothing had to be requested. When something is missing it starts the
     * system request and returns false at once; the grant arrives later, so the caller has to try
     * again afterwards.
     */
    private boolean checkAndRequestPermissions(Context context) {
        int BT = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH);
        int BTA = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN);
        int BTConnect = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT);
        int BTScan = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (BT != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.BLUETOOTH);
        }
        if (BTA != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.BLUETOOTH_ADMIN);
        }
        // CONNECT and SCAN are only added on Android 12 (S) and later; below that, their check
        // results are read but never used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (BTConnect != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.BLUETOOTH_CONNECT);
            }
            if (BTScan != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.BLUETOOTH_SCAN);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) context,
                    listPermissionsNeeded.toArray(new String[0]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Fetches the booking and prints according to three flags that combine. Example with qty "3":
     * isLabel and isAddress print label 1, address, label 2, address, label 3, address. isLabel
     * alone prints labels 1 to 3. isSingle adds one more label numbered 1, so isLabel plus
     * isSingle prints four labels.
     */
    public void getPrinterData(Context context, String awbNo, boolean isLabel, boolean isAddress, boolean isSingle) {
        // This catch only covers building and enqueuing the call; the callback runs later, outside
        // it.
        try {
            // When both connectivity checks are false, nothing is sent and no message is shown.
            if (BasePosition.isNetworkAvailable(context) || BasePosition.isConnected()) {

                // The HUD stays up until the callback; onResponse and onFailure both dismiss it as
                // their first step.
                ProgressHUD.show(context);

                Call<List<PrinterDataModel>> call = APIClient.getApiService().getPrinterData("YOUR_API_KEY", BasePosition.U_ID, awbNo);

                call.enqueue(new Callback<List<PrinterDataModel>>() {
                    @Override
                    public void onResponse(Call<List<PrinterDataModel>> call, Response<List<PrinterDataModel>> response) {
                        ProgressHUD.dismissHUD();
                        if (response.isSuccessful()) {
                            List<PrinterDataModel> responseBody = response.body();
                            // Only the first element of the response and its first Bkdata entry
                            // are used; any further entries are ignored.
                            if (responseBody != null && responseBody.size() > 0) {
                                PrinterDataModel.Status status;
                                PrinterDataModel.Bkdata bkdata;
                                status = responseBody.get(0).getStatus();
                                List<PrinterDataModel.Bkdata> bkdataList = responseBody.get(0).getBkdatas();
                                if (!bkdataList.isEmpty()) {
                                    bkdata = bkdataList.get(0);
                                    // The server status "1" means the booking is printable; any
                                    // other value shows the server's own message instead.
                                    if(status.getStatus().equals("1")){
                                        // Printing runs on the print thread, off the UI thread.
                                        printQueue.execute(() -> {
                                            // Runs on the print thread, so every toast inside
                                            // checkPrinterDevice is posted back through
                                            // runOnUiThread.
                                            checkPrinterDevice(context);
                                            if (isLabel && isAddress) {
                                                // A qty that is not an integer throws
                                                // NumberFormatException inside the task. Nothing
                                                // there catches it, so it reaches the thread's
                                                // uncaught-exception handler and closeport is
                                                // skipped. A qty of 0 prints no labels.
                                                int n = Integer.parseInt(bkdata.getQty());
                                                for (int i = 1; i <= n; i++) {
                                                    String labelNo = "" + i;
                                                    // Each label shows the total qty and its own number
                                                    // i, for example 2 of 3.
                                                    printLabel(context,bkdata.getBkdate(),bkdata.getAwbno()
                                                            ,bkdata.getFrmhub(),bkdata.getFrmname(),bkdata.getToname(),
                                                            bkdata.getTohub(),bkdata.getQty(),bkdata.getWeight(),labelNo,bkdata.getTopincode());
                                                    printAddress(context,bkdata.getAwbno(),bkdata.getToname(),bkdata.getToadd1(),
                                                            bkdata.getToadd2(),bkdata.getToarea(),bkdata.getTopincode(),bkdata.getTophone());
                                                }
                                            }else {
                                                if(isLabel){
                                                    int n = Integer.parseInt(bkdata.getQty());
                                                    for (int i = 1; i <= n; i++) {
                                                        String labelNo = "" + i;
                                                        printLabel(context, bkdata.getBkdate(), bkdata.getAwbno(), bkdata.getFrmhub(), bkdata.getFrmname(), bkdata.getToname(),
                                                                bkdata.getTohub(), bkdata.getQty(), bkdata.getWeight(), labelNo, bkdata.getTopincode());
                                                    }
                                                }
                                                if(isAddress){
                                                    printAddress(context,bkdata.getAwbno(),bkdata.getToname(),bkdata.getToadd1(),
                                                            bkdata.getToadd2(),bkdata.getToarea(),bkdata.getTopincode(),bkdata.getTophone());
                                                }
                                                if(isSingle) {
                                                    String labelNo = "1";
                                                    printLabel(context, bkdata.getBkdate(), bkdata.getAwbno(), bkdata.getFrmhub(), bkdata.getFrmname(), bkdata.getToname(),
                                                            bkdata.getTohub(), bkdata.getQty(), bkdata.getWeight(), labelNo, bkdata.getTopincode());
                                                }
                                            }
                                            // Closes the port opened by checkPrinterDevice, once
                                            // per job after all of its labels have been sent.
                                            TscDll.closeport(5000);
                                        });
                                    }else{
                                        // Retrofit on Android delivers callbacks on the main
                                        // thread, so this toast needs no runOnUiThread.
                                        BasePosition.showToast(context, "Error : " + status.getMsg(), R.drawable.custom_toast_background_failure);
                                    }
                                }else {
                                    BasePosition.showToast(context, "Oops! Something went wrong please try again later 1", R.drawable.custom_toast_background_failure);
                                }
                            } else {
                                BasePosition.showToast(context, "Oops! Something went wrong please try again later", R.drawable.custom_toast_background_failure);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<PrinterDataModel>> call, Throwable t) {
                        ProgressHUD.dismissHUD();
                        // String.valueOf turns a null message into the text "null" instead of
                        // throwing.
                        Log.d("Error", String.valueOf(t.getMessage()));
                        BasePosition.showToast(context, "Oops! Something went wrong please try again later", R.drawable.custom_toast_background_failure);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints parcel labels labelFrom through the smaller of labelTo and qty. Example: qty "5",
     * labelFrom 2, labelTo 8 gives labels 2, 3, 4 and 5, each showing total 5. If labelFrom is
     * larger than that limit, no label prints, but the port is still opened and closed.
     */
    public void getCustomPrinterData(Context context, String awbNo, int labelFrom, int labelTo) {
        try {
            if (BasePosition.isNetworkAvailable(context) || BasePosition.isConnected()) {

                ProgressHUD.show(context);

                Call<List<PrinterDataModel>> call = APIClient.getApiService().getPrinterData("YOUR_API_KEY", BasePosition.U_ID, awbNo);

                call.enqueue(new Callback<List<PrinterDataModel>>() {
                    @Override
                    public void onResponse(Call<List<PrinterDataModel>> call, Response<List<PrinterDataModel>> response) {
                        ProgressHUD.dismissHUD();
                        if (response.isSuccessful()) {
                            List<PrinterDataModel> responseBody = response.body();
                            if (responseBody != null && responseBody.size() > 0) {
                                PrinterDataModel.Status status;
                                PrinterDataModel.Bkdata bkdata;
                                status = responseBody.get(0).getStatus();
                                List<PrinterDataModel.Bkdata> bkdataList = responseBody.get(0).getBkdatas();
                                if (!bkdataList.isEmpty()) {
                                    bkdata = bkdataList.get(0);
                                    if(status.getStatus().equals("1")){
                                        // Printing runs on the print thread, off the UI thread.
                                        printQueue.execute(() -> {
                                            checkPrinterDevice(context);

                                            int n = Integer.parseInt(bkdata.getQty());
                                            // Clamps the range so no label number goes past the
                                            // parcel count.
                                            if(labelTo < n){
                                                n = labelTo;
                                            }
                                            for (int i = labelFrom; i <= n; i++) {
                                                String labelNo = "" + i;
                                                printLabel(context,bkdata.getBkdate(),bkdata.getAwbno()
                                                        ,bkdata.getFrmhub(),bkdata.getFrmname(),bkdata.getToname(),
                                                        bkdata.getTohub(),bkdata.getQty(),bkdata.getWeight(),labelNo,bkdata.getTopincode());
                                            }

                                            TscDll.closeport(5000);
                                        });
                                    }else{
                                        BasePosition.showToast(context, "Error : " + status.getMsg(), R.drawable.custom_toast_background_failure);
                                    }
                                }else {
                                    BasePosition.showToast(context, "Oops! Something went wrong please try again later", R.drawable.custom_toast_background_failure);
                                }
                            } else {
                                BasePosition.showToast(context, "Oops! Something went wrong please try again later", R.drawable.custom_toast_background_failure);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<PrinterDataModel>> call, Throwable t) {
                        ProgressHUD.dismissHUD();
                        Log.d("Error", String.valueOf(t.getMessage()));
                        BasePosition.showToast(context, "Oops! Something went wrong please try again later", R.drawable.custom_toast_background_failure);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the port to the saved printer and sends the page setup. It returns early when a
     * permission is missing, the device has no adapter, Bluetooth is off, no name is saved or
     * nothing is paired. It returns nothing, so callers go on to send label commands and closeport
     * in those cases too.
     */
    public void checkPrinterDevice(Context context) {
        if (!checkAndRequestPermissions(context))
            return;
        BluetoothAdapter BA = BluetoothAdapter.getDefaultAdapter();
        if (BA == null) {
            ((Activity) context).runOnUiThread(() -> Toast.makeText(context, "This Device does not support Bluetooth", Toast.LENGTH_LONG).show());
            return;
        }
        if (!BA.isEnabled()) {
            ((Activity) context).runOnUiThread(() -> Toast.makeText(context, "Please Enable Bluetooth", Toast.LENGTH_LONG).show());

        } else {
            // The printer name is stored under the key "btPrinter" in the "SortBy" preferences. An
            // empty value means none has been chosen.
            SharedPreferences pref = context.getSharedPreferences("SortBy", Context.MODE_PRIVATE);
            String POSNAME = pref.getString("btPrinter", "");
            if (POSNAME.isEmpty()) {
                ((Activity) context).runOnUiThread(() -> Toast.makeText(context, "Please set your Bluetooth Printer Name in the Settings ...", Toast.LENGTH_SHORT).show());
            } else {
                Set<BluetoothDevice> pairedDevices = BA.getBondedDevices();
                if (pairedDevices.size() > 0) {
                    // Open the paired printer whose name matches the saved setting and send the label setup
                    for (BluetoothDevice bt : pairedDevices) {
                        String deviceBTname = bt.getName();
                        String deviceBTadd = bt.getAddress();
                        // Names are compared ignoring case. The loop does not stop at a match, so
                        // every paired device with that name gets openport and the setup commands.
                        if (POSNAME.equalsIgnoreCase(deviceBTname)) {

                            TscDll.openport(deviceBTadd);
                            // Sets the page size to 75 by 50 mm, then print speed, print darkness,
                            // UTF-8 text and print direction. printLabel and printAddress lay out
                            // their content for this page.
                            TscDll.sendcommand("SIZE 75 mm, 50 mm\r\n");
                            TscDll.sendcommand("SPEED 4\r\n");
                            TscDll.sendcommand("DENSITY 12\r\n");
                            TscDll.sendcommand("CODEPAGE UTF-8\r\n");
                            TscDll.sendcommand("DIRECTION 0,0\r\n");
                        }
                    }
                } else {
                    ((Activity) context).runOnUiThread(() -> Toast.makeText(context, "No Devices Paired ...", Toast.LENGTH_SHORT).show());
                }
            }
        }
    }

    /**
     * Builds one parcel label and prints it. Any exception, such as a date not in yyyy-MM-dd form,
     * a null field or a pincode shorter than three characters, is caught and logged, and that
     * label is skipped.
     */
    public void printLabel(Context context,String bkDate,String awbNo,String frmHub,String frmName,String toName,
                           String toHub, String qty, String weight, String labelNo,String toPin){
        try {
            String frmhub = frmHub.toUpperCase();
            String frmname = frmName.toUpperCase();
            String toname = toName.toUpperCase();
            String tohub = toHub.toUpperCase();

            // Converts the booking date from yyyy-MM-dd into dd-MM-yyyy for printing. A parse
            // failure happens here, before clearbuffer, so no commands for this label are sent.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date bookingDate = sdf.parse(bkDate);
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            bkDate = format.format(bookingDate);

            // Clears anything left in the printer's buffer, including commands from a label that
            // failed partway through.
            TscDll.clearbuffer();
            TscDll.sendcommand("BOX 0,5,575,387,3,10\r\n");
            // Prints a bitmap stored on the printer under the name FN.BMP in the top-left corner.
            TscDll.sendcommand("PUTBMP 10,15,\"FN.BMP\"\r\n");
            TscDll.sendcommand("BOX 0,65,575,150,3,0\r\n");

            TscDll.printerfont(350,25,"3",0,1,1,bkDate);
            TscDll.printerfont(25,95,"4",0,1,1,awbNo);
            // Code 128 barcode of the waybill number, printed beside the number itself.
            TscDll.barcode(335,70,"128",50,1,0,2,2,awbNo);

            TscDll.printerfont(10,160,"2",0,1,1,"From:");
            TscDll.printerfont(76,160,"2",0,1,1,""+frmname);
            TscDll.printerfont(300,160,"2",0,1,1,"To:");
            TscDll.printerfont(340,160,"2",0,1,1,""+toname);
            TscDll.sendcommand("BOX 0,190,575,190,3,0\r\n");


            // Keeps only the part before the first separator. The origin hub is split on "-" and
            // the destination on "~", so "ABC-XYZ" becomes "ABC". A hub with no separator stays
            // whole.
            String[] frmSHub = frmhub.split("-");
            frmhub = frmSHub[0];
            String[] toSHub = tohub.split("~");
            tohub = toSHub[0];

            // The unit is added as a suffix, so a weight of "2.5" prints as "2.5kg".
            weight += "kg";

            // Raw TSPL TEXT commands. The trailing 2 centres the text on the given x, which keeps
            // hub and weight centred in their columns.
            TscDll.sendcommand("TEXT 150, 200, \"4\", 0, 1, 1, 2, \""+ frmhub + "/" + "\"\r\n");
            TscDll.sendcommand("TEXT 150, 240, \"4\", 0, 1, 1, 2, \""+ weight + " " + "\"\r\n");
            TscDll.sendcommand("TEXT 440, 215, \"5\", 0, 1, 1, 2, \""+ tohub + "\"\r\n");

            // The vertical and horizontal rules divide the lower part of the label into the
            // hub/weight area and a three-column row for total pieces, piece number and pincode.
            TscDll.sendcommand("BOX 295,150,295,385,3,0\r\n");
            TscDll.sendcommand("BOX 0,280,575,280,3,0\r\n");
            TscDll.sendcommand("TEXT 96, 290, \"2\", 0, 1, 1, 2, \"Tot Pcs\"\r\n");
            TscDll.sendcommand("BOX 180,280,180,387,3,0\r\n");
            TscDll.sendcommand("TEXT 230, 290, \"2\", 0, 1, 1,2, \"PC#\"\r\n");
            TscDll.sendcommand("TEXT 420, 290, \"2\", 0, 1, 1, 2,\"Pincode\"\r\n");
            TscDll.sendcommand("BOX 0,320,575,320,3,0\r\n");

            // Puts a space after the first three digits, so "123456" becomes "123 456". A shorter
            // pin throws here, after the earlier commands have already been sent but before
            // printlabel, so that label is not printed.
            toPin = toPin.substring(0, 3) + " " + toPin.substring(3);

            TscDll.sendcommand("TEXT  96, 332, \"5\", 0, 1, 1, 2, \"" + qty + "\"\r\n");
            TscDll.sendcommand("TEXT 230, 340, \"4\", 0, 1, 1, 2, \""+ labelNo + "\"\r\n");
            TscDll.sendcommand("TEXT 440, 332, \"5\", 0, 1, 1, 2,\"" + toPin +"\"\r\n");
            // Prints the buffered label once: one set, one copy.
            TscDll.printlabel(1,1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints one address label for the waybill, with a barcode, the recipient's name, two address
     * lines, area with pincode, and phone. Any exception is caught and logged, and the label is
     * skipped.
     */
    public void printAddress(Context context,String awbNo, String toName, String add1, String add2,
                             String toArea, String toPin, String toPhone){
        try {
            // Newlines become spaces, so a multi-line first address field prints as one run of
            // text.
            add1 = add1.replaceAll("\n", " ");

            String addr1,addr2;
            // A first line over 36 characters is wrapped. Its first 34 characters go on line one
            // and the rest on line two, so add2 is not printed. Example: a 40-character add1
            // prints as 34 characters, then 6. Lengths 35 and 36 stay on one line, followed by
            // add2.
            if(add1.length() > 36){
                addr1 = add1.substring(0,34);
                addr2 = add1.substring(34);
            } else{
                addr1 = add1.replaceAll("\n", " ");
                addr2 = add2;
            }

            TscDll.clearbuffer();
            TscDll.sendcommand("BOX 0,70,575,390,3,10\r\n");
            TscDll.printerfont(10,80,"4",0,1,1,"AWB No.  ");
            // The barcode starts at x 220, to the right of the "AWB No." caption printed at x 10.
            TscDll.barcode(220,80,"128",50,1,0,3,3,awbNo+"");
            TscDll.sendcommand("BOX 0,165,575,165,3,0\r\n");

            TscDll.printerfont(10,175,"2",0,1,1,"To");
            TscDll.printerfont(10,205,"3",0,1,1,toName+"");
            TscDll.printerfont(10,240,"3",0,1,1,addr1+"");
            TscDll.printerfont(10,270,"3",0,1,1,addr2+"");
            // Area is trimmed before the pincode is appended, so trailing spaces in the area do
            // not widen the gap before " - ".
            TscDll.printerfont(10,300,"4",0,1,1,toArea.trim()+" - "+toPin);
            TscDll.printerfont(10,350,"3",0,1,1,"Ph: "+toPhone);

            TscDll.printlabel(1,1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
