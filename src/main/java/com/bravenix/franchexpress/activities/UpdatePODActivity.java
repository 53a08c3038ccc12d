/*
 * Lets the user photograph a proof-of-delivery image for one shipment number received from the
 * list screen, shrink it, show it, and then send it to the server. The photo button runs
 * captureImage, which checks storage permission and starts the camera with a FileProvider URI.
 * onActivityResult passes that file to compressImage, which writes a smaller copy named by
 * TEMP_IMAGE into Pictures/FE_MyImages off the main thread and shows it through
 * setCompressedImage. The update button calls uploadData, which records pod_image_name on the
 * server; on a non-zero status it starts UploadTask to upload and then remove the folder's files.
 */
package com.bravenix.franchexpress.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.image_compressor.Compressor;
import com.bravenix.franchexpress.utils.APIClient;
import com.bravenix.franchexpress.utils.BasePosition;
import com.bravenix.franchexpress.utils.FileUtil;
import com.bravenix.franchexpress.utils.ProgressHUD;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePODActivity extends Activity implements View.OnClickListener {

    TextView txt_awb_no,txt_header;
    ImageView img_back;
    private ImageView pod_new_img;
    Button btn_pod_photo,btn_pod_update;
    /**
     * Fields: TEMP_IMAGE is the file name the compressor writes, and pod_image_name is the name
     * reported to the server. Both are set from the same awb-based text, so the uploaded file
     * matches the recorded name. awb_no, drs_id and delv_dt come from the list row, and dispDate
     * is passed back so the list reopens on the same date.
     */
    String TEMP_IMAGE,awb_no,drs_id,delv_dt,pod_image_name,group_id,dispDate;
    boolean imgLocation ;

    /**
     * photoFile is the camera's full-size temporary output, and compressedImage is the
     * compressor's result shown in the preview.
     */
    private File photoFile, compressedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pod);

        SharedPreferences sortingprefs_Location = getSharedPreferences("SortBy", MODE_PRIVATE);
        imgLocation = sortingprefs_Location.getBoolean("imageloc", true);

        txt_awb_no = findViewById(R.id.txt_awb_no);
        pod_new_img = findViewById(R.id.img_pod);
        img_back = findViewById(R.id.img_back);
        txt_header =findViewById(R.id.txt_header);
        txt_header.setText("UPDATE POD IMAGE");
        AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdatePODActivity.this, DashboardActivity.class);
                startActivity(intent);
            }
        });
        btn_pod_photo = findViewById(R.id.btn_pod_photo);
        btn_pod_photo.setOnClickListener(this);

        btn_pod_update = findViewById(R.id.btn_pod_update);
        btn_pod_update.setOnClickListener(this);

        img_back.setOnClickListener(this);
        BasePosition.getDisplayHeight(this);
        // These extras are set by the list adapter; "delv" carries the row's DRS reference.
        awb_no = getIntent().getStringExtra("awb");
        drs_id = getIntent().getStringExtra("drs");
        delv_dt = getIntent().getStringExtra("delv");
        dispDate = getIntent().getStringExtra("dispDate");

        txt_awb_no.setText(awb_no);

        // This value comes from the login preferences and is null if it was never stored; it is
        // sent unchanged with the update request.
        group_id = getSharedPreferences("MyPref_login", MODE_PRIVATE).getString("group_id", null);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pod_photo:
                // Naming example: for shipment 12345 both the server name and the compressed file
                // are "12345-pod.jpg". The name is set before the permission check, so it is set
                // even when no photo follows.
                pod_image_name = awb_no + "-pod.jpg";
                captureImage(awb_no + "-pod.jpg");
                break;
            case R.id.btn_pod_update:
                // The placeholder vector drawable means no photo was taken yet
                Drawable drawable = pod_new_img.getDrawable();
                String name = drawable.toString();
                if (name.contains("Vector")) {
                    BasePosition.showToast(UpdatePODActivity.this, "Please take photo to Update..", R.drawable.custom_toast_background_failure);
                } else {
                    uploadData();
                }
                break;
            case R.id.img_back:
                // "bckoption" "true" makes the list screen call getData at once, and dispDate
                // restores the date it showed.
                startActivity(new Intent(UpdatePODActivity.this, UpdatePODListActivity.class).putExtra("dispDate",dispDate).putExtra("bckoption","true"));
                overridePendingTransition(R.anim.enter, R.anim.enter);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen; a new list screen is then started with the
        // same extras so it reloads that date.
        super.onBackPressed();
        startActivity(new Intent(UpdatePODActivity.this, UpdatePODListActivity.class).putExtra("dispDate",dispDate).putExtra("bckoption","true"));
        overridePendingTransition(R.anim.exit, R.anim.exit);
    }

    /**
     * On API 30 and above this needs all-files access; below that, both the read and the write
     * storage permissions must be granted.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int readCheck = ContextCompat.checkSelfPermission(UpdatePODActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeCheck = ContextCompat.checkSelfPermission(UpdatePODActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return readCheck == PackageManager.PERMISSION_GRANTED && writeCheck == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * On API 30 and above this opens the all-files-access settings page for this package, and
     * falls back to the general settings screen if that intent throws. Nothing retries the capture
     * afterwards, so the user must tap the photo button again once access is granted.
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
            ActivityCompat.requestPermissions(
                    UpdatePODActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1010);
        }
    }

    /**
     * Starts the camera only when permission is held and a camera app resolves the intent;
     * otherwise nothing visible happens. The camera writes the full-size image into photoFile
     * through the content URI, and request code 101 is the one onActivityResult accepts.
     */
    private void captureImage(String filename) {
        if (!checkPermission()) {
            requestPermission();
        } else {
            try {
                TEMP_IMAGE = filename;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // These grant flags let the camera app write to the content URI it is handed.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        Log.i("INFO", "IOException");
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The authority string must match the FileProvider declared for this app,
                        // or getUriForFile throws and the catch below shows the message.
                        Uri imageUri = FileProvider.getUriForFile(
                                UpdatePODActivity.this, "com.bravenix.franchexpress.provider", photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                        startActivityForResult(intent, 101);
                    }
                }
            } catch (Exception ex) {
                BasePosition.showToast(UpdatePODActivity.this, ex.getMessage(), R.drawable.custom_toast_background_failure);
            }
        }
    }

    /**
     * Creates an empty file in the same folder the compressor and UploadTask use. createTempFile
     * inserts random digits between prefix and suffix, for example "12345-pod" + digits + ".jpg",
     * so it never clashes with the compressed "12345-pod.jpg". The prefix is always at least four
     * characters, which meets createTempFile's three-character minimum.
     */
    private File createImageFile() throws IOException {
        File storageDir = new File(String.valueOf(getExternalFilesDir(Environment.DIRECTORY_PICTURES)) + "/FE_MyImages/");
        if (!storageDir.exists()) {
            if (storageDir.mkdirs()) {
                Log.i("Directory", "created");
            }
        }
        File image = File.createTempFile(awb_no + "-pod", /* prefix */ ".jpg", /* suffix */ storageDir /* directory */);
        return image;
    }

    /**
     * After a successful capture this copies the image, hands it to the compressor and deletes the
     * raw camera file. On cancel or any other request code, the leftover empty temp file is
     * deleted, because UploadTask uploads every file in the folder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // photoFile is null when this screen was recreated while the camera was open.
            if (requestCode == 101 && resultCode == RESULT_OK && photoFile != null) {
                File imageFile = FileUtil.from(UpdatePODActivity.this, Uri.fromFile(photoFile));
                compressImage(imageFile);
                if (photoFile.delete()) {
                    Log.i("Delete", "successfullly");
                }
            } else {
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
     * The Compressor reads imageFile and writes the result into FE_MyImages under TEMP_IMAGE.
     * subscribeOn(io) keeps decoding and encoding off the UI thread. observeOn(mainThread) is
     * needed because setCompressedImage and showError touch views. A failure only shows the
     * throwable's message.
     */
    public void compressImage(File imageFile) {
        if (imageFile == null) {
            showError("choose an image!");
        } else {
            // This is the same folder createImageFile uses; it is created here too in case it does
            // not exist yet.
            String filePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/FE_MyImages/";
            File storageDir = new File(filePath);
            if (!storageDir.exists()) {
                if (storageDir.mkdirs()) {
                    Log.i("Directory", "Created");
                }
            }
            new Compressor(UpdatePODActivity.this)
                    .setDestinationDirectoryPath(filePath)
                    .compressToFileAsFlowable(imageFile, TEMP_IMAGE)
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
        BasePosition.showToast(UpdatePODActivity.this, errorMessage, R.drawable.custom_toast_background_failure);
    }

    /**
     * Decoding the compressed file into a bitmap replaces the vector placeholder, which is what
     * lets the update button proceed.
     */
    private void setCompressedImage() {
        pod_new_img.setImageBitmap(BitmapFactory.decodeFile(compressedImage.getAbsolutePath()));
        Log.d("Compressor", "Compressed image save in " + compressedImage.getPath());
    }

    /**
     * Runs only when either network check passes; otherwise nothing is shown. A 200 reply is
     * parsed as a JSON array, and its first object's "status" decides the outcome: "0" means no
     * record changed, and any other value means the name was recorded. After either status the
     * screen returns to the list. An empty array does nothing, and a non-200 reply shows a failure
     * toast.
     */
    private void uploadData() {
        try {
            if (BasePosition.isNetworkAvailable(UpdatePODActivity.this) || BasePosition.isConnected()) {
                ProgressHUD.show(UpdatePODActivity.this, "Updating...");
                Call<ResponseBody> call = APIClient.getApiService().updatePODImage(group_id, BasePosition.U_ID,
                        awb_no, pod_image_name);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ProgressHUD.dismissHUD();
                        try {
                            if (response.code() == 200) {
                                String strResponse = response.body().string();
                                JSONArray jsonArray = new JSONArray(strResponse);
                                if (jsonArray.length() > 0) {
                                    JSONObject json = jsonArray.getJSONObject(0);
                                    String status = json.getString("status");
                                    if (status.equals("0")) {
                                        BasePosition.showToast(UpdatePODActivity.this, "0 Records Updated", R.drawable.custom_toast_background_failure);
                                    } else {
                                        BasePosition.showToast(UpdatePODActivity.this, "POD Image Updated", R.drawable.custom_toast_background_success);

                                        // The file bytes are sent only after the server has
                                        // accepted the name, through UploadTask.
                                        new UploadTask("/FE_MyImages/").execute();
                                    }

                                    // The list is started without finishing this activity, so
                                    // UploadTask keeps running and its dialog stays tied to this
                                    // instance.
                                    startActivity(new Intent(UpdatePODActivity.this, UpdatePODListActivity.class).putExtra("dispDate",dispDate).putExtra("bckoption","true"));
                                    overridePendingTransition(R.anim.exit, R.anim.exit);
                                }
                            } else {
                                BasePosition.showToast(UpdatePODActivity.this, "Oops! Something went wrong please try again later\"", R.drawable.custom_toast_background_failure);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ProgressHUD.dismissHUD();
                        String message = t.getMessage();
                        BasePosition.showToast(UpdatePODActivity.this, message, R.drawable.custom_toast_background_failure);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uploads every file in the given folder, one at a time and in order, on the AsyncTask
     * background thread. It keeps one ResultModel per attempt, and onPostExecute reads that list
     * after doInBackground returns, which AsyncTask orders for it.
     */
    class UploadTask extends AsyncTask<Void, Integer, Void> {

        private final List<ResultModel> resultModels = new ArrayList<>();
        private int totalFiles = 0;
        private ProgressDialog dialog;
        /**
         * FOLDER is appended to the app's Pictures directory, so it needs its leading and trailing
         * slash, as in "/FE_MyImages/".
         */
        private String FOLDER = "";

        /***
         * @param FOLDER - Folder in which camera images are stored
         */
        UploadTask(String FOLDER) {
            this.FOLDER = FOLDER;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(UpdatePODActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage("Please wait...\nFile Uploading to server.");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... param) {
            try {
                //Upload Images from Direct folder
                String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + FOLDER;
                File directory = new File(path);
                // If the folder is missing, listFiles returns null and the next line throws. The
                // catch then ends the loop with no results, and the dialog is simply dismissed.
                File[] files = directory.listFiles();
                totalFiles = files.length;
                for (int i = 0; i < files.length; i++) {
                    // Progress is published before each upload, so three files show 0/3, 1/3 and
                    // 2/3.
                    publishProgress(i);
                    File file = files[i];
                    ResultModel model = new ResultModel();
                    model.fileFullPath = file.getAbsolutePath();
                    model.fileName = file.getName();
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    // Each file goes in the form field "awb_image" under its own name, for example
                    // "12345-pod.jpg", matching the name sent by uploadData.
                    MultipartBody.Part body = MultipartBody.Part.createFormData("awb_image", file.getName(), requestFile);

                    Call<ResponseBody> client = APIClient.getApiService().callSendMedia(body);
                    // execute() is synchronous, which is allowed here because this runs off the
                    // main thread. An exception stops the loop, and files not yet tried get no
                    // ResultModel, so they stay on disk.
                    Response<ResponseBody> response = client.execute();
                    model.result = response.code() == 200;
                    resultModels.add(model);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Updating or dismissing the dialog is skipped once the activity is finishing, so a
            // closed window is not touched.
            if (dialog != null && dialog.isShowing() && !UpdatePODActivity.this.isFinishing())
                dialog.setMessage("Please wait...\nFile Uploading to server.\n" + values[0] + "/" + totalFiles);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Files the server took (HTTP 200) are deleted locally so the next upload does not send
            // them again; the others stay for it.
            if (resultModels.size() > 0) {
                StringBuilder result_success = new StringBuilder("Success : ");
                StringBuilder result_fail = new StringBuilder("\nFailed : ");
                for (ResultModel model : resultModels) {
                    if (model.result) {
                        File file = new File(model.fileFullPath);
                        if (file.delete()) {
                            result_success.append("\n").append(model.fileName).append(" - Deleted from Local");
                        } else {
                            result_success.append("\n").append(model.fileName).append(" - Can't delete from Local ");
                        }
                    } else {
                        result_fail.append("\n").append(model.fileName);
                    }
                }
            }

            if (dialog != null && dialog.isShowing() && !UpdatePODActivity.this.isFinishing())
                dialog.dismiss();
        }

        /**
         * Holds one upload attempt: the file's path for deletion, its name for the summary, and
         * whether the server answered HTTP 200.
         */
        class ResultModel {
            String fileFullPath = "";
            String fileName = "";
            Boolean result = false;
        }
    }
}
