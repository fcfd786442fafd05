package com.tellenix.ui.activity;

import android.os.Bundle;

import com.sytatia.escode.R;
import com.tellenix.ui.activity.base.BaseActivity;

/**
 * 首页.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }
}
