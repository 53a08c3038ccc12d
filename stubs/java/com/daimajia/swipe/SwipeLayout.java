// Stand-in for the swipe layout library's SwipeLayout: the front view slides aside to show the one behind.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The first child is the view behind, the last child the front view. While swipe is enabled, a
 * sideways drag slides the front view by up to the width of the view behind, towards the side the
 * view behind leaves uncovered; let go, it settles open when past half way, else closed.
 */
public class SwipeLayout extends FrameLayout {
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean dragging;
    private float downX;
    private float downY;
    private float startTranslation;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Turning swipe off also closes the layout. */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (!enabled && getChildCount() > 1) {
            getChildAt(getChildCount() - 1).setTranslationX(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getChildCount() < 2) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                getChildAt(getChildCount() - 1).animate().cancel();
                startTranslation = getChildAt(getChildCount() - 1).getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getChildCount() < 2) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: this layout follows it from here.
                onInterceptTouchEvent(event);
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    onInterceptTouchEvent(event);
                    if (!dragging) {
                        return super.onTouchEvent(event);
                    }
                    cancelPress(event);
                }
                slideTo(startTranslation + event.getX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return super.onTouchEvent(event);
                }
                dragging = false;
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void cancelPress(MotionEvent event) {
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /** The front view may move left when the view behind reaches the right edge, right when the left. */
    private void slideTo(float translation) {
        View behind = getChildAt(0);
        float min = behind.getRight() >= getWidth() - getPaddingRight() ? -behind.getWidth() : 0;
        float max = behind.getLeft() <= getPaddingLeft() ? behind.getWidth() : 0;
        getChildAt(getChildCount() - 1).setTranslationX(Math.max(min, Math.min(max, translation)));
    }

    private void settle() {
        View front = getChildAt(getChildCount() - 1);
        float translation = front.getTranslationX();
        float open = getChildAt(0).getWidth();
        float target = Math.abs(translation) * 2 > open ? Math.signum(translation) * open : 0;
        front.animate().translationX(target).setDuration(150).start();
    }
}
