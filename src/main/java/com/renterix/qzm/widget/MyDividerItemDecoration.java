/*
 * Draws the divider onto the list's canvas before the rows are drawn, using the divider color
 * resource.
 */
package com.renterix.qzm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renterix.qzm.R;

/**
 * A one-pixel line between the rows of a vertical list.
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public MyDividerItemDecoration(Context context, int orientation) {
        paint.setColor(context.getResources().getColor(R.color.divider));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        // Stopping one short of the child count leaves the last visible row without a line, so 5
        // visible rows get 4 lines.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // The rectangle spans from bottom-1 to bottom, a one-pixel strip just inside each
            // row's lower edge.
            c.drawRect(child.getLeft(), child.getBottom() - 1, child.getRight(), child.getBottom(), paint);
        }
    }
}
