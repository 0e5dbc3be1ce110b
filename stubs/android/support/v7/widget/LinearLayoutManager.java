/*
 * Stand-in for the support library's LinearLayoutManager: findLastVisibleItemPosition() is the
 * last visible position of the RecyclerView it is set on.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {
    public static final int VERTICAL = 1;
    RecyclerView recyclerView;

    public LinearLayoutManager(Context context) {
    }

    public int findLastVisibleItemPosition() {
        return recyclerView.getLastVisiblePosition();
    }
}
