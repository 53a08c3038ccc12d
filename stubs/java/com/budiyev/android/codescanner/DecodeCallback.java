// Stand-in for the code scanner library's DecodeCallback (called with each decoded code).
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {

    /** Called on the scanner's decoding thread, not on the UI thread. */
    void onDecoded(Result result);
}
