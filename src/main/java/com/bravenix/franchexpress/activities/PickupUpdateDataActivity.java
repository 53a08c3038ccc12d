/*
 * Downloads the pickup requests for one customer, reconciles them against the AWB numbers scanned
 * before this screen opened, and lets the user upload the result. onCreate reads the customer id
 * and scan list from the intent and calls getData; a successful response goes to processData,
 * which sorts AWBs into requested, picked-up, short and not-requested lists and builds the upload
 * payload. Tapping a count opens a dialog listing those AWBs, and the booking button sends the
 * payload through uploadData. A 200 reply returns to the dashboard with the task cleared.
 */
package com.bravenix.franchexpress.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravenix.franchexpress.Model.PickupListModel;
import com.bravenix.franchexpress.Model.PickupRequestModel;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.APIClient;
import com.bravenix.franchexpress.utils.BasePosition;
import com.bravenix.franchexpress.utils.ProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PickupUpdateDataActivity extends Activity implements View.OnClickListener{

    /**
     * Customer whose pickup list is requested; the "0" default is replaced in onCreate by the
     * intent's "cust_id" extra.
     */
    private String cust_id="0";
    /**
     * AWB strings scanned before this screen, replaced in onCreate by the "scan_list" intent
     * extra; processData iterates it as-is.
     */
    private ArrayList<String> scannedItems = new ArrayList<>();
    /**
     * Every pickup the server returned, in server order.
     */
    private final ArrayList<PickupListModel.Pickup> requestedList = new ArrayList<>();

    private TextView tvRequested;
    private TextView tvPickedup;
    private TextView tvShort;
    private TextView tvNotRequested;

    /**
     * Requested pickups whose AWB appears in the scan list. These are the same objects held in
     * requestedList.
     */
    private final ArrayList<PickupListModel.Pickup> pickupList = new ArrayList<>();
    /**
     * Requested pickups whose AWB was never scanned.
     */
    private final ArrayList<PickupListModel.Pickup> shortList = new ArrayList<>();
    /**
     * Pickups built locally from scanned AWBs the server did not request; they carry only an AWB
     * number.
     */
    private final ArrayList<PickupListModel.Pickup> notRequestedList = new ArrayList<>();

    /**
     * Payload for updatePickupDetails, rebuilt by each processData call. It stays empty until a
     * list has loaded with status "1", which the booking button relies on.
     */
    private final List<PickupRequestModel> uploadPickupRequestModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_update_data);

        // Both extras are read before getData runs, because the request and the reconciliation use
        // them.
        cust_id = getIntent().getStringExtra("cust_id");
        scannedItems = getIntent().getStringArrayListExtra("scan_list");

        findViewById(R.id.img_back).setOnClickListener(this);

        tvRequested = findViewById(R.id.tvRequested);
        tvPickedup = findViewById(R.id.tvPickedup);
        tvShort = findViewById(R.id.tvShort);
        tvNotRequested = findViewById(R.id.tvNotRequested);

        tvRequested.setOnClickListener(this);
        tvPickedup.setOnClickListener(this);
        tvShort.setOnClickListener(this);
        tvNotRequested.setOnClickListener(this);
        findViewById(R.id.layoutStartBooking).setOnClickListener(this);

        ((TextView)findViewById(R.id.txt_header)).setText("PICKUP PREVIEW");

        AppCompatImageView imageView = findViewById(R.id.img_home);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent home = new Intent(PickupUpdateDataActivity.this,DashboardActivity.class);
                startActivity(home);
            }
        });
        // Called last so the count views are bound before processData writes to them.
        getData();

    }

    private void getData(){
        try{
            // If neither connectivity check passes, no request is made and no message is shown.
            if(BasePosition.isNetworkAvailable(this) || BasePosition.isConnected()){
                ProgressHUD.show(this);
                // The request is keyed by the logged-in user id and this screen's customer id.
                Call<List<PickupListModel>> call = APIClient.getApiService().getPickupList(BasePosition.U_ID,cust_id);
                call.enqueue(new Callback<List<PickupListModel>>() {
                    @Override
                    public void onResponse(Call<List<PickupListModel>> call, Response<List<PickupListModel>> response) {
                        ProgressHUD.dismissHUD();
                        // On an unsuccessful HTTP response only the progress HUD is dismissed; no
                        // toast is shown.
                        if(response.isSuccessful()){
                            List<PickupListModel> pickupListModels = response.body();
                            // Only the first element of the response is used: its status and its
                            // pickup list.
                            if (pickupListModels != null && pickupListModels.size() > 0) {
                                PickupListModel.Status status = pickupListModels.get(0).getStatus();
                                List<PickupListModel.Pickup> pickups = pickupListModels.get(0).getPickup();
                                // Status "1" means the list is valid; any other value shows the
                                // server's message and leaves all lists as they were.
                                if(status.getStatus().equals("1")) {
                                    processData(pickups);
                                }else{
                                    BasePosition.showToast(PickupUpdateDataActivity.this,"Error : "+status.getMsg(),R.drawable.custom_toast_background_failure);
                                }
                            }else{
                                BasePosition.showToast(PickupUpdateDataActivity.this,"Please make sure you have at least \"ONE PICKUP\" through web portal",R.drawable.custom_toast_background_failure);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<PickupListModel>> call, Throwable t) {
                        ProgressHUD.dismissHUD();
                        Log.d("Error",String.valueOf(t.getMessage()));
                        BasePosition.showToast(PickupUpdateDataActivity.this,"Please make sure you have at least \"ONE PICKUP\" through web portal",R.drawable.custom_toast_background_failure);
                    }
                });
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a title and a block of text in the app's alert layout, sized to the display width. It
     * is used to list AWB numbers for one category.
     */
    private void showAlert(String header, String content){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Non-cancelable, so the OK button is the only way to close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.lay_alertdialog);
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        window.setLayout(BasePosition.getDisplayWidth(PickupUpdateDataActivity.this), WindowManager.LayoutParams.WRAP_CONTENT);

        TextView txt_title = dialog.findViewById(R.id.txt_title);
        TextView txt_content= dialog.findViewById(R.id.txt_content);
        txt_title.setText(header);
        txt_content.setText(content);

        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Splits the data into four lists and refreshes the counts. For example, requested A, B, C and
     * scanned B, C, D give pickup {B, C}, short {A} and not requested {D}. The upload payload is
     * then B and C with status "1" and D with status "2".
     */
    private void processData(List<PickupListModel.Pickup> pickups){
        // All lists are cleared first, so a second call rebuilds them rather than appending.
        requestedList.clear();
        pickupList.clear();
        shortList.clear();
        notRequestedList.clear();

        for(PickupListModel.Pickup pickup : pickups){
            requestedList.add(pickup);
            // A pickup is added once per matching scan, so an AWB scanned twice appears twice in
            // pickupList and in the upload.
            for (String s : scannedItems) {
                if (s.equals(pickup.getAwbno())) {
                    pickupList.add(pickup);
                }
            }
        }

        // contains finds these entries because pickupList holds the very objects taken from
        // requestedList.
        for (PickupListModel.Pickup pickup : requestedList) {
            if (!pickupList.contains(pickup)) {
                shortList.add(pickup);
            }
        }
        ArrayList<String> requestedAwbNos = new ArrayList<>();
        for(PickupListModel.Pickup pickup : requestedList){
            requestedAwbNos.add(pickup.getAwbno());
        }

        ArrayList<String> notRequestedAwbNos = new ArrayList<>();
        for(PickupListModel.Pickup pickup : notRequestedList){
            notRequestedAwbNos.add(pickup.getAwbno());
        }
        // Each scanned string missing from the requested AWBs becomes a new Pickup. A duplicate
        // scan produces a duplicate entry here too.
        for (String s : scannedItems) {
            if (!requestedAwbNos.contains(s)) {
                PickupListModel.Pickup pickup = new PickupListModel.Pickup();
                pickup.setAwbno(s);
                notRequestedList.add(pickup);
            }
        }

        // The count labels are what the user taps to see the matching AWB list.
        tvRequested.setText("Requested : "+requestedList.size());
        tvPickedup.setText("Pickup : "+pickupList.size());
        tvShort.setText("Short : "+shortList.size());
        tvNotRequested.setText("Not Requested : "+notRequestedList.size());

        // Short pickups are not uploaded. Only picked-up and not-requested AWBs go to the server.
        uploadPickupRequestModels.clear();
        for(PickupListModel.Pickup pickup : pickupList){
            PickupRequestModel pickupRequestModel = new PickupRequestModel();
            pickupRequestModel.setLogId(BasePosition.U_ID);
            pickupRequestModel.setAwbno(pickup.getAwbno());
            // Picked-up entries keep the server's request id and get status "1".
            pickupRequestModel.setReqid(pickup.getReqid());
            pickupRequestModel.setPickupstatus("1");
            uploadPickupRequestModels.add(pickupRequestModel);
        }


        // Not-requested entries have no request id to copy, so only log id, AWB and status "2" are
        // set.
        for(PickupListModel.Pickup pickup : notRequestedList){
            PickupRequestModel pickupRequestModel = new PickupRequestModel();
            pickupRequestModel.setLogId(BasePosition.U_ID);
            pickupRequestModel.setAwbno(pickup.getAwbno());
            pickupRequestModel.setPickupstatus("2");
            uploadPickupRequestModels.add(pickupRequestModel);
        }

    }

    /**
     * Posts the prepared payload. It is only reached from the booking button after the non-empty
     * check.
     */
    private void uploadData(){
        try{
            if(BasePosition.isNetworkAvailable(this) || BasePosition.isConnected()){
                ProgressHUD.show(this);
                Call<ResponseBody> call = APIClient.getApiService().updatePickupDetails(uploadPickupRequestModels);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ProgressHUD.dismissHUD();
                        try{
                            // Only HTTP 200 counts as success. onBackPressed then clears the task
                            // and opens the dashboard.
                            if(response.code() == 200){
                                PickupUpdateDataActivity.this.onBackPressed();
                            }else{
                                BasePosition.showToast(PickupUpdateDataActivity.this,"Oops! Something went wrong please try again later\"",R.drawable.custom_toast_background_failure);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ProgressHUD.dismissHUD();
                        Log.d("Error",String.valueOf(t.getMessage()));
                        // Network failure shows the same message used when no pickup exists.
                        BasePosition.showToast(PickupUpdateDataActivity.this,"Please make sure you have at least \"ONE PICKUP\" through web portal",R.drawable.custom_toast_background_failure);
                    }
                });
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Back and booking are actions; each count label opens a dialog listing its category's AWB
        // numbers.
        switch (view.getId()){
            case R.id.img_back:
                onBackPressed();
                break;

            case R.id.layoutStartBooking:
                // Nothing to send until the pickup list has loaded and the scans are reconciled.
                if (uploadPickupRequestModels.isEmpty()) {
                    BasePosition.showToast(PickupUpdateDataActivity.this,"Please make sure you have at least \"ONE PICKUP\" through web portal",R.drawable.custom_toast_background_failure);
                } else {
                    uploadData();
                }
                break;

            case R.id.tvRequested:
                // AWBs are joined with a newline between items and none after the last, so an
                // empty list gives an empty dialog body.
                StringBuilder requestedAwbs = new StringBuilder();
                for(int i=0; i<requestedList.size(); i++){
                    requestedAwbs.append(requestedList.get(i).getAwbno());
                    if(!(i == requestedList.size()-1)){
                        requestedAwbs.append("\n");
                    }
                }
                showAlert("REQUESTED",requestedAwbs.toString());
                break;

            case R.id.tvPickedup:
                StringBuilder pickedAwbs = new StringBuilder();
                for(int i=0; i<pickupList.size(); i++){
                    pickedAwbs.append(pickupList.get(i).getAwbno());
                    if(!(i == pickupList.size()-1)){
                        pickedAwbs.append("\n");
                    }
                }
                showAlert("PICKED",pickedAwbs.toString());
                break;

            case R.id.tvNotRequested:
                StringBuilder notRequestedAwbs = new StringBuilder();
                for(int i=0; i<notRequestedList.size(); i++){
                    notRequestedAwbs.append(notRequestedList.get(i).getAwbno());
                    if(!(i == notRequestedList.size()-1)){
                        notRequestedAwbs.append("\n");
                    }
                }
                showAlert("NOT REQUESTED",notRequestedAwbs.toString());
                break;

            case R.id.tvShort:
                StringBuilder shortAwbs = new StringBuilder();
                for(int i=0; i<shortList.size(); i++){
                    shortAwbs.append(shortList.get(i).getAwbno());
                    if(!(i == shortList.size()-1)){
                        shortAwbs.append("\n");
                    }
                }
                showAlert("SHORT",shortAwbs.toString());
                break;

            default:break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAffinity();
        startActivity(new Intent(PickupUpdateDataActivity.this, DashboardActivity.class));
    }
}
