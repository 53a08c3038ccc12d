/*
 * Lets a user enter or scan an airway-bill (AWB) number, photograph the proof of delivery, and
 * send it to the server. The number must pass a length and check-digit test and appear in the list
 * passed in by the calling screen. The camera writes a temporary file under the app's external
 * Pictures/FE_MyImages folder; the result is compressed into that folder as "<awb>-pod.jpg" and
 * previewed. The update button first records the image name against the AWB through the API. When
 * the server reports a changed record, UploadTask sends every file in that folder and deletes each
 * one the server accepted.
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
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;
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

@SuppressWarnings("deprecation")
public class UpdateSinglePODActivity extends Activity implements View.OnClickListener {
    Button btn_pod_photo, btn_pod_update;
    /**
     * photoFile is the raw camera output for the capture in progress; compressedImage is the
     * compressed copy shown in the preview and later uploaded.
     */
    private File photoFile, compressedImage;
    private ImageView pod_new_img;
    /**
     * TEMP_IMAGE and pod_image_name are both set from the same AWB before a capture, so the
     * compressed file's name matches the name sent to updatePODImage.
     */
    String awb_no, TEMP_IMAGE, group_id, pod_image_name, dispDate;
    EditText txt_awb_no;
    ImageView img_back;
    TextView txt_header;
    /**
     * Replaced in onCreate by the "awbList" extra, which checkInAWBList compares against.
     */
    private ArrayList<String> awb_arrayList = new ArrayList<>();
    boolean imgLocation;

    private CodeScanner mCodeScanner;
    CodeScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_single_pod);
        txt_awb_no = findViewById(R.id.edt_awb_no);
        img_back = findViewById(R.id.img_back);
        txt_header = findViewById(R.id.txt_header);
        txt_header.setText("UPDATE POD IMAGE");

        AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UpdateSinglePODActivity.this, DashboardActivity.class);
                startActivity(i);
            }
        });

        pod_new_img = findViewById(R.id.img_pod);
        btn_pod_photo = findViewById(R.id.btn_pod_photo);
        btn_pod_photo.setOnClickListener(this);
        btn_pod_update = findViewById(R.id.btn_pod_update);
        btn_pod_update.setOnClickListener(this);
        img_back.setOnClickListener(this);

        //Get shared preference value for image Location
        SharedPreferences sortSP = getSharedPreferences("SortBy", MODE_PRIVATE);
        imgLocation = sortSP.getBoolean("imageloc", true);
        SharedPreferences loginPref = getSharedPreferences("MyPref_login", MODE_PRIVATE);
        group_id = loginPref.getString("group_id", null);
        awb_no = "";
        // These extras are passed back to UpdatePODListActivity when leaving, so the list screen
        // reopens on the same dispatch date.
        awb_arrayList = getIntent().getStringArrayListExtra("awbList");
        dispDate = getIntent().getStringExtra("dispDate");
        scannerView = findViewById(R.id.scanner_view);
        mCodeScanner = new CodeScanner(this, scannerView);
        // After the first successful decode, the callback stops the camera, fills the AWB field
        // and beeps. The preview restarts only when an alert's OK button is pressed or the
        // activity resumes.
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                // The decode callback may arrive off the main thread, so the view updates are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCodeScanner.releaseResources();
                        txt_awb_no.setText(result.getText());
                        awb_no = result.getText();

                        // Beep sound playing code here.
                        ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
                        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
                        // The generator holds a native audio resource, so it is released after 500
                        // ms, which gives the beep time to play.
                        new Handler(Looper.getMainLooper()).postDelayed(toneGenerator::release, 500);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera runs only while the screen is in the foreground, and onPause frees it again.
        mCodeScanner.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCodeScanner.releaseResources();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                Intent intent = new Intent(UpdateSinglePODActivity.this, UpdatePODListActivity.class).
                        putExtra("dispDate", dispDate).putExtra("bckoption", "true");
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.enter);
                break;
            case R.id.btn_pod_photo:
                // Entries shorter than 5 characters only get an inline field error. Entries of 5
                // to 10 characters reach checkValidnumber, which rejects them with a dialog
                // because it needs exactly 11.
                awb_no = txt_awb_no.getText().toString();
                if (awb_no.length() >= 5) {
                    if (checkValidnumber(awb_no)) {
                        pod_image_name = awb_no + "-pod.jpg";
                        captureImage(awb_no + "-pod.jpg");
                    }
                } else {
                    txt_awb_no.setError("Enter Vaild Number ");
                }
                break;
            case R.id.btn_pod_update:
                // The preview is set with setImageBitmap once compression finishes, and that
                // drawable's description has no "Vector". A description containing "Vector" is
                // treated as the placeholder, meaning no photo has been taken yet.
                String pod_txt = pod_new_img.getDrawable().toString();
                if (pod_txt.contains("Vector")) {
                    BasePosition.showToast(UpdateSinglePODActivity.this, "Please take photo to Update..", R.drawable.custom_toast_background_failure);
                } else {
                    awb_no = txt_awb_no.getText().toString();
                    if (awb_no.length() >= 5) {
                        if (checkValidnumber(awb_no)) {
                            uploadData();
                        }
                    } else {
                        txt_awb_no.setError("Enter Vaild Number ");
                    }
                }
                break;
        }
    }

    /**
     * Returns true only for an 11-digit number with a correct check digit that is also in
     * awb_arrayList. Each failure shows its own alert dialog. Non-numeric input makes
     * Long.parseLong throw, and the catch reports it as an invalid barcode.
     */
    private Boolean checkValidnumber(String number) {
        boolean check = true;
        try {
            number = number.trim();
            if (number.length() != 11) {
                showAlertErrorDialog("Warning !", "This Barcode Is Invalid");
                check = false;
            } else {
                // Last digit is a check digit: the remaining digits modulo 7
                long val = Long.parseLong(number) / 10;
                int last_number = (int) (Long.parseLong(number) % 10);
                int sum = (int) (val % 7);
                if (sum == last_number) {
                    if (checkInAWBList(number)) {
                        check = true;
                    } else {
                        check = false;
                        showAlertErrorDialog("Warning !", "AWB No. Not in List..");
                    }
                } else {
                    check = false;
                    showAlertErrorDialog("Warning !", "This Barcode Is Invalid");
                }

            }


        } catch (Exception e) {
            check = false;
            showAlertErrorDialog("Warning !", "This Barcode Is Invalid");
        }
        return check;
    }

    /**
     * Performs a linear, exact, case-sensitive search and stops at the first match.
     */
    private Boolean checkInAWBList(String awb) {
        boolean check = false;
        for (String listedAwb : awb_arrayList) {
            if (listedAwb.equals(awb)) {
                check = true;
                break;
            }
        }

        return check;
    }

    /**
     * Builds a non-cancelable dialog at full display width. Because it cannot be dismissed any
     * other way, OK is also the point where scanning resumes after a rejected code.
     */
    private void showAlertErrorDialog(String title, String msg) {
        Dialog dialog = new Dialog(UpdateSinglePODActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.lay_alertdialog);
        Objects.requireNonNull(dialog.getWindow()).setLayout(BasePosition.getDisplayWidth(UpdateSinglePODActivity.this), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txt_title = dialog.findViewById(R.id.txt_title);
        TextView txt_content = dialog.findViewById(R.id.txt_content);
        txt_title.setText(title);
        txt_content.setText(msg);
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                mCodeScanner.startPreview();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(UpdateSinglePODActivity.this, UpdatePODListActivity.class).
                putExtra("dispDate", dispDate).putExtra("bckoption", "true");
        startActivity(intent);
        overridePendingTransition(R.anim.exit, R.anim.exit);
    }


    //Below code used for pod image capture and save
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int readExternalStoragePermissioncheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeExternalStoragePermissioncheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return readExternalStoragePermissioncheck == PackageManager.PERMISSION_GRANTED && writeExternalStoragePermissioncheck == PackageManager.PERMISSION_GRANTED;
        }
    }

    private void requestPermission() {
        // If the per-package all-files settings screen cannot be opened, the general all-files
        // access screen is opened instead. Only request code 101 is handled in onActivityResult,
        // so neither path produces a callback here.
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
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1010);
        }
    }

    /**
     * Nothing happens if no camera app can handle the intent or the temp file cannot be created.
     * Other exceptions, such as a FileProvider authority or path that is not configured, are shown
     * as a toast.
     */
    private void captureImage(String fileName) {
        try {
            TEMP_IMAGE = fileName;
            Intent capture_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The grant flags let the camera app write to the content URI from FileProvider,
            // because it cannot access the app's file path directly.
            capture_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (capture_intent.resolveActivity(getPackageManager()) != null) {
                photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    Log.i("INFO", "IOException");
                }
                if (photoFile != null) {
                    Uri photoURI = FileProvider.getUriForFile(this, "com.bravenix.franchexpress.provider", photoFile);
                    capture_intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(capture_intent, 101);
                }
            }
        } catch (Exception e) {
            BasePosition.showToast(this, e.getMessage(), R.drawable.custom_toast_background_failure);
        }
    }

    /**
     * File.createTempFile adds a unique number between prefix and suffix, so repeated captures for
     * the same AWB don't overwrite each other. Its prefix must be at least 3 characters, which
     * "<awb>-pod" always satisfies.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = awb_no + "-pod";

        File storageDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/FE_MyImages/");

        if (!storageDir.exists()) {
            // Perform operation when there is no such Directory
            if (storageDir.mkdirs()) {
                Log.i("Directory", "created");
            }
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // photoFile is null when this screen was recreated while the camera was open.
            if (requestCode == 101 && resultCode == Activity.RESULT_OK && photoFile != null) {
                Uri imageUri = Uri.fromFile(photoFile);
                compressImage(FileUtil.from(this, imageUri));
                // The raw capture is removed right away. Only the compressed "<awb>-pod.jpg" is
                // meant to stay in the folder.
                if (photoFile.delete()) {
                    Log.i("Delete", "successfullly");
                }
            } else {
                if (photoFile != null && photoFile.delete()) {
                    Log.i("Delete", "successfullly");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compression runs on an IO thread and its result is delivered on the main thread. Only then
     * does setCompressedImage replace the placeholder, which is what unlocks the update button.
     * Errors are shown as a toast, and the placeholder stays.
     */
    public void compressImage(File imageFile) {
        if (imageFile == null) {
            showError("choose an image!");
            return;
        }
        String path = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/FE_MyImages/";

        File folder = new File(path);
        if (!folder.exists()) {
            // Perform operation when there is no such Directory
            if (folder.mkdirs()) {
                Log.i("Directory", "Created");
            }
        }
        // The output goes into the same FE_MyImages folder, named TEMP_IMAGE. A new photo for the
        // same AWB therefore replaces the earlier compressed file instead of adding another.
        new Compressor(this)
                .setDestinationDirectoryPath(path)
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

    public void showError(String errorMessage) {
        BasePosition.showToast(UpdateSinglePODActivity.this, errorMessage, R.drawable.custom_toast_background_failure);
    }

    private void setCompressedImage() {
        pod_new_img.setImageBitmap(BitmapFactory.decodeFile(compressedImage.getAbsolutePath()));
        Log.d("Compressor", "Compressed image save in " + compressedImage.getPath());
    }

    /**
     * Sends only the image name. The bytes follow later in UploadTask, and only when the server's
     * first JSON object has a status other than "0". When neither network check passes, nothing is
     * shown and no request is made.
     */
    private void uploadData() {
        try {
            if (BasePosition.isNetworkAvailable(UpdateSinglePODActivity.this) || BasePosition.isConnected()) {
                ProgressHUD.show(UpdateSinglePODActivity.this, "Updating...");
                Call<ResponseBody> call_api = APIClient.getApiService().updatePODImage(group_id, BasePosition.U_ID, awb_no, pod_image_name);
                call_api.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ProgressHUD.dismissHUD();
                        try {
                            int status_code = response.code();
                            if (status_code == 200) {
                                // A 200 response is expected to hold a JSON array. An empty array
                                // produces no message, and a parse error is only printed.
                                String result = response.body().string();
                                JSONArray jsonArray = new JSONArray(result);
                                if (jsonArray.length() > 0) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    String usr_status = jsonObject.getString("status");
                                    if (usr_status.equals("0")) {
                                        BasePosition.showToast(UpdateSinglePODActivity.this, "0 Records Updated", R.drawable.custom_toast_background_failure);
                                    } else {
                                        BasePosition.showToast(UpdateSinglePODActivity.this, "POD Image Updated", R.drawable.custom_toast_background_success);
                                        new UploadTask("/FE_MyImages/").execute();
                                        BasePosition.showToast(UpdateSinglePODActivity.this, "POD Image Updated", R.drawable.custom_toast_background_success);
                                        // Clearing the field and restoring the placeholder means
                                        // the next update needs a new AWB and a new photo.
                                        txt_awb_no.setText("");
                                        pod_new_img.setImageResource(R.drawable.ic_image);
                                    }
                                }
                            } else {
                                String msg = "Oops! Something went wrong please try again later\"";
                                BasePosition.showToast(UpdateSinglePODActivity.this, msg, R.drawable.custom_toast_background_failure);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        //Hide ProgressDialog
                        ProgressHUD.dismissHUD();
                        BasePosition.showToast(UpdateSinglePODActivity.this, t.getMessage(), R.drawable.custom_toast_background_failure);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on a background thread and uses blocking Retrofit calls, one multipart request per
     * file. Each file is sent under the form field "awb_image" with its own file name.
     */
    class UploadTask extends AsyncTask<Void, Integer, Void> {
        private ProgressDialog dialog;

        // region Class Object
        class ResultModel {
            String fileFullPath = "";
            String fileName = "";
            Boolean result = false;
        }

        /**
         * Filled in doInBackground and read in onPostExecute. AsyncTask's happens-before guarantee
         * between those two methods makes the list visible on the UI thread.
         */
        private final List<ResultModel> resultModels = new ArrayList<>();

        // endregion = Class Object

        // region Global Var
        private int totalFiles = 0;
        private String FOLDER = "";
        // endregion = Global Var

        // Initialization
        UploadTask(String folder) {
            FOLDER = folder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(UpdateSinglePODActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage("Please wait...\nFile Uploading to server.");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // Uploads every file present in the folder, not only the current AWB's image.
                // Files left over from earlier failed uploads are therefore sent again here.
                String path = UpdateSinglePODActivity.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + FOLDER;
                File directory = new File(path);
                File[] files = directory.listFiles();
                totalFiles = files.length;
                for (int i = 0; i < files.length; i++) {
                    // The index is published before the upload, so with 3 files the dialog shows
                    // 0/3, 1/3 and 2/3.
                    publishProgress(i);
                    File new_file = files[i];
                    ResultModel resultModel = new ResultModel();
                    resultModel.fileFullPath = new_file.getAbsolutePath();
                    resultModel.fileName = new_file.getName();
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), new_file);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("awb_image", new_file.getName(), requestFile);
                    Call<ResponseBody> call = APIClient.getApiService().callSendMedia(body);
                    retrofit2.Response response = call.execute();
                    // Only HTTP 200 counts as success. The response body is not inspected.
                    resultModel.result = response.code() == 200;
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
            if (dialog != null && dialog.isShowing() && !isFinishing()) {
                dialog.setMessage("Please wait...\nFile Uploading to server." + "\n" + values[0] + "/" + totalFiles);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (resultModels.size() > 0) {
                StringBuilder dataSuccess = new StringBuilder();
                StringBuilder dataFail = new StringBuilder();
                dataSuccess.append("Success : ");
                dataFail.append("\nFailed : ");
                for (ResultModel model : resultModels) {
                    if (model.result) {

                        // Files are removed only after a successful upload. Failed files stay in
                        // the folder, so a later run tries them again.
                        if (new File(model.fileFullPath).delete()) {
                            dataSuccess.append("\n").append(model.fileName).append(" - Deleted from Local");
                        } else {
                            dataSuccess.append("\n").append(model.fileName).append(" - Can't delete from Local ");
                        }

                    } else {
                        dataFail.append("\n").append(model.fileName);
                    }
                }
            }
            // The dialog is dismissed only while it is showing and the activity is not finishing,
            // to avoid dismissing a dialog whose window is gone.
            if (dialog != null && dialog.isShowing() && !isFinishing()) {
                dialog.dismiss();
            }
        }


    }


}
