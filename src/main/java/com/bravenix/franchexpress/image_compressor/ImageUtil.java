/*
 * Compresses an image file by decoding it downsampled by a power-of-two factor, rotating it
 * upright from its EXIF orientation and encoding it to a destination path. compressImage drives
 * the flow through decodeSampledBitmapFromFile, which takes its sample size from
 * calculateInSampleSize after a bounds-only decode. checkFileSize then decides whether the output
 * is rewritten at quality 50.
 */
package com.bravenix.franchexpress.image_compressor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ImageUtil {
    private ImageUtil() {
    }

    private static boolean checkFileSize(File file) {
        // Integer division floors the kilobyte count, so a 6000-byte file gives 5 and fails the
        // test. Only files of 6144 bytes or more pass.
        return (file.length()/1024) > 5;
    }

    static File compressImage(File imageFile, int reqWidth, int reqHeight, Bitmap.CompressFormat compressFormat, int quality, String destinationPath) throws IOException {
        FileOutputStream fileOutputStream = null;
        File parentDirectory = new File(destinationPath).getParentFile();

        // Creates any missing parent directories so the FileOutputStream below can open the
        // destination path.
        if (!parentDirectory.exists()) {
            parentDirectory.mkdirs();
        }

        try {
            fileOutputStream = new FileOutputStream(destinationPath);
            // write the compressed bitmap at the destination specified by destinationPath.
            decodeSampledBitmapFromFile(imageFile, reqWidth, reqHeight).compress(compressFormat, quality, fileOutputStream);
        } finally {
            // The stream is flushed and closed even when decoding or compression throws, and the
            // exception still propagates to the caller.
            if (fileOutputStream != null) {
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        }

        File compressFile = new File(destinationPath);
        if(checkFileSize(compressFile))
            return compressFile;
        else{
            // Too small after compression: re-encode the sampled, rotated image at quality 50 instead
            try {
                // Exceptions in this second pass are caught and printed rather than thrown, and
                // the same File object is returned either way.
                fileOutputStream = new FileOutputStream(destinationPath);
                // Decodes and rotates the source again instead of reusing the first bitmap.
                decodeSampledBitmapFromFile(imageFile, reqWidth, reqHeight).compress(compressFormat, 50, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return compressFile;

    }

    /**
     * Decodes in two passes: the first reads only the dimensions into options, and the second
     * decodes pixels at the computed sample size. The result is then redrawn through a rotation
     * matrix taken from the EXIF orientation tag.
     */
    static Bitmap decodeSampledBitmapFromFile(File imageFile, int reqWidth, int reqHeight) throws IOException {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call allocates no pixels. It only fills outWidth and
        // outHeight for calculateInSampleSize.
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);


        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

        ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());

        // A missing tag yields ORIENTATION_UNDEFINED, which leaves the matrix as identity. Only
        // the 90, 180 and 270 degree cases rotate; other values such as flips are left unchanged.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        Matrix matrix = new Matrix();
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        }
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        }
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        }

        // Filters while copying through the matrix, and for 90 or 270 degrees the width and height
        // swap in the result.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    /**
     * Example: a 4000x3000 image requested at 1000x1000 gives halves of 2000x1500. Size 1 passes
     * and doubles to 2. Then 1000>=1000 passes, but 750>=1000 fails, so 2 is returned and the
     * decode is 2000x1500.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int sampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest sampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / sampleSize) >= reqHeight
                    && (halfWidth / sampleSize) >= reqWidth) {
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }
}
