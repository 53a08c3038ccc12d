// Stand-in for ML Kit's TextRecognizer: runs `tesseract <file> stdout` on a background thread.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TextRecognizer {
    private static final Executor WORKER = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "TextRecognizer");
        thread.setDaemon(true);
        return thread;
    });

    TextRecognizer() {
    }

    /**
     * Completes with the text tesseract read (its non-blank lines joined by "\n"), or fails when
     * tesseract cannot be run or exits with an error.
     */
    public Task<Text> process(final InputImage image) {
        return Tasks.call(WORKER, () -> new Text(recognize(image.getFile())));
    }

    private static String recognize(File image) throws IOException, InterruptedException {
        File errors = File.createTempFile("tesseract", ".log");
        try {
            // ML Kit reads text with a model that runs on the device, but this stub starts the
            // external tesseract program, so it only works where tesseract is installed and on the
            // PATH.
            Process process = new ProcessBuilder("tesseract", image.getAbsolutePath(), "stdout")
                    .redirectError(errors)
                    .start();
            process.getOutputStream().close();
            String output;
            try (InputStream in = process.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                output = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
            if (process.waitFor() != 0) {
                throw new IOException("tesseract failed: "
                        + new String(Files.readAllBytes(errors.toPath()), StandardCharsets.UTF_8).trim());
            }
            StringBuilder text = new StringBuilder();
            for (String line : output.split("[\r\n\f]+")) {
                if (line.trim().length() > 0) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(line.trim());
                }
            }
            return text.toString();
        } finally {
            errors.delete();
        }
    }
}
