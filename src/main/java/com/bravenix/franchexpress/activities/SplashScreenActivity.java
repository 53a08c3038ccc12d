/*
 * Routes the app's launch. The logo animates while a delayed task, held in a field, waits 2 s,
 * checks READ_PHONE_STATE, and then reads saved registration and login values to pick the next
 * screen. A device with both a registration id and a login id goes to a dashboard, one with only a
 * registration id goes to login, and anything else, including an exception, goes to the OTP
 * screen. Meanwhile a low-importance notification channel is created on Android 8.0 and above, and
 * the Firebase instance token is fetched and logged. A permission grant reruns the same task, and
 * onDestroy cancels it if it is still pending.
 */
package com.bravenix.franchexpress.activities;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.BasePosition;

import java.util.ArrayList;
import java.util.List;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Posts the delayed routing task; onDestroy clears it so routing never runs after the screen
     * is gone.
     */
    private Handler handler;
    /**
     * Kept as a field so onRequestPermissionsResult can rerun the same routing once the permission
     * is granted.
     */
    private Runnable routing;
    private ImageView img_view;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private int read_phone_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        img_view=findViewById(R.id.img_view);

        //Animation
        handler=new Handler();
        // The logo animation runs while the routing task waits out its delay.
        Animation anim_in = AnimationUtils.loadAnimation(SplashScreenActivity.this, R.anim.fade_out_animation);
        img_view.startAnimation(anim_in);

        // Runs 2000 ms after onCreate, unless the screen is destroyed first. If READ_PHONE_STATE
        // is missing, only the permission request is shown and onRequestPermissionsResult takes over.
        handler.postDelayed(routing = new Runnable() {
            @Override
            public void run() {
                if (checkAndRequestPermissions()) {
                    try {
                        // "MyPref" holds the device registration; a non-null reg_mobileid marks
                        // the device as registered.
                        SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
                        String m_no = sharedPreferences.getString("reg_mobileno", null);
                        String id = sharedPreferences.getString("reg_mobileid", null);

                        SharedPreferences pref = getSharedPreferences("MyPref_login", MODE_PRIVATE);
                        // Written to the shared BasePosition field before the check, so it is set
                        // even when it is null and the user lands on login.
                        BasePosition.U_ID = pref.getString("login_id", null);
                        String U_Name = pref.getString("login_name", null);
                        String gp_type = pref.getString("group_type", null);
                        String auto_awb = pref.getString("auto_awbno",null);
                        String auto_stock = pref.getString("auto_stock",null);

                        // Both ids present means the device is registered and logged in, so the
                        // registration values are published to BasePosition for later screens.
                        if (id != null && BasePosition.U_ID != null) {
                            BasePosition.REG_MOBILE_NO = m_no;
                            BasePosition.REG_MOBILE_ID = id;

                            // A group type of "C" opens the customer dashboard; any other value
                            // opens the general dashboard. The stored name is passed as
                            // "username".
                            if (gp_type.equals("C")){
                                startActivity(new Intent(SplashScreenActivity.this, DashboardCustomerActivity.class).putExtra("username",U_Name));
                            }
                            else {
                                startActivity(new Intent(SplashScreenActivity.this, DashboardActivity.class).putExtra("username",U_Name));
                            }

                            // The transition override applies to the activity just started, and
                            // finish keeps the splash out of the back stack.
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                            finish();
                        }
                        else if (id != null) {
                            BasePosition.REG_MOBILE_NO = m_no;
                            BasePosition.REG_MOBILE_ID = id;
                            startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class));
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                            finish();
                        }
                        else{
                            // No registration id is stored, so the device goes through OTP
                            // registration.
                            checkDeviceRegistered();
                        }
                    } catch (Exception e) {
                        // Any failure while reading the preferences or starting the next screen
                        // falls back to OTP registration.
                        checkDeviceRegistered();
                    }
                }
                else{
                    Log.i("permission", "needed");
                }
            }
        },2000);

        // Notification channels exist only from API 26; creating one whose id already exists
        // doesn't add a duplicate.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.channelId);
            String channelName = getString(R.string.channelName);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(new NotificationChannel(
                        channelId, channelName, NotificationManager.IMPORTANCE_LOW));
            }
        }

        // The token is fetched asynchronously and only logged; the routing doesn't wait for it.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("FCM Token", "getInstanceId failed", task.getException());
                            return;
                        }
                        String token = task.getResult().getToken();
                        Log.d("FCM Token", token);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, which includes the routing
        // task.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * finishAffinity closes this activity and any below it in the same task, so back from the OTP
     * screen doesn't return to earlier screens.
     */
    private void checkDeviceRegistered() {
        startActivity(new Intent(SplashScreenActivity.this, SendOTPActivity.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finishAffinity();
    }

    /**
     * Returns true only when READ_PHONE_STATE is already granted. Otherwise it starts the system
     * request and returns false, so the caller waits for onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        read_phone_state = ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.READ_PHONE_STATE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (read_phone_state != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(SplashScreenActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first result is read because only one permission is ever requested. A grant
        // runs the same stored-login routing as the delayed task.
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                routing.run();
            } else {
                // On denial the user stays on the splash screen with a toast and a dialog; routing
                // is not run.
                BasePosition.showToast(this,"This permission is needed to access the application", R.drawable.custom_toast_background_failure);
                BasePosition.showAlertDialog(this, "Permission Required!", "App access is must for phone state permission ");
            }
        }
    }
}
