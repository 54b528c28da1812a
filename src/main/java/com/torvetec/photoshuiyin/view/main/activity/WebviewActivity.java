/*
 * Shows a web page in a WebViewWrapper, using the "title" and "url" extras of the starting intent,
 * with a close button that finishes the activity. Link clicks reported by the wrapper are
 * filtered: links with type 1 or 2 are ignored, and the two download pages open in a new instance
 * of this same activity. Lifecycle calls are forwarded to the wrapper, and Back first steps
 * through the wrapper's history.
 */
package com.torvetec.photoshuiyin.view.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.util.WebViewWrapper;

public class WebviewActivity extends AppCompatActivity {

    WebViewWrapper webViewWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run before loadUrl below, because it assigns webViewWrapper.
        initView();
        TextView title=findViewById(R.id.tv_sign_in);
        Intent intent = getIntent();
        title.setText(intent.getStringExtra("title"));
        webViewWrapper.loadUrl(intent.getStringExtra("url"));
    }

    private void initView() {
        webViewWrapper = findViewById(R.id.webViewWrapper);
        webViewWrapper.setOnItemClickListeners(new WebViewWrapper.OnItemClickListeners() {
            @Override
            public void onClicURL(String url,String title) {
                // Takes the value after the first "type=" up to the next "&": ".../a?type=1" and
                // "type=1&x=2" both give "1". Links with type 1 or 2 stop here.
                if (url.contains("type=")) {
                    String type = url.substring(url.indexOf("type=") + 5, url.length()).split("&")[0];
                    if (type.equals("1")) {
                        return;
                    }
                    if (type.equals("2")) {
                        return;
                    }
                }
                // Any other link gets no handling in this listener.
                if(url.contains("/xiaoguan/downloadyy.html")||url.contains("/xiaoguan/downloadwty.html")){
                    Intent intent = new Intent(WebviewActivity.this, WebviewActivity.class);
                    intent.putExtra("title",title);
                    intent.putExtra("url",url);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        webViewWrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webViewWrapper.onPause();
    }

    @Override
    protected void onDestroy() {
        // The wrapper is torn down before the activity's own onDestroy runs.
        webViewWrapper.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When goBack returns true the key is consumed. When it returns false, Back falls through
        // to the default handling and the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && webViewWrapper.goBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
