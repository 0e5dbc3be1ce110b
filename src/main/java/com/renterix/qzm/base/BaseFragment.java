/*
 * Fixes the view set-up order for fragments: onCreateView inflates getLayoutView without attaching
 * it and hands the view to initView, and initData runs later in onViewCreated, after that view has
 * been returned.
 */
package com.renterix.qzm.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutView(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    protected abstract int getLayoutView();

    protected abstract void initView(View view);

    protected abstract void initData();
}
