/*
 * Shows a screen with a close button and a start button, and on start prepares a WeChat task and
 * launches it. The start handler works only after Permissionutil.ispremission accepts this
 * activity. It then writes 29 into the shared static Constant.flagstart before WeChat and
 * FloatingButtonService are started, so the value is already in place when they run.
 */
package com.torvetec.photoshuiyin.view.accessibility.senior;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.util.OnMultiClickListener;
import com.torvetec.photoshuiyin.view.accessibility.wechatphonetutil.Constant;
import com.torvetec.photoshuiyin.view.accessibility.wechatphonetutil.FloatingButtonService;
import com.torvetec.photoshuiyin.view.accessibility.wechatphonetutil.Permissionutil;

public class WechatForwardActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_forward);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.gotoforward).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // If the permission check fails, nothing is launched and no shared state is
                // written.
                if(Permissionutil.ispremission(WechatForwardActivity.this)) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    // Written before both startActivity and startService so that anything started
                    // here reads 29 rather than a value left by another screen, such as the 25
                    // written by WechatNofoldingActivity.
                    Constant.flagstart = 29;

                    startActivity(intent);
                    startService(new Intent(WechatForwardActivity.this,FloatingButtonService.class));
                }
            }
        });
    }
}
