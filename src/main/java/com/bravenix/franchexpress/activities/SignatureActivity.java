/*
 * Lets the user draw a signature and passes the bitmap to whatever callback was stored in the
 * static signatureCallBack before this screen opened. Done refuses an empty canvas, and when no
 * callback is set it shows a toast asking the user to reopen the app instead of finishing.
 */
package com.bravenix.franchexpress.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.kyanogen.signatureview.SignatureView;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.BasePosition;

/**
 * Draw Signature Activity
 */

public class SignatureActivity extends Activity {
    /**
     * Static, so a caller must set it before this activity opens; onBackPressed resets it to null.
     */
    public static SignatureCallBack signatureCallBack;
    private SignatureView signature_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_signature);
        signature_view = findViewById(R.id.signature_view);
        findViewById(R.id.txt_clear).setOnClickListener(view -> signature_view.clearCanvas());
        findViewById(R.id.done).setOnClickListener(v -> {
            if (signature_view.isBitmapEmpty()) {
                BasePosition.showToast(SignatureActivity.this, "please draw your signature", R.drawable.custom_toast_background_failure);
            } else {
                if (signatureCallBack != null) {
                    signatureCallBack.signature(signature_view.getSignatureBitmap());
                    // Portrait is requested only after the callback has received the bitmap, just
                    // before the screen finishes.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    finish();
                } else
                    BasePosition.showToast(SignatureActivity.this, "Oops! Please close and reopen the Application", R.drawable.custom_toast_background_failure);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Done leaves the clearing to the caller's callback; back clears it here.
        signatureCallBack = null;
    }

    public interface SignatureCallBack {
        void signature(Bitmap bitmap);
    }
}
