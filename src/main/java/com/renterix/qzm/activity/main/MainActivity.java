/*
 * Shows the main screen by putting one ZQContentFragment for article type "1" into the
 * fl_main_content container as soon as the activity is created.
 */
package com.renterix.qzm.activity.main;

import android.os.Bundle;
import android.view.View;

import com.renterix.qzm.R;
import com.renterix.qzm.activity.fragment.ZQContentFragment;
import com.renterix.qzm.base.BaseActivity;

public class MainActivity extends BaseActivity {

    @Override
    protected int getLayoutView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        Bundle args = new Bundle();
        args.putString("artTypeID", "1");
        args.putString("artTitle", "推荐");
        args.putInt("fragmentIndex", 0);
        ZQContentFragment fragment = new ZQContentFragment();
        fragment.setArguments(args);
        // add places the fragment in the container, and commit only schedules the transaction, so
        // the fragment's view exists only after the main looper has run it.
        getFragmentManager().beginTransaction().add(R.id.fl_main_content, fragment).commit();
    }

    @Override
    protected void onClickView(View v) {
    }
}
