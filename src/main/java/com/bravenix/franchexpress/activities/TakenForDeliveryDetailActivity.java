/*
 * Shows one delivery record at a time from the StatusListModel list passed in the intent as
 * "models", starting at the index given as "position". Previous and Next move that index within
 * bounds, and update() redraws every field from the current record. update() also refreshes the
 * AWB number and call mode that the call button reads. In "API" mode the call button asks the
 * server to connect a call for the AWB number and the registered mobile id, and in other modes it
 * dials the shown number with ACTION_CALL after CALL_PHONE is granted. Records still pending
 * (status "0") show an Update link that closes this screen and opens the delivery entry screen for
 * that AWB.
 */
package com.bravenix.franchexpress.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravenix.franchexpress.Model.StatusListModel;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.APIClient;
import com.bravenix.franchexpress.utils.BasePosition;
import com.bravenix.franchexpress.utils.ProgressHUD;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TakenForDeliveryDetailActivity extends Activity {
    private TextView txt_previous,txt_next,txt_receivername,txt_awb_number,txt_contact_number,txt_pincode,txt_doc_type;
    private TextView txt_quantity,txt_bk_weight,txt_area,txt_status, txt_update;
    private Button btn_mob_call;
    /**
     * Index into StatusDataList of the record shown; the Previous and Next handlers change it only
     * within the list's bounds.
     */
    private int position=0;
    /**
     * Replaced in onCreate by the intent's "models" list, so this empty list is never drawn.
     */
    private List<StatusListModel> StatusDataList =new ArrayList<>();
    /**
     * Forwarded unchanged to DeliveryEntryActivity from the Update link.
     */
    private String update_from="";
    /**
     * AWB number of the record shown, sent with the call-patch request.
     */
    private String awbno="";
    private AppCompatImageView img_address;
    /**
     * Call mode of the record shown, compared ignoring case with "No", "YES" and "API". It sets
     * the call button's visibility in update() and its behaviour on tap.
     */
    private String makeCall ="";
    private String otpCheck = "";
    private String otp = "";

    /**
     * Request code for the CALL_PHONE request and the matching case in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taken_for_delivery_detail);

        txt_update=findViewById(R.id.update);
        txt_previous=findViewById(R.id.previous);
        txt_next=findViewById(R.id.next);
        txt_receivername=findViewById(R.id.txt_name);
        txt_awb_number=findViewById(R.id.txt_awb_number);
        txt_contact_number=findViewById(R.id.txt_contact_number);
        txt_pincode=findViewById(R.id.txt_pincode);
        txt_doc_type=findViewById(R.id.txt_doc_type);
        txt_quantity=findViewById(R.id.txt_quantity);
        txt_bk_weight=findViewById(R.id.txt_bk_weight);
        txt_area=findViewById(R.id.txt_area);
        txt_status=findViewById(R.id.txt_status);
        btn_mob_call=findViewById(R.id.btn_mob_call);
        img_address=findViewById(R.id.img_address);

        position=getIntent().getIntExtra("position",0);
        update_from=getIntent().getStringExtra("updatefrom");

        // A missing "updatefrom" extra becomes "entry" so a value is always forwarded to the entry
        // screen.
        if(update_from==null)update_from="entry";

        // Unchecked cast of the serialized list. update() indexes it right away, so it must hold
        // more than "position" items.
        StatusDataList=(List<StatusListModel>) getIntent().getSerializableExtra("models");

        TextView txt_header = findViewById(R.id.txt_header);
        txt_header.setText("DETAILS");

        AppCompatImageView img_home  = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dashboard on top without finishing this screen.
                Intent dashboard = new Intent(TakenForDeliveryDetailActivity.this, DashboardActivity.class);
                startActivity(dashboard);
            }
        });

        ImageView img_back =  findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The first draw must come after the list and position are read from the intent.
        update();

        txt_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays put at index 0, and also when the index is past the list's end. From
                // position 3 it moves to 2 and redraws.
                if(position==0||StatusDataList.size()<=position){
                    BasePosition.showToast(TakenForDeliveryDetailActivity.this,"Reached First Record", R.drawable.custom_toast_background_failure);
                }else{
                    position=position-1;
                    update();
                }
            }
        });
        txt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves only if a later record exists: with 5 records, position 4 shows "Reached
                // Last Record".
                if(StatusDataList.size()>(position+1)){
                    position=position+1;
                    update();
                } else {
                    BasePosition.showToast(TakenForDeliveryDetailActivity.this,"Reached Last Record", R.drawable.custom_toast_background_failure);
                }
            }
        });

        btn_mob_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled and relabelled while the request runs, so repeated taps
                // don't send more requests.
                if(makeCall.equalsIgnoreCase("API")){
                    btn_mob_call.setText("Connecting ...");
                    btn_mob_call.setEnabled(false);

                    // Uses the AWB number of the record shown at tap time and the registration id
                    // that the splash screen stored in BasePosition.
                    Call<ResponseBody> call = APIClient.getApiService().makeCallPatch(awbno, BasePosition.REG_MOBILE_ID);
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                            ProgressHUD.dismissHUD();
                            // Only HTTP 200 is parsed. The body is a JSON array whose first
                            // object's "status" decides the outcome, and "result" holds the
                            // message shown on failure. On success, or when the array is empty,
                            // the button stays disabled and shows "Connecting ..." until another
                            // record is shown.
                            if(response.code()==200) {
                                try {
                                    Objects.requireNonNull(response.body());
                                    // The body can be read only once, so it is copied to a string
                                    // before parsing.
                                    @SuppressWarnings("ConstantConditions") String result = response.body().string();
                                    JSONArray array = new JSONArray(result);
                                    if (array.length()>0) {
                                        JSONObject obj = array.getJSONObject(0);
                                        if (obj.getString("status").equals("success")) {
                                            BasePosition.showToast(TakenForDeliveryDetailActivity.this, "Call Connected. Please Wait..."
                                                    ,R.drawable.custom_toast_background_success);
                                        } else {
                                            String msg = obj.getString("result");
                                            BasePosition.showToast(TakenForDeliveryDetailActivity.this, msg,
                                                    R.drawable.custom_toast_background_failure);
                                            btn_mob_call.setEnabled(true);
                                            btn_mob_call.setText("Call");
                                        }
                                    }
                                } catch (IOException e) {
                                    // A read error or malformed JSON restores the button so the
                                    // user can try again.
                                    e.printStackTrace();
                                    btn_mob_call.setEnabled(true);
                                    btn_mob_call.setText("Call");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    btn_mob_call.setEnabled(true);
                                    btn_mob_call.setText("Call");
                                }
                            }
                            else {
                                // For any non-200 code the HTTP reason phrase is shown and the
                                // button is restored.
                                String msg= response.message();
                                BasePosition.showToast(TakenForDeliveryDetailActivity.this,msg,
                                        R.drawable.custom_toast_background_failure);
                                btn_mob_call.setEnabled(true);
                                btn_mob_call.setText("Call");
                            }
                        }
                        @Override
                        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                            // A network failure shows the exception message and restores the
                            // button.
                            ProgressHUD.dismissHUD();
                            String message = t.getMessage();
                            BasePosition.showToast(TakenForDeliveryDetailActivity.this, message,
                                    R.drawable.custom_toast_background_failure);
                            btn_mob_call.setEnabled(true);
                            btn_mob_call.setText("Call");
                        }
                    });
                } else {
                    // The country prefix "+91" is put before the shown number text, so 12345 dials
                    // tel:+9112345.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:+91" + txt_contact_number.getText()));
                    if (ContextCompat.checkSelfPermission(TakenForDeliveryDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // Without CALL_PHONE this tap only requests the permission and does not
                        // dial; the user taps Call again after granting.
                        ActivityCompat.requestPermissions(TakenForDeliveryDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_CALL_PHONE);
                    } else {
                        //You already have permission
                        try {
                            startActivity(callIntent);
                        } catch (SecurityException e) {
                            // A SecurityException from starting the call is only printed; nothing
                            // is shown to the user.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CALL_PHONE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                return;
            }
        }
    }

    /**
     * Redraws the screen from the record at "position" and resets what the previous record left
     * behind: the call button state, status badge, address image and area text.
     */
    private void update() {
        // The Update link appears only for status "0". Its listener is removed otherwise, and
        // INVISIBLE keeps its layout space.
        if(!StatusDataList.get(position).getDelvStatus().equals("0")) {
            txt_update.setVisibility(View.INVISIBLE);
            txt_update.setOnClickListener(null);
        } else {
            txt_update.setVisibility(View.VISIBLE);
            txt_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This screen is closed and the entry screen opens for the record selected at
                    // click time, passing its AWB number and the update source.
                    finish();
                    startActivity(new Intent(TakenForDeliveryDetailActivity.this, DeliveryEntryActivity.class)
                            .putExtra("Awb_No",StatusDataList.get(position).getAwbNo()).putExtra("updatefrom",update_from));
                }
            });
        }
        txt_receivername.setText(StatusDataList.get(position).getToName());
        txt_awb_number.setText(StatusDataList.get(position).getAwbNo());
        awbno=StatusDataList.get(position).getAwbNo();

        String bk_weight=StatusDataList.get(position).getBkWeight();
        // A missing or empty weight is shown as the default "0.250 Kgs".
        if(bk_weight!=null&&bk_weight.length()>0){
            txt_bk_weight.setText(StatusDataList.get(position).getBkWeight()+" Kgs");
        }
        else{
            txt_bk_weight.setText("0.250"+" Kgs");
        }
        txt_quantity.setText(StatusDataList.get(position).getBkQty()+" Qty");
        txt_contact_number.setText(StatusDataList.get(position).getToPhone());

        makeCall=StatusDataList.get(position).getMakeCall();
        otpCheck=StatusDataList.get(position).getOtp_check();
        otp=StatusDataList.get(position).getOtp();
        // A call patch placed for the previous record leaves the button disabled; each record
        // starts with it ready.
        btn_mob_call.setEnabled(true);
        btn_mob_call.setText("Call");

        // "No" hides the number and the button, "YES" shows both, and "API" shows only the button
        // because the server places the call. Any other value keeps the visibility left by the
        // previous record.
        if(makeCall.equalsIgnoreCase("No")){
            txt_contact_number.setVisibility(View.GONE);
            btn_mob_call.setVisibility(View.GONE);
        }else if(makeCall.equalsIgnoreCase("YES")){
            txt_contact_number.setVisibility(View.VISIBLE);
            btn_mob_call.setVisibility(View.VISIBLE);
        }else if(makeCall.equalsIgnoreCase("API")){
            txt_contact_number.setVisibility(View.GONE);
            btn_mob_call.setVisibility(View.VISIBLE);
        }

        txt_pincode.setText(StatusDataList.get(position).getToPinCode());
        // The badge and the address image are cleared first so that the status and document-type
        // branches below set them for this record only.
        txt_status.setBackground(null);
        txt_status.setText("-");
        img_address.setVisibility(View.GONE);

        String Area=StatusDataList.get(position).getDelvArea();
        // An empty area clears the text of the previously shown record.
        if(Area!=null&&Area.length()>0){
            txt_area.setText(Area);
        }else{
            txt_area.setText("");
        }


        String status=StatusDataList.get(position).getDelvStatus();
        if(status.equalsIgnoreCase("0")){

        }else if(status.equalsIgnoreCase("1")){
            // Delivered: the receiver line becomes the received name with its first letter
            // capitalised, then " | ", then the relationship name, for example "abc" becomes "Abc
            // | " followed by that name.
            txt_status.setBackground(getResources().getDrawable(R.drawable.status_delivered_bg));
            txt_status.setText("DELIVERED");
            String rcvdname=StatusDataList.get(position).getRcvdName();
            String relid=StatusDataList.get(position).getRelId();
            if(rcvdname!=null&&rcvdname.length()>0){
                rcvdname=rcvdname.substring(0, 1).toUpperCase() + rcvdname.substring(1);
            }else {
                // An empty received name becomes a single space, so the line starts with " | ".
                rcvdname=" ";
            }

            String relationship="";
            // Linear search of the relationship list in dashboard detail entry 1 for a matching
            // id, ignoring case; with no match the name stays empty, giving "Abc | ".
            for (int i=0;i<DashboardActivity.dashboardDetailList.get(1).getRelationship().size();i++){
                if(relid.equalsIgnoreCase(DashboardActivity.dashboardDetailList.get(1).getRelationship().get(i).getRelId())){
                    relationship=DashboardActivity.dashboardDetailList.get(1).getRelationship().get(i).getRelName();
                    break;
                }
            }
            txt_receivername.setText(rcvdname+" | "+relationship);
        }else if(status.equalsIgnoreCase("-1")){
            // Undelivered, RTO and misroute records replace the receiver name with the delivery
            // reason and set their own badge.
            txt_receivername.setText(StatusDataList.get(position).getDelv_reason());
            txt_status.setBackground(getResources().getDrawable(R.drawable.status_un_delivered_bg));
            txt_status.setText("UNDELIVERED");
        }else if(status.equalsIgnoreCase("-2")){
            txt_receivername.setText(StatusDataList.get(position).getDelv_reason());
            txt_status.setBackground(getResources().getDrawable(R.drawable.status_rto_bg));
            txt_status.setText("RTO");
        }else if(status.equalsIgnoreCase("-3")){
            txt_receivername.setText(StatusDataList.get(position).getDelv_reason());
            txt_status.setBackground(getResources().getDrawable(R.drawable.status_misroute_bg));
            txt_status.setText("MISROUTE");
        }

        String doc_type=StatusDataList.get(position).getDocType();
        // Type "D" shows DOCS and any other non-empty type shows NDOCS. An empty type leaves the
        // previous record's text in place.
        if(doc_type!=null && doc_type.length()>0){
            if(doc_type.equalsIgnoreCase("D")){
                txt_doc_type.setText("DOCS");
            }else{
                txt_doc_type.setText("NDOCS");
                // The address image is shown only for non-document shipments that have an image
                // value, and BasePosition.loadImage loads it.
                if(StatusDataList.get(position).getAdrs_image()!=null&&StatusDataList.get(position).getAdrs_image().length()>0){
                    img_address.setVisibility(View.VISIBLE);
                    BasePosition.loadImage(TakenForDeliveryDetailActivity.this, img_address,
                            StatusDataList.get(position).getAdrs_image());
                }
            }
        }
    }
}
