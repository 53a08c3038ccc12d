/*
 * Collects a mobile number, asks the server to send an OTP to it, and opens VerifyOTPActivity when
 * the server confirms. While the request runs, the progress bar replaces the send button, and
 * every outcome puts the button back. The reply is read as a JSON array whose first object carries
 * "status", plus "result" on failure.
 */
package com.bravenix.franchexpress.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.APIClient;
import com.bravenix.franchexpress.utils.BasePosition;
import com.bravenix.franchexpress.utils.ProgressHUD;

import java.io.IOException;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendOTPActivity extends Activity implements View.OnClickListener{

    private EditText edt_otp_mobileno;
    private Button btn_send_otp;
    private ProgressBar pb_get_otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_otp);

        edt_otp_mobileno = findViewById(R.id.edt_mobile_number);
        btn_send_otp = findViewById(R.id.btn_getOTP);
        pb_get_otp = findViewById(R.id.pb_get_otp);

        btn_send_otp.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_getOTP:
                // An empty or all-space entry is rejected first. The length check then uses the
                // untrimmed text, so surrounding spaces count toward the ten characters.
                if(edt_otp_mobileno.getText().toString().trim().isEmpty()){
                    edt_otp_mobileno.setError("Mobile Number Required");
                }else if(edt_otp_mobileno.getText().toString().length() < 10){
                    edt_otp_mobileno.setError("Valid Mobile Number Required");
                }else{
                    pb_get_otp.setVisibility(View.VISIBLE);
                    // Hiding the button prevents a second request while one is running.
                    btn_send_otp.setVisibility(View.GONE);

                    // The trimmed number is sent to the server.
                    Call<ResponseBody> call = APIClient.getApiService().sendOTPPin(edt_otp_mobileno.getText().toString().trim());
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            ProgressHUD.dismissHUD();
                            if(response.code() == 200){
                                try{
                                    // The body is read as a string and parsed as a JSON array. A
                                    // read failure lands in the IOException branch and a parse
                                    // failure in the general one.
                                    String responseText = Objects.requireNonNull(response.body()).string();
                                    JSONArray jsonArray = new JSONArray(responseText);
                                    if(jsonArray.length() > 0){
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                        // Status "1" means the OTP was sent. The verify screen
                                        // receives the number as typed, untrimmed, in
                                        // "otp_mobile".
                                        if(jsonObject.getString("status").equals("1")){
                                            BasePosition.showToast(SendOTPActivity.this,"OTP Successfully Sent",R.drawable.custom_toast_background_success);
                                            pb_get_otp.setVisibility(View.GONE);
                                            btn_send_otp.setVisibility(View.VISIBLE);

                                            Intent intent = new Intent(getApplicationContext(),VerifyOTPActivity.class);
                                            intent.putExtra("otp_mobile",edt_otp_mobileno.getText().toString());
                                            startActivity(intent);
                                        }else{
                                            // On any other status the server's "result" text is
                                            // shown as the error.
                                            String result = jsonObject.getString("result");
                                            BasePosition.showToast(SendOTPActivity.this,result,R.drawable.custom_toast_background_failure);
                                            pb_get_otp.setVisibility(View.GONE);
                                            btn_send_otp.setVisibility(View.VISIBLE);
                                        }
                                    }else{
                                        // An empty array restores the button without showing any
                                        // message.
                                        pb_get_otp.setVisibility(View.GONE);
                                        btn_send_otp.setVisibility(View.VISIBLE);
                                    }

                                }catch (IOException e){
                                    e.printStackTrace();
                                    pb_get_otp.setVisibility(View.GONE);
                                    btn_send_otp.setVisibility(View.VISIBLE);
                                    BasePosition.showToast(SendOTPActivity.this,e.getMessage(),R.drawable.custom_toast_background_failure);
                                }catch (Exception e){
                                    e.printStackTrace();
                                    pb_get_otp.setVisibility(View.GONE);
                                    btn_send_otp.setVisibility(View.VISIBLE);
                                    BasePosition.showToast(SendOTPActivity.this,e.getMessage(),R.drawable.custom_toast_background_failure);
                                }
                            }else{
                                pb_get_otp.setVisibility(View.GONE);
                                btn_send_otp.setVisibility(View.VISIBLE);
                                // Non-200 replies show the HTTP reason phrase.
                                BasePosition.showToast(SendOTPActivity.this,response.message(),R.drawable.custom_toast_background_failure);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            ProgressHUD.dismissHUD();
                            pb_get_otp.setVisibility(View.GONE);
                            btn_send_otp.setVisibility(View.VISIBLE);
                            // Network or conversion failure shows the throwable's message and
                            // restores the button.
                            BasePosition.showToast(SendOTPActivity.this,t.getMessage(),R.drawable.custom_toast_background_failure);
                        }
                    });
                }

                break;
            default:break;
        }
    }
}
