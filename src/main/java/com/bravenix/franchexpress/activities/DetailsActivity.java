/*
 * Shows one air waybill's delivery details. The status passed in by the launching intent picks the
 * badge, the reason caption and which panel is visible, and then a details request fills the text
 * fields. Reason and relationship names come from lists the dashboard already loaded, so
 * getReasons has to run before the server reply is bound. After the reply, checkFromLocal looks
 * for the same AWB in the dashboard's update list. If it is found, the receiver, reason and images
 * saved on the device are shown; otherwise getFromInternet loads the server images, and in both
 * cases tapping an image opens a preview of it.
 */
package com.bravenix.franchexpress.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravenix.franchexpress.Model.Croute;
import com.bravenix.franchexpress.Model.DetailsModel;
import com.bravenix.franchexpress.Model.Reason;
import com.bravenix.franchexpress.Model.Relationship;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.APIClient;
import com.bravenix.franchexpress.utils.BasePosition;
import com.bravenix.franchexpress.utils.CustomScrollView;
import com.bravenix.franchexpress.utils.ProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener only for the back arrow; every other view gets its own anonymous
 * listener.
 */
public class DetailsActivity extends Activity implements View.OnClickListener {
    /**
     * Read from the awb_number extra and used both as the key of the details request and to match
     * entries in the dashboard's local update list, ignoring case.
     */
    private String awb_no;
    private ImageView img_back;
    /**
     * Read from the SortBy preferences under imageloc, defaulting to true when the key is missing.
     */
    boolean imgLocation;
    private TextView txt_title;


    private TextView txt_awb_number;
    private TextView txt_status;
    private TextView txt_contact_number;
    private TextView txt_package_type;
    private TextView txt_package_weight;
    private ImageView img_address;
    private TextView txt_person_name;
    /**
     * Starts empty so the lookups in getData and checkFromLocal simply find no match when
     * getReasons leaves it untouched; getReasons otherwise replaces it with the dashboard's list.
     */
    private ArrayList<Reason> reasonDataList = new ArrayList<>();
    /**
     * Stays null unless getReasons finds a positive dashboard status.
     */
    private ArrayList<Croute> crouteDataList;
    private ArrayList<Relationship> relationDataList = new ArrayList<>();
    private FrameLayout lay_noti;
    private CustomScrollView scrollView;
    private ImageView img_pod, img_sign, img_additional;
    private TextView txt_receiver_name;
    private TextView txt_receiver_relationship;
    /**
     * Stays "0" when the intent has no status extra. It drives the badge here and the image
     * switches in checkFromLocal and getFromInternet; values other than "0", "1", "-1", "-2" and
     * "-3" set no badge and load no status images.
     */
    private String status = "0";
    private LinearLayout errorLayout;
    private TextView errorTextTitle;
    private TextView errorText;
    private ImageView errorImage;
    private LinearLayout lay_delivered_entry_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        SharedPreferences prefs = getSharedPreferences("SortBy", MODE_PRIVATE);
        imgLocation = prefs.getBoolean("imageloc", true);

        lay_delivered_entry_details = findViewById(R.id.lay_delivered_entry_details);

        errorLayout = findViewById(R.id.errorLayout);
        errorTextTitle = findViewById(R.id.errorTextTitle);
        errorText = findViewById(R.id.errorText);
        errorImage = findViewById(R.id.errorImage);
        img_address = findViewById(R.id.img_address);

        AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);

        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailsActivity.this, DashboardActivity.class);
                startActivity(intent);
            }
        });

        // Only status "1" shows the delivered panel with receiver, POD and sign images; any other
        // status, and a missing extra, shows the reason panel instead.
        if (getIntent().hasExtra("status")) {
            if (!getIntent().getStringExtra("status").equals("1")) {
                errorLayout.setVisibility(View.VISIBLE);
                lay_delivered_entry_details.setVisibility(View.GONE);
            } else
            {
                errorLayout.setVisibility(View.GONE);
                lay_delivered_entry_details.setVisibility(View.VISIBLE);
            }
            status = getIntent().getStringExtra("status");
        }
        else
        {
            errorLayout.setVisibility(View.VISIBLE);
            lay_delivered_entry_details.setVisibility(View.GONE);
        }


        txt_status = findViewById(R.id.txt_status);

        // Example: status "-2" gives the RTO badge and the caption "RTO REASON". Status "0" hides
        // the badge, and an unknown value leaves badge and caption as the layout defines them.
        if (status.equalsIgnoreCase("0")) {
            txt_status.setVisibility(View.GONE);
            errorTextTitle.setText("REASON");
        }
        else if (status.equalsIgnoreCase("1")) {
            txt_status.setBackground(getResources().getDrawable(R.drawable.status_delivered_bg));
            txt_status.setText("DELIVERED");
            errorTextTitle.setText("DELIVERED REASON");
        }
        else if (status.equalsIgnoreCase("-1")) {
            txt_status.setBackground(getResources().getDrawable(R.drawable.status_un_delivered_bg));
            txt_status.setText("UNDELIVERED");
            errorTextTitle.setText("UNDELIVERED REASON");
        }
        else if (status.equalsIgnoreCase("-2")) {
            txt_status.setBackground(getResources().getDrawable(R.drawable.status_rto_bg));
            txt_status.setText("RTO");
            errorTextTitle.setText("RTO REASON");
        }
        else if (status.equalsIgnoreCase("-3")) {
            txt_status.setBackground(getResources().getDrawable(R.drawable.status_misroute_bg));
            txt_status.setText("MISROUTE");
            errorTextTitle.setText("MISROUTE REASON");
        }

        img_back = findViewById(R.id.img_back);
        img_pod = findViewById(R.id.img_pod);
        img_sign = findViewById(R.id.img_sign);
        img_additional = findViewById(R.id.img_additional);
        txt_receiver_name = findViewById(R.id.txt_receiver_name);
        txt_receiver_relationship = findViewById(R.id.txt_receiver_relationship);

        txt_title = findViewById(R.id.txt_header);
        txt_title.setText("AWB Details");
        txt_awb_number = findViewById(R.id.txt_awb_number);
        txt_contact_number = findViewById(R.id.txt_contact_number);
        txt_package_type = findViewById(R.id.txt_package_type);
        txt_package_weight = findViewById(R.id.txt_package_weight);
        txt_person_name = findViewById(R.id.txt_person_name);
        lay_noti = findViewById(R.id.lay_noti);
        lay_noti.setVisibility(View.GONE);

        scrollView = findViewById(R.id.scrollview);
        img_back.setOnClickListener(this);
        // Runs before getData and only warns when the dashboard list is empty. getData reads
        // relationships and reasons from the lists it fills, which stay empty then.
        getReasons();

        awb_no = getIntent().getStringExtra("awb_number");
        // The request is asynchronous, so the views are filled in its callback after onCreate has
        // returned.
        getData();
    }

    private void getData() {
        ProgressHUD.show(this);
        // The request is keyed by BasePosition.U_ID and this AWB number.
        Call<List<DetailsModel>> call = APIClient.getApiService().getDetails(BasePosition.U_ID, awb_no);
        call.enqueue(new Callback<List<DetailsModel>>() {
            @Override
            public void onResponse(Call<List<DetailsModel>> call, Response<List<DetailsModel>> response) {
                // The HUD is dismissed on every reply, including unsuccessful ones, which then
                // leave the fields as the layout defines them.
                ProgressHUD.dismissHUD();
                if (response.isSuccessful()) {

                    List<DetailsModel> detailsModels = response.body();
                    // Placeholder handed to checkFromLocal when the server status is not "1", so
                    // there its fields keep the defaults of a new AwbData.
                    DetailsModel.AwbData awbData = new DetailsModel.AwbData();
                    if (detailsModels != null && detailsModels.size() > 0) {

                        //Check data from internet
                        if (detailsModels.get(0).getStatus().equals("1")) {
                            // The reply is a list whose first element carries the status and whose
                            // second carries the AWB data; the second element is read only when
                            // the status is "1".
                            awbData = detailsModels.get(1).getAwbData();

                            txt_awb_number.setText(awbData.getAwbNo());
                            txt_person_name.setText(awbData.getToName());
                            txt_contact_number.setText(awbData.getToPhone());
                            // Example: a booked weight of 2.5 shows as "2.5 Kgs".
                            txt_package_weight.setText(awbData.getBkWeight() + " Kgs");
                            // Any doc type other than "N" is shown as DOCS.
                            txt_package_type.setText(awbData.getDocType().equals("N") ? "NDOCS" : "DOCS");
                            txt_receiver_name.setText(awbData.getRcvdName());
                           String adrsImage = awbData.getAdrsImage();
                            // The address image is shown only when the server sent a non-empty
                            // value for it.
                            if (adrsImage != null && adrsImage.length()>0) {
                                img_address.setVisibility(View.VISIBLE);
                            }
                            else
                                img_address.setVisibility(View.GONE);
                            // There is no break, so if several relationships share the id the last
                            // one wins; with no match the field keeps its layout text.
                            for (Relationship rel : relationDataList) {
                                if (rel.getRelId().equals(awbData.getRelId()))
                                    txt_receiver_relationship.setText(rel.getRelName());
                            }

                            // Starts with the free-text udName; a reason in the list with a
                            // matching id replaces it with that reason's name.
                            errorText.setText(awbData.getUdName());
                            for (Reason reason : reasonDataList) {
                                if (reason.getUdsId().equals(awbData.getUdsId()))
                                    errorText.setText(reason.getUdsName());
                            }
                            // Local data, when present, overrides the receiver and reason just set
                            // and supplies the images.
                            checkFromLocal(awbData);
                        } else
                            checkFromLocal(awbData);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<DetailsModel>> call, Throwable t) {
                ProgressHUD.dismissHUD();
                // A network or parsing failure only shows a toast with the exception message; the
                // fields stay as the layout defines them.
                BasePosition.showToast(DetailsActivity.this, t.getMessage(), R.drawable.custom_toast_background_failure);
            }
        });

    }

    private void checkFromLocal(DetailsModel.AwbData awbData) {

        // The dashboard's update list holds entries recorded on this device; when it is null or
        // empty the server images are used directly.
        if (DashboardActivity.updateDRSModelList != null && DashboardActivity.updateDRSModelList.size() >0) {
            // Image names stored in the update entries are resolved inside this app's external
            // pictures directory, under FE_MyImages.
            String folderPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/FE_MyImages/";


            for (int n = 0; n < DashboardActivity.updateDRSModelList.size(); n++) {
                String awbno = DashboardActivity.updateDRSModelList.get(n).getAwbNo();
                // Example: with awb_no "ab12" an entry "AB12" matches, since the comparison
                // ignores case.
                if (awb_no.equalsIgnoreCase(awbno)) {
                    txt_receiver_name.setText(DashboardActivity.updateDRSModelList.get(n).getRcvdName());

                    // Unlike getData, this takes the first matching relationship.
                    for (Relationship rel : relationDataList) {
                        if (rel.getRelId().equals(DashboardActivity.updateDRSModelList.get(n).getRelId())) {
                            txt_receiver_relationship.setText(rel.getRelName());
                            break;
                        }
                    }

                    errorText.setText(DashboardActivity.updateDRSModelList.get(n).getUdName());
                    for (Reason reason : reasonDataList) {
                        if (reason.getUdsId().equals(DashboardActivity.updateDRSModelList.get(n).getUdsId()))
                            errorText.setText(reason.getUdsName());
                    }

                    // Each local image is drawn from its file if it exists, else from a not-found
                    // placeholder, and a tap previews the full local path. Status "-1" has no
                    // image, so the reason image is hidden, and "0" loads nothing.
                    switch (status) {
                        case "1":
                            loadImageLocal(img_sign, folderPath + DashboardActivity.updateDRSModelList.get(n).getSignImage());
                            checkExist(img_sign, folderPath + DashboardActivity.updateDRSModelList.get(n).getSignImage());
                            loadImageLocal(img_pod, folderPath + DashboardActivity.updateDRSModelList.get(n).getPodImage());
                            checkExist(img_pod, folderPath + DashboardActivity.updateDRSModelList.get(n).getPodImage());
                            loadImageLocal(img_additional, folderPath + DashboardActivity.updateDRSModelList.get(n).getOtherImage());
                            checkExist(img_additional, folderPath + DashboardActivity.updateDRSModelList.get(n).getOtherImage());
                            break;
                        case "-1":
                            errorImage.setVisibility(View.GONE);
                            break;
                        case "-2":
                            loadImageLocal(errorImage, folderPath + DashboardActivity.updateDRSModelList.get(n).getRtoImage());
                            checkExist(errorImage, folderPath + DashboardActivity.updateDRSModelList.get(n).getRtoImage());
                            break;
                        case "-3":
                            loadImageLocal(errorImage, folderPath + DashboardActivity.updateDRSModelList.get(n).getMsrtImage());
                            checkExist(errorImage, folderPath + DashboardActivity.updateDRSModelList.get(n).getMsrtImage());
                            break;
                    }

                    // The address image has no local copy, so its preview uses the server value
                    // even for a local match.
                    setImageClick(img_address, awbData.getAdrsImage());
                    // Leaving here skips the last-index check below, so a match never also loads
                    // the server images.
                    break;
                }

                // No local entry for this AWB: fall back to the server images
                if (n == DashboardActivity.updateDRSModelList.size() - 1)
                    getFromInternet(awbData);
                // This runs for every local entry before a match and once more after the last
                // entry. A match binds the address click itself before breaking out of the loop.
                ImageView img_address = findViewById(R.id.img_address);
                setImageClick(img_address, awbData.getAdrsImage());
                }
        }
        else
        {
            // Nothing is recorded locally, so every image comes from the server reply.
            getFromInternet(awbData);

        }
    }

    private void getFromInternet(DetailsModel.AwbData awbData) {
        // Mirrors the switch in checkFromLocal, but passes the server image values to
        // BasePosition.loadImage and to the preview click instead of local file paths.
        switch (status) {
            case "1":
                BasePosition.loadImage(this, img_sign, awbData.getSignImage());
                setImageClick(img_sign, awbData.getSignImage());

                BasePosition.loadImage(this, img_pod, awbData.getPodImage());
                setImageClick(img_pod, awbData.getPodImage());

                BasePosition.loadImage(this, img_additional, awbData.getOtherImage());
                setImageClick(img_additional, awbData.getOtherImage());
                break;
            case "-1":
                errorImage.setVisibility(View.GONE);
                break;
            case "-2":
                BasePosition.loadImage(this, errorImage, awbData.getRtoImage());
                setImageClick(errorImage, awbData.getRtoImage());
                break;
            case "-3":
                BasePosition.loadImage(this, errorImage, awbData.getMsrtImage());
                setImageClick(errorImage, awbData.getMsrtImage());
                break;
        }
        // Bound for every status, including "0" and unknown ones where the switch above does
        // nothing.
        ImageView img_address = findViewById(R.id.img_address);
        setImageClick(img_address, awbData.getAdrsImage());
    }

    /**
     * Sets the same tap-to-preview listener as setImageClick. The test for whether the file exists
     * is made in loadImageLocal, and it only decides what is drawn.
     */
    private void checkExist(View imageView, String pod_file) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pod_file != null && pod_file.length() > 0)
                    BasePosition.DialogPreview(DetailsActivity.this, pod_file);
            }
        });

    }

    /**
     * A null or empty value still installs the listener but makes a tap do nothing, so a view
     * without an image never opens an empty preview.
     */
    private void setImageClick(View view, String pod_file) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pod_file != null && pod_file.length() > 0)
                    BasePosition.DialogPreview(DetailsActivity.this, pod_file);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void getReasons() {
        // The dashboard's detail list has the same shape as the details reply: element 0 holds the
        // status and element 1 the lookup lists. A null or empty list only shows a warning, and
        // the activity still goes on to request the details.
        if (DashboardActivity.dashboardDetailList != null && DashboardActivity.dashboardDetailList.size() >0) {
            // The status is parsed as an integer, so a non-numeric value throws
            // NumberFormatException. A zero or negative status leaves the reason and relationship
            // lists empty and croutes null.
            if (Integer.parseInt(DashboardActivity.dashboardDetailList.get(0).getStatus()) > 0) {
                reasonDataList = new ArrayList<>();
                crouteDataList = new ArrayList<Croute>();
                relationDataList = new ArrayList<>();

                // The casts need the dashboard model to return ArrayList instances; the lists are
                // used as the getters return them, with no copy made here.
                reasonDataList = (ArrayList<Reason>) DashboardActivity.dashboardDetailList.get(1).getReasons();
                crouteDataList = (ArrayList<Croute>) DashboardActivity.dashboardDetailList.get(1).getCroutes();
                relationDataList = (ArrayList<Relationship>) DashboardActivity.dashboardDetailList.get(1).getRelationship();
            }
        } else
            showAlertErrorDialog(DetailsActivity.this, "Warning!", "Reason List has empty ");
    }


    /**
     * The dialog is built from lay_alertdialog and is not cancelable, so back presses and outside
     * taps leave it open; only the OK button dismisses it.
     */
    public void showAlertErrorDialog(Activity activity, String title, String msg) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.lay_alertdialog);
        // The width is BasePosition's display width for this activity and the height wraps the
        // content; requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setLayout(BasePosition.getDisplayWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);


        TextView txtTitle = dialog.findViewById(R.id.txt_title);
        TextView txtMsg = dialog.findViewById(R.id.txt_content);
        txtTitle.setText(title);
        txtMsg.setText(msg);

        Button okButton = dialog.findViewById(R.id.btn_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Draws the file from disk when it exists, otherwise the image_not_found drawable. decodeFile
     * returns null for data it cannot decode, which leaves the view without a bitmap.
     */
    public void loadImageLocal(ImageView imageView, String fileName) {
        File file_source = new File(fileName);
        if (file_source.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(fileName);
            imageView.setImageBitmap(bitmap);
        } else {
            Resources res = getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.image_not_found);
            imageView.setImageBitmap(bitmap);
        }
    }
}
