/*
 * Lets a customer enter one shipment booking and send it to the server. The radio groups keep the
 * docType and transmitMode fields current. Text watchers fill in the city from a six-digit pincode
 * and warn about unusual weights and quantities. An optional address photo goes through
 * captureImage, the camera, onActivityResult and compressImage, and ends up as a preview. Saving
 * validates the form, inserts a row through DatabaseHelper, and then calls syncBooking, which
 * posts every stored customer booking. If the server accepts them, syncBooking clears the local
 * rows, starts UploadTask for the picture folder and opens the booking details screen.
 */
package com.bravenix.franchexpress.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bravenix.franchexpress.Model.ListBookingModel;
import com.bravenix.franchexpress.Model.PinCodeDataModel;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.database.DatabaseHelper;
import com.bravenix.franchexpress.image_compressor.Compressor;
import com.bravenix.franchexpress.utils.APIClient;
import com.bravenix.franchexpress.utils.BasePosition;
import com.bravenix.franchexpress.utils.FileUtil;
import com.bravenix.franchexpress.utils.GPSTracker;
import com.bravenix.franchexpress.utils.ProgressHUD;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks through onClick, which routes the photo button, the save layout and the
 * back image by view id.
 */
public class BookingCustomerEntryActivity extends Activity implements View.OnClickListener {

    /**
     * Built twice during setup: once in InitViews and again inside getGPSDetails once permissions
     * are granted.
     */
    GPSTracker gps;
    boolean imgLocation;
    private LinearLayout layoutSaveBook;
    private LinearLayout layoutQtyWgt;
    private Button btn_bkadrr_photo;
    private Button btn_bkrefer_scan;
    /**
     * Always "0" here and passed unchanged as the consignor argument of insertBooking.
     */
    private String bk_consignor;
    /**
     * Always "AUTO" here, so each local row carries this value until the server replies with a
     * real awbno after sync.
     */
    private String awb_no;
    private String sc_id;
    private String bk_consignor_name;
    private EditText edt_receiver_city, edt_receiver_pincode;

    /**
     * Holds "D" or "N". It is seeded from the intent and then kept in step with radioDocType, and
     * validateData and the weight watcher branch on it.
     */
    private String docType;
    /**
     * Request code passed with the location and camera permission request in
     * checkAndRequestPermissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Temporary full-size camera output created by createImageFile. onActivityResult deletes it
     * whether or not the capture succeeded.
     */
    private File photoFile;
    /**
     * Last file produced by the compressor. setCompressedImage decodes it into the preview.
     */
    private File compressedImage;

    int accrss_fine_location;
    int acces_coarse_location;
    int camera_photo;

    private TextView txt_header, txt_btn_save, txt_refno, txt_consignee, txt_mobile, txt_add1, txt_add2, txt_qty, txt_wgt, txt_awb;
    private String transmitMode;
    private ImageView img_addr;
    private SimpleDateFormat sdf;
    /**
     * Timestamp text from sdf. It is refreshed on each photo tap so that the temp file prefix and
     * the stored image name share the same stamp.
     */
    private String curDtTm;
    /**
     * Image name saved with the booking. It is set before the camera starts, is cleared only if
     * the temp file cannot be created, and stays null if no photo was taken.
     */
    private String bk_addrimg_name;
    private RadioGroup radioDocType, radioDelvyType;
    private RadioButton radioDocument, radioNonDocument, radioSurface, radioAir;

    DatabaseHelper dbHelper;
    /**
     * Static and replaced on every sync with all customer bookings read from the database. That
     * whole list is the body sent to the server.
     */
    public static ArrayList<ListBookingModel> updatecustomerBookingList = new ArrayList<>();

    /**
     * String forms of the coordinates taken once in getGPSDetails. They stay null if location was
     * unavailable at setup, and they are stored that way.
     */
    private String lat, lon;

    /**
     * File name handed to the compressor. captureImage sets it to the same string as
     * bk_addrimg_name, so the compressed file and the booking row refer to the same name.
     */
    private String TEMP_IMAGE;


    /**
     * Reads login values and the document and transmit defaults, pre-checks the radio buttons,
     * then hands off to InitViews. The order matters because the listeners attached there must not
     * fire for these initial checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_customer_entry);
        // group_id becomes sc_id and login_name becomes bk_consignor_name. Both default to null if
        // login never stored them.
        SharedPreferences spf = getSharedPreferences("MyPref_login", Context.MODE_PRIVATE);
        sc_id = spf.getString("group_id", null);
        SharedPreferences spfPos = getSharedPreferences("SortBy", Context.MODE_PRIVATE);
        imgLocation = spfPos.getBoolean("imageloc", true);
        bk_consignor = "0";
        awb_no = "AUTO";
        bk_consignor_name = spf.getString("login_name", null);
        // An empty doctype extra falls back to "D" (document). The transmitmode check below falls
        // back to "S" (surface) in the same way.
        if (getIntent().getStringExtra("doctype").length() > 0)
            docType = getIntent().getStringExtra("doctype");
        else
            docType = "D";
        if (getIntent().getStringExtra("transmitmode").length() > 0)
            transmitMode = getIntent().getStringExtra("transmitmode");
        else
            transmitMode = "S";

        txt_qty = findViewById(R.id.edt_quantity);
        txt_wgt = findViewById(R.id.edt_weight);
        radioDocType = findViewById(R.id.radioDocType);
        radioDelvyType = findViewById(R.id.radioDelvyType);
        radioDocument = findViewById(R.id.radioDocument);
        radioNonDocument = findViewById(R.id.radioNonDocument);
        radioSurface = findViewById(R.id.radioSurface);
        radioAir = findViewById(R.id.radioAir);
        // Documents are fixed at quantity 1 and 0.250 kg, and the quantity box is locked and
        // greyed so only the weight can change.
        if (docType.equals("D")) {
            txt_qty.setText("1");
            txt_wgt.setText("0.250");
            txt_qty.setEnabled(false);
            txt_qty.setBackgroundColor(Color.parseColor("#dddddd"));
            radioDocType.check(R.id.radioDocument);
        } else {
            radioDocType.check(R.id.radioNonDocument);
        }
        if (transmitMode.equals("S")) {
            radioDelvyType.check(R.id.radioSurface);
        } else {
            radioDelvyType.check(R.id.radioAir);
        }
        // Pattern d M HH mm ss with no separators. For example, 5 March at 14:07:09 formats as
        // "53140709".
        sdf = new SimpleDateFormat("dMHHmmss");
        curDtTm = sdf.format(new Date());

        InitViews();

    }

    /**
     * Wires every view and listener after onCreate has set docType and transmitMode. It also takes
     * a single location reading up front for the booking.
     */
    private void InitViews() {
        gps = new GPSTracker(BookingCustomerEntryActivity.this);
        // The only place lat and lon are filled, so the booking keeps the location from when the
        // screen opened.
        getGPSDetails();
        // Switching document type rewrites the quantity and weight boxes. Choosing Document forces
        // 1 and 0.250 and locks quantity; choosing Non-document clears both and unlocks quantity.
        radioDocType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radioDocument: {
                        docType = "D";
                        txt_qty.setText("1");
                        txt_wgt.setText("0.250");
                        txt_qty.setEnabled(false);
                        txt_qty.setBackgroundColor(Color.parseColor("#dddddd"));
                        break;
                    }
                    case R.id.radioNonDocument: {
                        docType = "N";
                        txt_qty.setText("");
                        txt_wgt.setText("");
                        txt_qty.setEnabled(true);
                        txt_qty.setBackgroundColor(Color.parseColor("#ffffff"));
                        break;
                    }
                }
            }
        });
        // Only keeps transmitMode in step with the selection. Surface maps to "S" and Air to "A".
        radioDelvyType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radioSurface: {
                        transmitMode = "S";
                        break;
                    }
                    case R.id.radioAir: {
                        transmitMode = "A";
                        break;
                    }
                }
            }
        });
        layoutSaveBook = findViewById(R.id.layoutSaveBooking);
        layoutSaveBook.setOnClickListener(this);
        layoutQtyWgt = findViewById(R.id.lay_doc_qty_wgt);

        img_addr = findViewById(R.id.img_bkaddr);
        btn_bkadrr_photo = findViewById(R.id.btn_bkaddr_photo);
        btn_bkadrr_photo.setOnClickListener(this);

        btn_bkrefer_scan = findViewById(R.id.btn_bkrefer_scan);
        btn_bkrefer_scan.setOnClickListener(this);

        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        txt_header = findViewById(R.id.txt_header);
        txt_header.setText("BOOKING ENTRY");

        txt_btn_save = findViewById(R.id.txt_btn_save);

        AppCompatImageView imgHome = findViewById(R.id.img_home);
        imgHome.setVisibility(View.VISIBLE);
        // Opens the customer dashboard on top without finishing this screen, unlike back and
        // img_back, which call finishAffinity first.
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(BookingCustomerEntryActivity.this, DashboardCustomerActivity.class);
                startActivity(i);
            }
        });
        txt_refno = findViewById(R.id.edt_refno);

        txt_consignee = findViewById(R.id.edt_receiver_name);
        txt_mobile = findViewById(R.id.edt_receiver_phone);
        txt_add1 = findViewById(R.id.edt_receiver_add1);
        txt_add2 = findViewById(R.id.edt_receiver_add2);
        edt_receiver_city = findViewById(R.id.edt_receiver_city);

        edt_receiver_pincode = findViewById(R.id.edt_receiver_pincode);
        // Triggers a pincode lookup on every text change that leaves exactly six characters. Other
        // lengths do nothing, so typing the sixth digit fires one request.
        edt_receiver_pincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pincode = edt_receiver_pincode.getText().toString();
                if (pincode.length() == 6) {
                    try {
                        // Proceeds if either connectivity check passes. With no network the lookup
                        // is skipped silently, and no toast is shown.
                        if (BasePosition.isNetworkAvailable(BookingCustomerEntryActivity.this) || BasePosition.isConnected()) {
                            ProgressHUD.show(BookingCustomerEntryActivity.this);
                            // Sends BasePosition.U_ID and the pincode. The response is a list
                            // whose first element carries both the status and the pin data.
                            Call<List<PinCodeDataModel>> listCall = APIClient.getApiService().getPinCodeData("YOUR_API_KEY", BasePosition.U_ID, pincode);
                            listCall.enqueue(new Callback<List<PinCodeDataModel>>() {
                                @Override
                                public void onResponse(Call<List<PinCodeDataModel>> call, Response<List<PinCodeDataModel>> response) {
                                    // The HUD is dismissed before any branch so it never stays on
                                    // screen, even when the body is empty or parsing stops early.
                                    ProgressHUD.dismissHUD();
                                    if (response.isSuccessful()) {
                                        List<PinCodeDataModel> pinCodeDataModelList = response.body();
                                        // A null body or an empty list does nothing further. The
                                        // HUD has already been dismissed above.
                                        if (pinCodeDataModelList != null && !pinCodeDataModelList.isEmpty()) {
                                            // Reads status from the first element only. Status "1"
                                            // means the pincode is served; any other value shows
                                            // the server's msg.
                                            PinCodeDataModel.Status status = pinCodeDataModelList.get(0).getStatus();
                                            String statusCode = status.getStatus();
                                            // The size check inside repeats the non-empty test
                                            // above, so the else branch under it cannot run once
                                            // this point is reached.
                                            if (statusCode.equals("1")) {
                                                if (pinCodeDataModelList.size() > 0) {
                                                    List<PinCodeDataModel.Pindata> pindataList = pinCodeDataModelList.get(0).getPindatas();
                                                    if (!pindataList.isEmpty()) {
                                                        PinCodeDataModel.Pindata pindata = pindataList.get(0);
                                                        edt_receiver_city.setText(pindata.getCity());
                                                    } else {
                                                        // Clearing the pincode re-enters this watcher with
                                                        // length 0, which makes no request. The user
                                                        // therefore has to type a new six-digit code.
                                                        edt_receiver_pincode.setText("");
                                                        BasePosition.showToast(BookingCustomerEntryActivity.this, "Oops! Something went wrong please try again later", R.drawable.custom_toast_background_failure);
                                                    }
                                                } else {
                                                    edt_receiver_pincode.setText("");
                                                    BasePosition.showToast(BookingCustomerEntryActivity.this, "Oops! Something went wrong please try again later", R.drawable.custom_toast_background_failure);
                                                }
                                            } else {
                                                // Rejected pincode: the box is cleared so
                                                // validateData's six-character rule fails until a
                                                // valid code is entered.
                                                edt_receiver_pincode.setText("");
                                                BasePosition.showToast(BookingCustomerEntryActivity.this, status.getMsg() + "", R.drawable.custom_toast_background_failure);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<PinCodeDataModel>> call, Throwable t) {
                                    // Network or parse failure of the lookup: the city is left as
                                    // it was and the pincode is kept.
                                    ProgressHUD.dismissHUD();
                                    Log.d("Error", String.valueOf(t.getMessage()));
                                    BasePosition.showToast(BookingCustomerEntryActivity.this, "Oops! Something went wrong please try again later", R.drawable.custom_toast_background_failure);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Trims the weight to three decimal places and, for non-documents, warns when the value
        // exceeds 999.
        txt_wgt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String weight = s.toString();
                // Splits on the dot. For example, "12.3456" gives ["12", "3456"]; the fraction has
                // four digits, so the text is reset to "12.345" and the warning shows.
                if (weight.contains(".")) {
                    String[] arr = weight.split("\\.");
                    if (arr.length == 2) {
                        String afterDecimal = arr[1];
                        if (afterDecimal.length() > 3) {
                            // setText re-runs this watcher with "12.345", whose fraction is
                            // exactly three digits, so the trim does not repeat.
                            txt_wgt.setText(arr[0] + "." + afterDecimal.substring(0, 3));
                            showAlertErrorDialog(BookingCustomerEntryActivity.this, "Warning !", "Weight Text Box Only allowed for 8 characters with Point \". (Dot)\" Values. After Point \". (Dot)\" Only Three Digits");
                        }
                    }
                }
                // Only non-documents get the upper-limit check, and only once three characters are
                // present. For example, "1000" parses to 1000, which is over 999, so a warning
                // shows; the value itself is kept.
                if (docType.equalsIgnoreCase("N")) {
                    if (weight.length() >= 3) {
                        float weightValue = Float.parseFloat(weight);
                        if (weightValue > 999) {
                            showAlertErrorDialog(BookingCustomerEntryActivity.this, "Warning !", "Please check the Weight. It is more than 999 kgs.");
                        }
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // From two characters onward the quantity is parsed and checked. For example, "51" gives
        // 51, which is more than 50, so a warning dialog shows; the text is not changed.
        txt_qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String quantity = s.toString();
                if (quantity.length() >= 2) {
                    float quantityValue = Float.parseFloat(quantity);
                    if (quantityValue > 50) {
                        showAlertErrorDialog(BookingCustomerEntryActivity.this, "Warning !", "Please check the Quantity. It is more than 50.");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Routes by view id. The photo button, the save layout and the back image are the cases
        // handled here.
        switch (v.getId()) {

            case R.id.btn_bkaddr_photo: {
                if (checkAndRequestPermissions()) {
                    // A fresh timestamp gives each photo its own name. For example, user id U1 at
                    // "53140709" gives "U153140709-adrs.jpg". Nothing happens if location or
                    // camera permission is still missing.
                    curDtTm = sdf.format(new Date());
                    bk_addrimg_name = BasePosition.U_ID + curDtTm + "-adrs.jpg";
                    captureImage(BasePosition.U_ID + curDtTm + "-adrs.jpg");
                }
                break;
            }
            case R.id.layoutSaveBooking: {
                // The button shows a waiting label and is disabled during the save. Every exit
                // path below restores the label and re-enables it.
                txt_btn_save.setText("Please Wait ...");
                layoutSaveBook.setEnabled(false);
                try {
                    if (validateData()) {
                        dbHelper = DatabaseHelper.getHelper(this);
                        // Falls back to the "reg_mobileid" value in the MyPref preferences,
                        // default "0", when the in-memory id is null or empty.
                        if (BasePosition.REG_MOBILE_ID == null || BasePosition.REG_MOBILE_ID.equals("") || BasePosition.REG_MOBILE_ID.equals(0))
                            BasePosition.REG_MOBILE_ID = getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("reg_mobileid", "0");
                        // Inserts one row with the literal "2" as the first argument, all form
                        // fields, the image name and the coordinates. The six empty strings fill
                        // the remaining columns.
                        if (dbHelper.insertBooking("2", awb_no, BasePosition.U_ID, sc_id, bk_consignor, docType, transmitMode,
                                txt_refno.getText().toString(), txt_qty.getText().toString(), txt_wgt.getText().toString(),
                                txt_consignee.getText().toString(), txt_mobile.getText().toString(),
                                txt_add1.getText().toString(), txt_add2.getText().toString(), edt_receiver_city.getText().toString(),
                                edt_receiver_pincode.getText().toString(), bk_addrimg_name,
                                lat, lon, "", "", "", "", "", "", BasePosition.REG_MOBILE_ID)) {

                            Toast.makeText(BookingCustomerEntryActivity.this, "Booking Saved", Toast.LENGTH_LONG).show();
                            // Runs only after a successful insert. It sends every stored customer
                            // booking, not just this one, and it runs even if earlier rows are
                            // still pending.
                            syncBooking();
                            txt_btn_save.setText("Save Booking");
                            layoutSaveBook.setEnabled(true);
                        } else {
                            Toast.makeText(BookingCustomerEntryActivity.this, "Booking Error", Toast.LENGTH_LONG).show();
                            txt_btn_save.setText("Save Booking");
                            layoutSaveBook.setEnabled(true);
                        }
                    } else {
                        txt_btn_save.setText("Save Booking");
                        layoutSaveBook.setEnabled(true);
                    }
                } catch (Exception e) {
                    // Any exception in validation or insert, such as an unparsable weight, still
                    // restores the save button before returning.
                    e.printStackTrace();
                    txt_btn_save.setText("Save Booking");
                    layoutSaveBook.setEnabled(true);
                }
                break;
            }
            case R.id.img_back: {

                // Clears this task's activity stack and starts the dashboard fresh. onBackPressed
                // does the same after its default handling.
                finishAffinity();
                Intent i = new Intent(BookingCustomerEntryActivity.this, DashboardCustomerActivity.class);
                startActivity(i);
                break;
            }
        }
    }

    /**
     * Storage access check used only before launching the camera. It is separate from the location
     * and camera check in checkAndRequestPermissions.
     */
    private boolean checkPermission() {
        // Android 11 and above need all-files access; below that, storage read/write permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            return read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * On Android 11 and above this opens the system all-files-access settings, first for this
     * package and otherwise the general screen. Below that it asks for read and write storage at
     * runtime.
     */
    private void requestPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11 (R) or above
            try {
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(String.format("package:%s",
                        getApplicationContext().getPackageName())));
                // Request code 2296 is not handled in onActivityResult, so returning from settings
                // changes nothing on this screen.
                startActivityForResult(intent, 2296);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(
                        Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 2296);
            }
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1010
            );
        }

    }

    /**
     * Takes the address photo into a FileProvider URI backed by a temp file, then waits for
     * request code 101. Without storage access it asks for it and does nothing else on this tap.
     */
    private void captureImage(String name) {

        if (checkPermission()) {
            try {
                // Stored before launch because onActivityResult later needs the same name to pass
                // to the compressor.
                TEMP_IMAGE = name;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Reset so a failed createImageFile leaves null and the camera is not started
                    // with a stale file.
                    photoFile = null;

                    try {
                        photoFile = createImageFile();

                    } catch (IOException ex) {
                        // Clearing the name means a failed temp file is not recorded against the
                        // booking.
                        bk_addrimg_name = "";
                        Log.i("INFO", "IOException");
                    }
                    if (photoFile != null) {
                        // The authority must match the provider declared for the app, otherwise
                        // getUriForFile throws and the catch below shows the message.
                        Uri photoURI = FileProvider.getUriForFile(this,
                                "com.bravenix.franchexpress.provider",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                        startActivityForResult(takePictureIntent, 101);

                    }
                }
            } catch (Exception e) {
                BasePosition.showToast(this, e.getMessage(), R.drawable.custom_toast_background_failure);
            }
        } else {
            requestPermission();
        }
    }

    /**
     * Creates an empty temp file in the app's external Pictures/FE_MyImages folder. This is the
     * folder that UploadTask later lists and uploads.
     */
    private File createImageFile() throws IOException {
        try {
            String imageFileName = BasePosition.U_ID + curDtTm;
            // Creates the folder if it is missing. A failed mkdirs is not reported here;
            // createTempFile then throws and the method returns null.
            File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/FE_MyImages/");
            if (!storageDir.exists()) {
                boolean success = storageDir.mkdirs();
                if (success) {
                    Log.i("Directory", "created");
                }
            }
            // createTempFile inserts a generated number between the prefix and ".jpg", so repeat
            // captures within the same second still get distinct files.
            File image = File.createTempFile(
                    imageFileName + "-adrs",  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
            return image;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught, and captureImage treats null as "do not
        // launch the camera".
        return null;
    }

    /**
     * Handles two results: 101 from the camera and 102, which fills the reference number from the
     * "REFERENCE" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 101 && resultCode == RESULT_OK) {
                // Only a successful capture is copied through FileUtil and compressed. The raw
                // temp file is then deleted, leaving only the compressed copy in the folder.
                File actualImage = FileUtil.from(this, Uri.fromFile(photoFile));
                compressImage(actualImage);
                if (photoFile.delete())
                    Log.i("Delete", "successfullly");

            } else if (photoFile != null) {
                // Cancelled or failed capture: the empty temp file is removed so UploadTask does
                // not upload it later.
                if (photoFile.delete())
                    Log.i("Delete", "successfullly");

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A null data intent, for example after a cancel, throws inside the try and is only
        // logged, so the reference stays unchanged.
        if (requestCode == 102) {
            try {
                txt_refno.setText(data.getStringExtra("REFERENCE"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compresses off the main thread into FE_MyImages under the name in TEMP_IMAGE, then shows the
     * result on the main thread. A null file only shows a toast.
     */
    public void compressImage(File imageFile) {
        if (imageFile == null) {
            showError("choose an image!");
        } else {
            // The destination is the same folder as the raw capture, which is why onActivityResult
            // deletes the raw file after handing it over.
            String filepath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/FE_MyImages/";
            File storageDir = new File(filepath);
            if (!storageDir.exists()) {
                boolean success = storageDir.mkdirs();
                if (success) {
                    Log.i("Directory", "Created");
                }
            }
            // Compress image using RxJava in background thread

            new Compressor(this)
                    .setDestinationDirectoryPath(filepath)
                    .compressToFileAsFlowable(imageFile, TEMP_IMAGE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) {
                            // Runs on the main thread because of observeOn, so touching img_addr
                            // inside setCompressedImage is allowed.
                            compressedImage = file;
                            setCompressedImage();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // A compression error only shows its message. The stored image name in
                            // bk_addrimg_name stays set.
                            throwable.printStackTrace();
                            showError(throwable.getMessage());

                        }
                    });
        }
    }

    public void showError(String errorMessage) {
        BasePosition.showToast(this, errorMessage, R.drawable.custom_toast_background_failure);
    }

    /**
     * Loads the whole compressed file into the address preview, relying on compressedImage having
     * just been set by the subscriber.
     */
    private void setCompressedImage() {

        img_addr.setImageBitmap(BitmapFactory.decodeFile(compressedImage.getAbsolutePath()));
        Log.d("Compressor", "Compressed image save in " + compressedImage.getPath());
    }


    /**
     * Takes a single location reading if location and camera permissions are already granted.
     * Otherwise it requests them and leaves lat and lon null.
     */
    private void getGPSDetails() {
        if (checkAndRequestPermissions()) {
            gps = new GPSTracker(BookingCustomerEntryActivity.this);
            // check if GPS enabled
            if (gps.canGetLocation()) {
                // The tracker's current fix is converted to text because insertBooking stores the
                // coordinates as strings.
                double latitude = gps.getLatitude();
                double longitude = gps.getLongitude();
                lat = String.valueOf(latitude);
                lon = String.valueOf(longitude);

            } else {
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings

                gps.showSettingsAlert();
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, marking that field and focusing it. A
     * docType other than "N" or "D" passes without any checks.
     */
    private boolean validateData() {

        // Non-documents need a quantity and a six-character pincode. Their weight is not checked
        // here.
        if (docType.equalsIgnoreCase("N")) {

            if (txt_qty.getText().length() == 0) {
                txt_qty.setError("Quantity required");
                txt_qty.requestFocus();
                return false;
            }
            if (edt_receiver_pincode.getText().length() != 6) {
                edt_receiver_pincode.setError("Service not available for this pincode");
                edt_receiver_pincode.requestFocus();
                return false;
            }
        } else if (docType.equalsIgnoreCase("D")) {
            if (txt_qty.getText().length() == 0) {
                txt_qty.setError("Quantity required");
                txt_qty.requestFocus();
                return false;
            }
            // Documents need a weight of at most 3 kg. For example, "3.5" parses to 3.5, which is
            // over 3, so it fails, while "0.250" passes.
            if (txt_wgt.getText().length() == 0 || Float.parseFloat(txt_wgt.getText().toString()) > 3) {
                txt_wgt.setError("Weight required and Max. weight allowed is 3 kgs");
                txt_wgt.requestFocus();
                return false;
            }
            if (edt_receiver_pincode.getText().length() != 6) {
                edt_receiver_pincode.setError("Service not available for this pincode");
                edt_receiver_pincode.requestFocus();
                return false;
            }
        }
        // Passing only means the lengths and limits hold. The pincode was checked against the
        // server only if the earlier lookup cleared invalid codes.
        return true;
    }

    /**
     * Lets the default back handling run, then clears the task's activities and returns to the
     * dashboard.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAffinity();
        Intent i = new Intent(BookingCustomerEntryActivity.this, DashboardCustomerActivity.class);
        startActivity(i);
    }

    /**
     * Checks fine location, coarse location and camera together and requests only the missing ones
     * with REQUEST_ID_MULTIPLE_PERMISSIONS.
     */
    private boolean checkAndRequestPermissions() {

        accrss_fine_location = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        acces_coarse_location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        camera_photo = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (accrss_fine_location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (acces_coarse_location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (camera_photo != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        // Returns false as soon as anything had to be requested, so callers skip their work for
        // that call rather than waiting for the user's answer.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Shows a non-cancelable, untitled dialog that only its OK button closes, using the given
     * title and text.
     */
    public void showAlertErrorDialog(Activity activity, String title, String content) {

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.lay_alertdialog);
        // Width comes from BasePosition.getDisplayWidth for the passed activity, and height wraps
        // the content.
        Objects.requireNonNull(dialog.getWindow()).setLayout(BasePosition.getDisplayWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txtTitle = dialog.findViewById(R.id.txt_title);
        TextView txtContent = dialog.findViewById(R.id.txt_content);
        txtTitle.setText(title);
        txtContent.setText(content);
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Uploads every file in one Pictures subfolder, one blocking request per file in the
     * background. It then deletes the files the server accepted with HTTP 200.
     */
    private class UploadTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Filled on the worker thread and read in onPostExecute after doInBackground returns, so
         * no extra locking is needed.
         */
        private final List<ResultModel> resultModels = new ArrayList<>();
        private ProgressDialog dialog;
        /**
         * Set in doInBackground and used as the denominator of the progress text.
         */
        private int totalFiles = 0;
        private String FOLDER = "";

        UploadTask(String path) {
            FOLDER = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(BookingCustomerEntryActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage("Please wait...\nFile Uploading to server.");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... values) {

            try {
                // FOLDER is appended to the Pictures path, so syncBooking's "/FE_MyImages/" points
                // at the folder where photos are written.
                String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + FOLDER;
                File folder = new File(path);
                // listFiles gives null if the folder does not exist. The resulting exception is
                // caught below, so nothing is uploaded and the dialog still closes.
                File[] images = folder.listFiles();
                totalFiles = images.length;

                for (int iterator = 0; iterator < images.length; iterator++) {
                    // Progress is published before each upload, so with three files the dialog
                    // shows 0/3, 1/3 and then 2/3.
                    publishProgress(iterator);
                    File image = images[iterator];
                    ResultModel resultModel = new ResultModel();
                    resultModel.fileFullPath = image.getAbsolutePath();
                    resultModel.fileName = image.getName();
                    // Each file becomes a part named "awb_image" and keeps its own file name,
                    // which matches the image name stored with the booking.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), image);
                    MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("awb_image", image.getName(), requestBody);
                    Call<ResponseBody> mediaCall = APIClient.getApiService().callSendMedia(multipartBody);
                    // execute blocks this worker thread until the response arrives. An exception
                    // stops the loop, and files not yet sent stay on disk.
                    retrofit2.Response<ResponseBody> mediaResponse = mediaCall.execute();
                    int statusCode = mediaResponse.code();
                    // Only HTTP 200 counts as success. Any other code keeps the file for a later
                    // upload.
                    resultModel.result = statusCode == 200;
                    resultModels.add(resultModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (dialog != null && dialog.isShowing() && !isFinishing())
                dialog.setMessage("Please wait...\nFile Uploading to server.\n" + values[0] + "/" + totalFiles);
        }

        /**
         * Runs on the main thread: deletes each successfully uploaded file and closes the progress
         * dialog if the activity is still alive.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (resultModels.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                StringBuilder errorStringBuilder = new StringBuilder();
                stringBuilder.append("Success : ");
                errorStringBuilder.append("\nFailed : ");
                for (ResultModel resultModel : resultModels) {
                    if (resultModel.result) {
                        // Files whose upload failed are left in place, so the next sync's
                        // UploadTask tries them again.
                        if (new File(resultModel.fileFullPath).delete()) {
                            stringBuilder.append("\n").append(resultModel.fileName).append(" - Deleted from Local");
                        } else {
                            stringBuilder.append("\n").append(resultModel.fileName).append(" - Can't delete from Local ");
                        }
                    } else {
                        errorStringBuilder.append("\n").append(resultModel.fileName);
                    }
                }
            }
            // The isFinishing check avoids dismissing a dialog attached to an activity that is
            // already going away.
            if (dialog != null && dialog.isShowing() && !isFinishing())
                dialog.dismiss();
        }

        /**
         * Per-file record of the absolute path, the name and whether the server answered 200.
         */
        class ResultModel {
            String fileFullPath = "", fileName = "";
            Boolean result = false;
        }
    }

    /**
     * Sends all customer bookings stored locally in one request. On success it clears them,
     * uploads the pending images and opens the details screen with the server's awb number and
     * stock.
     */
    private void syncBooking() {
        try {
            if (BasePosition.isNetworkAvailable(BookingCustomerEntryActivity.this) || BasePosition.isConnected()) {
                // A new list instance replaces the shared static one before it is filled from
                // dbHelper, which onClick assigns before calling this method.
                updatecustomerBookingList = new ArrayList<>();
                updatecustomerBookingList.addAll(dbHelper.getBookings_Customer());

                if (updatecustomerBookingList != null && updatecustomerBookingList.size() > 0) {
                    ProgressHUD.show(this, "Syncing Bookings");
                    // The HUD is shown only when there is something to send, and both callbacks
                    // dismiss it first.
                    Call<ResponseBody> listCall = APIClient.getApiService().updateCustomerBookingDetails(updatecustomerBookingList);
                    listCall.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                            ProgressHUD.dismissHUD();
                            try {
                                // Any code other than 200 shows the HTTP reason phrase, and the
                                // local bookings stay for a later attempt.
                                if (response.code() == 200) {
                                    // The body is expected to be a JSON array. Only its first
                                    // object is read, for status, result, awbno and awbstock.
                                    String jsonResponse = response.body().string();
                                    JSONArray jsonOutputArray = new JSONArray(jsonResponse);
                                    if (jsonOutputArray.length() > 0) {
                                        JSONObject obj = jsonOutputArray.getJSONObject(0);
                                        String sts = obj.getString("status");
                                        // Status "0" means the server rejected the batch, and its
                                        // result text is shown. Any other status is treated as
                                        // success.
                                        if (sts.equals("0")) {
                                            String message = obj.getString("result");
                                            BasePosition.showToast(BookingCustomerEntryActivity.this, message, R.drawable.custom_toast_background_failure);
                                        } else {
                                            BasePosition.showToast(BookingCustomerEntryActivity.this, "Bookings Successfullly Synced", R.drawable.custom_toast_background_success);
                                            // Local customer bookings are deleted only after the
                                            // server accepts them, so a failed sync keeps them for
                                            // the next save.
                                            dbHelper.deleteBookings_Customer();

                                            // Image upload starts only after a successful sync,
                                            // and this screen does not wait for it to finish.
                                            new UploadTask("/FE_MyImages/").execute();
                                            // Missing awbno or awbstock throws inside the try
                                            // after the local rows are already deleted, so the
                                            // details screen does not open.
                                            String awbNo = obj.getString("awbno");
                                            String awbCount = obj.getString("awbstock");
                                            startActivity(new Intent(BookingCustomerEntryActivity.this, BookingCustomerDetailsActivity.class)
                                                    .putExtra("awbNo", awbNo)
                                                    .putExtra("awbCount", awbCount)
                                                    .putExtra("doctype", docType)
                                                    .putExtra("transmitmode", transmitMode));
                                        }
                                    }
                                } else {
                                    // response.message() is the HTTP status text, not a server
                                    // message.
                                    BasePosition.showToast(BookingCustomerEntryActivity.this, response.message(), R.drawable.custom_toast_background_failure);
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            ProgressHUD.dismissHUD();
                            BasePosition.showToast(BookingCustomerEntryActivity.this, t.getMessage(), R.drawable.custom_toast_background_failure);
                        }
                    });

                } else {
                    // Reached when the database returned no customer bookings. The save itself has
                    // already shown its own toast.
                    BasePosition.showToast(this, "Not found any Bookings in local", R.drawable.custom_toast_background_failure);
                }
            } else {
                BasePosition.showToast(this, "Please make sure your device connected with active internet", R.drawable.custom_toast_background_failure);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
