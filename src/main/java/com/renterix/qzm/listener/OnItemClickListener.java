/*
 * A callback for a tapped list row, given the row's view and its adapter position.
 */
package com.renterix.qzm.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v, int position);
}
