/*
 * Collects one booking for the air waybill number passed in the launching intent, checks it, and
 * sends it to the server. Receiver name, phone, address and pincode can be typed, or filled by OCR
 * from a cropped photo of the address label. A six-digit pincode triggers a lookup that fills the
 * city and the remote-area notice. Each camera capture is compressed into the FE_MyImages folder,
 * and the compressed file names the preview that shows it. After the server accepts the booking,
 * UploadTask sends every file in that folder and deletes the local copies that were accepted.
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
import android.view.ViewGroup;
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

import androidx.annotation.NonNull;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * The view fields are bound in InitViews, which onCreate calls after it reads the intent extras,
 * because InitViews reads awb_no, docType and bk_consignor at once. Click handling for the back
 * icon, scan button, both photo buttons and the save layout goes through the single onClick below.
 */
public class CustomerBookingEntryActivity extends Activity implements View.OnClickListener {

    /**
     * Request code for the location permission request in checkAndRequestPermissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    int accrss_fine_location, acces_coarse_location;
    GPSTracker gps;
    DatabaseHelper dbHelper;
    TextRecognizer textRecognizer;
    EditText name, address, pin, phone;
    public static ArrayList<ListBookingModel> updateBookingList = new ArrayList<ListBookingModel>();
    private Button btn_bkrefer_scan, btn_invoice_copy, btn_bkadrr_photo;
    private TextView txt_header, txt_awb, txt_refno, txt_qty, txt_wgt, txt_consignee, txt_mobile, txt_add1, txt_add2, txt_sender, txt_frm_mobile, txt_frm_add1, txt_frm_add2, txt_frm_city, txt_frm_pin;
    private EditText edt_receiver_city, edt_receiver_pincode, edt_codamount;
    private RadioGroup radioPayType;
    private RadioButton radioCod, radioToPay;
    private String awb_no, bk_consignor, bk_consignor_name, lat, lon, sc_id;
    /**
     * TEMP_IMAGE holds the file name for the next compressed image and is set by captureImage
     * before the camera starts.
     */
    private String transmitMode, docType,TEMP_IMAGE;
    /**
     * pay_type is sent as "0", "1" or "2": "1" when COD is chosen, "2" for to-pay (a to-pay AWB
     * series or the to-pay radio button), and "0" otherwise.
     */
    private String pay_type = "0", invcopy_name, bk_addrimg_name;
    private TextView txt_oda_status;
    private LinearLayout lay_invoice_copy, lay_cod_details, layoutQtyWgt,layoutSender,layoutSaveBook;
    /**
     * Filled from the comma-separated DashboardCustomerActivity.topayserial and matched against
     * the first two characters of awb_no.
     */
    private List<String> topay_series_list; // To Store Topay Series
    private ImageView img_addr, img_invoice;
    private CheckBox chk_crop;
    /**
     * imgFor is "A" for the address photo, "I" for the invoice copy and "" once a compressed image
     * has been shown; imgCrop is "Y" or "N" from the crop checkbox.
     */
    String imgFor="",imgCrop="";
    /**
     * photoFile is the raw camera output of the latest capture, and compressedImage is the file
     * the compressor returned for it.
     */
    private File photoFile,compressedImage;

    /**
     * imageUri is the raw photo given to the cropper, and croppedUri is the crop result that OCR
     * reads.
     */
    Uri imageUri, croppedUri;
    boolean imgLocation;
    /**
     * Cleared and refilled with exactly one model on every save, so one request carries one
     * booking.
     */
    List<ListBookingModel> saveBookingList = new ArrayList<>();   // Bookings sent to the server

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_booking_entry);

        // The consignor extra must parse as an integer, since InitViews and validateData call
        // Integer.parseInt on it, and "0" stands for a counter consignor.
        bk_consignor = getIntent().getStringExtra("consignor");
        docType = getIntent().getStringExtra("docType");
        transmitMode = getIntent().getStringExtra("transmitMode");
        awb_no = getIntent().getStringExtra("awb_no");
        bk_consignor_name = getIntent().getStringExtra("consignorName");
        // The split happens before InitViews, which needs the list for its AWB series check.
        topay_series_list = Arrays.asList(DashboardCustomerActivity.topayserial.split(","));
        InitViews();

        // These four fields refer to the same views that InitViews binds to txt_consignee,
        // txt_mobile, txt_add1 and edt_receiver_pincode; recognizeText writes through them.
        pin = findViewById(R.id.edt_receiver_pincode);
        phone = findViewById(R.id.edt_receiver_phone);
        address = findViewById(R.id.edt_receiver_add1);
        name = findViewById(R.id.edt_receiver_name);
        // One on-device Latin text recognizer is built per activity and reused for each cropped
        // image.
        textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);

        SharedPreferences settings = getSharedPreferences("SortBy", MODE_PRIVATE);
        // Reads the imageloc flag from the SortBy preferences, true when absent.
        imgLocation = settings.getBoolean("imageloc", true);

    }

    private void InitViews() {
        // A first tracker is created here; getGPSDetails creates a fresh one on every save so that
        // the position is current.
        gps = new GPSTracker(CustomerBookingEntryActivity.this);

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

        //Payment Details
        radioPayType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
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
        btn_bkadrr_photo.setOnClickListener(this);
        //Crop the captured image by default
        chk_crop = findViewById(R.id.checkboxCrop);
        // The listener only follows later taps, so the default "Y" below must be set by hand to
        // match the checkbox's starting state.
        chk_crop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    imgCrop = "Y";
                } else {
                    imgCrop = "N";
                }
            }
        });
        imgCrop = "Y";  //Default
        chk_crop.setEnabled(true);

        btn_bkrefer_scan = findViewById(R.id.btn_bkrefer_scan);
        btn_bkrefer_scan.setOnClickListener(this);
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        txt_header = findViewById(R.id.txt_header);
        txt_header.setText("BOOKING ENTRY");
        AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);
        // Opens the dashboard without finishing this screen, unlike the back icon and the back
        // key, which both call finishAffinity.
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(CustomerBookingEntryActivity.this, DashboardCustomerActivity.class);
                startActivity(in);
            }
        });
        txt_awb = findViewById(R.id.txt_awb_number);
        txt_awb.setText(awb_no);
        //To Details
        txt_refno = findViewById(R.id.edt_refno);
        txt_qty = findViewById(R.id.edt_quantity);
        txt_wgt = findViewById(R.id.edt_weight);
        txt_consignee = findViewById(R.id.edt_receiver_name);
        txt_mobile = findViewById(R.id.edt_receiver_phone);
        txt_add1 = findViewById(R.id.edt_receiver_add1);
        txt_add2 = findViewById(R.id.edt_receiver_add2);
        edt_receiver_city = findViewById(R.id.edt_receiver_city);
        edt_receiver_pincode = findViewById(R.id.edt_receiver_pincode);
        txt_oda_status = findViewById(R.id.txt_oda_status);
        txt_oda_status.setVisibility(View.INVISIBLE);
        // The lookup starts whenever the text is six characters long after a change, whether
        // typed, pasted or filled by OCR; clearing the field on failure leaves zero characters, so
        // it doesn't call again.
        edt_receiver_pincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str_pincode = edt_receiver_pincode.getText().toString();
                if (str_pincode.length() == 6) {
                    try {
                        // With no network the HUD is never shown and no request goes out, so the
                        // user gets no message for a six-digit pin.
                        if (BasePosition.isNetworkAvailable(CustomerBookingEntryActivity.this) || BasePosition.isConnected()) {
                            ProgressHUD.show(CustomerBookingEntryActivity.this);
                            // The callback runs on the main thread, so it can write to the views
                            // directly, and each branch dismisses the HUD that was shown just
                            // above.
                            APIClient.getApiService().getPinCodeData("YOUR_API_KEY", BasePosition.U_ID, str_pincode).enqueue(new Callback<List<PinCodeDataModel>>() {
                                @Override
                                public void onResponse(Call<List<PinCodeDataModel>> call, Response<List<PinCodeDataModel>> response) {
                                    ProgressHUD.dismissHUD();
                                    if (response.isSuccessful()) {
                                        List<PinCodeDataModel> listResponse = response.body();
                                        // An unsuccessful HTTP response or an empty body only
                                        // dismisses the HUD: the pincode and city stay as they
                                        // are.
                                        if (listResponse != null && !listResponse.isEmpty()) {
                                            PinCodeDataModel.Status status = listResponse.get(0).getStatus();
                                            // Status "1" counts as success; any other status
                                            // clears the pincode and shows the server's own msg
                                            // text.
                                            if (status.getStatus().equals("1")) {
                                                if (listResponse.size() > 0) {
                                                    List<PinCodeDataModel.Pindata> pindata = listResponse.get(0).getPindatas();
                                                    // Only the first Pindata entry is used for the city
                                                    // and the remote-area flag.
                                                    if (!pindata.isEmpty()) {
                                                        PinCodeDataModel.Pindata pindatas = pindata.get(0);
                                                        edt_receiver_city.setText(pindatas.getCity());
                                                        //Check Remote Place Status, if Y - Show the Remote Message else N Hide the Textview
                                                        if (pindatas.getRemote().equals("Y")) {
                                                            txt_oda_status.setText(pindatas.getRemotemsg().toString());
                                                            txt_oda_status.setVisibility(View.VISIBLE);
                                                        } else {
                                                            txt_oda_status.setText("");
                                                            txt_oda_status.setVisibility(View.INVISIBLE);
                                                        }
                                                    } else {
                                                        edt_receiver_pincode.setText("");
                                                        BasePosition.showToast(CustomerBookingEntryActivity.this, "Oops! Something went wrong please try again later", R.drawable.custom_toast_background_failure);
                                                    }
                                                } else {
                                                    edt_receiver_pincode.setText("");
                                                    BasePosition.showToast(CustomerBookingEntryActivity.this, "Oops! Something went wrong please try again later", R.drawable.custom_toast_background_failure);
                                                }
                                            } else {
                                                edt_receiver_pincode.setText("");
                                                BasePosition.showToast(CustomerBookingEntryActivity.this, "" + status.getMsg(), R.drawable.custom_toast_background_failure);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<PinCodeDataModel>> call, Throwable t) {
                                    ProgressHUD.dismissHUD();
                                    Log.d("Error", String.valueOf(t.getMessage()));
                                    BasePosition.showToast(CustomerBookingEntryActivity.this, "Oops! Something went wrong please try again later", R.drawable.custom_toast_background_failure);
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

        txt_sender = findViewById(R.id.edt_sender_name);
        txt_frm_mobile = findViewById(R.id.edt_sender_mobile);
        txt_frm_add1 = findViewById(R.id.edt_sender_add1);
        txt_frm_add2 = findViewById(R.id.edt_sender_add2);
        txt_frm_city = findViewById(R.id.edt_sender_city);
        txt_frm_pin = findViewById(R.id.edt_sender_pincode);

        // The order matters: docType "D" sets pay_type to "0", and then the series check right
        // after sets it again, so a document on a to-pay series ends up as "2".
        if (docType.equalsIgnoreCase("D")) {  //Documents
            layoutQtyWgt.setVisibility(View.GONE);
            // Documents use a fixed quantity of 1 and weight of 0.250, with the inputs hidden, so
            // validateData checks neither for docType "D".
            txt_qty.setText("1");
            txt_wgt.setText("0.250");
            pay_type = "0";
        } else {  //Non Doc
            layoutQtyWgt.setVisibility(View.VISIBLE);
            txt_qty.setText("");
            txt_wgt.setText("");
        }
        // A prefix match, for example awb_no "AB123456" gives "AB", and the to-pay section appears
        // only if "AB" is one of the listed series. awb_no must be at least two characters long or
        // substring throws here.
        String awbSeries = awb_no.substring(0, 2);
        if (topay_series_list.contains(awbSeries)) {  //To Pay Series
            lay_cod_details.setVisibility(View.VISIBLE);
            pay_type = "2"; //To Pay
        } else {
            lay_cod_details.setVisibility(View.GONE);
            pay_type = "0";
        }

        //If Consignor is Counter Consignor Sender or From Details allowed
        if (Integer.parseInt(bk_consignor) == 0) {
            layoutSender.setVisibility(View.VISIBLE);
        } else {
            layoutSender.setVisibility(View.GONE);
        }

        // The origin id for the booking model comes from the login preferences and is null if
        // group_id was never saved.
        sc_id = getSharedPreferences("MyPref_login", MODE_PRIVATE).getString("group_id", null);

        //Weight allows only three digits after the decimal point
        txt_wgt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example "12.34567" splits into "12" and "34567" and is rewritten as
                // "12.345"; that rewrite runs the watcher again, and with three decimals it passes
                // through untouched.
                String wgt = s.toString();
                if (wgt.contains(".") == true) {
                    // A second dot such as "1.2.3" gives three parts, so the trimming is skipped
                    // for it.
                    String[] sSplit = wgt.split("\\.");
                    int splitLen = sSplit.length;
                    if (splitLen == 2) {
                        String strAfterPoint = sSplit[1];
                        int wgtLen = strAfterPoint.length();
                        if (wgtLen > 3) {
                            txt_wgt.setText(sSplit[0] + "." + strAfterPoint.substring(0, 3));
                            showAlertErrorDialog(CustomerBookingEntryActivity.this, "Warning !", "Weight Text Box Only allowed for 8 characters with Point \". (Dot)\" Values. After Point \". (Dot)\" Only Three Digits");
                        }
                    }
                }
                // From three characters on, the whole text is parsed, so "1000" warns, and so does
                // each later keystroke while the value stays above 999; validateData's hard limit
                // is 9999.
                if (docType.equalsIgnoreCase("N") && wgt.length() >= 3) { // Warn when a non-document weight exceeds 999 kgs
                    if (Float.parseFloat(wgt) > 999) {
                        showAlertErrorDialog(CustomerBookingEntryActivity.this, "Warning !", "Please check the Weight. It is more than 999 kgs.");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //Quantity Text box Check - If exceeds showMessage
        txt_qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String qty = s.toString();
                // A one-character value is at most 9, so parsing starts at two characters: "51"
                // warns, "50" doesn't. validateData enforces a separate hard limit of 999 for
                // non-documents.
                if (qty.length() >= 2) {
                    if (Float.parseFloat(qty) > 50) {
                        showAlertErrorDialog(CustomerBookingEntryActivity.this, "Warning !", "Please check the Quantity. It is more than 50.");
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
            case R.id.img_back:
                // finishAffinity closes this task's activities before the booking list screen
                // starts again.
                finishAffinity();
                startActivity(new Intent(this, CustomerBookActivity.class));
                break;
            case R.id.btn_bkrefer_scan:
                Intent intent = new Intent(this, CustomerBookingScanActivity.class);
                intent.putExtra("awbno", awb_no);
                // The scan screen gets the AWB number, and its "REFERENCE" extra is put into the
                // reference field in onActivityResult under code 102.
                startActivityForResult(intent, 102);
                break;
            case R.id.btn_invoice_copy:
                // imgFor must be set before captureImage, because createImageFile picks the file
                // prefix from it and setCompressedImage picks the preview from it.
                imgFor = "I";
                invcopy_name = awb_no + "-inv" + ".jpg";
                captureImage(awb_no + "-inv" + ".jpg");
                break;
            case R.id.btn_bkaddr_photo:
                imgFor="A";
                bk_addrimg_name = awb_no + "-adrs" + ".jpg";
                captureImage(awb_no + "-adrs" + ".jpg");
                break;
            case R.id.layoutSaveBooking:
                // Location is read before validation; if the permission request is still pending,
                // lat and lon keep their earlier values, which are null on the first save.
                getGPSDetails();
                boolean dataValidated = validateData();
                if (dataValidated == true) {
                    // saveBooking only enqueues the request, so the layout is enabled again
                    // straight after this block rather than when the server answers.
                    layoutSaveBook.setEnabled(false);
                    ListBookingModel bookingModel = new ListBookingModel();

                    bookingModel.setBook_type("2");
                    bookingModel.setAwbNo(awb_no);
                    bookingModel.setLog_id(BasePosition.U_ID);
                    bookingModel.setOrginsrc(sc_id);
                    bookingModel.setRefno(txt_refno.getText().toString());
                    bookingModel.setCustid(bk_consignor);
                    bookingModel.setDocType(docType);
                    bookingModel.setTransmode(transmitMode);
                    bookingModel.setQty(txt_qty.getText().toString());
                    bookingModel.setWeight(txt_wgt.getText().toString());
                    bookingModel.setToname(txt_consignee.getText().toString());
                    bookingModel.setTophone(txt_mobile.getText().toString());
                    bookingModel.setToadd1(txt_add1.getText().toString());
                    bookingModel.setToadd2(txt_add2.getText().toString());
                    bookingModel.setTopincode(edt_receiver_pincode.getText().toString());
                    // Sends the name chosen when the address photo button was last pressed, and
                    // null if it was never pressed.
                    bookingModel.setAdrsimage(bk_addrimg_name);
                    bookingModel.setLatitude(lat);
                    bookingModel.setLongitude(lon);
                    bookingModel.setFrmName(txt_sender.getText().toString());
                    bookingModel.setFrmphone(txt_frm_mobile.getText().toString());
                    bookingModel.setFrmadd1(txt_frm_add1.getText().toString());
                    bookingModel.setFrmadd2(txt_frm_add2.getText().toString());
                    bookingModel.setFrmCity(txt_frm_city.getText().toString());
                    bookingModel.setFrmpincode(txt_frm_pin.getText().toString());

                    bookingModel.setToarea(edt_receiver_city.getText().toString());
                    bookingModel.setPay_type(pay_type);
                    bookingModel.setCod_amount(edt_codamount.getText().toString());
                    bookingModel.setGoodsname("");
                    bookingModel.setGoodsvalue("");
                    bookingModel.setVolweight("");
                    bookingModel.setBktype("1");
                    // The registered mobile id is reloaded from the "MyPref" preferences when the
                    // cached value is null or empty, with "0" as the fallback.
                    if(BasePosition.REG_MOBILE_ID==null || BasePosition.REG_MOBILE_ID.equals("") || BasePosition.REG_MOBILE_ID.equals(0)){
                        SharedPreferences sp_regmobid = getSharedPreferences("MyPref", MODE_PRIVATE);
                        BasePosition.REG_MOBILE_ID = sp_regmobid.getString("reg_mobileid", "0");
                    }
                    bookingModel.setMobid(BasePosition.REG_MOBILE_ID);

                    saveBookingList.clear();
                    saveBookingList.add(bookingModel);
                    saveBooking();
                    layoutSaveBook.setEnabled(true);
                }
                break;
        }
    }

    private boolean checkPermission() {
        // From Android 11 on, all-files access is checked; below it, both read and write external
        // storage must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int readResult = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
            int writeResult = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
            return readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * If the app-specific all-files settings screen cannot be opened, the general all-files access
     * screen is shown instead. Below Android 11 read and write access are requested, as
     * checkPermission checks both.
     */
    private void requestPermission() {
        // Code 2296 comes back to onActivityResult, where it falls into the else branch and finds
        // no crop result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                startActivityForResult(intent, 2296);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 2296);
            }
        } else {
            //below android 11
            ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 1010);
        }
    }


    /**
     * If storage access is missing, only the request is made and no photo is taken; the user has
     * to press the button again after granting.
     */
    private void captureImage(String filename) {
        if (!checkPermission()) {
            requestPermission();
        } else {
            try {
                // Saved so that compressImage writes its output under this name, e.g.
                // "<awb>-adrs.jpg", which is different from the random temp name of the raw
                // capture.
                TEMP_IMAGE=filename;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // When no camera app can handle the intent, nothing happens and the user gets no
                // message.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        Log.i("INFO", "IOException");
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The authority must match a FileProvider declared for this app, or
                        // getUriForFile throws, and the catch below shows the message as a toast.
                        Uri photoURI = FileProvider.getUriForFile(this,
                                "com.bravenix.franchexpress.provider",
                                photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        // The camera writes the full image into photoFile via EXTRA_OUTPUT, so
                        // onActivityResult reads the file rather than data.
                        startActivityForResult(intent, 101);
                    }
                }
            }catch(Exception ex){
                BasePosition.showToast(this,ex.getMessage(),R.drawable.custom_toast_background_failure);
            }
        }
    }

    private File createImageFile() throws IOException {
        // The same folder gets both the raw captures and the compressed copies, and UploadTask
        // uploads everything it finds there.
        File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/FE_MyImages/");
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                Log.i("Directory", "created");
            }
        }
        if(imgFor.equals("A")) {
            // createTempFile adds a random part between prefix and suffix, so repeat captures for
            // one AWB don't overwrite each other's raw file.
            return File.createTempFile(awb_no + "-adrs", ".jpg", dir);
        }else{
            return File.createTempFile(awb_no + "-inv", ".jpg", dir);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // The reference is set whatever the result code is; a null data makes getStringExtra
            // throw, and the outer catch absorbs that.
            if (requestCode == 102) {
                txt_refno.setText(data.getStringExtra("REFERENCE"));
            } else if (requestCode == 101 && resultCode == RESULT_OK) {
                // Compression runs on an io thread and finishes later, while the crop screen opens
                // or the raw file is deleted at once.
                compressImage(FileUtil.from(this, Uri.fromFile(photoFile)));
                if (imgCrop.equals("Y")) {  //Check Checkbox Crop is checked or Not and Crop Image
                    imageUri = Uri.fromFile(photoFile);
                    cropImage(imageUri);
                } else {
                    // Deleting the raw capture keeps only the compressed copy in FE_MyImages for
                    // the later upload.
                    if (photoFile.delete()) {
                        Log.i("Delete", "successfullly");
                    }
                }
            } else {
                // Every result that is not 102 and not a successful 101 arrives here, including
                // the crop result, a cancelled camera or crop and the 2296 settings screen. When
                // data carries no crop result, result is null and nothing is recognised, but the
                // raw capture is still deleted.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (result != null) {
                    croppedUri = result.getUri();
                    //Calling the Image Recognize
                    recognizeText();
                }
                if (photoFile != null) {
                    if (photoFile.delete()) {
                        Log.i("Delete", "successfullly");
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void cropImage(Uri imageUri) {
        // Every crop writes to the same "cropped" file in the cache directory, so each new crop
        // replaces the one before.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        // The cropper reports back through onActivityResult with its own request code, which lands
        // in the else branch there.
        CropImage.activity(imageUri)
                .setOutputUri(destinationUri)
                .start(this);
    }

    private void recognizeText() {
        // OCR also asks for the storage access check; if it is missing, the request is made and
        // this crop is not read.
        if (!checkPermission()) {
            requestPermission();
        } else {
            if (croppedUri != null) {
                InputImage imgOCR = null;
                try {
                    imgOCR = InputImage.fromFilePath(this, croppedUri);
                    textRecognizer.process(imgOCR).addOnSuccessListener(new OnSuccessListener<Text>() {
                        @Override
                        public void onSuccess(Text text) {
                            String resultText = text.getText();
                            // Only empty fields are filled, so anything the user already typed is
                            // kept. Filling the pincode runs its watcher, which does the lookup
                            // when exactly six characters are set.
                            if (pin.getText().toString().trim().length() == 0) {
                                pin.setText(extractPinCode(resultText));
                            }
                            if (address.getText().toString().trim().length() == 0) {
                                address.setText(extractAddress(resultText));
                            }
                            if (phone.getText().toString().trim().length() == 0) {
                                phone.setText(extractPhone(resultText));
                            }
                            if (name.getText().toString().trim().length() == 0) {
                                name.setText(extractName(resultText));
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(CustomerBookingEntryActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (IOException e) {
                    // An unreadable crop file is rethrown unchecked, and onActivityResult's catch
                    // stops it there.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private String extractName(String text) {
        // The first line is taken as the name
        int index = text.indexOf('\n');
        if (index != -1) {
            // With OCR text "Line one\nLine two\nCity 600001" the name becomes "Line one"; text
            // with no line break is returned whole.
            return text.substring(0, index);
        }
        return text;
    }

    private String extractAddress(String text) {
        // Everything after the first line is taken as the address
        int firstLineEnd = text.indexOf('\n');
        if (firstLineEnd != -1) {
            int secondLineStart = firstLineEnd + 1;
            // For the same text the address is "Line two\nCity 600001", the city line included;
            // single-line text gives an empty address.
            return text.substring(secondLineStart);
        }
        return "";
    }

    private String extractPhone(String text) {
        // Android's PHONE pattern can take in spaces, dashes and brackets, and they count toward
        // the 10 to 15 character window, so the first match of that length wins.
        Pattern pattern = Patterns.PHONE;
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String phoneNumber = matcher.group();
            int length = phoneNumber.length();
            if (length >= 10 && length <= 15) {
                return phoneNumber;
            }
        }
        return "";
    }

    private String extractPinCode(String text) {
        // The text is split on runs of whitespace or hyphens, so "City 600001" yields the tokens
        // "City" and "600001".
        String[] tokens = text.split("[\\s-]+");
        for (String token : tokens) {
            // A token of six digits, optionally with a trailing dot, is returned as found:
            // "600001." keeps its dot, and being seven characters it won't start the pincode
            // lookup.
            if (token.matches("\\b\\d{6}\\b\\.?") || token.matches("-\\d{3}\\s\\d{3}\\.?")) {
                return token;
            }
        }
        return "";
    }

    public void compressImage(File actualImageFile) {
        // FileUtil.from's result is passed in straight, and a null value only shows a toast.
        if (actualImageFile == null) {
            showError("choose an image!");
        } else {

            String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/FE_MyImages/";
            File customdir = new File(path);
            if (!customdir.exists()) {
                if (customdir.mkdirs()) {
                    Log.i("Directory", "Created");
                }
            }
            // The output goes into FE_MyImages under TEMP_IMAGE, and the callbacks run on the main
            // thread, so the success path can set the preview bitmap directly.
            new Compressor(this)
                    .setDestinationDirectoryPath(path)
                    .compressToFileAsFlowable(actualImageFile, TEMP_IMAGE)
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
    }

    public void showError(String errorMessage) {
        BasePosition.showToast(this, errorMessage, R.drawable.custom_toast_background_failure);
    }

    private void setCompressedImage() {
        // The invoice preview set here is what validateData checks when COD is chosen. imgFor is
        // cleared afterwards, so a second compression result for the same capture changes no
        // preview.
        if(imgFor.equals("A")) {
            img_addr.setImageBitmap(BitmapFactory.decodeFile(compressedImage.getAbsolutePath()));
        }
        if(imgFor.equals("I")) {
            img_invoice.setImageBitmap(BitmapFactory.decodeFile(compressedImage.getAbsolutePath()));
        }
        imgFor="";
        Log.d("Compressor", "Compressed image save in " + compressedImage.getPath());
    }

    private void getGPSDetails() {
        // Returns false whenever it had to request a permission, and then no position is read on
        // this tap.
        boolean isGpsPermissionEnabled = checkAndRequestPermissions();
        if (isGpsPermissionEnabled) {
            gps = new GPSTracker(CustomerBookingEntryActivity.this);
            if (gps.canGetLocation()) {
                lat = String.valueOf(gps.getLatitude());
                lon = String.valueOf(gps.getLongitude());
            } else {
                // When location can't be read, the tracker's settings prompt is shown and lat and
                // lon stay as they were.
                gps.showSettingsAlert();
            }
        }
    }

    /**
     * Checks run in order and the first failure sets the field error, focuses the field and
     * returns false, so only one problem is reported per save.
     */
    private boolean validateData() {
        if (docType.equalsIgnoreCase("N")) { //If Non Doc, Validate the qty and weight
            // For non-documents the quantity must be present and at most 999, and the weight
            // present and at most 9999; "1000" as quantity fails here.
            if (txt_qty.getText().length() == 0 || Float.parseFloat(txt_qty.getText().toString()) > 999) {
                txt_qty.setError("Quantity required and Max. Quantity allowed is 999");
                txt_qty.requestFocus();
                return false;
            }
            if (txt_wgt.getText().length() == 0 || Float.parseFloat(txt_wgt.getText().toString()) > 9999) {
                txt_wgt.setError("Weight required and Max. weight allowed is 9999 kgs");
                txt_wgt.requestFocus();
                return false;
            }
        }
        //Check Pincode Value is Entered and Length is 6 digits
        if (edt_receiver_pincode.getText().length() != 6) {
            edt_receiver_pincode.setError("Service not available for this pincode");
            edt_receiver_pincode.requestFocus();
            return false;
        }
        //** Series Check to Pay
        String awbSeries = awb_no.substring(0, 2);
        // For to-pay series, a counter consignor (id 0) needs a sender phone of at least 10
        // characters, and every booking needs a to-pay amount above 0 and at most 50000 plus a
        // consignee phone of at least 10 characters. For example "0" fails as missing and "50001"
        // fails as over the limit.
        if (topay_series_list.contains(awbSeries)) {  //To Pay Series
            if (Integer.parseInt(bk_consignor) == 0) {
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
        // COD requires that an invoice preview has been set, which happens only after a captured
        // invoice image has been compressed.
        if (pay_type.equals("1") && img_invoice.getDrawable() == null) {
            showAlertErrorDialog(CustomerBookingEntryActivity.this, "Warning !", "Invoice Copy Missing for COD");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears this task's activities and starts the dashboard again, whatever screen launched
        // this one.
        finishAffinity();
        startActivity(new Intent(this, DashboardCustomerActivity.class));
    }


    private boolean checkAndRequestPermissions() {
        accrss_fine_location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        acces_coarse_location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        // Only the location permissions not yet granted are requested, and all of them go in a
        // single request.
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
     * The dialog can't be cancelled by back or outside touch, so only OK closes it; it is sized to
     * the display width of the activity passed in.
     */
    public void showAlertErrorDialog(Activity activity, String title, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.lay_alertdialog);
        dialog.getWindow().setLayout(BasePosition.getDisplayWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txt_title = dialog.findViewById(R.id.txt_title);
        TextView txt_content = dialog.findViewById(R.id.txt_content);

        txt_title.setText(title);
        txt_content.setText(message);

        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void saveBooking() {
        try {
            // Either check passing is enough to send; otherwise only the connectivity toast is
            // shown.
            if (BasePosition.isNetworkAvailable(this) || BasePosition.isConnected()) {
                if (saveBookingList != null && saveBookingList.size() > 0) {
                    ProgressHUD.show(this, "Saving...");
                    APIClient.getApiService().updateBookingDetails(saveBookingList).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            ProgressHUD.dismissHUD();
                            try {
                                if (response.code() == 200) {
                                    // The body is parsed as a JSON array and only its first object
                                    // is used; an empty array leaves the screen unchanged, and a
                                    // parse error goes to the catch below.
                                    String bookingResponse = response.body().string();
                                    JSONArray jarrayResults = new JSONArray(bookingResponse);
                                    if (jarrayResults.length() > 0) {
                                        JSONObject subObject = jarrayResults.getJSONObject(0);
                                        String statCode = subObject.getString("status");
                                        // Status "0" means the server refused the booking, and its
                                        // "result" text is shown; any other status counts as
                                        // saved.
                                        if (statCode.equals("0")) {
                                            String msg = subObject.getString("result");
                                            BasePosition.showToast(CustomerBookingEntryActivity.this, msg, R.drawable.custom_toast_background_failure);
                                        } else {
                                            BasePosition.showToast(CustomerBookingEntryActivity.this, "Booking Details Successfully Saved", R.drawable.custom_toast_background_success);
                                            // The upload starts before the success screen opens,
                                            // and its dialog belongs to this activity, which is
                                            // not finished here.
                                            new UploadTask("/FE_MyImages/").execute();
                                            startActivity(new Intent(getApplicationContext(), CustomerBookingSuccessActivity.class).putExtra("awb_no", awb_no).putExtra("docType", docType).putExtra("transmitMode", transmitMode).putExtra("consignor", bk_consignor).putExtra("consignorName",bk_consignor_name));
                                            overridePendingTransition(R.anim.exit, R.anim.exit);
                                        }
                                    }
                                } else {
                                    BasePosition.showToast(CustomerBookingEntryActivity.this, response.message(), R.drawable.custom_toast_background_failure);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            ProgressHUD.dismissHUD();
                            BasePosition.showToast(CustomerBookingEntryActivity.this, t.getMessage(), R.drawable.custom_toast_background_failure);
                        }
                    });

                } else {
                    BasePosition.showToast(this, "Not found any Bookings", R.drawable.custom_toast_background_failure);
                }
            } else {
                BasePosition.showToast(this, "Please make sure your device connected with active internet", R.drawable.custom_toast_background_failure);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Uploads the captured images to the server
    class UploadTask extends AsyncTask<Void, Integer, Void> {

        private ProgressDialog dialog;
        private final List<ResultModel> resultModels = new ArrayList<>();
        private int totalFiles = 0;
        private String FOLDER = "";

        /**
         * The argument is a folder suffix such as "/FE_MyImages/" added to the app's pictures
         * directory, not a single file name.
         */
        UploadTask(String fileName) {
            FOLDER = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(CustomerBookingEntryActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage("Please wait...\nFile Uploading to server.");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + FOLDER;
                File directory = new File(path);
                // listFiles gives null when the folder is missing, and the NullPointerException
                // ends up in the catch, so no file is uploaded.
                File[] files = directory.listFiles();
                totalFiles = files.length;

                for (int i = 0; i < files.length; i++) {
                    // Progress is published before each upload, so with two files the dialog shows
                    // "0/2" and then "1/2".
                    publishProgress(i);
                    File file = files[i];
                    ResultModel resultModel = new ResultModel();
                    resultModel.fileFullPath = file.getAbsolutePath();
                    resultModel.fileName = file.getName();
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("awb_image", file.getName(), requestFile);
                    // execute() is a blocking Retrofit call, which is allowed here because
                    // doInBackground runs off the main thread; an exception stops the loop, and
                    // files after it get no result entry.
                    Response<ResponseBody> response = APIClient.getApiService().callSendMedia(body).execute();
                    // Only HTTP 200 counts as accepted, and only accepted files are deleted in
                    // onPostExecute.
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
            if (dialog != null && dialog.isShowing() && !CustomerBookingEntryActivity.this.isFinishing()) {
                dialog.setMessage("Please wait...\nFile Uploading to server.\n" + values[0] + "/" + totalFiles);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Accepted files are deleted, and the rest stay in FE_MyImages, so the next upload run
            // picks them up with the new images.
            if (resultModels.size() > 0) {
                StringBuilder success = new StringBuilder();
                StringBuilder failed = new StringBuilder();
                success.append("Success : ");
                failed.append("\nFailed : ");
                for (ResultModel resultModel : resultModels) {
                    if (resultModel.result) {
                        boolean isDeleted = new File(resultModel.fileFullPath).delete();
                        if (isDeleted) {
                            success.append("\n").append(resultModel.fileName).append(" - Deleted from Local");
                        } else {
                            success.append("\n").append(resultModel.fileName).append(" - Can't delete from Local ");
                        }
                    } else {
                        failed.append("\n").append(resultModel.fileName);
                    }
                }
            }
            // The dialog is dismissed only while it is still showing and this activity isn't
            // finishing.
            if (dialog != null && dialog.isShowing() && !CustomerBookingEntryActivity.this.isFinishing()) {
                dialog.dismiss();
            }
        }

        /**
         * Holds one upload outcome; result starts false and becomes true only for an HTTP 200
         * response.
         */
        class ResultModel {
            String fileFullPath = "";
            String fileName = "";
            Boolean result = false;
        }
    }

}
