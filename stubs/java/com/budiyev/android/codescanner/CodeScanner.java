// Stand-in for the code scanner library's CodeScanner: decodes camera frames with zxing core.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * There is no camera here: each frame the lens would deliver arrives through {@link #onFrame}.
 * Frames are decoded on a background thread while the preview runs. A decoded code is handed to
 * the DecodeCallback on that thread and stops the preview until startPreview is called again.
 */
public class CodeScanner {
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "CodeScanner-decoder");
        thread.setDaemon(true);
        return thread;
    });

    private volatile DecodeCallback decodeCallback;
    private volatile boolean previewActive;

    public CodeScanner(Context context, CodeScannerView scannerView) {
        scannerView.setCodeScanner(this);
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void startPreview() {
        previewActive = true;
    }

    public void releaseResources() {
        previewActive = false;
    }

    /** The camera lens: one frame arrives; done when decoded. Ignored (null) unless the preview is running. */
    public Future<?> onFrame(Bitmap frame) {
        if (!previewActive) {
            return null;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        final int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        final RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        return DECODER.submit(() -> decode(source));
    }

    private void decode(RGBLuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            return;
        }
        DecodeCallback callback;
        synchronized (this) {
            if (!previewActive) {
                return;
            }
            previewActive = false;
            callback = decodeCallback;
        }
        if (callback != null) {
            callback.onDecoded(result);
        }
    }
}
