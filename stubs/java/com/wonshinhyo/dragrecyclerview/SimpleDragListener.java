// Stand-in for the drag-and-drop RecyclerView library's SimpleDragListener: drop and swipe, empty by default.
package com.wonshinhyo.dragrecyclerview;

public class SimpleDragListener {

    /** A dragged row was let go: it moved from position from to position to in the list. */
    public void onDrop(int from, int to) {
    }

    public void onSwiped(int position) {
    }
}
