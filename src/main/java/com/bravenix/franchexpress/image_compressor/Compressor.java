package com.bravenix.franchexpress.image_compressor;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;

/**
 * Compresses a picture through ImageUtil into a folder (the cache's "images" folder unless set),
 * as an RxJava Flowable that does the work when it is subscribed to.
 */
public class Compressor {
    private final int maxWidth = 612;
    private final int maxHeight = 816;
    private final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private final int quality = 80;
    private String destinationDirectoryPath;

    public Compressor(Context context) {
        destinationDirectoryPath = context.getCacheDir().getPath() + File.separator + "images";
    }

    public Compressor setDestinationDirectoryPath(String destinationDirectoryPath) {
        this.destinationDirectoryPath = destinationDirectoryPath;
        return this;
    }

    /**
     * Emits the compressed file, written as destinationDirectoryPath/compressedFileName.
     */
    public Flowable<File> compressToFileAsFlowable(final File imageFile, final String compressedFileName) {
        return Flowable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return ImageUtil.compressImage(imageFile, maxWidth, maxHeight, compressFormat, quality,
                        new File(destinationDirectoryPath, compressedFileName).getAbsolutePath());
            }
        });
    }
}
