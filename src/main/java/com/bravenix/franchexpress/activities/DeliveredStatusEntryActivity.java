/*
 * Records the outcome of one shipment, found by the AWB number in the intent, as delivered,
 * undelivered, RTO or misroute according to the select_action extra. onCreate reads the shipment,
 * reason, route and relationship lists from DashboardActivity's static dashboardDetailList and
 * shows the matching layout. A delivery gathers the receiver, an OTP or delivery PIN when
 * required, a signature returned through SignatureCallBack and a POD photo. captureImage,
 * onActivityResult, compressImage and setCompressedImage share photoFile, TEMP_IMAGE and
 * c_identify to route each photo. Saving needs location permission and a GPS fix, after which
 * updateStatusLocal inserts or updates the local record, reloads
 * DashboardActivity.updateDRSModelList and opens the list screen it came from.
 */
package com.bravenix.franchexpress.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bravenix.franchexpress.Model.Croute;
import com.bravenix.franchexpress.Model.DashboardDetailListModel;
import com.bravenix.franchexpress.Model.Reason;
import com.bravenix.franchexpress.Model.Relationship;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.database.DatabaseHelper;
import com.bravenix.franchexpress.image_compressor.Compressor;
import com.bravenix.franchexpress.utils.APIClient;
import com.bravenix.franchexpress.utils.BasePosition;
import com.bravenix.franchexpress.utils.CustomScrollView;
import com.bravenix.franchexpress.utils.FileUtil;
import com.bravenix.franchexpress.utils.GPSTracker;
import com.bravenix.franchexpress.utils.ProgressHUD;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener so most buttons share the single onClick switch below, and
 * SignatureCallBack so SignatureActivity can hand the drawn signature back through
 * signature(Bitmap).
 */
public class DeliveredStatusEntryActivity extends Activity implements View.OnClickListener , SignatureActivity.SignatureCallBack{

    private TextView  txt_receiver_name, txt_receiver_relationship, txt_awb_number, txt_contact_number, txt_package_type, txt_package_weight, txt_person_name,
            txt_title, txt_codAmount, txt_codamount_confirm, txt_codamount_title;
    private ImageView img_preview,  img_back, img_pod, img_sign, signature_view, img_additional;
    private RadioGroup radioDeliveryGrp;
    private LinearLayout lay_delivery_details_otp, lay_delvypod,
            lay_delivery_details, lay_undelivery_details, lay_misroute_details, lay_get_undelivery, lay_pod, lay_btn_save, lay_delvypin, lay_verifyotp,
            lay_additional, lay_delivered_entry_details, lay_save, lay_cod;
    private LinearLayout lay_address;
    private FrameLayout lay_noti;
    private Button btn_takephoto;
    private EditText edt_consignee_contact_number, edt_consignee_name, edt_otp, edt_delv_pin, edt_receiver_name;
    /**
     * Request code for the location permission request made in checkAndRequestPermissions;
     * onRequestPermissionsResult reacts only to this code.
     */
    private final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private Spinner spn_reason, spn_relationship, spn_misroute;

    private LinearLayout layoutDeliveryCompany, layoutDeliveryNormal;

    private Spinner spn_relationshipcompany;

    private GPSTracker gps;
    private DatabaseHelper dbHelper;

    /**
     * recivername and receivernumber are the values written into the record; the str_ fields hold
     * the file names of the captured photos and signature, and stay null for photos never taken.
     * pay_type "0" hides the COD section, while "1" or "2" require the COD confirmation checkbox
     * before a POD photo. del_type is "O" for PIN delivery and "M" for POD delivery.
     */
    private String recivername, receivernumber,
            awb_no, imageName, select_status, str_pod, str_addition, str_sign, str_rto, str_misroute,
            pay_type, get_action, del_type;

    /**
     * update_from decides which list screen opens after saving ("drsList" opens DRSListActivity,
     * anything else DeliveryEntryActivity). TEMP_IMAGE is the name of the photo currently being
     * taken and is read both when the camera file is created and when the result is compressed.
     */
    private String update_from = "", TEMP_IMAGE, lat, lon, bk_weight, bk_qty, doc_type, group_id;


    /**
     * Set to true only by signature() and reset when the signature view is tapped again; getSign
     * writes a signature file only while it is true.
     */
    private boolean isSignatureFilled = false;
    /**
     * photoFile is the raw file the camera writes into; compressedImage is the file the compressor
     * produced from it.
     */
    private File photoFile, compressedImage;
    /**
     * Last signature bitmap received from SignatureActivity; savebitmap writes it to disk.
     */
    private Bitmap bitmap;
    /**
     * reason_id and route_id stay 0 until a real spinner entry is picked, and checkStatus treats 0
     * as "nothing chosen". del_status is set in onCreate to 1 (delivered), -1 (undelivered), -2
     * (RTO) or -3 (misroute) and drives validation and which photo button works. rel_id starts at
     * 1 before any relationship is picked.
     */
    private int reason_id = 0, route_id = 0, del_status, rel_id = 1, acces_coarse_location, accrss_fine_location;
    /**
     * Spinner label lists; index 0 is always a placeholder, so the listeners ignore position 0 and
     * map other labels back to ids by name.
     */
    private List<String> reasonname = new ArrayList<>();
    private List<String> routename = new ArrayList<>();
    private ArrayList<Reason> reasonDataList = new ArrayList<>();
    private ArrayList<Croute> crouteDataList = new ArrayList<>();
    private ArrayList<Relationship> relationDataList = new ArrayList<>();
    private List<String> relationname = new ArrayList<>();
    private CustomScrollView scrollView;
    private CheckBox chkCodAmtConfirm;
    private TextView tvResendOTP,tvDrawSignature;
    /**
     * c_identify names the photo being taken ("pod", "additional", "rto" or "misroute") and
     * selects where the compressed result is shown and which files are removed on back. del_action
     * is the letter stored with the record: "D", "H", "R" or "M".
     */
    private String c_identify, del_action,relation_name;

    /**
     * Binds views and listeners, loads the reason, route and relationship lists, reads the intent
     * extras, fills the shipment details and finally configures the layout for the chosen action.
     * getReasons must run before the spinners are built, because those spinners are filled from
     * the lists it loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivered_status_entry);

        dbHelper = DatabaseHelper.getHelper(this);
        img_back = findViewById(R.id.img_back);
        img_preview = findViewById(R.id.img_preview);
        img_pod = findViewById(R.id.img_pod);
        img_sign = findViewById(R.id.img_sign);
        img_additional = findViewById(R.id.img_additional);
        txt_receiver_name = findViewById(R.id.txt_receiver_name);
        txt_receiver_relationship = findViewById(R.id.txt_receiver_relationship);
        txt_title = findViewById(R.id.txt_header);
        txt_awb_number = findViewById(R.id.txt_awb_number);
        txt_contact_number = findViewById(R.id.txt_contact_number);
        txt_package_type = findViewById(R.id.txt_package_type);
        txt_package_weight = findViewById(R.id.txt_package_weight);
        txt_person_name = findViewById(R.id.txt_person_name);
        txt_codAmount = findViewById(R.id.txt_codamount);
        txt_codamount_confirm = findViewById(R.id.txt_codamount_confirm);
        txt_codamount_title = findViewById(R.id.txt_codamount_title);
        btn_takephoto = findViewById(R.id.btn_take_photo);
        edt_receiver_name = findViewById(R.id.edt_receiver_name);
        edt_consignee_name = findViewById(R.id.edt_consignee_name);
        edt_consignee_contact_number = findViewById(R.id.edt_consignee_number);
        edt_otp = findViewById(R.id.edt_otp);
        edt_delv_pin = findViewById(R.id.edt_delv_pin);
        lay_additional = findViewById(R.id.lay_additional);
        lay_delivered_entry_details = findViewById(R.id.lay_delivered_entry_details);
        lay_delivery_details = findViewById(R.id.lay_delivery_details);
        lay_delivery_details_otp = findViewById(R.id.layoutOTP);
        lay_undelivery_details = findViewById(R.id.lay_undelivery_details);
        lay_misroute_details = findViewById(R.id.lay_misroute_details);
        lay_get_undelivery = findViewById(R.id.lay_get_undeliver);
        lay_save = findViewById(R.id.lay_save);
        lay_pod = findViewById(R.id.lay_pod);
        lay_btn_save = findViewById(R.id.lay_btn_save);
        lay_address = findViewById(R.id.lay_address);
        layoutDeliveryCompany = findViewById(R.id.layoutDeliveryCompany);
        layoutDeliveryNormal = findViewById(R.id.layoutDeliveryNormal);
        radioDeliveryGrp = findViewById(R.id.radioDelvyType);
        lay_delvypin = findViewById(R.id.lay_delvypin);
        lay_delvypod = findViewById(R.id.lay_pod2);
        lay_verifyotp = findViewById(R.id.lay_verifyotp);
        // PIN mode is the default view, matching del_type "O" set below.
        lay_delvypin.setVisibility(View.VISIBLE);
        lay_delvypod.setVisibility(View.GONE);

        lay_noti = findViewById(R.id.lay_noti);
        lay_noti.setVisibility(View.GONE);
        lay_cod = findViewById(R.id.lay_cod);
        chkCodAmtConfirm = findViewById(R.id.checkboxCodAmtConfirm);


        AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);

        // Opens the dashboard on top of this screen without finishing it.
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeliveredStatusEntryActivity.this, DashboardActivity.class);
                startActivity(intent);
            }
        });
        del_type = "O";   /* 'O' delivery PIN, 'M' POD */
        // Switches between delivery by PIN verification and delivery by POD photo, and keeps
        // del_type, which is stored with the record, in step with the visible panel.
        radioDeliveryGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radioDelvyPin:
                        del_type = "O";
                        lay_delvypin.setVisibility(View.VISIBLE);
                        lay_delvypod.setVisibility(View.GONE);
                        break;
                    case R.id.radioDelvyPod:
                        del_type = "M";
                        lay_delvypin.setVisibility(View.GONE);
                        lay_delvypod.setVisibility(View.VISIBLE);
                        break;

                }
            }
        });


        tvResendOTP = findViewById(R.id.tvResendOtp);
        tvResendOTP.setOnClickListener(this);
        tvDrawSignature = findViewById(R.id.tvDrawSignature);
        signature_view = findViewById(R.id.signature_view);
        signature_view.setOnClickListener(new View.OnClickListener() {    // signature functionality
            @Override
            public void onClick(View view) {
                signature_view.setImageDrawable(null);
                tvDrawSignature.setVisibility(View.VISIBLE);
                isSignatureFilled = false;    // will use this value while getting bitmap value of signature while updating data
                // The callback lives in a static field of SignatureActivity, so it is set just
                // before launching; signature() clears it again once a drawing arrives.
                SignatureActivity.signatureCallBack = DeliveredStatusEntryActivity.this;
                startActivity(new Intent(DeliveredStatusEntryActivity.this, SignatureActivity.class));
            }
        });
        scrollView = findViewById(R.id.scrollview);

        spn_reason = findViewById(R.id.spn_reason);
        spn_reason.setPrompt("- Select Reason -");
        spn_misroute = findViewById(R.id.spn_misroute);
        spn_reason.setPrompt("- Select Route -");
        spn_relationship = findViewById(R.id.spn_relationship);
        spn_relationshipcompany = findViewById(R.id.spn_relationshipcompany);


        img_back.setOnClickListener(this);
        btn_takephoto.setOnClickListener(this);
        lay_pod.setOnClickListener(this);
        lay_additional.setOnClickListener(this);
        lay_btn_save.setOnClickListener(this);
        lay_address.setOnClickListener(this);
        lay_delvypod.setOnClickListener(this);
        lay_verifyotp.setOnClickListener(this);

        // group_id comes from the login preferences, is null when never stored, and is written
        // into every record saved here.
        SharedPreferences preferences = getSharedPreferences("MyPref_login", MODE_PRIVATE);
        group_id = preferences.getString("group_id", null);

        // Fills reasonDataList, crouteDataList and relationDataList, which the relationship list
        // and spinnerAdapter below read.
        getReasons();


        // get_action is dereferenced further down without a null check, so callers must always
        // pass select_action.
        get_action = getIntent().getStringExtra("select_action");
        awb_no = getIntent().getStringExtra("awb_number");
        update_from = getIntent().getStringExtra("updatefrom");
        // Without an "updatefrom" extra, a save returns to DeliveryEntryActivity.
        if (update_from == null) {
            update_from = "entry";
        }

        // Shipment rows live in the entry at index 1 of the dashboard list, while index 0 carries
        // the status read by getReasons; the loop stops at the first row whose AWB matches,
        // ignoring case.
        if (DashboardActivity.dashboardDetailList != null && DashboardActivity.dashboardDetailList.size() > 1) {
            for (DashboardDetailListModel detailListModel : DashboardActivity.dashboardDetailList.get(1).getApiData()) {

                if (awb_no.equalsIgnoreCase(detailListModel.getAwbNo())) {

                    txt_package_weight.setText(detailListModel.getBkWeight() + " Kgs");
                    txt_awb_number.setText(detailListModel.getAwbNo());
                    // A "D" document type hides the address button here, but the image-name check
                    // just after sets its visibility again, so in the end only the presence of an
                    // address image decides.
                    if (detailListModel.getDocType().equalsIgnoreCase("D")) {
                        txt_package_type.setText("Docs");
                        lay_address.setVisibility(View.GONE);
                    } else {
                        txt_package_type.setText("NDocs");
                    }
                    imageName = detailListModel.getAdrsImage();
                    if (imageName != null && imageName.length() > 0) {
                        lay_address.setVisibility(View.VISIBLE);
                    } else {
                        lay_address.setVisibility(View.GONE);
                    }
                    recivername = detailListModel.getToName();
                    // A name of "-" or "" counts as no name: both edit fields are cleared while
                    // the label still shows the raw value.
                    if (recivername.equals("-") || recivername.length() == 0) {
                        edt_consignee_name.setText("");
                        txt_person_name.setText(recivername);
                        edt_receiver_name.setText("");
                    } else {
                        edt_receiver_name.setText(recivername);
                        edt_consignee_name.setText(recivername);
                        txt_person_name.setText(recivername);
                    }
                    receivernumber = detailListModel.getToPhone();
                    // A phone of "-" is shown in the label but not copied into the editable number
                    // field.
                    if (receivernumber.length() > 0) {
                        txt_contact_number.setText(receivernumber);
                        if (!receivernumber.equals("-")) {
                            edt_consignee_contact_number.setText(receivernumber);
                        }
                    }
                    doc_type = detailListModel.getDocType();
                    bk_qty = detailListModel.getBkQty();
                    bk_weight = detailListModel.getBkWeight();


                    pay_type = detailListModel.getPayType();
                    // Any pay_type other than "0" shows the COD amount, but only "1" and "2"
                    // require the confirmation checkbox in onClick and show the amount again on
                    // the confirm stage.
                    if (pay_type.equalsIgnoreCase("0")) {
                        lay_cod.setVisibility(View.GONE);
                        txt_codAmount.setText("");
                    } else {
                        lay_cod.setVisibility(View.VISIBLE);
                        txt_codAmount.setText(detailListModel.getCodAmount());
                    }
                    break;
                }

            }
        }
        // The action is matched ignoring case, so "Delivered" and "DELIVERED" both reach this
        // branch; an action matching none of the four leaves del_status at 0 and the layout
        // unconfigured.
        if (get_action.equalsIgnoreCase("delivered")) {
            lay_delivered_entry_details.setVisibility(View.GONE);
            lay_undelivery_details.setVisibility(View.GONE);
            lay_misroute_details.setVisibility(View.GONE);
            lay_get_undelivery.setVisibility(View.GONE);
            btn_takephoto.setVisibility(View.GONE);
            lay_save.setVisibility(View.GONE);
            img_preview.setVisibility(View.GONE);
            txt_title.setText("DELIVERED STATUS ENTRY");
            lay_delivery_details.setVisibility(View.VISIBLE);

            // The first two characters of the AWB are looked up in the comma-separated
            // DashboardActivity.otpserial; with otpserial "XY,ZW", AWB "XY123" gets the company
            // layout with the PIN/POD choice, while "AB123" gets the normal layout and del_type is
            // forced to "M". substring(0, 2) needs an AWB of at least two characters.
            String awb = awb_no.substring(0, 2);
            List<String> codetype = Arrays.asList(DashboardActivity.otpserial.split(","));

            if (codetype.contains(awb)) {
                layoutDeliveryCompany.setVisibility(View.VISIBLE);
                layoutDeliveryNormal.setVisibility(View.GONE);
            } else {
                del_type = "M";
                layoutDeliveryCompany.setVisibility(View.GONE);
                layoutDeliveryNormal.setVisibility(View.VISIBLE);
            }


            // The relationship list is rebuilt with the placeholder at 0, and the same adapter
            // serves both relationship spinners; setSelection(1) preselects the first real
            // relationship in each.
            relationname = new ArrayList<>();
            relationname.add("-Select Relationship-");
            // Scrolling is turned off for the delivered and undelivered layouts and on for RTO and
            // misroute, which carry a photo preview.
            scrollView.setEnableScrolling(false);
            for (int i = 0; i < relationDataList.size(); i++) {
                relationname.add(relationDataList.get(i).getRelName());
            }
            ArrayAdapter<String> relation_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, relationname);
            relation_adapter.setDropDownViewResource(R.layout.spinner_item);
            spn_relationship.setAdapter(relation_adapter);
            spn_relationship.setSelection(1);


            spn_relationshipcompany.setAdapter(relation_adapter);
            spn_relationshipcompany.setSelection(1);


            // Delivered records use action "D" and status 1; checkStatus then requires a POD
            // image.
            del_action = "D";

            del_status = 1;

            if (DashboardActivity.dashboardDetailList != null && DashboardActivity.dashboardDetailList.size() > 1) {
                for (DashboardDetailListModel detailListModel : DashboardActivity.dashboardDetailList.get(1).getApiData()) {
                    if (awb_no.equalsIgnoreCase(detailListModel.getAwbNo())) {
                        // The OTP box appears only when the shipment carries a non-blank OTP. The
                        // watcher only flags a mismatch after each edit, comparing while ignoring
                        // case; checkDeliveredDetails is where a wrong OTP actually stops the
                        // delivery.
                        if (detailListModel.getOtp().trim().length() > 0) {
                            lay_delivery_details_otp.setVisibility(View.VISIBLE);
                            final String otp = detailListModel.getOtp();
                            edt_otp.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                }

                                @Override
                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                    if (!otp.equalsIgnoreCase(edt_otp.getText().toString())) {
                                        edt_otp.setError("Please enter a valid OTP");
                                        edt_otp.requestFocus();
                                    }
                                }
                            });
                        }
                        break;
                    }
                }
            }


        } else if (get_action.equalsIgnoreCase("undelivered")) {
            lay_delivery_details.setVisibility(View.GONE);
            lay_delivered_entry_details.setVisibility(View.GONE);
            lay_undelivery_details.setVisibility(View.VISIBLE);
            lay_misroute_details.setVisibility(View.GONE);
            lay_get_undelivery.setVisibility(View.VISIBLE);
            btn_takephoto.setVisibility(View.GONE);
            txt_title.setText("UNDELIVERED STATUS ENTRY");
            lay_save.setVisibility(View.VISIBLE);
            img_preview.setVisibility(View.GONE);
            scrollView.setEnableScrolling(false);
            // Undelivered uses action "H", status -1 and only reasons whose type is H.
            del_action = "H";
            del_status = -1;

            spinnerAdapter('H');


        } else if (get_action.equalsIgnoreCase("rto")) {
            lay_delivery_details.setVisibility(View.GONE);
            lay_delivered_entry_details.setVisibility(View.GONE);
            lay_undelivery_details.setVisibility(View.VISIBLE);
            lay_misroute_details.setVisibility(View.GONE);
            lay_get_undelivery.setVisibility(View.GONE);
            btn_takephoto.setVisibility(View.VISIBLE);
            txt_title.setText("RTO STATUS ENTRY");
            lay_save.setVisibility(View.VISIBLE);
            img_preview.setVisibility(View.VISIBLE);
            scrollView.setEnableScrolling(true);

            // RTO lists reasons of type R and, through checkStatus, requires a reason and a photo.
            spinnerAdapter('R');

            del_action = "R";
            del_status = -2;


        } else if (get_action.equalsIgnoreCase("misroute")) {
            lay_delivery_details.setVisibility(View.GONE);
            lay_delivered_entry_details.setVisibility(View.GONE);
            lay_undelivery_details.setVisibility(View.VISIBLE);
            lay_misroute_details.setVisibility(View.VISIBLE);
            lay_get_undelivery.setVisibility(View.GONE);
            btn_takephoto.setVisibility(View.VISIBLE);
            txt_title.setText("MISROUTE STATUS ENTRY");
            lay_save.setVisibility(View.VISIBLE);
            img_preview.setVisibility(View.VISIBLE);
            scrollView.setEnableScrolling(true);

            // Misroute lists reasons of type M and the route spinner; checkStatus requires reason,
            // route and photo.
            spinnerAdapter('M');

            del_action = "M";
            del_status = -3;
        }

        // Position 0 is the placeholder and is ignored, so reason_id keeps its previous value when
        // the user returns to it. The label is mapped back to an id by name, ignoring case; if two
        // reasons share a name the later one wins. getUdsId must parse as an integer.
        spn_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    select_status = spn_reason.getItemAtPosition(i).toString();
                    Log.i("select reason", select_status);
                    for (int j = 0; j < reasonDataList.size(); j++) {
                        if (select_status.equalsIgnoreCase(reasonDataList.get(j).getUdsName())) {
                            reason_id = Integer.parseInt(reasonDataList.get(j).getUdsId());
                            Log.i("reason_id", reason_id + "");
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Maps the chosen route code back to its numeric id, the same way the reason listener
        // does; route_id stays 0 until a real route is picked.
        spn_misroute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    String selectRoute = spn_misroute.getItemAtPosition(i).toString();
                    for (int j = 0; j < crouteDataList.size(); j++) {
                        if (selectRoute.equalsIgnoreCase(crouteDataList.get(j).getScCode())) {
                            route_id = Integer.parseInt(crouteDataList.get(j).getScId());
                            Log.i("route_id", route_id + "");
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Maps the chosen relationship name to rel_id and relation_name; relation_name is later
        // shown on the confirm stage after the POD photo.
        spn_relationship.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    select_status = spn_relationship.getItemAtPosition(i).toString();
                    for (int j = 0; j < relationDataList.size(); j++) {
                        if (select_status.equalsIgnoreCase(relationDataList.get(j).getRelName())) {
                            rel_id = Integer.parseInt(relationDataList.get(j).getRelId());
                            relation_name = relationDataList.get(j).getRelName();
                            Log.i("rel_id", rel_id + "");
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // Writes the same rel_id and relation_name as the other relationship spinner, so whichever
        // of the two changed last decides the stored relationship.
        spn_relationshipcompany.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    select_status = spn_relationshipcompany.getItemAtPosition(i).toString();
                    for (int j = 0; j < relationDataList.size(); j++) {
                        if (select_status.equalsIgnoreCase(relationDataList.get(j).getRelName())) {
                            rel_id = Integer.parseInt(relationDataList.get(j).getRelId());
                            relation_name = relationDataList.get(j).getRelName();

                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Setting a new listener replaces the activity-wide one assigned to tvResendOTP earlier,
        // so this handler is the one that runs.
        tvResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Asks the server to resend the delivery PIN with action "RESEND". The body is
                // expected to be a JSON array whose first object holds "status"; "success" gives a
                // success toast, any other status text is shown as the error, and an empty array
                // shows nothing.
                APIClient.getApiService().resendDeliveryPin(BasePosition.U_ID, "RESEND", awb_no).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ProgressHUD.dismissHUD();
                        if (response.code() == 200) {
                            try {
                                String json = response.body().string();
                                JSONArray jsonArray = new JSONArray(json);
                                if (jsonArray.length() > 0) {
                                    String status = jsonArray.getJSONObject(0).getString("status");
                                    if (status.equals("success")) {
                                        BasePosition.showToast(DeliveredStatusEntryActivity.this, "OTP resent Successfully", R.drawable.custom_toast_background_success);

                                    } else {
                                        BasePosition.showToast(DeliveredStatusEntryActivity.this, status, R.drawable.custom_toast_background_failure);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            BasePosition.showToast(DeliveredStatusEntryActivity.this, response.message(), R.drawable.custom_toast_background_failure);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ProgressHUD.dismissHUD();
                        BasePosition.showToast(DeliveredStatusEntryActivity.this, t.getMessage(), R.drawable.custom_toast_background_failure);
                    }
                });

            }
        });


    }


    /**
     * Single click dispatcher for the views registered with this in onCreate.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // On the confirm stage, back returns to the entry stage and removes the photos taken
            // for this AWB; on any other stage it closes the screen.
            case R.id.img_back:
                if (lay_delivered_entry_details.getVisibility() == View.VISIBLE) {
                    lay_delivery_details.setVisibility(View.VISIBLE);
                    lay_delivered_entry_details.setVisibility(View.GONE);
                    lay_save.setVisibility(View.GONE);
                    deleteUnSavedCreatedFiles();
                } else {
                    finish();
                }
                break;
            case R.id.lay_pod:

                // For pay types "1" and "2" the COD checkbox must be ticked before the OTP check
                // and POD capture can start.
                if (pay_type.equalsIgnoreCase("1") || pay_type.equalsIgnoreCase("2")) {
                    if (chkCodAmtConfirm.isChecked()) {
                        checkDeliveredDetails();
                    } else {
                        showAlertErrorDialog(this, "Warning", "Confirm the COD/To Pay Amount Received Status");
                    }

                } else {
                    checkDeliveredDetails();
                }

                break;
            case R.id.btn_take_photo:
                // The photo button only acts for RTO (-2) and misroute (-3); for AWB "AB123" the
                // names are "AB123-rto.jpg" or "AB123-msrt.jpg".
                if (del_status == -2) {
                    c_identify = "rto";
                    str_rto = awb_no + "-rto.jpg";
                    captureImage(str_rto);
                } else if (del_status == -3) {
                    c_identify = "misroute";
                    str_misroute = awb_no + "-msrt.jpg";
                    captureImage(str_misroute);
                }
                break;
            // The additional photo can be taken from any stage and is stored under the name
            // "<awb>-other.jpg".
            case R.id.lay_additional:
                c_identify = "additional";
                str_addition = awb_no + "-other.jpg";
                captureImage(str_addition);
                break;
            case R.id.lay_btn_save:
                checkStatus();
                break;
            case R.id.lay_address:
                if (imageName != null && imageName.length() > 0) {
                    BasePosition.DialogPreview(this, imageName);
                }
                break;
            // A PIN of at least four characters is sent with action "VERIFY". On a "success"
            // status, updateEnterDetails runs the same location check and save as the POD path,
            // without a POD photo.
            case R.id.lay_verifyotp:
                String delv_otp_value = edt_delv_pin.getText().toString();

                if (delv_otp_value.length() >= 4) {

                    APIClient.getApiService().getDeliveryPin(BasePosition.U_ID, "VERIFY", awb_no, delv_otp_value).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            ProgressHUD.dismissHUD();
                            if (response.code() == 200) {
                                try {
                                    String json = response.body().string();
                                    JSONArray jsonArray = new JSONArray(json);
                                    if (jsonArray.length() > 0) {
                                        String status = jsonArray.getJSONObject(0).getString("status");
                                        if (status.equals("success")) {
                                            updateEnterDetails();
                                            BasePosition.showToast(DeliveredStatusEntryActivity.this, "OTP Verified & Saved Successfully", R.drawable.custom_toast_background_success);
                                        } else {
                                            BasePosition.showToast(DeliveredStatusEntryActivity.this, "Invalid PIN \n" + status, R.drawable.custom_toast_background_failure);
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                BasePosition.showToast(DeliveredStatusEntryActivity.this, response.message(), R.drawable.custom_toast_background_failure);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            ProgressHUD.dismissHUD();
                            BasePosition.showToast(DeliveredStatusEntryActivity.this, t.getMessage(), R.drawable.custom_toast_background_failure);
                        }
                    });
                    // The error is cleared as soon as the request is queued, before any response
                    // arrives.
                    edt_delv_pin.setError(null);
                } else {
                    edt_delv_pin.setError("Enter Vaild PIN Number");
                }

                break;
            // The company-layout POD button goes straight to the OTP check and capture, without
            // the COD checkbox test that lay_pod applies.
            case R.id.lay_pod2:
                checkDeliveredDetails();
                break;
        }

    }

    /**
     * Validates the inputs each status needs before saving. Undelivered needs a reason and copies
     * the consignee fields into the values saved; RTO needs a reason and a preview photo; misroute
     * needs reason, route and photo; delivered needs a POD image. Errors are set on the spinner's
     * selected view, which is a TextView because the adapters use simple_spinner_item.
     */
    private void checkStatus() {
        if (del_status == -1) {
            if (reason_id > 0) {
                recivername = edt_consignee_name.getText().toString();
                receivernumber = edt_consignee_contact_number.getText().toString();
                updateEnterDetails();
            } else {
                TextView reason_txtview = (TextView) spn_reason.getSelectedView();
                reason_txtview.setError("Select valuable Reason");
            }
        } else if (del_status == -2) {
            if (reason_id > 0) {
                if (img_preview.getDrawable() != null) {
                    updateEnterDetails();
                } else {
                    showAlertErrorDialog(this, "Image Required! ", "need image has to reference?");
                }
            } else {
                TextView reason_txtview = (TextView) spn_reason.getSelectedView();
                reason_txtview.setError("Select valuable Reason");
            }
        } else if (del_status == -3) {
            if (reason_id > 0) {
                if (route_id > 0) {
                    if (img_preview.getDrawable() != null) {
                        updateEnterDetails();
                    } else {
                        showAlertErrorDialog(this, "Image Required!", "need image has to reference?");
                    }
                } else {
                    TextView route_txtview = (TextView) spn_misroute.getSelectedView();
                    route_txtview.setError("Select valuable Route");
                }
            } else {
                TextView reason_txtview = (TextView) spn_reason.getSelectedView();
                reason_txtview.setError("Select valuable Reason");
            }
        } else if (del_status == 1) {
            if (img_pod.getDrawable() != null) {
                updateEnterDetails();
            } else {
                showAlertErrorDialog(this, "Image Required!", "pod image need to reference?");
            }
        }
    }

    /**
     * Saves only when location permission is already granted. Otherwise checkAndRequestPermissions
     * starts the permission request and returns false, and nothing is saved until the user
     * triggers the save again. With permission and a location fix, lat and lon are stored as
     * strings before updateStatusLocal runs.
     */
    private void updateEnterDetails() {
        if (checkAndRequestPermissions()) {
            gps = new GPSTracker(this);
            if (gps.canGetLocation()) {
                lat = String.valueOf(gps.getLatitude());
                lon = String.valueOf(gps.getLongitude());
                updateStatusLocal();
            } else {
                // can't get location; ask user to enable location access in settings
                gps.showSettingsAlert();
            }
        }

    }

    /**
     * When the OTP box is shown, the stored OTP for this AWB is compared with the entry, ignoring
     * case, and only a match continues to doDeleveryWorks. If the AWB is not found in the
     * dashboard list, nothing happens at all.
     */
    private void checkDeliveredDetails() {
        if (lay_delivery_details_otp.getVisibility() == View.VISIBLE) {
            if (DashboardActivity.dashboardDetailList != null && DashboardActivity.dashboardDetailList.size() > 1) {
                for (DashboardDetailListModel detailListModel : DashboardActivity.dashboardDetailList.get(1).getApiData()) {
                    if (awb_no.equalsIgnoreCase(detailListModel.getAwbNo())) {

                        if (detailListModel.getOtp().equalsIgnoreCase(edt_otp.getText().toString())) {
                            doDeleveryWorks();
                        } else {
                            edt_otp.setError("Please enter a valid OTP");
                            edt_otp.requestFocus();
                        }
                        break;
                    }
                }
            }
        } else {
            doDeleveryWorks();
        }


    }

    /**
     * Order matters here: the receiver name is captured and the signature is written to disk,
     * which sets str_sign, before the camera opens. The POD file name is "<awb>-pod.jpg".
     */
    private void doDeleveryWorks() {
        recivername = edt_receiver_name.getText().toString();
        txt_person_name.setText(recivername);
        getSign();
        c_identify = "pod";
        str_pod = awb_no + "-pod.jpg";
        captureImage(str_pod);
    }

    /**
     * On API 30 and later, storage access means all-files access; below that, both read and write
     * external storage must be granted.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return readStoragePermission == PackageManager.PERMISSION_GRANTED && writeStoragePermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Opens this app's all-files-access settings page, falling back to the general settings list
     * if that intent cannot start; below API 30 the runtime storage permissions are requested
     * instead. After granting, the user has to start the capture again.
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
            //below android 11
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1010);
        }
    }


    /**
     * TEMP_IMAGE must be set before createImageFile, which uses it as the file prefix. The camera
     * writes into photoFile through a FileProvider URI, whose authority must match the provider
     * declared for the app, and the result returns to onActivityResult with request code 101. If
     * no camera app resolves the intent, only a log line is written.
     */
    private void captureImage(String imagename) {
        if (checkPermission()) {
            try {
                TEMP_IMAGE = imagename;
                Intent picture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                picture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (picture.resolveActivity(getPackageManager()) != null) {
                    photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        Log.i("INFO", "IOException");
                        BasePosition.showToast(DeliveredStatusEntryActivity.this, ex.getMessage(), R.drawable.custom_toast_background_failure);
                    }
                    if (photoFile != null) {
                        Uri photoURI = FileProvider.getUriForFile(this,
                                "com.bravenix.franchexpress.provider", photoFile);
                        picture.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(picture, 101);
                    }
                } else {
                    Log.i("INFO", "Camera not Working");
                }
            } catch (Exception e) {
                BasePosition.showToast(DeliveredStatusEntryActivity.this, e.getMessage(), R.drawable.custom_toast_background_failure);
            }

        } else {
            requestPermission();
        }
    }

    /**
     * File.createTempFile puts random characters between prefix and suffix, so "AB123-pod.jpg"
     * becomes something like "AB123-pod.jpg<random>.jpg" inside FE_MyImages. This raw file is
     * deleted once its result comes back.
     */
    private File createImageFile() throws IOException {
        File directory = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/FE_MyImages/");
        if (!directory.exists()) {
            if (directory.mkdirs()) {
                Log.i("Directory", "created");
            }
        }
        return File.createTempFile(TEMP_IMAGE, ".jpg", directory);
    }


    /**
     * Decides whether to update, refuse or insert the record by scanning the cached list. For a
     * matching AWB with status -1 or 0 the row is updated; a match with status 1, -2 or -3 is
     * refused. Reaching the last element in any other case inserts a new row. With cached AWBs
     * [A(-1), B(1)], saving B is refused, saving A updates, and saving C inserts at index 1. An
     * empty or null cache always inserts.
     */
    private void updateStatusLocal() {
        String cdate_time = getCurrentTime();
        // When the cached device id is missing, it is reloaded from the MyPref preferences, with
        // "0" when none is stored.
        if (BasePosition.REG_MOBILE_ID == null || BasePosition.REG_MOBILE_ID.equals("") || BasePosition.REG_MOBILE_ID.equals(0)) {
            SharedPreferences preff = getSharedPreferences("MyPref", MODE_PRIVATE);
            BasePosition.REG_MOBILE_ID = preff.getString("reg_mobileid", "0");
        }
        if (DashboardActivity.updateDRSModelList != null && DashboardActivity.updateDRSModelList.size() > 0) {

            for (int i = 0; i < DashboardActivity.updateDRSModelList.size(); i++) {
                String awbno = DashboardActivity.updateDRSModelList.get(i).getAwbNo();
                // Each cached status must parse as an integer.
                int delv_status = Integer.parseInt(DashboardActivity.updateDRSModelList.get(i).getDelvStatus());
                if (awbno.equalsIgnoreCase(awb_no) && (delv_status == -1 || delv_status == 0)) {
                    dbHelper.updateDRS(awb_no, String.valueOf(del_status), String.valueOf(reason_id), BasePosition.U_ID, bk_qty, del_action, cdate_time, recivername, String.valueOf(rel_id), "", "", String.valueOf(route_id), str_pod, str_sign, str_addition, str_rto, str_misroute, lat, lon, group_id, del_type, BasePosition.REG_MOBILE_ID);
                    // The cache is reloaded right after the write, so the next save for this AWB
                    // sees its new status.
                    updateDeliveryList();
                    BasePosition.showToast(DeliveredStatusEntryActivity.this, "Save Successfully", R.drawable.custom_toast_background_success);
                    finish();
                    if (update_from.equalsIgnoreCase("drsList")) {  // check update from drs list or delivery entry list
                        startActivity(new Intent(this, DRSListActivity.class));
                    } else {
                        startActivity(new Intent(this, DeliveryEntryActivity.class));
                    }
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    break;
                } else if (awbno.equalsIgnoreCase(awb_no) && (delv_status == 1 || delv_status == -2 || delv_status == -3)) {
                    BasePosition.showToast(DeliveredStatusEntryActivity.this, "This AWB Number Not Allowed To Update", R.drawable.custom_toast_background_failure);
                    finish();
                    if (update_from.equalsIgnoreCase("drsList")) {  // check update from drs list or delivery entry list
                        startActivity(new Intent(this, DRSListActivity.class));
                    } else {
                        startActivity(new Intent(this, DeliveryEntryActivity.class));
                    }
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    break;
                } else if (DashboardActivity.updateDRSModelList.size() - 1 == i) {
                    dbHelper.insertDRS(awb_no, String.valueOf(del_status), String.valueOf(reason_id), BasePosition.U_ID, bk_qty, del_action, cdate_time, recivername, String.valueOf(rel_id), "", "", String.valueOf(route_id), str_pod, str_sign, str_addition, str_rto, str_misroute, lat, lon, group_id, del_type, BasePosition.REG_MOBILE_ID);
                    updateDeliveryList();
                    finish();
                    if (update_from.equalsIgnoreCase("drsList")) {   // check update from drs list or delivery entry list
                        startActivity(new Intent(this, DRSListActivity.class));
                    } else {
                        startActivity(new Intent(this, DeliveryEntryActivity.class));
                    }
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    break;
                }
            }
        } else {
            dbHelper.insertDRS(awb_no, String.valueOf(del_status), String.valueOf(reason_id), BasePosition.U_ID, bk_qty, del_action, cdate_time, recivername, String.valueOf(rel_id), "", "", String.valueOf(route_id), str_pod, str_sign, str_addition, str_rto, str_misroute, lat, lon, group_id, del_type, BasePosition.REG_MOBILE_ID);
            updateDeliveryList();
            if (update_from.equalsIgnoreCase("drsList")) {   // check update from drs list or delivery entry list
                startActivity(new Intent(this, DRSListActivity.class));
            } else {
                startActivity(new Intent(this, DeliveryEntryActivity.class));
            }
            overridePendingTransition(R.anim.enter, R.anim.exit);
            finish();
        }
    }

    /**
     * Mirrors the back icon: leaving the confirm stage discards the photos taken, while any other
     * stage closes normally.
     */
    @Override
    public void onBackPressed() {
        if (lay_delivered_entry_details.getVisibility() == View.VISIBLE) {
            lay_delivery_details.setVisibility(View.VISIBLE);
            lay_delivered_entry_details.setVisibility(View.GONE);
            lay_save.setVisibility(View.GONE);
            deleteUnSavedCreatedFiles();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Deletes the pending camera file and the named images for this AWB in FE_MyImages. When the
     * last photo was the additional one, the -other and -pod files go; otherwise -pod, -rto and
     * -msrt; the -sign file is removed in every case. A missing folder only shows a warning
     * dialog.
     */
    private void deleteUnSavedCreatedFiles() {
        if (photoFile != null) {
            if (photoFile.delete()) {
                Log.i("Delete", "successfullly");
            }
        }
        File removefiles = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/FE_MyImages/");
        if (!removefiles.exists()) {
            showAlertErrorDialog(this, "Warning!", "Directory not found");
        } else {
            for (File files : removefiles.listFiles()) {
                String removeFileName = files.getName();
                if ("additional".equalsIgnoreCase(c_identify)) {
                    if (removeFileName.equalsIgnoreCase(awb_no + "-other.jpg")) {
                        if (files.delete()) {
                            Log.i("Delete", "successfullly");
                        }
                    }
                    if (removeFileName.equalsIgnoreCase(awb_no + "-pod.jpg")) {
                        if (files.delete()) {
                            Log.i("Delete", "successfullly");
                        }
                    }
                } else {
                    if (removeFileName.equalsIgnoreCase(awb_no + "-pod.jpg")) {
                        if (files.delete()) {
                            Log.i("Delete", "successfullly");
                        }
                    }
                    if (removeFileName.equalsIgnoreCase(awb_no + "-rto.jpg")) {
                        if (files.delete()) {
                            Log.i("Delete", "successfullly");
                        }
                    }
                    if (removeFileName.equalsIgnoreCase(awb_no + "-msrt.jpg")) {
                        if (files.delete()) {
                            Log.i("Delete", "successfullly");
                        }
                    }
                }
                if (removeFileName.equalsIgnoreCase(awb_no + "-sign.jpg")) {
                    if (files.delete()) {
                        Log.i("Delete", "successfullly");
                    }
                }
            }
        }
    }


    /**
     * Replaces the static list with a new one loaded from the database, rather than clearing the
     * old list, so the next duplicate check in updateStatusLocal uses fresh statuses.
     */
    private void updateDeliveryList() {
        DashboardActivity.updateDRSModelList = new ArrayList<>();
        DashboardActivity.updateDRSModelList.addAll(dbHelper.getDRS());

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // photoFile is null when this screen was recreated while the camera was open.
            if (requestCode == 101 && resultCode == RESULT_OK && photoFile != null) {
                // The signature file was already written by getSign before the camera opened, so
                // only the on-screen preview is cleared here.
                signature_view.setImageDrawable(null);
                compressImage(FileUtil.from(this, Uri.fromFile(photoFile)));
                if (photoFile.delete()) {
                    Log.i("Delete", "successfullly");
                }

                // Only the POD photo moves the screen to the confirm stage, showing the receiver
                // name, the relationship picked and, for pay types "1" and "2", the COD amount.
                if (c_identify.equalsIgnoreCase("pod")) {
                    txt_receiver_name.setText(recivername);
                    txt_receiver_relationship.setText(relation_name);
                    lay_delivered_entry_details.setVisibility(View.VISIBLE);
                    lay_save.setVisibility(View.VISIBLE);
                    lay_delivery_details.setVisibility(View.GONE);
                    if (pay_type.equalsIgnoreCase("1") || pay_type.equalsIgnoreCase("2")) {
                        txt_codamount_confirm.setVisibility(View.VISIBLE);
                        txt_codamount_title.setVisibility(View.VISIBLE);
                        txt_codamount_confirm.setText(txt_codAmount.getText().toString());
                    } else {
                        txt_codamount_confirm.setVisibility(View.GONE);
                        txt_codamount_title.setVisibility(View.GONE);
                        txt_codamount_confirm.setText("");
                    }
                }
            } else {
                // A cancelled or failed capture leaves an empty temp file behind, which is removed
                // here.
                if (photoFile != null) {
                    if (photoFile.delete()) {
                        Log.i("Delete", "successfullly");
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
    }


    /**
     * Compression runs on the io scheduler and delivers on the main thread, writing into
     * FE_MyImages with TEMP_IMAGE as the name passed to the compressor. setCompressedImage reads
     * c_identify when the result arrives, so another capture started before then would redirect
     * the preview.
     */
    public void compressImage(File image) {
        if (image == null) {
            showError("choose an image!");
        } else {
            String directory = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/FE_MyImages/";
            //creating folder if not created
            File destDirectory = new File(directory);
            if (!destDirectory.exists()) {
                if (destDirectory.mkdirs()) {
                    Log.i("Directory", "Created");
                }
            }
            new Compressor(this)
                    .setDestinationDirectoryPath(directory)
                    .compressToFileAsFlowable(image, TEMP_IMAGE)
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

    /**
     * Chooses the preview by c_identify: POD to img_pod, which checkStatus requires for status 1;
     * additional to img_additional; RTO and misroute to img_preview, which checkStatus requires
     * for -2 and -3.
     */
    private void setCompressedImage() {
        if (c_identify.equalsIgnoreCase("pod")) {
            img_pod.setImageBitmap(BitmapFactory.decodeFile(compressedImage.getAbsolutePath()));
        } else if (c_identify.equalsIgnoreCase("additional")) {
            img_additional.setImageBitmap(BitmapFactory.decodeFile(compressedImage.getAbsolutePath()));
        } else if (c_identify.equalsIgnoreCase("rto") || c_identify.equalsIgnoreCase("misroute")) {
            img_preview.setImageBitmap(BitmapFactory.decodeFile(compressedImage.getAbsolutePath()));
        }
        Log.d("Compressor", "Compressed image save in " + compressedImage.getPath());
    }


    /**
     * Keeps only reasons whose type equals reasonType, ignoring case. Route codes are appended
     * inside the reason loop once for each reason whose type is m, so with no such reason the
     * route spinner holds only its placeholder.
     */
    private void spinnerAdapter(char reasonType) {
        reasonname = new ArrayList<>();
        reasonname.add("-Select Reason-");
        routename = new ArrayList<>();
        routename.add("-Select Route-");
        for (int j = 0; j < reasonDataList.size(); j++) {
            if (reasonDataList.get(j).getUdsType().equalsIgnoreCase(String.valueOf(reasonType))) {
                reasonname.add(reasonDataList.get(j).getUdsName());
            }
            if (reasonDataList.get(j).getUdsType().equalsIgnoreCase("m")) {
                for (int k = 0; k < crouteDataList.size(); k++) {
                    routename.add(crouteDataList.get(k).getScCode());
                }
            }
        }
        ArrayAdapter<String> reason_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, reasonname);
        reason_adapter.setDropDownViewResource(R.layout.spinner_item);
        spn_reason.setAdapter(reason_adapter);

        ArrayAdapter<String> route_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, routename);
        route_adapter.setDropDownViewResource(R.layout.spinner_item);
        spn_misroute.setAdapter(route_adapter);

    }

    /**
     * The lists are taken only when the status at index 0 parses to a positive number and an entry
     * exists at index 1; otherwise they stay empty, and the spinners show only placeholders. The
     * casts expect the model to return ArrayList instances.
     */
    private void getReasons() {

        if (DashboardActivity.dashboardDetailList != null && DashboardActivity.dashboardDetailList.size() > 0) {
            if (Integer.parseInt(DashboardActivity.dashboardDetailList.get(0).getStatus()) > 0 && DashboardActivity.dashboardDetailList.size() > 1) {
                reasonDataList = (ArrayList<Reason>) DashboardActivity.dashboardDetailList.get(1).getReasons();
                crouteDataList = (ArrayList<Croute>) DashboardActivity.dashboardDetailList.get(1).getCroutes();
                relationDataList = (ArrayList<Relationship>) DashboardActivity.dashboardDetailList.get(1).getRelationship();
            }
        } else {
            showAlertErrorDialog(this, "Warning!", "Reason List has empty ");
        }

    }


    /**
     * Timestamp in "yyyy-MM-dd HH:mm:ss" form stored with each record as the update time.
     */
    private String getCurrentTime() {
        String date = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("eng", "ind"));
        date = simpleDateFormat.format(new Date());
        Log.i("get C_d_t", date);
        return date;
    }


    /**
     * Writes the signature as JPEG at quality 99 to "<awb>-sign.jpg" in FE_MyImages, replacing any
     * earlier file. It sets str_sign for the database row and shows the saved image in img_sign.
     */
    public File savebitmap(Bitmap bitmap) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
        // Create directory of FE_MyImages folder
        File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/FE_MyImages/");
        //creating folder if not created
        if (!storageDir.exists()) {
            if (storageDir.mkdirs()) {
                Log.i("Directory", "Created");
            }
        }
        str_sign = awb_no + "-sign.jpg";
        File f = new File(storageDir, awb_no + "-sign.jpg");

        FileOutputStream fo = new FileOutputStream(f);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 99, fo);
        fo.close();


        img_sign.setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));

        return f;
    }

    /**
     * Does nothing when no signature was drawn, so str_sign keeps its previous value. A write
     * failure triggers a storage permission request instead of stopping the delivery flow.
     */
    private void getSign() {
        try {
            if (isSignatureFilled) {
                try {

                    File file = savebitmap(bitmap);
                    if (file != null) {
                        Log.i("file saved", "successfuly");
                    }
                    Log.i("bitmap", "signature saved to bitmap");
                } catch (IOException ie) {
                    BasePosition.checkAndRequestPermissions(DeliveredStatusEntryActivity.this);
                    Log.i("Permission", " needed");
                    ie.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when both fine and coarse location are granted. Otherwise it requests just
     * the missing ones and returns false, so the caller must not save yet.
     */
    private boolean checkAndRequestPermissions() {
        accrss_fine_location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        acces_coarse_location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (accrss_fine_location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (acces_coarse_location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        Log.i("permission size", String.valueOf(listPermissionsNeeded.size()));
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Only the first result is checked. A denial shows the permission warning, while a grant does
     * not resume the save, which must be triggered again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        dialogPositiveCovenient();
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void dialogPositiveCovenient() {
        BasePosition.showToast(DeliveredStatusEntryActivity.this, "This permission should need for an access the application", R.drawable.custom_toast_background_failure);
        BasePosition.showAlertDialog(DeliveredStatusEntryActivity.this, "Permission Required!", "App access must need for phone state permission ");
    }


    /**
     * Builds a dialog without a title, sized to the display width, that cannot be cancelled by
     * back or an outside touch; only its OK button closes it.
     */
    public void showAlertErrorDialog(Activity activity, String title, String msg) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.lay_alertdialog);
        dialog.getWindow().setLayout(BasePosition.getDisplayWidth(activity), LinearLayout.LayoutParams.WRAP_CONTENT);
        final TextView titletxt = dialog.findViewById(R.id.txt_title);
        TextView content = dialog.findViewById(R.id.txt_content);
        titletxt.setText(title);
        content.setText(msg);
        final Button ok_button = dialog.findViewById(R.id.btn_ok);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Called by SignatureActivity with the drawn bitmap. Setting isSignatureFilled lets getSign
     * save it during the next POD step, and clearing the static callback drops SignatureActivity's
     * reference to this activity.
     */
    @Override
    public void signature(Bitmap bitmap) {
        this.bitmap = bitmap;
        signature_view.setImageBitmap(bitmap);
        tvDrawSignature.setVisibility(View.GONE);
        isSignatureFilled = true;
        SignatureActivity.signatureCallBack = null;
    }
}
