package com.bravenix.franchexpress.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravenix.franchexpress.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Settings and state shared by all screens (server address, the logged-in user and the registered
 * device), plus the small helpers they call: network checks, toasts, dialogs, display size, images
 * and permissions.
 */
public class BasePosition {

    // Both addresses end in "/"; they point at the stand-in server on this machine unless set.
    public static String BASE_API = System.getProperty("franchexpress.base_api", "http://127.0.0.1:8090/");
    public static String WEB_PORTAL = System.getProperty("franchexpress.web_portal", "http://127.0.0.1:8090/portal/");

    public static String U_ID;
    public static String REG_MOBILE_ID;
    public static String REG_MOBILE_NO;
    public static String GROUPID;
    public static String DRS_CODE;

    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private static OkHttpClient imageClient;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Tries a short connection to the BASE_API host. The attempt runs on its own thread (network
     * access is not allowed on the main thread), and the caller waits for it.
     */
    public static boolean isConnected() throws InterruptedException, IOException {
        final URL url = new URL(BASE_API);
        final int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
        final boolean[] reached = {false};
        Thread probe = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(url.getHost(), port), 3000);
                    reached[0] = true;
                } catch (IOException e) {
                    reached[0] = false;
                }
            }
        });
        probe.start();
        probe.join();
        return reached[0];
    }

    /**
     * A toast whose view is a white text on the given background drawable.
     */
    public static void showToast(Context context, String msg, int drawable) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        TextView textView = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundResource(drawable);
        textView.setTextColor(Color.WHITE);
        textView.setText(msg);
        toast.setView(textView);
        toast.show();
    }

    public static void showAlertDialog(Activity activity, String title, String msg) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.lay_alertdialog);
        Objects.requireNonNull(dialog.getWindow()).setLayout(getDisplayWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txtTitle = dialog.findViewById(R.id.txt_title);
        TextView txtMsg = dialog.findViewById(R.id.txt_content);
        txtTitle.setText(title);
        txtMsg.setText(msg);

        Button okButton = dialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public static int getDisplayWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getDisplayHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Shows an image given as a local file path or as a server image value: a file name stored
     * under BASE_API + "uploads/", or a full "http" address. The server image is fetched off the
     * main thread and set on it; image_not_found is shown when the image can't be had.
     */
    public static void loadImage(Context context, final ImageView imageView, String image) {
        if (image == null || image.isEmpty()) {
            imageView.setImageResource(R.drawable.image_not_found);
        } else if (image.startsWith("/")) {
            Bitmap bitmap = BitmapFactory.decodeFile(image);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.image_not_found);
            }
        } else {
            String url = image.startsWith("http") ? image : BASE_API + "uploads/" + image;
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            if (imageClient == null) {
                imageClient = new OkHttpClient();
            }
            imageClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    showBitmap(null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Bitmap bitmap = null;
                    if (response.isSuccessful() && response.body() != null) {
                        byte[] bytes = response.body().bytes();
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                    response.close();
                    showBitmap(bitmap);
                }

                private void showBitmap(final Bitmap bitmap) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            } else {
                                imageView.setImageResource(R.drawable.image_not_found);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Opens the image (as in loadImage) in a dialog, which Back or a touch outside closes.
     */
    public static void DialogPreview(Context context, String image) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_image_preview);
        if (context instanceof Activity) {
            Objects.requireNonNull(dialog.getWindow()).setLayout(getDisplayWidth((Activity) context), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ImageView img_dialog_preview = dialog.findViewById(R.id.img_dialog_preview);
        loadImage(context, img_dialog_preview, image);
        dialog.show();
    }

    /**
     * Requests every runtime permission the screens use that is not granted yet. Returns true when
     * nothing was missing.
     */
    public static boolean checkAndRequestPermissions(Activity activity) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.CALL_PHONE);
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            permissions.add(Manifest.permission.BLUETOOTH_SCAN);
        }
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[0]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }
}
