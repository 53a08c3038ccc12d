/*
 * Walks device registration through the OTP screens. An eight-digit number is rejected on
 * SendOTPActivity before any request is made. A ten-digit number opens VerifyOTPActivity. The
 * issued code is read from the server's OTPS map, and a wrong code is typed first, then the right
 * one. The right code leads to LoginActivity and stores "reg_mobileno" and "reg_mobileid" in
 * "MyPref". imei_validate.php then accepts that id.
 */
package com.bravenix.franchexpress.activities;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.bravenix.franchexpress.AppTest;
import com.bravenix.franchexpress.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: register the device by the OTP sent to a registered mobile number. */
public class SendOTPActivityTest extends AppTest {

    @Test
    public void registersTheDeviceByOtp() throws Exception {
        SendOTPActivity send = Robolectric.buildActivity(SendOTPActivity.class).setup().get();
        EditText mobile = send.findViewById(R.id.edt_mobile_number);
        // Eight digits fail the length check, so the error appears while the progress bar stays
        // hidden and the button stays usable.
        mobile.setText("98765432");
        send.findViewById(R.id.btn_getOTP).performClick();
        assertEquals("Valid Mobile Number Required", mobile.getError().toString());
        assertEquals(View.GONE, send.findViewById(R.id.pb_get_otp).getVisibility());
        assertEquals(View.VISIBLE, send.findViewById(R.id.btn_getOTP).getVisibility());

        mobile.setText("9876543212");
        send.findViewById(R.id.btn_getOTP).performClick();
        VerifyOTPActivity verify = next(send, VerifyOTPActivity.class);
        // Coming back, the number can be sent again.
        assertEquals(View.GONE, send.findViewById(R.id.pb_get_otp).getVisibility());
        assertEquals(View.VISIBLE, send.findViewById(R.id.btn_getOTP).getVisibility());
        // The OTP reaches the phone alone (the SMS): neither the server's reply nor the intent holds it.
        assertFalse(post("sendotp.php", "mobno=9876543212").contains("otp"));
        // A single extra proves the mobile number is all that is passed along.
        assertEquals(1, verify.getIntent().getExtras().size());
        assertEquals("9876543212", verify.getIntent().getStringExtra("otp_mobile"));
        // Neither the reply nor the intent carries the code, so it is read by reflection from the
        // server class's private static OTPS map, keyed by mobile number.
        java.lang.reflect.Field sms = standin.StandInServer.class.getDeclaredField("OTPS");
        sms.setAccessible(true);
        String otp = ((java.util.Map<?, ?>) sms.get(null)).get("9876543212").toString();

        EditText typed = verify.findViewById(R.id.edt_otp);
        // Chooses a code that can never equal the real one: "1111" when the OTP is "0000",
        // otherwise "0000".
        typed.setText(otp.equals("0000") ? "1111" : "0000");
        verify.findViewById(R.id.btn_verifyOTP).performClick();
        waitFor(() -> "Invalid OTP".equals(lastToast()));
        // A wrong code shows the toast and starts no screen.
        assertNull(shadowOf(verify).peekNextStartedActivity());

        typed.setText(otp);
        verify.findViewById(R.id.btn_verifyOTP).performClick();
        next(verify, LoginActivity.class);
        // Mode 0 is MODE_PRIVATE, the same file the app writes its registration to.
        SharedPreferences reg = app.getSharedPreferences("MyPref", 0);
        assertEquals("9876543212", reg.getString("reg_mobileno", null));
        // The empty default makes a missing id fail the isEmpty check rather than throw.
        String mobileId = reg.getString("reg_mobileid", "");
        assertFalse(mobileId.isEmpty());
        // The server knows the device by the id it issued.
        assertEquals("1", new JSONArray(post("imei_validate.php", "imei=" + mobileId + "&app_version=2.0.0"))
                .getJSONObject(0).getString("status"));
        // After starting login, the verify screen has finished itself.
        assertTrue(verify.isFinishing());
    }
}
