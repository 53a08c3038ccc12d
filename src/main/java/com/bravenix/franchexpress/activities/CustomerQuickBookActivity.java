/*
 * Runs a quick booking screen: the user enters or scans an AWB number, picks document or
 * non-document, and fills pincode, consignee phone, quantity and weight, with live warnings as
 * they type. When the pincode reaches six characters, a server lookup fills the service office and
 * hub. An address photo can be taken, compressed into an app pictures folder and cropped, and
 * on-device text recognition then reads the crop to fill an empty pincode or phone field. Saving
 * reads GPS, validates the form and posts one booking record; on a success status it uploads every
 * file in that pictures folder and opens the success screen. The home, scan and success screens
 * come from overridable methods, so a subclass can reuse the same flow.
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

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class CustomerQuickBookActivity extends Activity implements View.OnClickListener {
    /**
     * File name chosen in captureImage, the AWB number plus "-adrs.jpg", and handed to the
     * compressor as its output name, so the compressed image carries the booking's number.
     */
    private String TEMP_IMAGE;
    private ImageView img_bck, img_addr;
    private TextView txt_header,txt_pincode,txt_soname,txt_sodest,txt_btn_save,
                     txt_awbno,txt_qty,txt_wgt,txt_consignee,txt_oda_status;
    private Button btn_bkawb_scan,btn_bkadrr_photo;
    /**
     * State shared across the save flow. bk_consignor must parse as an integer in validateData.
     * lat and lon stay null until a GPS read succeeds. docType holds "D" or "N". awbAuto becomes
     * "Y" or "N" once set. bk_addrimg_name goes into the booking record and stays empty if no
     * photo was taken.
     */
    private String bk_consignor, bk_consignorName, sc_id, awb_no, lat, lon, docType, awbAuto = "", bk_addrimg_name = "",
                    awbno;
    private RadioGroup radioDocType;
    private RadioButton radioDocument,radioNonDocument;
    private CheckBox chk_awbauto;
    private LinearLayout layoutQtyWgt,layoutSaveQkBooking;
    private File photoFile,compressedImage;
    /**
     * Set to "A" by the address photo button; createImageFile uses it to pick the "-adrs" prefix,
     * and any other value gives "-inv".
     */
    private String imgFor = "";
    EditText phone;
    GPSTracker gps;
    TextRecognizer textRecognizer;
    EditText pin ;
    Uri imageUri;
    Uri croppedUri;
    /**
     * Both missing location permissions are requested under this code. getGPSDetails checks again
     * on the next save tap, so a grant takes effect only then.
     */
    private final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private final static int REQUEST_ID_EXTERNAL_STORAGE_PERMISSION = 1010;
    int accrss_fine_location, acces_coarse_location;
    List<ListBookingModel> saveQkBooking = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_quick_booking);
        img_bck = findViewById(R.id.img_back);
        img_bck.setOnClickListener(this);
        txt_header = findViewById(R.id.txt_header);
        txt_header.setText("QUICK BOOKING ENTRY");
        phone = findViewById(R.id.edt_consignee_number);
        // One Latin-script text recognizer is created per screen and reused by recognizeText for
        // every cropped photo.
        textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);
        // The home icon opens whatever homeScreen returns, so a subclass redirects it without
        // touching this line.
        img_home.setOnClickListener(v -> startActivity(new Intent(this, homeScreen())));
        InitViews();
    }

    private void InitViews() {
        gps = new GPSTracker(CustomerQuickBookActivity.this);
        // The group id and login name come from the login preferences and are null if absent;
        // sc_id is sent as the booking's origin.
        sc_id = this.getSharedPreferences("MyPref_login",MODE_PRIVATE).getString("group_id",null);
        bk_consignor = "0"; bk_consignorName = this.getSharedPreferences("MyPref_login",MODE_PRIVATE).getString("login_name",null);
        txt_pincode = findViewById(R.id.edt_pincode);
        txt_soname = findViewById(R.id.edt_soname);
        txt_sodest = findViewById(R.id.edt_sodestination);
        txt_awbno = findViewById(R.id.edt_awb_no);
        txt_qty = findViewById(R.id.edt_quantity);
        txt_wgt = findViewById(R.id.edt_weight);
        txt_consignee = findViewById(R.id.edt_consignee_number);
        txt_oda_status = findViewById(R.id.txt_oda_status);
        txt_btn_save = findViewById(R.id.txt_btn_save);
        img_addr = findViewById(R.id.img_bkaddr);
        btn_bkadrr_photo = findViewById(R.id.btn_bkaddr_photo);
        btn_bkadrr_photo.setOnClickListener(this);
        radioDocType = findViewById(R.id.radioDocType);
        radioDocument = findViewById(R.id.radioDocument);
        radioNonDocument = findViewById(R.id.radioNonDocument);
        layoutQtyWgt = findViewById(R.id.layoutQtyWgt);
        layoutSaveQkBooking = findViewById(R.id.layoutSaveQkBooking);
        chk_awbauto = findViewById(R.id.checkboxAWBGen);
        btn_bkawb_scan = findViewById(R.id.btn_bkawb_scan);
        btn_bkawb_scan.setOnClickListener(this);
        txt_oda_status.setText("");
        txt_oda_status.setVisibility(View.INVISIBLE);
        // With a consignor extra, the consignor, the AWB field text (taken from the awbAuto extra)
        // and the doc type come from the intent. Otherwise the consignor stays "0", the AWB box is
        // checked and the doc type defaults to "D".
        if(getIntent().hasExtra("consignor")){
            bk_consignor = getIntent().getStringExtra("consignor");
            bk_consignorName = getIntent().getStringExtra("consignor_name");
            awbAuto = getIntent().getStringExtra("awbAuto");
            txt_awbno.setText(awbAuto);
            docType = getIntent().getStringExtra("docTypeNext");
        } else {
            // The box is checked before its listener is attached further down, so awbAuto is not
            // changed here; validateData sets it from the box state at save time.
            chk_awbauto.setChecked(true);
            txt_awbno.setText("");
            docType = "D";
        }
        layoutSaveQkBooking.setOnClickListener(this);
        // Switching to document forces quantity 1 and weight 0.250 and locks the quantity field.
        // Switching to non-document clears both fields and unlocks quantity.
        radioDocType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioDocument:
                        docType = "D";
                        txt_qty.setText("1");
                        txt_wgt.setText("0.250");
                        txt_qty.setEnabled(false);
                        break;
                    case R.id.radioNonDocument:
                        docType = "N";
                        txt_qty.setText("");txt_wgt.setText("");
                        txt_qty.setEnabled(true);
                        break;
                }
            }
        });
        // Applies the initial doc type to the fields. setChecked may also fire the listener
        // registered just above, which applies the same values again.
        if(docType.equalsIgnoreCase("D")) {
            txt_qty.setText("1");
            txt_wgt.setText("0.250");
            txt_qty.setEnabled(false);
            radioDocument.setChecked(true);
        } else {
            txt_qty.setEnabled(true);
            txt_qty.setText("");
            txt_wgt.setText("");
            radioNonDocument.setChecked(true);
        }
        chk_awbauto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                if(ischecked){
                    awbAuto = "Y";
                } else {
                    awbAuto = "N";
                }
            }
        });
        txt_wgt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every keystroke, and each check below may open its own warning dialog.
                String decimalValue = charSequence.toString();

                // Trims extra decimals. For example, "1.23456" splits into "1" and "23456"; five
                // decimals exceed three, so the field becomes "1.234".
                if (decimalValue.contains(".")) {
                    String[] decimalparts = decimalValue.split("\\.");
                    if (decimalparts.length == 2) {
                        String decimalDigits = decimalparts[1];
                        if (decimalDigits.length() > 3) {
                            // setText re-enters this watcher with the trimmed value, which now has
                            // three decimals and passes the trim check.
                            txt_wgt.setText(decimalparts[0] + "." + decimalDigits.substring(0, 3));
                            showAlertErrorDialog(CustomerQuickBookActivity.this,"Warning !","Weight Text Box Only allowed for " +
                                    "8 characters with Point \". (Dot)\" Values. After Point \". (Dot)\" Only Three Digits" );
                        }
                    }
                }
                // For non-documents the check runs only from three characters up. "1000" parses to
                // 1000, which is over 999, and warns, while "99" is not checked at all.
                if(docType.equalsIgnoreCase("N")) {
                    if (decimalValue.length() >= 3 ) {
                        if(Float.parseFloat(decimalValue) > 999) {
                            showAlertErrorDialog(CustomerQuickBookActivity.this, "Warning !", "Please check the Weight. It is more than 999 kgs.");
                        }
                    }
                }
                // For documents, "1.5" warns for being over 1 kg and "0.1" warns for being under
                // 0.250 kg.
                if(docType.equalsIgnoreCase("D")){
                    try {
                        if(Float.parseFloat(decimalValue) > 1) {
                            showAlertErrorDialog(CustomerQuickBookActivity.this, "Warning !", "Please check the Weight. It is more than 1 kg for Document.");
                        }
                        if(Float.parseFloat(decimalValue) < 0.250) {
                            showAlertErrorDialog(CustomerQuickBookActivity.this, "Warning !", "Please check the Weight. It is less than 0.250 kg for Document.");
                        }
                    } catch (NumberFormatException e) {
                        // empty or incomplete value while typing
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        txt_qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String intValue = charSequence.toString();
                // Only values of two or more characters are checked, so any single digit passes;
                // "51" warns and "50" does not.
                if (intValue.length() >= 2 ) {
                    if(Float.parseFloat(intValue) > 50 ) {
                        showAlertErrorDialog(CustomerQuickBookActivity.this, "Warning !", "Please check the Quantity. It is more than 50.");
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        txt_pincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pincode = txt_pincode.getText().toString();
                // The lookup fires only at exactly six characters. When an error path below clears
                // the field, the watcher re-enters with length 0 and makes no second call.
                if (pincode.length() == 6) {
                    try {
                        // Either connectivity check lets the call go; if both fail, nothing
                        // happens and no message is shown.
                        if (BasePosition.isNetworkAvailable(CustomerQuickBookActivity.this) || BasePosition.isConnected()) {
                            ProgressHUD.show(CustomerQuickBookActivity.this);
                            Call<List<PinCodeDataModel>> call = APIClient.getApiService().getPinCodeData("YOUR_API_KEY", BasePosition.U_ID,pincode);
                            call.enqueue(new Callback<List<PinCodeDataModel>>() {
                                @Override
                                public void onResponse(Call<List<PinCodeDataModel>> call, Response<List<PinCodeDataModel>> response) {
                                    // The progress HUD is dismissed before any branch, so it
                                    // closes on every response, including a non-success one where
                                    // nothing else is done.
                                    ProgressHUD.dismissHUD();
                                    if (response.isSuccessful()) {
                                        PinCodeDataModel.Status status = null;
                                        List<PinCodeDataModel> pinCodeDataModel = response.body();
                                        if (pinCodeDataModel != null && !pinCodeDataModel.isEmpty()) {
                                            status = pinCodeDataModel.get(0).getStatus();
                                            // Only the first model's status is read, and "1"
                                            // counts as found. Any other status clears the pincode
                                            // and shows the server's message.
                                            if(status.getStatus().equals("1")){
                                                if (pinCodeDataModel.size() > 0) {
                                                    List<PinCodeDataModel.Pindata> pinDataLst = pinCodeDataModel.get(0).getPindatas();
                                                    if(!pinDataLst.isEmpty()){
                                                        // The first pin entry supplies the service office
                                                        // and hub shown on the form.
                                                        PinCodeDataModel.Pindata pindata = pinDataLst.get(0);
                                                        txt_soname.setText(pindata.getSooffice());
                                                        txt_sodest.setText(pindata.getHubname());
                                                        // A remote flag of "Y" shows the server's remote
                                                        // message in the ODA label. Otherwise the label is
                                                        // emptied and hidden, so a message from an earlier
                                                        // pincode does not stay on screen.
                                                        if(pindata.getRemote().equals("Y")){
                                                            txt_oda_status.setText(pindata.getRemotemsg().toString());
                                                            txt_oda_status.setVisibility(View.VISIBLE);
                                                        }else{
                                                            txt_oda_status.setText("");
                                                            txt_oda_status.setVisibility(View.INVISIBLE);
                                                        }
                                                    } else {
                                                        // An empty entry list clears the pincode, so the
                                                        // user must enter it again before validateData will
                                                        // pass.
                                                        txt_pincode.setText("");
                                                        BasePosition.showToast(CustomerQuickBookActivity.this, "Oops! Something went wrong please try again later", R.drawable.custom_toast_background_failure);
                                                    }
                                                }else {
                                                    txt_pincode.setText("");
                                                    BasePosition.showToast(CustomerQuickBookActivity.this, "Oops! Something went wrong please try again later", R.drawable.custom_toast_background_failure);
                                                }
                                            } else {
                                                txt_pincode.setText("");
                                                BasePosition.showToast(CustomerQuickBookActivity.this,""+status.getMsg(), R.drawable.custom_toast_background_failure);
                                            }
                                        }
                                    }
                                }
                                @Override
                                public void onFailure(Call<List<PinCodeDataModel>> call, Throwable t) {
                                    // A network failure keeps the typed pincode, unlike the error
                                    // branches above, so retyping the last digit retries the
                                    // lookup.
                                    ProgressHUD.dismissHUD();
                                    Log.d("Error",String.valueOf(t.getMessage()));
                                    BasePosition.showToast(CustomerQuickBookActivity.this,"Oops! Something went wrong please try again later",R.drawable.custom_toast_background_failure);
                                }
                            });
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The address photo needs the AWB number first because the number names the files:
            // "12345678903" gives "12345678903-adrs.jpg".
            case R.id.btn_bkaddr_photo:
                imgFor = "A";
                awb_no = txt_awbno.getText().toString();
                if(!awb_no.isEmpty()) {
                    bk_addrimg_name = awb_no + "-adrs.jpg";
                    captureImage(bk_addrimg_name);
                }else{
                    showAlertErrorDialog(CustomerQuickBookActivity.this,"Error !!","Please enter the AWB Number");
                }
                break;
            case R.id.btn_bkawb_scan:
                // The scanned number returns under request code 102 and is handled in
                // onActivityResult.
                Intent intent = new Intent(CustomerQuickBookActivity.this, scanScreen());
                startActivityForResult(intent, 102);
                break;
            case R.id.img_back:
                // onBackPressed also opens the home screen after closing this one.
                onBackPressed();
                break;
            case R.id.layoutSaveQkBooking:
                    // GPS is read before validation so lat and lon are in place for the record. If
                    // location permission is missing, the request is raised and lat and lon keep
                    // their previous values, which are null on the first save.
                    getGPSDetails();
                    if(validateData()){
                        // The save control stays disabled and shows the wait text until
                        // saveBooking reaches an outcome that restores "Save Booking".
                        layoutSaveQkBooking.setEnabled(false);
                        txt_btn_save.setText("Please Wait ..."); /////////////////    BTN WAIT TEXT SETTING   ////////////////////
                        ListBookingModel listBookingModel = new ListBookingModel();
                        // The record mixes form values with fixed codes ("S" for transmode, "0"
                        // for pay type, "2" for both booking type fields) and blank strings for
                        // the sender, address and goods fields this quick form does not collect.
                        listBookingModel.setAwbNo(txt_awbno.getText().toString());
                        listBookingModel.setLog_id(BasePosition.U_ID);
                        listBookingModel.setOrginsrc(sc_id);
                        listBookingModel.setRefno("");
                        listBookingModel.setCustid(bk_consignor);
                        listBookingModel.setDocType(docType);
                        listBookingModel.setTransmode("S");
                        listBookingModel.setQty(txt_qty.getText().toString());
                        listBookingModel.setWeight(txt_wgt.getText().toString());
                        listBookingModel.setToname("");
                        listBookingModel.setTophone(txt_consignee.getText().toString());
                        listBookingModel.setToadd1("");
                        listBookingModel.setToadd2("");
                        listBookingModel.setTopincode(txt_pincode.getText().toString());
                        // Stays empty when no address photo was taken in this session.
                        listBookingModel.setAdrsimage(bk_addrimg_name);
                        listBookingModel.setLatitude(lat);
                        listBookingModel.setLongitude(lon);
                        listBookingModel.setFrmName("");
                        listBookingModel.setFrmphone("");
                        listBookingModel.setFrmadd1("");
                        listBookingModel.setFrmadd2("");
                        listBookingModel.setFrmCity("");
                        listBookingModel.setFrmpincode("");
                        listBookingModel.setToarea("");
                        listBookingModel.setPay_type("0");
                        listBookingModel.setCod_amount("");
                        listBookingModel.setGoodsname("");
                        listBookingModel.setGoodsvalue("");
                        listBookingModel.setVolweight("");
                        listBookingModel.setBktype("2");
                        listBookingModel.setBook_type("2");
                        listBookingModel.setMobid(BasePosition.REG_MOBILE_ID);
                        // saveBooking sends the whole saveQkBooking list, which holds only this entry.
                        saveQkBooking.clear();
                        saveQkBooking.add(listBookingModel);
                        saveBooking();
                    }
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure. That field gets an error mark and focus;
     * only the consignor check shows a dialog instead. Example: a document booking with quantity
     * "1", weight "0.250", a six-digit pincode, a ten-digit phone and the AWB box unchecked
     * returns true with awbAuto "N".
     */
    private boolean validateData() {
        // The default consignor "0" passes; only a negative value is rejected.
        if(Integer.parseInt(bk_consignor) < 0){
            showAlertErrorDialog(CustomerQuickBookActivity.this,"Warning !!","Please select the Consignor");
            return false;
        }
        if(docType.equalsIgnoreCase("N")) {
            // Non-document limits here are quantity up to 999 and weight up to 9999. These are
            // wider than the watcher thresholds of 50 and 999, which only warn.
            if (txt_qty.getText().length() == 0 || Float.parseFloat(txt_qty.getText().toString()) > 999 ) {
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
        if(docType.equalsIgnoreCase("D")) {
            // Documents allow at most 1 for both quantity and weight. The 0.250 kg lower bound is
            // only warned about in the watcher and is not enforced here.
            if (txt_qty.getText().length() == 0 || Float.parseFloat(txt_qty.getText().toString()) > 1 ) {
                txt_qty.setError("Quantity required and Max. Quantity allowed is 1");
                txt_qty.requestFocus();
                return false;
            }
            if (txt_wgt.getText().length() == 0 || Float.parseFloat(txt_wgt.getText().toString()) > 1) {
                txt_wgt.setError("Weight required and Max. weight allowed is 1 kg");
                txt_wgt.requestFocus();
                return false;
            }
        }

        // Only the length is checked; the value is not compared against the last pincode lookup.
        if(txt_pincode.getText().length() != 6){
            txt_pincode.setError("Invalid Pincode");
            txt_pincode.requestFocus();
            return false;
        }
        // Needs at least ten characters, with no upper limit.
        if(txt_consignee.getText().length() < 10){
            txt_consignee.setError("Invalid Mobile Number");
            txt_consignee.requestFocus();
            return false;
        }
        // The AWB number is checked only when the box is checked. awbAuto is recorded here and
        // later passed to the success screen.
        if(chk_awbauto.isChecked()) {
            awbAuto = "Y";
            if(!checkValidAwbNumber(txt_awbno.getText().toString())) {
                txt_awbno.setError("Invalid AWB Number");
                txt_awbno.requestFocus();
                return false;
            }
        } else {
            awbAuto = "N";
        }
        txt_consignee.requestFocus();
        return true;
    }

    /**
     * Posts the one-entry list and handles the outcome. On the rejected, non-200, network failure,
     * offline and empty-list paths the save control is restored; on success the screen finishes
     * instead.
     */
    private void saveBooking(){
        try {
            if (BasePosition.isNetworkAvailable(CustomerQuickBookActivity.this) || BasePosition.isConnected()) {
                if(saveQkBooking != null && saveQkBooking.size() > 0) {
                    ProgressHUD.show(CustomerQuickBookActivity.this, "Saving...");
                    Call<ResponseBody> call = APIClient.getApiService().updateBookingDetails(saveQkBooking);
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            ProgressHUD.dismissHUD();
                            try {
                                if (response.code() == 200) {
                                    // The body is read once and must be a JSON array whose first
                                    // object carries the status, plus result text or the new AWB
                                    // numbers.
                                    String responseStr = response.body().string();
                                    JSONArray jArray = new JSONArray(responseStr);
                                    if (jArray.length() > 0) {
                                        JSONObject jObject = jArray.getJSONObject(0);
                                        // Status "0" means rejected, and the server's result text
                                        // is shown. Any other status is treated as success.
                                        if(jObject.getString("status").equals("0")) {
                                            String resdata = jObject.getString("result");
                                            showAlertErrorDialog(CustomerQuickBookActivity.this, "Error !!", resdata);
                                            txt_btn_save.setText("Save Booking"); /////////////////    BTN WAIT TEXT SETTING   ////////////////////
                                            layoutSaveQkBooking.setEnabled(true);
                                        } else {
                                            // The upload starts before finish(). It scans the
                                            // whole image folder, so images left there from
                                            // earlier bookings are sent as well.
                                            new UploadTask( "/FE_QuickImages/").execute();
                                            BasePosition.showToast(CustomerQuickBookActivity.this, "Booking Details Successfully Saved", R.drawable.custom_toast_background_success);
                                            awbno = jObject.getString("awbno");
                                            txt_btn_save.setText("Save Booking"); /////////////////    BTN WAIT TEXT SETTING   ////////////////////
                                            layoutSaveQkBooking.setEnabled(true);
                                            // Finishing before starting the success screen means
                                            // Back from that screen does not return to this filled
                                            // form.
                                            finish();
                                            startActivity(new Intent(CustomerQuickBookActivity.this, successScreen())
                                                    .putExtra("awb_no",awbno)
                                                    .putExtra("docType",docType)
                                                    .putExtra("consignor",bk_consignor)
                                                    .putExtra("consignor_name", bk_consignorName)
                                                    .putExtra("consignee_no", txt_consignee.getText().toString())
                                                    .putExtra("awbAuto_next", jObject.getString("nextawbno"))
                                                    .putExtra("awbAuto", awbAuto));
                                            overridePendingTransition(R.anim.exit, R.anim.exit);
                                        }
                                    }
                                } else {
                                    BasePosition.showToast(CustomerQuickBookActivity.this, response.message(), R.drawable.custom_toast_background_failure);
                                    txt_btn_save.setText("Save Booking"); /////////////////    BTN WAIT TEXT SETTING   ////////////////////
                                    layoutSaveQkBooking.setEnabled(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            ProgressHUD.dismissHUD();
                            BasePosition.showToast(CustomerQuickBookActivity.this, t.getMessage(), R.drawable.custom_toast_background_failure);
                            txt_btn_save.setText("Save Booking"); /////////////////    BTN WAIT TEXT SETTING   ////////////////////
                            layoutSaveQkBooking.setEnabled(true);
                        }
                    });
                }else{
                    BasePosition.showToast(CustomerQuickBookActivity.this, "Not found any Bookings", R.drawable.custom_toast_background_failure);
                    txt_btn_save.setText("Save Booking"); /////////////////    BTN WAIT TEXT SETTING   ////////////////////
                    layoutSaveQkBooking.setEnabled(true);
                }
            } else {
                BasePosition.showToast(CustomerQuickBookActivity.this, "Please make sure your device connected with active internet", R.drawable.custom_toast_background_failure);
                txt_btn_save.setText("Save Booking"); /////////////////    BTN WAIT TEXT SETTING   ////////////////////
                layoutSaveQkBooking.setEnabled(true);
            }
        }catch(Exception e){
            e.printStackTrace();
            txt_btn_save.setText("Save Booking"); /////////////////    BTN WAIT TEXT SETTING   ////////////////////
            layoutSaveQkBooking.setEnabled(true);
        }
    }

    private void captureImage(String fName) {
        // Without storage access it only raises the request and returns, so the user must tap the
        // button again after granting.
        if (!checkPermission()) {
            requestPermission();
        } else {
            try{
                // Stored before launching the camera because compressImage runs later from
                // onActivityResult and needs this name.
                TEMP_IMAGE = fName;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Ensure that there's a camera activity to handle the intent
                if (intent.resolveActivity(getPackageManager()) != null) {
                    photoFile = null;
                    try {
                         photoFile = createImageFile();
                    } catch (IOException ex) {
                        Log.i("INFO", "IOException");
                    }

                    if (photoFile != null) {
                        // The authority string must match a FileProvider registered for the app.
                        // The camera writes the full-size image to photoFile through this URI and
                        // reports back under request code 101.
                        Uri photoURI = FileProvider.getUriForFile(this, "com.bravenix.franchexpress.provider", photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(intent, 101);
                    }
                }
            } catch (Exception e) {
                String eMsg = e.getMessage();
                BasePosition.showToast(CustomerQuickBookActivity.this,eMsg,R.drawable.custom_toast_background_failure);
            }
        }
    }

    /**
     * createTempFile inserts a generated number between the prefix and ".jpg", so repeated
     * captures for one AWB do not overwrite each other. The file lands in the same folder the
     * compressor writes to and UploadTask sends.
     */
    private File createImageFile() throws IOException {
        File _SaveFldr = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/FE_QuickImages/");
        if (!_SaveFldr.exists()) {
            if (_SaveFldr.mkdirs()) {
                Log.i("Directory", "created");
            }
        }
        if (imgFor.equals("A")) {
            return File.createTempFile(awb_no + "-adrs", ".jpg", _SaveFldr);
        } else {
            return File.createTempFile(awb_no + "-inv", ".jpg", _SaveFldr);
        }
    }

    private boolean checkPermission() {
        // On Android 11 and later the check is all-files access rather than the read and write
        // permission pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int readResult = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
            int writeResult = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
            return readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * The settings screen returns under 2296, which falls into the crop branch of
     * onActivityResult. If the app-specific screen cannot be launched, the general all-files
     * access list opens instead.
     */
    private void requestPermission() {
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
            ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, REQUEST_ID_EXTERNAL_STORAGE_PERMISSION);
        }
    }

    @Override
    public void onBackPressed() {
        // super closes this screen, then the home screen returned by homeScreen is opened.
        super.onBackPressed();
        startActivity(new Intent(CustomerQuickBookActivity.this, homeScreen()));

    }

    /**
     * The screens this booking opens; QuickBookActivity (staff) swaps them for its own.
     */
    protected Class<?> homeScreen() {
        return DashboardCustomerActivity.class;
    }

    /**
     * Opened for request code 102; its result must carry the scanned number in the "REFERENCE"
     * extra.
     */
    protected Class<?> scanScreen() {
        return CustomerQuickBookingScanActivity.class;
    }

    /**
     * Receives the new AWB, doc type, consignor, consignee phone, the server's next AWB number and
     * the awbAuto flag.
     */
    protected Class<?> successScreen() {
        return CustomerQuickBookingSuccessActivity.class;
    }

    /**
     * The number must be exactly 11 characters, and its last digit must equal the first ten
     * digits, read as a number, modulo 7. Example: for "12345678903", 1234567890 % 7 = 3, which
     * matches the final 3, so it is valid, while "12345678904" fails.
     */
    private boolean checkValidAwbNumber(String awbnumber){
        boolean validAwb = false;
        if(awbnumber.length() == 11) {
            long awbBody = Long.parseLong(awbnumber) / 10;
            int checkdigit = (int)(awbBody % 7);
            int checkDigitEntered = (int)(Long.parseLong(awbnumber) % 10);
            if(checkdigit == checkDigitEntered){
                validAwb = true;
            }
        }
        return validAwb;
    }

    private void getGPSDetails() {
        // A missing permission triggers the request and skips the read, so lat and lon are left as
        // they were.
        if (checkAndRequestPermissions()) {
            // carry on the normal flow, as the case of  permissions  granted.
            gps = new GPSTracker(CustomerQuickBookActivity.this);
            // Check if GPS enabled
            if (gps.canGetLocation()) {
                lat = String.valueOf(gps.getLatitude());
                lon = String.valueOf(gps.getLongitude());
            } else {
                // Can't get location.
                gps.showSettingsAlert();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 102) {
                // A cancelled scan gives null data; the catch below absorbs the resulting
                // exception and the AWB field stays unchanged.
                String awb_no_new = data.getStringExtra("REFERENCE");
                txt_awbno.setText(awb_no_new);
            } else if (requestCode == 101 && resultCode == RESULT_OK) {
                // Compression of the raw capture starts asynchronously, then the crop screen opens
                // on the same file. The crop is used only for text recognition; the compressed
                // copy is what gets uploaded.
                File imgFile = FileUtil.from(this, Uri.fromFile(photoFile));
                compressImage(imgFile);
                imageUri = Uri.fromFile(photoFile);
                cropImage(imageUri);
            } else {
                // Every other request code lands here, including the settings screen opened with
                // 2296 and a cancelled camera or crop. Without a crop result nothing is
                // recognised, and the raw camera file is still deleted.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (result != null) {
                    croppedUri = result.getUri();
                    recognizeText();
                }
                if(photoFile != null && photoFile.delete()){
                    Log.i("Delete","successfullly");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The crop output goes to a "cropped" file in the cache directory, outside the folder
     * UploadTask sends. Its result arrives under the crop library's own request code.
     */
    private void cropImage(Uri imageUri) {
        File file = new File(this.getCacheDir(),"cropped");
        Uri destinationUri = Uri.fromFile(file);
        CropImage.activity(imageUri)
                .setOutputUri(destinationUri)
                .start(this);
    }

    private void recognizeText() {
        if (croppedUri != null) {
            try {
                InputImage inputImage = InputImage.fromFilePath(this, croppedUri);
                textRecognizer.process(inputImage)
                        .addOnSuccessListener(new OnSuccessListener<Text>() {
                            @Override
                            public void onSuccess(Text text) {
                                String resultText = text.getText();
                                // Only empty fields are filled, so typed values are kept. Setting
                                // the pincode fires its watcher, so a six-character result also
                                // triggers the office lookup.
                                if(txt_pincode.getText().toString().trim().length() == 0) {
                                    txt_pincode.setText(extractPinCode(resultText));
                                }
                                if(phone.getText().toString().trim().length() == 0) {
                                    phone.setText(extractPhone(resultText));
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Toast.makeText(CustomerQuickBookActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
            } catch (IOException e) {
                // Rethrown unchecked. Since this runs from onActivityResult, that method's catch
                // absorbs it and recognition is skipped.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Splits on whitespace and hyphens and returns the first token of exactly six digits,
     * optionally followed by one period. "Bangalore - 560001" gives the tokens "Bangalore" and
     * "560001" and returns "560001". It returns "" when nothing matches, which leaves the field
     * empty.
     */
    private String extractPinCode(String text) {
        String[] inputArray = text.split("[\\s-]+");
        String result = "";
        for (String item : inputArray) {
            if (item.matches("\\b\\d{6}\\b\\.?") || item.matches("-\\d{3}\\s\\d{3}\\.?")) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first phone-pattern match that is 10 to 15 characters long, separators included;
     * shorter matches are skipped, and "" is returned when none qualify.
     */
    private String extractPhone(String text) {
        Matcher phoneMatcher = Patterns.PHONE.matcher(text);
        while (phoneMatcher.find()) {
            String matchedPhone = phoneMatcher.group();
            int length = matchedPhone.length();
            if (length >= 10 && length <= 15) {
                return matchedPhone;
            }
        }
        return "";
    }

    public void compressImage(File ImagePath) {
        if (ImagePath == null) {
            showError("choose an image!");
            return;
        }
        // The same folder createImageFile uses and UploadTask scans, so the compressed file is
        // picked up by the next upload.
        String destination_Path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/FE_QuickImages/";
        File img_Folder = new File(destination_Path);
        if (!img_Folder.exists()) {
            if (img_Folder.mkdirs()) {
                Log.i("Directory", "Created");
            }
        }
        // Compression runs on an IO thread and delivers the file on the main thread, so
        // setCompressedImage can update the preview view directly. A failure only prints the trace
        // and shows a toast.
        new Compressor(this)
                .setDestinationDirectoryPath(destination_Path)
                .compressToFileAsFlowable(ImagePath, TEMP_IMAGE)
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

    private void setCompressedImage() {
        // The preview shows the compressed file, not the crop.
        img_addr.setImageBitmap(BitmapFactory.decodeFile(compressedImage.getAbsolutePath()));
        Log.d("Compressor", "Compressed image save in " + compressedImage.getPath());
    }

    /**
     * Shows the given error message in a failure toast.
     */
    public void showError(String eMessage) {
        BasePosition.showToast(CustomerQuickBookActivity.this, eMessage, R.drawable.custom_toast_background_failure);
    }

    /**
     * Returns true only when both fine and coarse location are already granted. Otherwise it
     * requests just the missing ones and returns false.
     */
    private boolean checkAndRequestPermissions() {
        accrss_fine_location = ContextCompat.checkSelfPermission(CustomerQuickBookActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        acces_coarse_location = ContextCompat.checkSelfPermission(CustomerQuickBookActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (accrss_fine_location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (acces_coarse_location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        Log.i("permission size", String.valueOf(listPermissionsNeeded.size()));

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(CustomerQuickBookActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * The dialog is built on this activity, and mActivity is used only to size its width. It
     * cannot be cancelled by Back or an outside tap, so it stays open until OK is pressed.
     */
    public void showAlertErrorDialog(Activity mActivity, String title, String content){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.lay_alertdialog);
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        window.setLayout(BasePosition.getDisplayWidth(mActivity), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txtTitle = dialog.findViewById(R.id.txt_title);
        TextView txtContent = dialog.findViewById(R.id.txt_content);
        txtTitle.setText(title);
        txtContent.setText(content);
        Button btnClose = dialog.findViewById(R.id.btn_ok);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Uploads each file in one folder, one request at a time, and deletes locally those the server
     * accepted with HTTP 200.
     */
    public class UploadTask extends AsyncTask<Void, Integer, Void> {
        private ProgressDialog dialog;
        private final List<ResultModel> resultModels = new ArrayList<>();
        private int totalFiles = 0;
        private String FOLDER = "";
        /**
         * The folder path is relative to the app's external pictures directory.
         */
        UploadTask(String fldName) {
            this.FOLDER = fldName; // Folder whose files are uploaded and then deleted
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(CustomerQuickBookActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage("Please wait...\nFile Uploading to server.");
            dialog.show();
        }
        @Override
        protected Void doInBackground(final Void... voids) {
            try {
                //// Get the directory path
                String filePath = CustomerQuickBookActivity.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + FOLDER;
                // Get all files inside the directory (new Folder)
                final File directory = new File(filePath);
                // listFiles returns null when the folder is missing. Reading its length then
                // throws, the catch below absorbs it, no uploads happen, and onPostExecute still
                // dismisses the dialog.
                final File[] files = directory.listFiles();
                totalFiles = files.length;
                // Loop through each file
                for (int i = 0; i < files.length; i++) {
                    // Progress is published before each upload, so it counts finished files: with
                    // three files the dialog shows "0/3", "1/3", then "2/3".
                    publishProgress(i);
                    final File file = files[i];
                    final ResultModel resultModel = new ResultModel();
                    resultModel.fileFullPath = file.getAbsolutePath();
                    resultModel.fileName = file.getName();
                    final RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    final MultipartBody.Part body = MultipartBody.Part.createFormData("awb_image", file.getName(), requestFile);
                    // Finally, execute the request
                    resultModel.result = APIClient.getApiService().callSendMedia(body).execute().code() == 200;
                    resultModels.add(resultModel);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (dialog != null && dialog.isShowing()) {
                if (!isFinishing()) {
                    dialog.setMessage("Please wait...\nFile Uploading to server.\n" + values[0] + "/" + totalFiles);
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Only accepted files are deleted; failed ones remain in the folder and are sent again
            // by the next UploadTask run over it.
            if (resultModels.size() > 0) {
                StringBuilder success = new StringBuilder();
                StringBuilder failed = new StringBuilder();
                success.append("Success : ");
                failed.append("\nFailed : ");
                for (ResultModel model : resultModels) {
                    if (model.result) {
                        final File fdelete = new File(model.fileFullPath);
                        if (fdelete.delete()) {
                            success.append("\n");
                            success.append(model.fileName);
                            success.append(" - Deleted from Local");
                        } else {
                            success.append("\n");
                            success.append(model.fileName);
                            success.append(" - Can't delete from Local ");
                        }
                    } else {
                        failed.append("\n");
                        failed.append(model.fileName);
                    }
                }
            }
            // The dialog is dismissed only while the activity is not finishing.
            if (dialog != null && dialog.isShowing()) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
            }
        }

        /**
         * Outcome for one file; result defaults to false until the upload call returns 200.
         */
        class ResultModel {
            String fileFullPath = "";
            String fileName = "";
            Boolean result = false;
        }
    }
}
