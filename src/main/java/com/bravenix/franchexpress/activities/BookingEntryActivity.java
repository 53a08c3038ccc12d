/*
 * Records one courier booking for the AWB number passed in by intent: receiver and optional sender
 * details, quantity and weight, payment mode, and photos of the address label and invoice.
 * onCreate reads the extras and calls InitViews, which sets visibility, defaults and input
 * watchers from docType, the AWB prefix and the consignor code. A photo button runs captureImage;
 * onActivityResult then compresses the shot into FE_MyImages and may crop it, and the cropped
 * image goes through ML Kit text recognition to fill receiver fields that are still empty. Saving
 * checks validateData, builds a ListBookingModel and posts it, then starts UploadTask to send
 * every file in FE_MyImages; with no network the booking is written to the local database instead.
 * imgFor and TEMP_IMAGE are set at capture time and read only when compression finishes, so they
 * carry state between the camera launch and its asynchronous result.
 */
package com.bravenix.franchexpress.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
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
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.theartofdev.edmodo.cropper.CropImage;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;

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
 * A single onClick switch handles the photo, scan, invoice, back and save controls, so each
 * clickable view registered in InitViews must have a case there.
 */
public class BookingEntryActivity extends Activity
        implements View.OnClickListener {
    /**
     * Request code that checkAndRequestPermissions passes to requestPermissions when it asks for
     * fine and coarse location.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    public static ArrayList<ListBookingModel> updateBookingList = new ArrayList<>();

    private LinearLayout layoutSender, layoutSaveBook, layoutQtyWgt, lay_cod_details, lay_invoice_copy;
    private EditText edt_receiver_city, edt_receiver_pincode, edt_codamount;
    private Button btn_bkadrr_photo, btn_bkrefer_scan, btn_invoice_copy;
    private TextView txt_awb, txt_refno, txt_qty, txt_wgt, txt_consignee, txt_mobile, txt_add1, txt_add2, txt_oda_status;
    private TextView txt_sender, txt_frm_mobile, txt_frm_add1, txt_frm_add2, txt_frm_city, txt_frm_pin;
    private TextView txt_header;
    /**
     * pay_type holds "0", "1" or "2": the COD radio sets "1", the To Pay radio or a to-pay AWB
     * series sets "2", and anything else leaves "0". sc_id is the login group id read in InitViews
     * and sent as the booking origin.
     */
    private String sc_id, pay_type, bk_consignor, awb_no, docType, transmitMode, bk_consignor_name;
    private ImageView img_addr, img_invoice;
    /**
     * imgFor is "A" while an address photo is pending and "I" while an invoice photo is pending;
     * setCompressedImage reads it to choose the preview and then resets it to "". lat and lon stay
     * null until getGPSDetails obtains a fix.
     */
    private String bk_addrimg_name, invcopy_name, imgFor, lat, lon;
    /**
     * Raw camera output. It is replaced on each capture and deleted once cropping finishes or when
     * cropping is turned off.
     */
    private File photoFile;
    private RadioGroup radioPayType;
    private RadioButton radioCod, radioToPay;
    /**
     * File name for the compressed copy, for example "AB123-adrs.jpg". It is fixed per AWB and
     * image kind, unlike the raw capture, whose temp name has a random part.
     */
    private String TEMP_IMAGE;
    private File compressedImage;
    private List<String> topay_series_list;
    Uri imageUri;
    Uri croppedUri;
    EditText pin, phone, address, name;
    boolean imgLocation;
    private CheckBox chk_crop;
    TextRecognizer textRecognizer;
    /**
     * "Y" sends each capture through the cropper and then through text recognition; "N" keeps only
     * the compressed copy. The crop checkbox toggles it.
     */
    String imgCrop;
    GPSTracker gps;
    int acces_coarse_location, accrss_fine_location;
    DatabaseHelper dbHelper;
    List<ListBookingModel> saveBookingList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_entry);

        // Defaults set before InitViews: "0" payment, no pending image, cropping on. InitViews may
        // then override pay_type from docType and the AWB series.
        pay_type = "0";
        imgFor = "";
        imgCrop = "Y";
        // consignor must hold an integer string, because InitViews and validateData parse it with
        // Integer.parseInt. awb_no needs at least two characters for the series check.
        bk_consignor = getIntent().getStringExtra("consignor");
        docType = getIntent().getStringExtra("docType");
        transmitMode = getIntent().getStringExtra("transmitMode");
        awb_no = getIntent().getStringExtra("awb_no");
        bk_consignor_name = getIntent().getStringExtra("consignorName");

        saveBookingList = new ArrayList<>();

        // Comma-separated AWB prefixes that mark to-pay stock. For example "AB,CD" gives
        // ["AB","CD"]. Entries are not trimmed, so "AB, CD" would give " CD".
        topay_series_list = Arrays.asList(DashboardActivity.topayserial.split(","));

        // Must run after the intent extras are read, because InitViews uses docType, awb_no and
        // bk_consignor directly.
        InitViews();
        // These four fields refer to the same views that InitViews also stores as receiver fields.
        // recognizeText uses these references to fill the fields from OCR text.
        pin = findViewById(R.id.edt_receiver_pincode);
        phone = findViewById(R.id.edt_receiver_phone);
        address = findViewById(R.id.edt_receiver_add1);
        name = findViewById(R.id.edt_receiver_name);

        // One Latin-script recognizer is created per activity and reused for every cropped image.
        textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);

        SharedPreferences sharedPreferences = getSharedPreferences("SortBy", MODE_PRIVATE);
        imgLocation = sharedPreferences.getBoolean("imageloc", true);
    }

    private void InitViews() {
        gps = new GPSTracker(BookingEntryActivity.this);
        layoutSender = findViewById(R.id.lay_senderdets);
        layoutSaveBook = findViewById(R.id.layoutSaveBooking);
        layoutSaveBook.setOnClickListener(this);
        layoutQtyWgt = findViewById(R.id.lay_doc_qty_wgt);
        lay_cod_details = findViewById(R.id.lay_cod_details);
        lay_invoice_copy = findViewById(R.id.lay_invoice_copy);
        edt_codamount = findViewById(R.id.edt_codamount);

        radioPayType = findViewById(R.id.radioPayType);
        radioCod = findViewById(R.id.radioCod);
        radioToPay = findViewById(R.id.radioToPay);
        img_invoice = findViewById(R.id.img_invoice_copy);
        btn_invoice_copy = findViewById(R.id.btn_invoice_copy);
        btn_invoice_copy.setOnClickListener(this);

        // Choosing COD shows the invoice copy row, because validateData refuses a COD booking
        // without an invoice image. Choosing To Pay hides the row again.
        radioPayType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radioCod:
                        pay_type = "1";
                        lay_invoice_copy.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radioToPay:
                        pay_type = "2";
                        lay_invoice_copy.setVisibility(View.GONE);
                        break;
                }
            }
        });

        img_addr = findViewById(R.id.img_bkaddr);
        btn_bkadrr_photo = findViewById(R.id.btn_bkaddr_photo);
        btn_bkadrr_photo.setOnClickListener(BookingEntryActivity.this);

        chk_crop = findViewById(R.id.checkboxCrop);
        // Controls whether the next capture goes to the cropper and OCR or is only compressed.
        chk_crop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    imgCrop = "Y";
                else
                    imgCrop = "N";
            }
        });
        chk_crop.setEnabled(true);

        btn_bkrefer_scan = findViewById(R.id.btn_bkrefer_scan);
        btn_bkrefer_scan.setOnClickListener(BookingEntryActivity.this);

        ImageView img_back = this.findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        txt_header = this.findViewById(R.id.txt_header);
        txt_header.setText("BOOKING ENTRY");
        AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dashboardIntent = new Intent(BookingEntryActivity.this, DashboardActivity.class);
                startActivity(dashboardIntent);
            }
        });
        txt_awb = this.findViewById(R.id.txt_awb_number);
        // Shows the AWB received by intent. That value also names the image files and forms the
        // series prefix checked below.
        txt_awb.setText(awb_no);
        txt_refno = this.findViewById(R.id.edt_refno);
        txt_qty = this.findViewById(R.id.edt_quantity);
        txt_wgt = this.findViewById(R.id.edt_weight);
        txt_consignee = this.findViewById(R.id.edt_receiver_name);
        txt_mobile = this.findViewById(R.id.edt_receiver_phone);
        txt_add1 = this.findViewById(R.id.edt_receiver_add1);
        txt_add2 = this.findViewById(R.id.edt_receiver_add2);
        edt_receiver_city = this.findViewById(R.id.edt_receiver_city);
        edt_receiver_pincode = this.findViewById(R.id.edt_receiver_pincode);
        txt_oda_status = this.findViewById(R.id.txt_oda_status);
        // The ODA notice stays hidden until a pincode lookup reports a remote area.
        txt_oda_status.setVisibility(View.INVISIBLE);

        txt_add2.setVisibility(View.INVISIBLE);

        // Look up city and ODA status once a full pincode is entered
        edt_receiver_pincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tempPin = edt_receiver_pincode.getText().toString();
                // The check reads the whole field and fires on every edit while the length is
                // exactly 6, so typing the sixth digit, or editing inside a six-digit value, sends
                // a new lookup. Clearing the field after a failed lookup fires the watcher again
                // with length 0, which sends no request.
                if (tempPin.length() == 6) {
                    try {
                        // Without network nothing is requested and the city stays unfilled;
                        // validateData only checks the pincode length.
                        if (BasePosition.isNetworkAvailable(BookingEntryActivity.this) || BasePosition.isConnected()) {
                            ProgressHUD.show(BookingEntryActivity.this);
                            APIClient.getApiService()
                                    .getPinCodeData("YOUR_API_KEY", BasePosition.U_ID, tempPin)
                                    .enqueue(new Callback<List<PinCodeDataModel>>() {
                                        @Override
                                        public void onResponse(Call<List<PinCodeDataModel>> call, Response<List<PinCodeDataModel>> response) {
                                            // The progress HUD is dismissed in both callbacks so
                                            // it never stays up after a response or failure.
                                            ProgressHUD.dismissHUD();
                                            if (response.isSuccessful()) {
                                                List<PinCodeDataModel> responseModel = response.body();
                                                if (responseModel != null && !responseModel.isEmpty()) {
                                                    PinCodeDataModel.Status status = responseModel.get(0).getStatus();
                                                    // Status "1" means the pincode is served. Any other
                                                    // status clears the pincode and shows the server's
                                                    // own message.
                                                    if (status.getStatus().equals("1")) {
                                                        if (responseModel.size() > 0) {
                                                            List<PinCodeDataModel.Pindata> pinData = responseModel.get(0).getPindatas();
                                                            if (!pinData.isEmpty()) {
                                                                PinCodeDataModel.Pindata pindata = pinData.get(0);
                                                                edt_receiver_city.setText(pindata.getCity());
                                                                // A remote flag of "Y" shows the server's remote
                                                                // message as the ODA notice; any other value hides
                                                                // and clears it.
                                                                if (pindata.getRemote().equals("Y")) {
                                                                    txt_oda_status.setText(pindata.getRemotemsg().toString());
                                                                    txt_oda_status.setVisibility(View.VISIBLE);
                                                                } else {
                                                                    txt_oda_status.setText("");
                                                                    txt_oda_status.setVisibility(View.INVISIBLE);
                                                                }
                                                            } else {
                                                                edt_receiver_pincode.setText("");
                                                                BasePosition.showToast(BookingEntryActivity.this,
                                                                        "Oops! Something went wrong please try again later",
                                                                        R.drawable.custom_toast_background_failure);
                                                            }
                                                        } else {
                                                            edt_receiver_pincode.setText("");
                                                            BasePosition.showToast(BookingEntryActivity.this,
                                                                    "Oops! Something went wrong please try again later",
                                                                    R.drawable.custom_toast_background_failure);
                                                        }
                                                    } else {
                                                        edt_receiver_pincode.setText("");
                                                        BasePosition.showToast(BookingEntryActivity.this, "" + status.getMsg(),
                                                                R.drawable.custom_toast_background_failure);
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<List<PinCodeDataModel>> call, Throwable t) {
                                            ProgressHUD.dismissHUD();
                                            Log.d("Error", String.valueOf(t.getMessage()));
                                            BasePosition.showToast(BookingEntryActivity.this,
                                                    "Oops! Something went wrong please try again later",
                                                    R.drawable.custom_toast_background_failure);
                                        }
                                    });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        txt_sender = this.findViewById(R.id.edt_sender_name);
        txt_frm_mobile = this.findViewById(R.id.edt_sender_mobile);
        txt_frm_add1 = this.findViewById(R.id.edt_sender_add1);
        txt_frm_add2 = this.findViewById(R.id.edt_sender_add2);
        txt_frm_city = this.findViewById(R.id.edt_sender_city);
        txt_frm_pin = this.findViewById(R.id.edt_sender_pincode);

        // Documents ("D") hide quantity and weight and fix them at 1 and 0.250. Other types start
        // empty and must be filled in.
        if (docType.equalsIgnoreCase("D")) {
            layoutQtyWgt.setVisibility(View.GONE);
            txt_qty.setText("1");
            txt_wgt.setText("0.250");
            pay_type = "0";
        } else {
            layoutQtyWgt.setVisibility(View.VISIBLE);
            txt_qty.setText("");
            txt_wgt.setText("");
        }
        // The AWB prefix decides to-pay handling. For example "AB98765" gives "AB"; if "AB" is in
        // the list, the amount row is shown and pay_type becomes "2". This runs after the docType
        // branch, so its value replaces the "0" set there.
        String serialNo = awb_no.substring(0, 2);

        if (topay_series_list.contains(serialNo)) {
            lay_cod_details.setVisibility(View.VISIBLE);
            pay_type = "2";
        } else {
            lay_cod_details.setVisibility(View.GONE);
            pay_type = "0";
        }
        // Consignor code 0 means no registered consignor, so sender details are entered by hand
        // and the sender section is shown.
        if (Integer.parseInt(bk_consignor) == 0) {
            layoutSender.setVisibility(View.VISIBLE);
        } else {
            layoutSender.setVisibility(View.GONE);
        }
        SharedPreferences loginPreferences = getSharedPreferences("MyPref_login", MODE_PRIVATE);
        sc_id = loginPreferences.getString("group_id", null);

        txt_wgt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the decimals at three. For example "12.3456" splits into "12" and "3456",
                // the text is reset to "12.345" and a warning appears; the reset fires this
                // watcher again, and the shorter value passes. "12." splits into one part and is
                // left as is.
                String inputWeight = s.toString();
                // Check if the input contains a point "."
                if (inputWeight.contains(".")) {
                    // Split the input into integer and fractional parts
                    String[] parts = inputWeight.split("\\.");

                    if (parts.length == 2) {
                        String fractionalPart = parts[1];

                        // Ensure the fractional part does not exceed 3 digits
                        if (fractionalPart.length() > 3) {
                            txt_wgt.setText(parts[0] + "." + fractionalPart.substring(0, 3));
                            showAlertErrorDialog(BookingEntryActivity.this,
                                    "Warning !", "Weight Text Box Only allowed for 8 characters with Point \". (Dot)\" Values. After Point \". (Dot)\" Only Three Digits");
                        }
                    }
                }
                // For "N" bookings, values of three or more characters are parsed and values over
                // 999 raise a warning. For example "1000" warns, while "99.5" parses to 99.5 and
                // does not. The warning does not block saving; validateData allows weights up to
                // 9999.
                if (docType.equalsIgnoreCase("N")) {
                    // Additional weight check based on other conditions
                    if (inputWeight.length() >= 3) {
                        Float entWeight = Float.parseFloat(inputWeight);
                        if (entWeight > 999) {
                            // Show error message
                            showAlertErrorDialog(BookingEntryActivity.this,
                                    "Warning !", "Please check the Weight. It is more than 999 kgs.");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        txt_qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputQty = s.toString();
                // Only values of two or more characters are checked. For example "51" warns and
                // "9" is skipped. This is a warning only; validateData allows quantities up to
                // 999.
                if (inputQty.length() >= 2) {
                    Float entQty = Float.parseFloat(inputQty);
                    if (entQty > 50) {
                        // Show error message
                        showAlertErrorDialog(BookingEntryActivity.this,
                                "Warning !", "Please check the Quantity. It is more than 50.");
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
        switch (v.getId()) {
            case R.id.btn_bkaddr_photo:
                // imgFor and the file name are set before the camera starts, because
                // createImageFile and the later compression read them when the photo comes back.
                imgFor = "A";
                bk_addrimg_name = awb_no + "-adrs.jpg";
                captureImage(awb_no + "-adrs.jpg");
                break;
            case R.id.btn_bkrefer_scan:
                // BookingScanActivity returns the scanned value in the "REFERENCE" extra under
                // request 102, and onActivityResult copies it into the reference field.
                startActivityForResult(new Intent(BookingEntryActivity.this, BookingScanActivity.class)
                        .putExtra("awbno", awb_no), 102);
                break;
            case R.id.btn_invoice_copy:
                imgFor = "I";
                invcopy_name = awb_no + "-inv.jpg";
                captureImage(awb_no + "-inv.jpg");
                break;
            case R.id.img_back:
                // Clears the whole task before opening BookActivity, so back navigation does not
                // return to this booking.
                finishAffinity();
                startActivity(new Intent(BookingEntryActivity.this, BookActivity.class));
                break;
            case R.id.layoutSaveBooking:
                // The location is read before the model is built. If location permission is
                // missing it is only requested, and lat and lon keep their earlier values, null on
                // the first attempt, while saving continues.
                getGPSDetails();
                if (validateData()) {
                    // The save control is disabled while the model is built and enabled again as
                    // soon as saveBooking returns. When online that is right after the request is
                    // queued, before any response arrives.
                    layoutSaveBook.setEnabled(false);
                    ListBookingModel listBookingModel = new ListBookingModel();
                    listBookingModel.setBook_type("1");
                    listBookingModel.setAwbNo(awb_no);
                    listBookingModel.setLog_id(BasePosition.U_ID);
                    listBookingModel.setOrginsrc(sc_id);
                    listBookingModel.setRefno(txt_refno.getText().toString());
                    listBookingModel.setCustid(bk_consignor);
                    listBookingModel.setDocType(docType);
                    listBookingModel.setTransmode(transmitMode);
                    listBookingModel.setQty(txt_qty.getText().toString());
                    listBookingModel.setWeight(txt_wgt.getText().toString());
                    listBookingModel.setToname(txt_consignee.getText().toString());
                    listBookingModel.setTophone(txt_mobile.getText().toString());
                    listBookingModel.setToadd1(txt_add1.getText().toString());
                    listBookingModel.setToadd2(txt_add2.getText().toString());
                    listBookingModel.setTopincode(edt_receiver_pincode.getText().toString());
                    listBookingModel.setAdrsimage(bk_addrimg_name);
                    listBookingModel.setLatitude(lat);
                    listBookingModel.setLongitude(lon);
                    listBookingModel.setFrmName(txt_sender.getText().toString());
                    listBookingModel.setFrmphone(txt_frm_mobile.getText().toString());
                    listBookingModel.setFrmadd1(txt_frm_add1.getText().toString());
                    listBookingModel.setFrmadd2(txt_frm_add2.getText().toString());
                    listBookingModel.setFrmCity(txt_frm_city.getText().toString());
                    listBookingModel.setFrmpincode(txt_frm_pin.getText().toString());
                    listBookingModel.setToarea(edt_receiver_city.getText().toString());
                    listBookingModel.setPay_type(pay_type);
                    listBookingModel.setCod_amount(edt_codamount.getText().toString());
                    listBookingModel.setGoodsname("");
                    listBookingModel.setGoodsvalue("");
                    listBookingModel.setVolweight("");
                    listBookingModel.setBktype("1");
                    // Falls back to the mobile registration id stored under "reg_mobileid" when
                    // the in-memory value is empty, or to "0" when none is stored.
                    if ((BasePosition.REG_MOBILE_ID == null) || (BasePosition.REG_MOBILE_ID.equals(""))
                             || (BasePosition.REG_MOBILE_ID.equals(0))) {
                        SharedPreferences mobileReg = getSharedPreferences("MyPref", MODE_PRIVATE);
                        BasePosition.REG_MOBILE_ID = mobileReg.getString("reg_mobileid", "0");
                    }

                    listBookingModel.setMobid(BasePosition.REG_MOBILE_ID);
                    // The list is cleared first so that each save sends only the booking built on
                    // this click.
                    saveBookingList.clear();
                    saveBookingList.add(listBookingModel);
                    saveBooking();
                    layoutSaveBook.setEnabled(true);
                }
        }
    }

    /**
     * On Android 11 and later, all-files access is required; below that, both read and write
     * external storage must be granted.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int readCheck = ContextCompat.checkSelfPermission(this
                    , Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeCheck = ContextCompat.checkSelfPermission(this
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return readCheck == PackageManager.PERMISSION_GRANTED &&
                    writeCheck == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * On Android 11 and later, opens the all-files-access settings page for this package, or the
     * general page if that intent fails, both under request 2296. Older versions get a runtime
     * prompt with code 1010.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(String.format("package:%s",
                        getApplicationContext().getPackageName())));
                startActivityForResult(intent, 2296);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 2296);
            }
        } else {
            ActivityCompat.requestPermissions(this
                    , new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    , 1010);
        }
    }


    /**
     * If storage access is missing, permission is requested and the method returns, so the user
     * has to tap the button again after granting it. TEMP_IMAGE is stored for compressImage. The
     * camera writes into photoFile through a FileProvider URI and reports back under request 101.
     * If no camera app resolves, or the file cannot be created, nothing is launched.
     */
    private void captureImage(String fileName) {
        if (!checkPermission()) {
            requestPermission();
            return;
        }
        try {
            this.TEMP_IMAGE = fileName;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    Log.i("INFO", "IOException");
                }

                if (photoFile != null) {
                    Uri photoURI = FileProvider.getUriForFile(this,
                            "com.bravenix.franchexpress.provider",
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, 101);
                }
            }
        } catch (Exception e) {
            BasePosition.showToast(BookingEntryActivity.this, e.getMessage(), R.drawable.custom_toast_background_failure);
        }
    }

    /**
     * The raw capture goes in the same FE_MyImages folder that UploadTask uploads in full, so
     * onActivityResult deletes it after use. createTempFile adds a random part to the prefix, for
     * example "AB123-adrs" plus digits plus ".jpg".
     */
    private File createImageFile() throws IOException {
        String extension = ".jpg";
        String FOLDER = "/FE_MyImages/";

        File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + FOLDER);
        if (!storageDir.exists() && storageDir.mkdirs()) {
            Log.i("Directory", "created");
        }

        if (imgFor.equals("A"))
            return File.createTempFile(awb_no + "-adrs", extension, storageDir);
        else
            return File.createTempFile(awb_no + "-inv", extension, storageDir);
    }

    /**
     * Request 102 carries a scanned reference. Request 101 with RESULT_OK is a finished photo.
     * Every other result, including the cropper's, a cancelled camera or a return from the 2296
     * settings screen, goes to the last branch. Exceptions in any branch are only printed.
     */
    @Override
    protected void onActivityResult(int request_code, int result_code, Intent data) {
        super.onActivityResult(request_code, result_code, data);
        try {
            if (request_code == 102) {
                String refNo = data.getStringExtra("REFERENCE");
                txt_refno.setText(refNo);
            } else if (request_code == 101 && result_code == Activity.RESULT_OK) {
                // Compression starts first and finishes on a background thread. It writes
                // TEMP_IMAGE, which is what gets uploaded. Cropping works from the raw photoFile.
                compressImage(FileUtil.from(this, Uri.fromFile(photoFile)));
                if (imgCrop.equals("Y")) {
                    imageUri = Uri.fromFile(photoFile);
                    // The cropper's result comes back through this method's last branch, which
                    // runs OCR and then deletes photoFile.
                    cropImage(imageUri);
                } else {
                    boolean deleted = photoFile.delete();
                    if (deleted) {
                        Log.i("Delete", "successfullly");
                    }
                }
            } else {
                // A cancelled camera or crop brings no crop result: nothing is recognised, and
                // the raw capture is still deleted.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (result != null) {
                    croppedUri = result.getUri();
                    recognizeText();
                }
                if (photoFile != null) {
                    boolean deleted = photoFile.delete();
                    if (deleted) {
                        Log.i("Delete", "successfullly");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Crop output always goes to the same cache file "cropped", so each crop overwrites the
     * previous one, and croppedUri points at it.
     */
    private void cropImage(Uri sourceUri) {
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        CropImage.activity(sourceUri)
                .setOutputUri(destinationUri)
                .start(this);
    }

    /**
     * Needs the same storage access as capture; if it is missing, permission is requested and this
     * crop is not read. Fields that already hold text are never overwritten, so typed values win
     * over OCR. The order of fills does not matter because each extractor reads the full
     * recognized text.
     */
    private void recognizeText() {
        if (!checkPermission()) {
            requestPermission();
            return;
        }

        if (croppedUri != null) {
            try {
                InputImage inputImage = InputImage.fromFilePath(this, croppedUri);
                textRecognizer.process(inputImage)
                        .addOnSuccessListener(new OnSuccessListener<Text>() {
                            @Override
                            public void onSuccess(Text text) {
                                // For example, for text whose lines are a name, a street, "CITY
                                // 560001" and "98765-43210": the name is line one, the address is
                                // everything after line one (including the last two lines), the
                                // pincode is "560001" and the phone is "98765-43210".
                                String recognizedText = text.getText();
                                if (pin.getText().toString().trim().length() == 0)
                                    pin.setText(extractPinCode(recognizedText));
                                if (address.getText().toString().trim().length() == 0)
                                    address.setText(extractAddress(recognizedText));
                                if (phone.getText().toString().trim().length() == 0)
                                    phone.setText(extractPhone(recognizedText));
                                if (name.getText().toString().trim().length() == 0)
                                    name.setText(extractName(recognizedText));
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Toast.makeText(BookingEntryActivity.this
                                        , e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Returns the text up to the first newline, or the whole text when there is only one line.
     */
    private String extractName(String recognizedText) {
        // Assuming the name is the first line in the recognized text
        int index = recognizedText.indexOf('\n');
        if (index != -1) {
            return recognizedText.substring(0, index);
        } else {
            return recognizedText;
        }
    }

    /**
     * Returns everything after the first newline, which can include the pincode and phone lines.
     * Returns "" for one-line text.
     */
    private String extractAddress(String recognizedText) {
        int startIndex = recognizedText.indexOf('\n');
        if (startIndex != -1) {
            return recognizedText.substring(startIndex + 1);
        } else {
            return "";
        }
    }

    /**
     * Returns the first Patterns.PHONE match whose length is 10 to 15 characters. Spaces, dashes
     * and a plus sign count toward the length, so "98765-43210" (11) is returned, while a short
     * match such as "12345" is skipped. Returns "" if no match qualifies.
     */
    private String extractPhone(String recognizedText) {
        Matcher matcher = Patterns.PHONE.matcher(recognizedText);
        while (matcher.find()) {
            String phoneNumber = matcher.group();
            int digitsCount = phoneNumber.length();
            // Check if the phone number has a valid length
            if (digitsCount >= 10 && digitsCount <= 15) {
                return phoneNumber;
            }
        }
        return "";
    }

    /**
     * Splits on runs of whitespace and hyphens and returns the first word of exactly six digits,
     * which may end in one dot. The dot is kept, so "560001." is returned as "560001.". A code
     * written as "560 001" splits into two words and matches nothing.
     */
    private String extractPinCode(String recognizedText) {
        String[] words = recognizedText.split("[\\s-]+");
        for (String word : words) {
            if (word.matches("\\b\\d{6}\\b\\.?") || word.matches("-\\d{3}\\s\\d{3}\\.?")) {
                return word;
            }
        }
        return "";
    }

    //compressing the file
    public void compressImage(File userSelectedFile) {
        if (userSelectedFile == null) {
            showError("choose an image!");
            return;
        }
        //file path
        String FOLDER = "/FE_MyImages/";
        String mFilePathPreview = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath() + FOLDER;
        File dir = new File(mFilePathPreview);
        if (!dir.exists() && dir.mkdirs()) {
            Log.i("Directory", "Created");
        }
        //compressing file and save in new path
        new Compressor(this)
                .setDestinationDirectoryPath(mFilePathPreview)
                .compressToFileAsFlowable(userSelectedFile, TEMP_IMAGE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        compressedImage = file;
                        setCompressedImage();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        showError(throwable.getMessage());
                    }
                });
    }

    public void showError(String errorMessage) {
            BasePosition.showToast(BookingEntryActivity.this, errorMessage, R.drawable.custom_toast_background_failure);
    }

    /**
     * Fills the preview that imgFor names at completion time. The invoice preview's drawable is
     * what validateData checks for COD, so only a finished invoice compression satisfies that
     * check. imgFor is then cleared, so a later completion with no pending capture updates neither
     * preview.
     */
    private void setCompressedImage() {
        if (imgFor.equals("A")) {
            img_addr.setImageBitmap(BitmapFactory.decodeFile(compressedImage.getAbsolutePath()));
        }
        if (imgFor.equals("I")) {
            img_invoice.setImageBitmap(BitmapFactory.decodeFile(compressedImage.getAbsolutePath()));
        }
        imgFor = "";
        Log.d("Compressor", "Compressed image save in " + compressedImage.getPath());
    }

    /**
     * A new tracker is built on each save so the reading is fresh. When no location is available,
     * the settings alert is shown and lat and lon keep their old values.
     */
    private void getGPSDetails() {
        if (checkAndRequestPermissions()) {
            gps = new GPSTracker(BookingEntryActivity.this);
            if (gps.canGetLocation()) {
                lat = String.valueOf(gps.getLatitude());
                lon = String.valueOf(gps.getLongitude());
            } else {
                gps.showSettingsAlert();
            }
        }
    }

    /**
     * Checks run in a fixed order, and the first failure sets an error on its field, focuses it
     * and returns false. Only "N" bookings check quantity (≤999) and weight (≤9999); documents are
     * prefilled. The pincode check is on length alone, not on the lookup result.
     */
    private boolean validateData() {

        if (docType.equalsIgnoreCase("N")) {
            if (txt_qty.getText().length() == 0 || Float.parseFloat(txt_qty.getText().toString()) > 999) {
                txt_qty.setError("Quantity required and Max. Quantity allowed is 999");
                txt_qty.requestFocus();
                return false;
            } else if (txt_wgt.getText().length() == 0 || Float.parseFloat(txt_wgt.getText().toString()) > 9999) {
                txt_wgt.setError("Weight required and Max. weight allowed is 9999 kgs");
                txt_wgt.requestFocus();
                return false;
            }
        }
        if (edt_receiver_pincode.getText().length() != 6) {
            edt_receiver_pincode.setError("Service not available for this pincode");
            edt_receiver_pincode.requestFocus();
            return false;
        }

        // To-pay AWB series need a consignee mobile of at least 10 characters and a nonzero amount
        // of at most 50000, so "50000" passes and "50000.5" fails. A sender mobile of at least 10
        // characters is also needed when the consignor code is 0.
        String serialNo = awb_no.substring(0, 2);
        if (topay_series_list.contains(serialNo)) {
            if (Integer.parseInt(bk_consignor) == 0) {
                //Check for Sender mobile field as per awb serial no.
                if (txt_frm_mobile.getText().length() == 0 || txt_frm_mobile.getText().length() < 10) {
                    txt_frm_mobile.setError("Consignor Valid Phone No. required");
                    txt_frm_mobile.requestFocus();
                    return false;
                }
            }
            if (edt_codamount.getText().length() == 0 || Float.parseFloat(edt_codamount.getText().toString()) == 0) {
                edt_codamount.setError("To Pay Amount required");
                edt_codamount.requestFocus();
                return false;
            } else if (Float.parseFloat(edt_codamount.getText().toString()) > 50000) {
                edt_codamount.setError("Maximum Amount allowed is Rs.50000");
                edt_codamount.requestFocus();
                return false;
            }

            if (txt_mobile.getText().length() == 0 || txt_mobile.getText().length() < 10) {
                txt_mobile.setError("Consignee Valid Phone No. required");
                txt_mobile.requestFocus();
                return false;
            }
        }

        // COD needs an invoice preview. The drawable is set only by setCompressedImage when the
        // pending capture was an invoice.
        if (pay_type.equals("1") && img_invoice.getDrawable() == null) {
            showAlertErrorDialog(BookingEntryActivity.this, "Warning !", "Invoice Copy Missing for COD");
            return false;
        }

        return true;
    }

    /**
     * Clears the task and opens the dashboard fresh instead of returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAffinity();
        startActivity(new Intent(BookingEntryActivity.this, DashboardActivity.class));
    }


    /**
     * Gathers whichever of fine and coarse location are not yet granted. If any are missing it
     * requests them under REQUEST_ID_MULTIPLE_PERMISSIONS and returns false, so that save proceeds
     * without a new location; it returns true only when both are already granted.
     */
    private boolean checkAndRequestPermissions() {
        accrss_fine_location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        acces_coarse_location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (accrss_fine_location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (acces_coarse_location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * The dialog is always built on this activity; the activity argument is used only for the
     * width. It cannot be cancelled, so only OK closes it. The weight and quantity watchers can
     * open one dialog per keystroke.
     */
    public void showAlertErrorDialog
            (Activity activity, String title, String message) {
        final Dialog dialog = new Dialog(BookingEntryActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.lay_alertdialog);
        Objects.requireNonNull(dialog.getWindow())
                .setLayout(
                        BasePosition.getDisplayWidth(activity),
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
        TextView titleTV = dialog.findViewById(R.id.txt_title);
        TextView contentTV = dialog.findViewById(R.id.txt_content);
        titleTV.setText(title);
        contentTV.setText(message);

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
     * When online, the single-item list is posted. The reply is read as a JSON array whose first
     * object has status "0" for a rejection, with the reason in "result"; any other status counts
     * as success. When offline, each booking is written to the local database and the user is told
     * to connect.
     */
    private void saveBooking() {
        try {
            if (BasePosition.isNetworkAvailable(BookingEntryActivity.this) || BasePosition.isConnected()) {
                if (saveBookingList != null && saveBookingList.size() > 0) {
                    ProgressHUD.show(BookingEntryActivity.this, "Saving...");
                    APIClient.getApiService()
                            .updateBookingDetails(saveBookingList)
                            .enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    ProgressHUD.dismissHUD();
                                    try {
                                        if (response.code() == 200) {
                                            // The body stream can be read only once, so the string
                                            // is kept and parsed from here.
                                            String jsonResStr = response.body().string();
                                            JSONArray jsonArray = new JSONArray(jsonResStr);
                                            if (jsonArray.length() > 0) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                                String responseStatus = jsonObject.getString("status");
                                                if (responseStatus.equals("0")) {
                                                    String response_message = jsonObject.getString("result");
                                                    BasePosition.showToast(BookingEntryActivity.this
                                                            , response_message, R.drawable.custom_toast_background_failure);
                                                } else {
                                                    BasePosition.showToast(BookingEntryActivity.this
                                                            , "Booking Details Successfully Saved"
                                                            , R.drawable.custom_toast_background_success);

                                                    // The upload starts before the success screen opens.
                                                    // It sends every file in FE_MyImages, including
                                                    // pictures from earlier bookings that were never
                                                    // uploaded.
                                                    UploadTask uploadTask = new UploadTask("/FE_MyImages/");
                                                    uploadTask.execute();

                                                    // The same AWB, document type, transport mode and
                                                    // consignor extras are passed on so the success
                                                    // screen can show this booking.
                                                    startActivity(new Intent(getApplicationContext(), BookingSuccessActivity.class)
                                                            .putExtra("awb_no", awb_no)
                                                            .putExtra("docType", docType)
                                                            .putExtra("transmitMode", transmitMode)
                                                            .putExtra("consignor", bk_consignor)
                                                            .putExtra("consignorName", bk_consignor_name));
                                                    overridePendingTransition(R.anim.exit, R.anim.exit);
                                                }
                                            }
                                        } else {
                                            BasePosition.showToast(BookingEntryActivity.this, response.message(), R.drawable.custom_toast_background_failure);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    ProgressHUD.dismissHUD();
                                    BasePosition.showToast(BookingEntryActivity.this, t.getMessage(), R.drawable.custom_toast_background_failure);

                                }
                            });
                } else {
                    BasePosition.showToast(BookingEntryActivity.this, "Not found any Bookings", R.drawable.custom_toast_background_failure);
                }
            } else {
                // Offline, each booking is kept as a type 1 row for Server Sync to send later.
                dbHelper = DatabaseHelper.getHelper(this);
                for (ListBookingModel b : saveBookingList)
                    dbHelper.insertBooking("1", b.getAwbNo(), b.getLog_id(), b.getOrginsrc(), b.getCustid(), b.getDocType(),
                            b.getTransmode(), b.getRefno(), b.getQty(), b.getWeight(), b.getToname(), b.getTophone(),
                            b.getToadd1(), b.getToadd2(), b.getToarea(), b.getTopincode(), b.getAdrsimage(),
                            b.getLatitude(), b.getLongitude(), b.getFrmName(), b.getFrmphone(), b.getFrmadd1(),
                            b.getFrmadd2(), b.getFrmCity(), b.getFrmpincode(), b.getMobid());
                BasePosition.showToast(BookingEntryActivity.this,
                        "Please make sure your device connected with active internet",
                        R.drawable.custom_toast_background_failure);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uploads each file in the given folder under the pictures directory, one at a time on the
     * background thread, as a multipart part named "awb_image". A file counts as sent only on HTTP
     * 200. Files that were sent are deleted locally after the run; the others stay for the next
     * upload.
     */
    class UploadTask extends AsyncTask<Void, Integer, Void> {
        private ProgressDialog dialog;

        /**
         * The folder is appended to the pictures path as given, so it must begin and end with a
         * slash, such as "/FE_MyImages/".
         */
        private String FOLDER = "";
        private final List<ResultModel> resultModels = new ArrayList<>();

        UploadTask(String FOLDERPara) {
            FOLDER = FOLDERPara;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(BookingEntryActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage("Please wait...\nFile Uploading to server.");
            dialog.show();
        }

        /**
         * Set on the background thread before any progress update, and read by onProgressUpdate to
         * show the total.
         */
        int totalFiles = 0;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String FOLDER_PATH = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + FOLDER;
                File directory = new File(FOLDER_PATH);
                File[] files = directory.listFiles();

                totalFiles = files.length;
                for (int i = 0; i < files.length; i++) {
                    // Reports the index before each upload, so with three files the dialog shows
                    // 0/3 while the first file is being sent.
                    publishProgress(i);
                    File file = files[i];
                    ResultModel resultModel = new ResultModel();
                    resultModel.fileFullPath = file.getAbsolutePath();
                    resultModel.fileName = file.getName();

                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    MultipartBody.Part awbImage = MultipartBody.Part.createFormData("awb_image", file.getName(), requestFile);
                    Call<ResponseBody> call = APIClient.getApiService().callSendMedia(awbImage);
                    // The call runs synchronously because this is already the background thread.
                    // An exception here ends the loop, but results recorded for earlier files are
                    // kept and processed afterwards.
                    Response<ResponseBody> response = call.execute();

                    // Only a 200 status marks the file for deletion; any other code leaves it on
                    // disk.
                    resultModel.result = response.code() == 200;
                    resultModels.add(resultModel);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (dialog != null && dialog.isShowing() && !BookingEntryActivity.this.isFinishing()) {
                dialog.setMessage("Please wait...\nFile Uploading to server.\n" + values[0] + "/" + totalFiles);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Deletes each file that was sent. The success and failure texts are built from the
            // same loop.
            if (resultModels.size() > 0) {
                StringBuilder successList = new StringBuilder();
                StringBuilder failedList = new StringBuilder();
                successList.append("Success : ");
                failedList.append("\nFailed : ");

                for (ResultModel item : resultModels) {
                    if (item.result) {
                        boolean deleted = new File(item.fileFullPath).delete();
                        if (deleted) {
                            successList.append("\n").append(item.fileName).append(" - Deleted from Local");
                        } else {
                            successList.append("\n").append(item.fileName).append(" - Can't delete from Local ");
                        }
                    } else {
                        failedList.append("\n").append(item.fileName);
                    }
                }
            }
            // The dialog is dismissed only while the activity is still alive, since it belongs to
            // this activity.
            if (dialog != null && dialog.isShowing() && !BookingEntryActivity.this.isFinishing()) {
                dialog.dismiss();
            }
        }

        /**
         * Outcome for one file: its path for deletion, its name for the summary, and whether the
         * upload returned 200.
         */
        class ResultModel {
            String fileFullPath = "";
            String fileName = "";
            Boolean result = false;
        }
    }
}
