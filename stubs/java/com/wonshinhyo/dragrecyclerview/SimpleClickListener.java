// Stand-in for the drag-and-drop RecyclerView library's SimpleClickListener: row taps, empty by default.
package com.wonshinhyo.dragrecyclerview;

import android.view.View;

public class SimpleClickListener {

    public void onItemClick(View view, int position) {
    }

    public void onItemLongClick(View view, int position) {
    }
}
