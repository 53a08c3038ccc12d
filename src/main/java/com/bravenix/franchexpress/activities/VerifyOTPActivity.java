package com.bravenix.franchexpress.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.APIClient;
import com.bravenix.franchexpress.utils.BasePosition;

import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Second step of device registration. verifyotp.php checks the typed OTP against the one it sent
 * and gives the device its mobile id, which is stored in "MyPref" before login.
 */
public class VerifyOTPActivity extends Activity implements View.OnClickListener {

    private EditText edt_otp;
    private Button btn_verify_otp;
    private ProgressBar pb_verify_otp;
    private String otp_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);

        TextView txt_header = findViewById(R.id.txt_header);
        txt_header.setText("VERIFY OTP");
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        otp_mobile = Objects.toString(getIntent().getStringExtra("otp_mobile"), "").trim();

        TextView txt_otp_mobile = findViewById(R.id.txt_otp_mobile);
        txt_otp_mobile.setText("OTP sent to " + otp_mobile);
        edt_otp = findViewById(R.id.edt_otp);
        btn_verify_otp = findViewById(R.id.btn_verifyOTP);
        pb_verify_otp = findViewById(R.id.pb_verify_otp);

        btn_verify_otp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.btn_verifyOTP:
                String otp = edt_otp.getText().toString().trim();
                if (otp.isEmpty()) {
                    BasePosition.showToast(VerifyOTPActivity.this, "Invalid OTP", R.drawable.custom_toast_background_failure);
                } else {
                    pb_verify_otp.setVisibility(View.VISIBLE);
                    btn_verify_otp.setVisibility(View.GONE);

                    Call<ResponseBody> call = APIClient.getApiService().getMobileID(otp_mobile, otp);
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            pb_verify_otp.setVisibility(View.GONE);
                            btn_verify_otp.setVisibility(View.VISIBLE);
                            if (response.code() == 200) {
                                try {
                                    JSONArray jsonArray = new JSONArray(Objects.requireNonNull(response.body()).string());
                                    if (jsonArray.length() > 0) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                        if (jsonObject.getString("status").equals("1")) {
                                            // The registered device: Splash and Login read these.
                                            BasePosition.REG_MOBILE_NO = otp_mobile;
                                            BasePosition.REG_MOBILE_ID = jsonObject.getString("mobile_id");
                                            SharedPreferences.Editor editor = getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                                            editor.putString("reg_mobileno", BasePosition.REG_MOBILE_NO);
                                            editor.putString("reg_mobileid", BasePosition.REG_MOBILE_ID);
                                            editor.apply();

                                            BasePosition.showToast(VerifyOTPActivity.this, "Mobile Number Successfully Verified", R.drawable.custom_toast_background_success);
                                            startActivity(new Intent(VerifyOTPActivity.this, LoginActivity.class));
                                            finishAffinity();
                                        } else {
                                            BasePosition.showToast(VerifyOTPActivity.this, jsonObject.getString("result"), R.drawable.custom_toast_background_failure);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePosition.showToast(VerifyOTPActivity.this, e.getMessage(), R.drawable.custom_toast_background_failure);
                                }
                            } else {
                                BasePosition.showToast(VerifyOTPActivity.this, response.message(), R.drawable.custom_toast_background_failure);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            pb_verify_otp.setVisibility(View.GONE);
                            btn_verify_otp.setVisibility(View.VISIBLE);
                            BasePosition.showToast(VerifyOTPActivity.this, t.getMessage(), R.drawable.custom_toast_background_failure);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
