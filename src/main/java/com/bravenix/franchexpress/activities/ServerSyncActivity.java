/*
 * Shows how many DRS entries, deliveries and bookings are stored locally, and pushes each kind to
 * the server when its row is tapped. onCreate fills the three counts: DRS entries come from
 * FranchExpress.localData, deliveries come from dbHelper.getDRS() into the static
 * updateDRSModelList, and bookings come from dbHelper. The delivery count step also fetches the
 * server's DRS list into localData. Each sync method checks connectivity and sends its data
 * through APIClient with Retrofit's enqueue. On success it clears the local copy and starts an
 * UploadTask, which posts every file in one image folder and deletes the files the server accepted
 * with 200.
 */
package com.bravenix.franchexpress.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravenix.franchexpress.FranchExpress;
import com.bravenix.franchexpress.Model.DRSDataModel;
import com.bravenix.franchexpress.Model.ListBookingModel;
import com.bravenix.franchexpress.Model.ListUpdateDRSModel;
import com.bravenix.franchexpress.Model.ResponseModel;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.database.DatabaseHelper;
import com.bravenix.franchexpress.utils.APIClient;
import com.bravenix.franchexpress.utils.BasePosition;
import com.bravenix.franchexpress.utils.ProgressHUD;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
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
 * Back, DRS, delivery and booking rows all go through onClick below; the home icon gets its own
 * listener.
 */
public class ServerSyncActivity extends Activity implements View.OnClickListener {

    private DatabaseHelper dbHelper;
    private LinearLayout lay_drs, lay_delivery, lay_bookings;
    private TextView txt_header, txt_drs_count, txt_delivery_count, txt_booking_count;
    private ImageView img_back;
    private String login_id;
    /**
     * Holds the last value read by getBookingCount; nothing else in this class writes it.
     */
    int bookings;
    /**
     * Static, so the list outlives any one instance of this screen; onCreate replaces it before
     * getDeliveryCount adds the database rows, and a successful delivery sync clears it.
     */
    public static ArrayList<ListUpdateDRSModel> updateDRSModelList = new ArrayList<>();
    /**
     * Rebuilt from the database on every booking tap in syncBooking, not in onCreate.
     */
    public static ArrayList<ListBookingModel> updateBookingList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serversync);

        // Uses the same SortBy preferences file that SettingsActivity writes; imageloc defaults to
        // true when it was never set.
        SharedPreferences sharedPref = getSharedPreferences("SortBy", MODE_PRIVATE);
        imgLocation = sharedPref.getBoolean("imageloc", true);

        img_back = findViewById(R.id.img_back);
        txt_header = findViewById(R.id.txt_header);
        txt_drs_count = findViewById(R.id.txt_drs_count);
        txt_delivery_count = findViewById(R.id.txt_delivery_count);
        txt_booking_count = findViewById(R.id.txt_booking_count);
        lay_drs = findViewById(R.id.lay_drs_sync);
        lay_delivery = findViewById(R.id.lay_delivery_sync);
        lay_bookings = findViewById(R.id.lay_booking_sync);

        txt_delivery_count.setVisibility(View.GONE);
        txt_booking_count.setVisibility(View.GONE);
        txt_header.setText("SERVER SYNC");
        final AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ServerSyncActivity.this, DashboardActivity.class);
                startActivity(intent);
            }
        });
        img_back.setOnClickListener(this);
        lay_bookings.setOnClickListener(this);
        lay_drs.setOnClickListener(this);
        lay_delivery.setOnClickListener(this);

        // Empty string when no login has been stored; it is copied into BasePosition.U_ID and also
        // sent as the login argument of getDRSList.
        login_id = getSharedPreferences("MyPref_login", MODE_PRIVATE).getString("login_id", "");
        BasePosition.U_ID = login_id;

        dbHelper = DatabaseHelper.getHelper(this);
        // Must run before getDeliveryCount, which appends with addAll: without a fresh list,
        // reopening the screen would keep the old static entries and count each delivery twice.
        updateDRSModelList = new ArrayList<>();
        // The three counts are separate local reads; only getDeliveryCount also starts a network
        // request, through getDRSDetails, which shows the progress HUD while the screen opens.
        getDRSCount();
        getDeliveryCount(); // Method For Delivery Count
        getBookingCount();  // Method For Booking Count
    }

    @Override
    public void onClick(View v) {
        // View ids are compared against resource constants; any other view falls to default and
        // does nothing.
        switch (v.getId()) {

            case R.id.img_back:
                onBackPressed(); // Back Button Pressed

                break;

            case R.id.lay_booking_sync:
                syncBooking();  // Method For Sync Bookings
                // The badge is hidden and cleared as soon as the tap is handled, before
                // syncBooking's request has answered.
                txt_booking_count.setVisibility(View.GONE);
                txt_booking_count.setText("");
                break;

            case R.id.lay_delivery_sync:
                syncDelivery(); // Method For Sync Delivery
                break;

            case R.id.lay_drs_sync:
                syncDRS(); // Method For Sync DRS
                break;

            default:
                break;

        }
    }

    /****************************************************************
     ****************************************************************
     *                         Functions - Start                    *
     ****************************************************************
     ****************************************************************/

    // Method For Get local DB Count of Booking and set to booking text-view
    private void getBookingCount() {

        // A count of zero or less hides the badge; with 3 stored bookings it shows "3".
        bookings = dbHelper.getBookingCount();
        if (bookings > 0) {
            txt_booking_count.setVisibility(View.VISIBLE);
            txt_booking_count.setText("" + bookings);
        } else {
            txt_booking_count.setVisibility(View.GONE);
        }
    }

    // Method For Get local DB Count of DRS and set to DRS text-view
    private void getDRSCount() {

        // A null list and an empty list both hide the badge.
        List<DRSDataModel> drsDataModelList = FranchExpress.localData.getLocalDRS();
        if (drsDataModelList != null && drsDataModelList.size() > 0) {
            txt_drs_count.setVisibility(View.VISIBLE);
            txt_drs_count.setText("" + drsDataModelList.size());
        } else {
            txt_drs_count.setVisibility(View.GONE);
        }
    }

    // Method For Get local DB Count of Delivery and set to Delivery text-view
    private void getDeliveryCount() {

        // Appends to the list that onCreate just reset; syncDelivery later sends this same list,
        // so its size is the number of delivery records a tap will upload.
        updateDRSModelList.addAll(dbHelper.getDRS());
        if (updateDRSModelList != null && updateDRSModelList.size() > 0) {
            txt_delivery_count.setVisibility(View.VISIBLE);
            txt_delivery_count.setText("" + updateDRSModelList.size());
        } else {
            txt_delivery_count.setVisibility(View.GONE);
        }
        // Runs whatever the delivery count turned out to be, so the stored server DRS list is
        // refreshed each time the screen opens.
        getDRSDetails();
    }

    // Method For Sync DRS model to server
    private void syncDRS() {

        // Re-read on each tap, so entries cleared by an earlier successful sync are not sent
        // again; when the list is null or empty nothing happens, not even a toast.
        List<DRSDataModel> drsDataModelList = FranchExpress.localData.getLocalDRS();

        if (drsDataModelList != null && drsDataModelList.size() > 0) {
            postGenerateDRS(drsDataModelList);
        }

    }

    // Method for Sync Delivery to server
    private void syncDelivery() {

        try {

            // Passing either check is enough to attempt the request.
            if (BasePosition.isNetworkAvailable(this) || BasePosition.isConnected())  // Checking Internet Connection
            {
                // This list was filled in onCreate and is not re-read here, so deliveries written
                // to the database after the screen opened are not included until it is reopened.
                if (updateDRSModelList != null && updateDRSModelList.size() > 0) {

                    // Showing progress
                    ProgressHUD.show(this, "Syncing Delivery Details");

                    // Calling Webservice for syncing Delivery Details
                    APIClient.getApiService().updateDrsDetails(updateDRSModelList).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                            try {
                                ProgressHUD.dismissHUD();
                                // Only HTTP 200 counts as success; any other code shows the
                                // server's status message and keeps the local rows for another
                                // try.
                                if (response.code() == 200) {

                                    BasePosition.showToast(ServerSyncActivity.this, "Delivery Successfullly Synced", R.drawable.custom_toast_background_success);
                                    // The database rows are deleted before the image upload
                                    // starts, so the delivery data is gone locally even if some
                                    // images then fail; those images stay in the folder.
                                    dbHelper.deleteDRS();
                                    // The sent rows are gone, so a second tap does not send them again.
                                    updateDRSModelList.clear();
                                    // Uploads everything in FE_MyImages, the same folder that a
                                    // booking sync uploads.
                                    new UploadTask("/FE_MyImages/").execute();
                                    txt_delivery_count.setText("");
                                    txt_delivery_count.setVisibility(View.GONE);
                                } else {
                                    BasePosition.showToast(ServerSyncActivity.this, response.message(), R.drawable.custom_toast_background_failure);
                                }
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            ProgressHUD.dismissHUD();
                            BasePosition.showToast(ServerSyncActivity.this, t.getMessage(), R.drawable.custom_toast_background_failure);
                        }

                    });

                } else {
                    BasePosition.showToast(ServerSyncActivity.this, "Not found any item in local", R.drawable.custom_toast_background_failure);
                }


            } else {
                BasePosition.showToast(ServerSyncActivity.this, "Please make sure your device connected with active internet", R.drawable.custom_toast_background_failure);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Method For Sync Booking Bookings to Bookings Server
    private void syncBooking() {

        try {

            if (BasePosition.isNetworkAvailable(this) || BasePosition.isConnected())  // Checking Internet Connection
            {
                // A new list is built on each tap, so repeated taps never accumulate old bookings.
                updateBookingList = new ArrayList<>();
                updateBookingList.addAll(dbHelper.getBookings());

                if (updateBookingList != null && updateBookingList.size() > 0) {

                    // Showing progress
                    ProgressHUD.show(this, "Syncing Bookings");

                    // Calling Webservice for syncing Booking Details
                    APIClient.getApiService().updateBookingDetails(updateBookingList).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                            ProgressHUD.dismissHUD();
                            try {
                                if (response.code() == 200) {

                                    // The body is read once as a string; a null body, or text that
                                    // is not a JSON array, throws and is caught below, leaving the
                                    // bookings in place with no toast.
                                    String responseBody = response.body().string();
                                    JSONArray jsonArray = new JSONArray(responseBody);
                                    // An empty array does nothing: no toast and no deletion.
                                    if (jsonArray.length() > 0) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                        String status = jsonObject.getString("status");
                                        // Only the first object is read; status "0" means
                                        // rejection and its result field is shown as the reason,
                                        // while any other status, for example "1", counts as
                                        // success.
                                        if (status.equals("0")) {
                                            String message = jsonObject.getString("result");
                                            BasePosition.showToast(ServerSyncActivity.this, message, R.drawable.custom_toast_background_failure);
                                        } else {
                                            BasePosition.showToast(ServerSyncActivity.this, "Bookings Successfullly Synced", R.drawable.custom_toast_background_success);
                                            // Bookings are deleted only after the status check
                                            // passes.
                                            dbHelper.deleteBookings();
                                            new UploadTask("/FE_MyImages/").execute();
                                        }
                                    }

                                } else {
                                    BasePosition.showToast(ServerSyncActivity.this, response.message(), R.drawable.custom_toast_background_failure);
                                }
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            ProgressHUD.dismissHUD();
                            BasePosition.showToast(ServerSyncActivity.this, t.getMessage(), R.drawable.custom_toast_background_failure);
                        }

                    });

                } else {
                    BasePosition.showToast(ServerSyncActivity.this, "Not found any Bookings in local", R.drawable.custom_toast_background_failure);
                }


            } else {
                BasePosition.showToast(ServerSyncActivity.this, "Please make sure your device connected with active internet", R.drawable.custom_toast_background_failure);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Method for Post DRS Details In Server
    private void postGenerateDRS(List<DRSDataModel> drsDataModelList) {

        try {

            if (BasePosition.isNetworkAvailable(this) || BasePosition.isConnected())  // Checking Internet Connection
            {
                // Showing progress
                ProgressHUD.show(this, "Syncing DRS");

                // Calling Webservice for syncing DRS Details
                APIClient.getApiService().updateGenerateDrsDetails(drsDataModelList).enqueue(new Callback<List<ResponseModel>>() {

                    @Override
                    public void onResponse(Call<List<ResponseModel>> call, Response<List<ResponseModel>> response) {
                        ProgressHUD.dismissHUD();
                        // isSuccessful accepts any 2xx code, while the other calls here test for
                        // exactly 200.
                        if (response.isSuccessful()) {
                            List<ResponseModel> responseModels = response.body();
                            if (responseModels != null && responseModels.size() > 0) {
                                // Looks for the first entry whose status is above zero; if none
                                // has one, no toast is shown and the stored DRS data is kept. For
                                // statuses [0, 2, 1] the loop stops at the second entry.
                                for (int i = 0; i < responseModels.size(); i++) {
                                    if (responseModels.get(i).getStatus() > 0) {
                                        BasePosition.showToast(ServerSyncActivity.this, "DRS Successfully Synced", R.drawable.custom_toast_background_success);
                                        // DRS images are uploaded from FE_BulkImages, a different
                                        // folder from the one used by the delivery and booking
                                        // syncs.
                                        new UploadTask("/FE_BulkImages/").execute();
                                        txt_drs_count.setText("");
                                        txt_drs_count.setVisibility(View.GONE);
                                        // Stored DRS data is cleared only once the server has
                                        // accepted it; one accepted entry uploads the folder once.
                                        FranchExpress.localData.setLocalDRS("");
                                        break;
                                    }
                                }
                            }
                        } else {
                            // A non-2xx reply shows only the numeric code, for example "Response
                            // 500".
                            BasePosition.showToast(ServerSyncActivity.this, "Response " + response.code(), R.drawable.custom_toast_background_failure);

                        }
                    }

                    @Override
                    public void onFailure(Call<List<ResponseModel>> call, Throwable t) {
                        ProgressHUD.dismissHUD();
                        BasePosition.showToast(ServerSyncActivity.this, t.getMessage(), R.drawable.custom_toast_background_failure);
                    }
                });

            } else {
                BasePosition.showToast(ServerSyncActivity.this, "Please make sure your device connected with active internet", R.drawable.custom_toast_background_failure);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Method For Get All DRS Details from server send to shared pref while updating DRS/Delivery
    private void getDRSDetails() {
        try {

            // Without a connection no toast is shown and the stored list is left as it was.
            if (BasePosition.isNetworkAvailable(this) || BasePosition.isConnected())  // Checking Internet Connection
            {
                // Showing progress
                ProgressHUD.show(this);

                APIClient.getApiService().getDRSList(BasePosition.REG_MOBILE_ID, login_id, "2.0.0").enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        ProgressHUD.dismissHUD();
                        if (response.code() == 200) {
                            try {
                                String res = Objects.requireNonNull(response.body()).string();
                                // The raw body text is stored as it is, without parsing, and
                                // replaces whatever setDRS held before.
                                FranchExpress.localData.setDRS(res);
                                Log.i("updated DRS Details", res);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            BasePosition.showToast(ServerSyncActivity.this, response.message(), R.drawable.custom_toast_background_failure);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ProgressHUD.dismissHUD();
                        BasePosition.showToast(ServerSyncActivity.this, t.getMessage(), R.drawable.custom_toast_background_failure);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity closes this activity and the ones below it in the same task, so the
        // DashboardActivity started next is not stacked on older screens; the same enter animation
        // is used for both sides of the transition.
        finishAffinity();
        Intent intent = new Intent(ServerSyncActivity.this, DashboardActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.enter);
    }

    /****************************************************************
     ****************************************************************
     *                      Functions - Finish                      *
     ****************************************************************
     ****************************************************************/

    boolean imgLocation;

    // Class For Upload awb images
    public class UploadTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Filled on the background thread and read in onPostExecute, which AsyncTask runs only
         * after doInBackground has returned.
         */
        private final List<ResultModel> resultModels = new ArrayList<>();
        private ProgressDialog dialog;
        /**
         * Set in doInBackground and read by onProgressUpdate to build the "i/total" text.
         */
        private int totalFiles = 0;
        private String FOLDER = "";

        /**
         * FOLDER is appended directly to the Pictures directory path, so it must start with a
         * slash.
         */
        UploadTask(String FOLDER) {
            this.FOLDER = FOLDER;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(ServerSyncActivity.this);
            // Not cancelable, so the user waits until the whole folder has been processed.
            dialog.setCancelable(false);
            dialog.setMessage("Please wait...\nFile Uploading to server.");
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // If the directory does not exist, listFiles returns null and reading its length
                // throws; the catch ends the task with no results, so onPostExecute only closes
                // the dialog.
                String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + FOLDER;
                File dir_contents = new File(path);
                File[] files = dir_contents.listFiles();
                totalFiles = files.length;
                // Files are sent one at a time with a blocking execute, which is allowed here
                // because this runs off the main thread.
                for (int i = 0; i < files.length; i++) {
                    // The index is published before each upload, so with 3 files the dialog reads
                    // 0/3, 1/3, then 2/3.
                    publishProgress(i);
                    File file = files[i];
                    ResultModel model = new ResultModel();
                    model.fileFullPath = file.getAbsolutePath();
                    model.fileName = file.getName();
                    RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    // Each file is sent in a multipart part named awb_image, under its own file
                    // name.
                    MultipartBody.Part filePart = MultipartBody.Part.createFormData("awb_image", file.getName(), fileBody);
                    final Response<ResponseBody> response = APIClient.getApiService().callSendMedia(filePart).execute();
                    // Only HTTP 200 marks a file as uploaded; with any other code the file stays
                    // on disk.
                    if (response.code() == 200) {
                        model.result = true;
                    } else {
                        model.result = false;
                    }
                    // An exception partway through stops the loop, but the results added before it
                    // are still processed in onPostExecute.
                    resultModels.add(model);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Skips the update once the dialog is gone or the activity is finishing, so a closing
            // window is not touched.
            if (dialog != null && dialog.isShowing() && !isFinishing()) {
                dialog.setMessage("Please wait...\nFile Uploading to server." + "\n" + values[0] + "/" + totalFiles);
            }

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after the loop has finished; with no results nothing is
            // deleted.
            if (resultModels.size() > 0) {
                StringBuilder deleteLog = new StringBuilder();
                StringBuilder uploadFailure = new StringBuilder();
                deleteLog.append("Success : ");
                uploadFailure.append("\nFailed : ");
                for (ResultModel model : resultModels) {
                    // Only accepted files are deleted; failed files stay in the folder and are
                    // sent again the next time this folder is uploaded.
                    if (model.result) {

                        File file = new File(model.fileFullPath);
                        if (file.delete()) {
                            deleteLog.append("\n").append(model.fileName).append(" - Deleted from Local");
                        } else {
                            deleteLog.append("\n").append(model.fileName).append(" - Can't delete from Local ");
                        }

                    } else {
                        uploadFailure.append("\n").append(model.fileName);
                    }
                }


            }
            // Same guard as in onProgressUpdate, so a dialog whose activity is already finishing
            // is not dismissed.
            if (dialog != null && dialog.isShowing() && !isFinishing()) {
                dialog.dismiss();
            }
        }

        /**
         * One record for each file attempted: its full path, its name, and whether the server
         * answered 200.
         */
        class ResultModel {
            String fileFullPath = "";
            String fileName = "";
            Boolean result = false;
        }
    }

}
