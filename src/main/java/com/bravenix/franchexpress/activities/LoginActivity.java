/*
 * Logs a user in: on submit it checks connectivity, a username of at least 4 characters and a
 * password of at least 6, then sends them with BasePosition.REG_MOBILE_ID to the userLogin
 * endpoint. The raw response body is parsed with Gson as a list of CheckUserLoginModel, where
 * element 0 holds the status and element 1 holds the user data or a failure message. When the
 * status is positive it sets BasePosition.U_ID and GROUPID, saves the device values to "MyPref"
 * and the user values to "MyPref_login", then opens the customer or the regular dashboard, chosen
 * by group type, and finishes.
 */
package com.bravenix.franchexpress.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravenix.franchexpress.FranchExpress;
import com.bravenix.franchexpress.Model.CheckUserLoginModel;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.APIClient;
import com.bravenix.franchexpress.utils.BasePosition;
import com.bravenix.franchexpress.utils.ProgressHUD;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText edt_username, edt_password;
    /**
     * Filled from the parsed response: index 0 is read for the status and index 1 for the user
     * data or the failure message.
     */
    private ArrayList<CheckUserLoginModel> userDetailList;
    private AppCompatImageView img_forgot;
    private Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edt_username = findViewById(R.id.edt_username);
        edt_password = findViewById(R.id.edt_password);
        img_forgot = findViewById(R.id.img_forgot_pwd);
        btn_submit = findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(this);
        img_forgot.setOnClickListener(this);
        // The permission prompt starts when the screen opens, apart from any login attempt.
        BasePosition.checkAndRequestPermissions(this);
    }

    /**
     * Suppresses the lint warning about switching on R.id values, which are not constants in
     * library modules.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit: {
                try {
                    // One check passing is enough to try a login; when both fail, a "No Internet
                    // Connection" toast is shown instead.
                    if (BasePosition.isNetworkAvailable(this) || BasePosition.isConnected()) {
                        // Length checks come before any request: "abc" as a username puts an error
                        // on that field, and a password must have at least 6 characters.
                        if (edt_username.getText().length() >= 4) {
                            if ((edt_password.getText() != null) && edt_password.getText().length() >= 6) {
                                ProgressHUD.show(LoginActivity.this, "Checking User Login");

                                // Sends the registered mobile id from BasePosition, the two field
                                // texts and a fixed string as the last argument.
                                Call<ResponseBody> call = APIClient.getApiService().userLogin(BasePosition.REG_MOBILE_ID, edt_username.getText().toString(), edt_password.getText().toString(), "2.0.0");

                                call.enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                                        ProgressHUD.dismissHUD();
                                        // Only HTTP 200 is parsed; any other code shows
                                        // response.message() as a failure toast.
                                        if (response.code() == 200) {
                                            try {
                                                // The body is read once as a raw string so it can be
                                                // parsed here and, for users who are not customers,
                                                // also stored through
                                                // FranchExpress.localData.setDRS.
                                                String res = (Objects.requireNonNull(response.body())).string();
                                                Gson gson = new Gson();
                                                // The anonymous TypeToken subclass keeps the generic
                                                // List<CheckUserLoginModel> type, so Gson builds
                                                // each element as that model.
                                                Type userType = new TypeToken<List<CheckUserLoginModel>>() {
                                                }.getType();
                                                userDetailList = gson.fromJson(res, userType);
                                                // An empty list ends the attempt with no message and
                                                // no navigation. A status that is not an integer
                                                // throws NumberFormatException, which goes to the
                                                // catch below.
                                                if (userDetailList.size() > 0) {
                                                    int status = Integer.parseInt(userDetailList.get(0).getStatus());

                                                    // Any status above zero counts as success; zero or a
                                                    // negative value shows the message from element 1.
                                                    if (status > 0) {
                                                        // Every user value is read from the first apiData
                                                        // entry of element 1; if that element or entry is
                                                        // missing, the exception goes to the catch below.
                                                        BasePosition.U_ID = userDetailList.get(1).getApiData().get(0).getLogId();
                                                        String usr_name = userDetailList.get(1).getApiData().get(0).getUsrName();
                                                        String usr_code = userDetailList.get(1).getApiData().get(0).getUsrCode();
                                                        String group_id = userDetailList.get(1).getApiData().get(0).getGroupId();
                                                        BasePosition.GROUPID = userDetailList.get(1).getApiData().get(0).getGroupId();
                                                        String group_type = userDetailList.get(1).getApiData().get(0).getGroupType();
                                                        String auto_awbno = userDetailList.get(1).getApiData().get(0).getAuto_awbno();
                                                        String auto_stock = userDetailList.get(1).getApiData().get(0).getAuto_stock();
                                                        String webapp_id = userDetailList.get(1).getApiData().get(0).getWebapp_id();

                                                        // Device registration values go to "MyPref" and
                                                        // per-user values go to "MyPref_login"; apply writes
                                                        // both in the background without blocking this
                                                        // callback.
                                                        SharedPreferences mPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
                                                        SharedPreferences.Editor editor = mPrefs.edit();
                                                        editor.putString("reg_mobileno", BasePosition.REG_MOBILE_NO);
                                                        editor.putString("reg_mobileid", BasePosition.REG_MOBILE_ID);
                                                        editor.apply();

                                                        SharedPreferences.Editor loginEditor = getSharedPreferences("MyPref_login", MODE_PRIVATE).edit();
                                                        loginEditor.putString("login_id", BasePosition.U_ID);
                                                        loginEditor.putString("login_name", usr_name);
                                                        loginEditor.putString("user_code", usr_code);
                                                        loginEditor.putString("group_id", group_id);
                                                        loginEditor.putString("group_type", group_type);
                                                        loginEditor.putString("awbType", auto_awbno);
                                                        loginEditor.putString("awbStock", auto_stock);
                                                        loginEditor.putString("webAppId", webapp_id);
                                                        loginEditor.apply();
                                                        BasePosition.showToast(LoginActivity.this, "Login Successfully", R.drawable.custom_toast_background_success);

                                                        // Group type "C" opens DashboardCustomerActivity;
                                                        // every other type first stores the raw response and
                                                        // then opens DashboardActivity. Both pass the user
                                                        // name as the "username" extra.
                                                        if (group_type.equals("C")) {
                                                            Intent intent = new Intent(LoginActivity.this, DashboardCustomerActivity.class);
                                                            intent.putExtra("username", usr_name);
                                                            startActivity(intent);
                                                        } else {
                                                            FranchExpress.localData.setDRS(res);
                                                            Intent intent = new Intent(LoginActivity.this, DashboardActivity.class);
                                                            intent.putExtra("username", usr_name);
                                                            startActivity(intent);
                                                        }

                                                        // The transition is set and login finishes right
                                                        // after startActivity, so Back from the dashboard
                                                        // does not return to this screen.
                                                        LoginActivity.this.overridePendingTransition(R.anim.enter, R.anim.exit);
                                                        LoginActivity.this.finish();
                                                    } else {
                                                        String msg = userDetailList.get(1).getApiData().get(0).getMsg();
                                                        BasePosition.showToast(LoginActivity.this, msg, R.drawable.custom_toast_background_failure);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // Parse or shape errors end here with a failure
                                                // message.
                                                e.printStackTrace();
                                                BasePosition.showToast(LoginActivity.this, "Oops! Something went wrong please try again later", R.drawable.custom_toast_background_failure);
                                            }
                                        } else {
                                            String msg = response.message();
                                            BasePosition.showToast(LoginActivity.this, msg, R.drawable.custom_toast_background_failure);
                                        }
                                    }

                                    @Override
                                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable throwable) {
                                        ProgressHUD.dismissHUD();
                                        // The throwable's own message is shown as the toast text,
                                        // with nothing logged.
                                        BasePosition.showToast(LoginActivity.this, throwable.getMessage(), R.drawable.custom_toast_background_failure);
                                    }
                                });
                            } else {
                                edt_password.setError("Invalid password must need six charcters");
                            }
                        } else {
                            edt_username.setError("Invalid email");
                        }
                    } else {
                        BasePosition.showToast(this, "No Internet Connection", R.drawable.custom_toast_background_failure);
                    }
                } catch (InterruptedException | IOException e) {
                    // Only synchronous calls in this block can raise these checked exceptions;
                    // errors in the callbacks happen later and are handled inside them.
                    e.printStackTrace();
                }
            }
            break;
            case R.id.img_forgot_pwd: {
                // A tap on the forgot-password image only writes a log line.
                Log.i("forgot password", "clicked");
            }
            break;
        }
    }
}
