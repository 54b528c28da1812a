/*
 * Stores the trimmed account text under the userID key and closes. No password or server check
 * happens on this screen, and an empty entry only shows a prompt.
 */
package com.torvetec.photoshuiyin.view.sonview.my.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.util.SharedUtil;
import com.torvetec.photoshuiyin.util.ToastUtil;

/**
 * 登录页面：输入账号后保存为 userID，返回我的页面时按它拉取用户信息
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final EditText accountedit = findViewById(R.id.accountedit);
        findViewById(R.id.loginbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountedit.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.showTextToas(LoginActivity.this, "请输入账号");
                    return;
                }
                // Whatever text is typed becomes the userID that later requests, such as feedback,
                // send.
                SharedUtil.putString("userID", account);
                finish();
            }
        });
    }
}
