/*
 * Fixes the order of a screen's setup in onCreate: layout, view binding, optional view setup,
 * data, then toolbar. Subclasses fill in these steps and do not override onCreate.
 */
package com.eldanix.tedtube.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Screen skeleton: sets the layout, binds the views, then loads the data before the toolbar is set
 * up, since a toolbar may show what initData read.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must come after setContentView, because views are looked up in the layout that
        // call just set.
        bindViews();
        initViews();
        initData();
        setupToolbar();
    }

    public abstract int getLayoutId();

    public abstract void bindViews();

    public abstract void initData();

    public void setupToolbar() {
    }

    public void initViews() {
    }
}
