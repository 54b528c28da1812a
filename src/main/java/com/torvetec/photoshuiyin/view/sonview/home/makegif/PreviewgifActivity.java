/*
 * Shows the GIF whose path arrives in the gifpath extra and lets the user keep it or discard it.
 * Save asks the media scanner to index the file and sets isave, then calls finishAll on
 * DestroyActivityUtil and finishes. Because isave is set, onDestroy keeps the file.
 */
package com.torvetec.photoshuiyin.view.sonview.home.makegif;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.util.DestroyActivityUtil;
import com.torvetec.photoshuiyin.util.SDCardUtil;

public class PreviewgifActivity extends AppCompatActivity {
private String path;
    /**
     * False until save is pressed. It is set before finish, so the onDestroy that follows sees it.
     */
    public boolean isave;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previewgif);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreviewgifActivity.this.finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isave=true;
                MediaScannerConnection.scanFile(PreviewgifActivity.this, new String[]{path}, null, null);
                Toast.makeText(PreviewgifActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
                DestroyActivityUtil.finishAll();
                PreviewgifActivity.this.finish();
            }
        });
        // The same path is used for display, for the media scan on save, and for the delete in
        // onDestroy.
        path=getIntent().getStringExtra("gifpath");
        Log.d("print",  getClass().getSimpleName() + ">>>>-----路径-------->"+path);
        ImageView imageView=findViewById(R.id.previewgifimage);
        Glide.with(this).load(path).into(imageView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
       // Closing or backing out without saving removes the generated file. A rotation or other
       // recreation keeps it for the new preview.
       if (!isave && isFinishing()){
           SDCardUtil.deleteFile(path);
       }

    }
}
