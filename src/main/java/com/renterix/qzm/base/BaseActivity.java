/*
 * Fixes the start-up order for activities: onCreate sets the layout from getLayoutView, then runs
 * initView, then initData, so initData can rely on views already bound.
 */
package com.renterix.qzm.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutView());
        initView();
        initData();
    }

    protected abstract int getLayoutView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void onClickView(View v);
}
