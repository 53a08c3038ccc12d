package com.bravenix.franchexpress;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bravenix.franchexpress.utils.BasePosition;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the job tests: one stand-in server for the whole run, Retrofit's device
 * behaviour, the permissions a user grants, and waiting for the app's server answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    private android.net.NetworkInfo network;

    @Before
    public void setUpHost() throws Exception {
        if (System.getProperty("franchexpress.base_api") == null) {
            int port = standin.StandInServer.start(0);
            System.setProperty("franchexpress.base_api", "http://127.0.0.1:" + port + "/");
            System.setProperty("franchexpress.web_portal", "http://127.0.0.1:" + port + "/portal/");
        }
        BasePosition.BASE_API = System.getProperty("franchexpress.base_api");
        BasePosition.WEB_PORTAL = System.getProperty("franchexpress.web_portal");
        System.clearProperty("standin.body_limit"); // the server takes bodies of any size again
        AndroidRetrofit.install();
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // FileProvider keeps the folders of the first test's device in a static cache: forget them.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // the device's shared storage (the photo screens check all-files access on it) and a camera app
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("storage");
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The device loses its network and the server goes out of reach (a closed port), until online(). */
    protected void offline() throws IOException {
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            BasePosition.BASE_API = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
    }

    protected void online() {
        BasePosition.BASE_API = System.getProperty("franchexpress.base_api");
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(network);
    }

    /** Runs the main looper until the condition holds (the app's server calls answer on it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the AsyncTasks started so far (the screens' picture uploads) have run and reported back. */
    protected static void waitForTasks() {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitFor(() -> done.getCount() == 0);
    }

    /** POSTs to a server page as the app does (a form, or a JSON body starting with "[") and returns the answer text. */
    protected static String post(String page, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BasePosition.BASE_API + page).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", body.startsWith("[") ? "application/json" : "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** GETs a path under the server (or a whole URL): the bytes, or null when the server answers an error (404). */
    protected static byte[] get(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(new URL(BasePosition.BASE_API), path).openConnection();
        if (c.getResponseCode() >= 400) return null;
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Waits for the screen that the given one starts, and opens it as Android would. */
    protected <T extends Activity> T next(Activity from, Class<T> screen) {
        // Robolectric lists the started screens newest last, and an earlier one may still be listed
        waitFor(() -> {
            Intent newest = shadowOf(from).peekNextStartedActivity();
            return newest != null && newest.getComponent() != null && newest.getComponent().getClassName().equals(screen.getName());
        });
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Logs in through LoginActivity on this registered device and opens the dashboard it starts. */
    protected <T extends Activity> T loginAs(String user, String password, Class<T> dashboard) {
        BasePosition.REG_MOBILE_NO = "9876543210";
        BasePosition.REG_MOBILE_ID = "MID10000001";
        com.bravenix.franchexpress.activities.LoginActivity login =
                Robolectric.buildActivity(com.bravenix.franchexpress.activities.LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.edt_username)).setText(user);
        ((android.widget.EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_submit).performClick();
        return next(login, dashboard);
    }

    /** The camera app: answers the screen's ACTION_IMAGE_CAPTURE by writing a picture to EXTRA_OUTPUT. */
    protected void takePhoto(Activity screen, android.graphics.Bitmap picture) throws java.io.IOException {
        takePhoto(screen, picture, 0);
    }

    /** The same with an EXIF orientation (6: to be turned 90 degrees) unless 0, as a camera held turned writes it. */
    protected void takePhoto(Activity screen, android.graphics.Bitmap picture, int orientation) throws java.io.IOException {
        org.robolectric.shadows.ShadowActivity.IntentForResult capture;
        do {  // screens started before the camera are passed over
            capture = shadowOf(screen).getNextStartedActivityForResult();
        } while (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction()));
        android.net.Uri output = capture.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.io.File jpeg = java.io.File.createTempFile("photo", ".jpg");
        try (java.io.OutputStream out = new java.io.FileOutputStream(jpeg)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (orientation != 0) {
            android.media.ExifInterface exif = new android.media.ExifInterface(jpeg.getPath());
            exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(output)) {
            java.nio.file.Files.copy(jpeg.toPath(), out);
        }
        jpeg.delete();
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /** A picture for the camera: dark text lines drawn on white. */
    protected static android.graphics.Bitmap picture(String... lines) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(900, 120 + 70 * lines.length, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.drawColor(android.graphics.Color.WHITE);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(android.graphics.Color.BLACK);
        paint.setTextSize(44);
        paint.setAntiAlias(true);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 40, 90 + 70 * i, paint);
        }
        return bitmap;
    }

    /** The camera lens: shows the scanner a Code 128 barcode of the text and waits for the screen's answer. */
    protected static void scan(com.budiyev.android.codescanner.CodeScannerView view, String text) throws Exception {
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.MultiFormatWriter()
                .encode(text, com.google.zxing.BarcodeFormat.CODE_128, 600, 200);
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(640, 240, android.graphics.Bitmap.Config.ARGB_8888);
        frame.eraseColor(android.graphics.Color.WHITE);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                if (matrix.get(x, y)) frame.setPixel(x + 20, y + 20, android.graphics.Color.BLACK);
            }
        }
        java.util.concurrent.Future<?> decoded = view.getCodeScanner().onFrame(frame);
        if (decoded != null) {
            decoded.get(15, java.util.concurrent.TimeUnit.SECONDS);
        }
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static String text(Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((android.widget.EditText) screen.findViewById(id)).setText(text);
    }

    /** Opens the screen the given one started for a result. */
    protected static <T extends Activity> T forResult(Activity from, Class<T> screen) {
        shadowOf(from).getNextStartedActivityForResult();
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    protected static void reply(Activity from, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The text of the latest toast (BasePosition.showToast shows its text in a custom view). */
    protected static String lastToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() instanceof android.widget.TextView) {
            return ((android.widget.TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
