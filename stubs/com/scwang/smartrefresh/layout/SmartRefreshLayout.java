/*
 * Stand-in for the pull-to-refresh library's layout (no registry serves it). It wraps one
 * scrolling child: a pull down while the child is at its top, or a pull up while it is at its
 * bottom (load-more on), moves the child by the drag rate; let go past the threshold, the child
 * stays pulled and the refresh or load-more listener is called, until finishRefresh or finishLoadmore ends it.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final float threshold = 60 * getResources().getDisplayMetrics().density;
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private float dragRate = 0.5f;
    private float maxDragRate = 2.5f;
    private boolean loadMoreEnabled = true;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadMoreListener;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How far the child moves for each pixel pulled. */
    public void setDragRate(float rate) {
        dragRate = rate;
    }

    /** The farthest pull, in thresholds. */
    public void setHeaderMaxDragRate(float rate) {
        maxDragRate = rate;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadMoreListener = listener;
    }

    public void setEnableLoadmore(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void finishRefresh() {
        getChildAt(0).setTranslationY(0);
    }

    public void finishLoadmore() {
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
                    refreshListener.onRefresh(this);
                } else if (offset <= -threshold && loadMoreEnabled && loadMoreListener != null) {
                    child.setTranslationY(-threshold);
                    loadMoreListener.onLoadmore(this);
                } else {
                    child.setTranslationY(0);
                }
                break;
        }
        return true;
    }
}
