/*
 * Shows a centred progress dialog that the user cannot cancel, held in one static field. Each show
 * call first dismisses and forgets the earlier dialog, then builds a new one with the ProgressHUD
 * style and progress_hud layout. The context passed in must be an Activity, because it is cast to
 * one. dismissHUD closes the current dialog.
 */
package com.bravenix.franchexpress.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravenix.franchexpress.R;

public class ProgressHUD extends Dialog {
    /**
     * Shared by both show overloads and dismissHUD; it is null whenever nothing is showing.
     */
    private static ProgressHUD progressHUD = null;

    public ProgressHUD(Context context) {
        super(context);
    }

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    public static void show(Context context) {
        dismissHUD();
        // A finishing Activity gets no dialog, so the field stays null from the dismissHUD call
        // above.
        if (!((Activity) context).isFinishing()) {
            progressHUD = new ProgressHUD(context, R.style.ProgressHUD);
            progressHUD.setTitle("");
            progressHUD.setContentView(R.layout.progress_hud);
            progressHUD.setCancelable(false);

            progressHUD.getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = progressHUD.getWindow().getAttributes();
            lp.dimAmount = 0.2f;
            progressHUD.getWindow().setAttributes(lp);

            progressHUD.show();
        }
    }

    public static void show(Context context, String message) {
        dismissHUD();
        if (!((Activity) context).isFinishing()) {
            progressHUD = new ProgressHUD(context, R.style.ProgressHUD);
            progressHUD.setTitle("");
            progressHUD.setContentView(R.layout.progress_hud);
            // The layout must contain a TextView with the id message, or findViewById returns null
            // and setText throws.
            TextView msg = progressHUD.findViewById(R.id.message);
            msg.setText(message);
            progressHUD.setCancelable(false);

            progressHUD.getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams lp = progressHUD.getWindow().getAttributes();
            lp.dimAmount = 0.2f;
            progressHUD.getWindow().setAttributes(lp);

            progressHUD.show();
        }
    }

    /**
     * The static reference is dropped after dismissing, so the screen that showed it can be freed;
     * a repeat call does nothing.
     */
    public static void dismissHUD() {
        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }
        progressHUD = null;
    }
}
