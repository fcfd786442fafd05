/*
 * Shows the welcome layout and, when the login button is pressed with a non-blank username, passes
 * that name to SignInService.signIn and closes the page; a blank name leaves the page open without
 * any message.
 */
package com.tellenix.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sytatia.escode.R;
import com.tellenix.login.SignInService;
import com.tellenix.ui.activity.base.BaseActivity;

/**
 * 欢迎页：登录后关闭.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        final EditText username = findViewById(R.id.et_username);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = username.getText().toString().trim();
                // The name is trimmed before this check, so a name of only spaces counts as empty
                // and the click does nothing.
                if (!TextUtils.isEmpty(name)) {
                    SignInService.signIn(WelcomeActivity.this, name);
                    finish();
                }
            }
        });
    }
}
