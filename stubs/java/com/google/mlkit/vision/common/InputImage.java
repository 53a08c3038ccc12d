// Stand-in for ML Kit's InputImage: an image file on disk for text recognition.
package com.google.mlkit.vision.common;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InputImage {
    private final File file;

    private InputImage(File file) {
        this.file = file;
    }

    /** A file:// uri is read in place; any other uri is copied to a file in the cache first. */
    public static InputImage fromFilePath(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (!file.isFile() || !file.canRead()) {
                throw new FileNotFoundException(file.getPath());
            }
            return new InputImage(file);
        }
        File copy = File.createTempFile("input", ".img", context.getCacheDir());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                throw new FileNotFoundException(uri.toString());
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return new InputImage(copy);
    }

    /** The image file that the text recognizer reads. */
    public File getFile() {
        return file;
    }
}
