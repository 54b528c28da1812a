/*
 * Shows an info screen that its close button finishes. The title comes from the launching intent,
 * and the contact text is filled in only for one type value.
 */
package com.torvetec.photoshuiyin.view.sonview.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvetec.photoshuiyin.R;

/**
 * 联系我们：标题取自 "title"，type 为 1 时显示联系方式
 */
public class ContactmeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactme);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.tv_sign_in);
        title.setText(getIntent().getStringExtra("title"));
        // getIntExtra falls back to 0 when the extra is absent, so without type 1 the text view
        // keeps what the layout gives it.
        if (getIntent().getIntExtra("type", 0) == 1) {
            TextView contacttext = findViewById(R.id.contacttext);
            contacttext.setText(R.string.contactme_text);
        }
    }
}
