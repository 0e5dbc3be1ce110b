/*
 * Stand-in for the pull-to-refresh library's layout (no registry serves it). It wraps one
 * scrolling child: a pull down while the child is at its top, or a pull up while it is at its
 * bottom (load-more on), moves the child by the drag rate; let go past the threshold, the child
 * stays pulled and the refresh or load-more listener is called, until kQ or kR ends it.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.g.a_2;
import com.scwang.smartrefresh.layout.g.c;

public class SmartRefreshLayout extends FrameLayout implements h {
    private final float threshold = 60 * getResources().getDisplayMetrics().density;
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private float dragRate = 0.5f;
    private float maxDragRate = 2.5f;
    private boolean loadMoreEnabled = true;
    private c refreshListener;
    private a_2 loadMoreListener;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drag rate: how far the child moves for each pixel pulled. */
    public void k(float rate) {
        dragRate = rate;
    }

    /** Header max drag rate: the farthest pull, in thresholds. */
    public void l(float rate) {
        maxDragRate = rate;
    }

    public void a(c listener) {
        refreshListener = listener;
    }

    public void a(a_2 listener) {
        loadMoreListener = listener;
    }

    public void ab(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Ends a refresh. */
    public void kQ() {
        getChildAt(0).setTranslationY(0);
    }

    /** Ends a load-more. */
    public void kR() {
        getChildAt(0).setTranslationY(0);
    }

    private boolean canPull(float dy) {
        View child = getChildAt(0);
        return dy > touchSlop && !child.canScrollVertically(-1)
                || dy < -touchSlop && loadMoreEnabled && !child.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPull(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float max = threshold * maxDragRate;
                child.setTranslationY(canPull(dy) ? Math.max(-max, Math.min(max, dy * dragRate)) : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float offset = child.getTranslationY();
                if (offset >= threshold && refreshListener != null) {
                    child.setTranslationY(threshold);
                    refreshListener.a(this);
                } else if (offset <= -threshold && loadMoreEnabled && loadMoreListener != null) {
                    child.setTranslationY(-threshold);
                    loadMoreListener.b(this);
                } else {
                    child.setTranslationY(0);
                }
                break;
        }
        return true;
    }
}
