/*
 * Screen for editing the text watermark drawn by the Editwatermark view in its layout. It loads a
 * frame drawable as that view's background, then lets the user change the first line, the second
 * line and the colour through dialogs that push their results into the view. The activity keeps
 * its own copies of both strings so each dialog opens pre-filled with the last accepted value.
 * Saving asks the view to render and store itself, then calls DestroyActivityUtil.finishAll and
 * closes this screen.
 */
package com.torvetec.photoshuiyin.view.sonview.home.addwatermark.watermark;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.adapter.ColorAdapter;
import com.torvetec.photoshuiyin.util.DestroyActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class EditWatermarkActivity extends AppCompatActivity {


    /**
     * Custom view that draws and saves the watermark; every dialog result is applied through it.
     */
    private Editwatermark ediWatermark;
    /**
     * Both start equal to the view's own defaults, so the first dialog shows the text that is
     * already drawn.
     */
    private String name = "微商水印";
    private String number = "wssyxj";
    /**
     * Shared by all three dialogs. Each opening replaces it, and each confirm button dismisses
     * whatever it holds, which is the dialog just shown.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_watermark);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renders the view as currently drawn, including background, both text lines and
                // the icon, into storage before the screens close.
                ediWatermark.savebitmapimage();
                DestroyActivityUtil.finishAll();
                finish();
            }
        });


        getIntent().getStringExtra("path");
        ediWatermark = (Editwatermark) findViewById(R.id.editwatermark);
        // Loaded asynchronously; the frame appears as the view's background only once Glide
        // delivers the drawable.
        Glide.with(this)
                .load(R.drawable.frame_picture_1)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        ediWatermark.setBackground(resource);
                    }
                });


        findViewById(R.id.setcolor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdiogcolor();
            }
        });
        findViewById(R.id.settext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 edits the first line; any other type edits the second, as the branch in
                // showdiog shows.
                showdiog(name, 1);
            }
        });
        findViewById(R.id.setnumber).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdiog(number, 2);
            }
        });

    }

    /**
     * Builds a one-field dialog pre-filled with text. On confirm, the dialog closes and a
     * non-empty entry replaces the chosen string both here and in the view; an empty entry changes
     * nothing.
     */
    public void showdiog(String text,int type) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_settext, null);
        EditText edttext = (EditText) inflate.findViewById(R.id.edttext);
        edttext.setText(text);
        inflate.findViewById(R.id.determine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // This local shadows the field of the same name, hence the qualified
                // EditWatermarkActivity.this assignments below.
                String name = edttext.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    if (type == 1) {
                        EditWatermarkActivity.this.name = name;
                        ediWatermark.setname(EditWatermarkActivity.this.name);
                    } else {
                        EditWatermarkActivity.this.number = name;
                        ediWatermark.setnumber(EditWatermarkActivity.this.number);
                    }
                }

            }
        });
        alertDialog = new AlertDialog.Builder(this).setView(inflate).create();
        alertDialog.show();
    }

    /**
     * Holds the swatch picked in the open colour dialog; it is reset to 0 on each opening so a
     * pick from an earlier dialog is not carried over. 0 means no swatch was tapped, and confirming
     * then keeps the current colour.
     */
    int colors=0;
    /**
     * Shows 30 fixed colour ints as swatches in a 5-column grid, giving 6 rows. Tapping a swatch
     * records it in colors, and confirming applies it to the view's text paint and icon.
     */
    public void showdiogcolor() {
        List<Integer> colorList = new ArrayList<>();
        colorList.add(-1);
        colorList.add(-3355444);
        colorList.add(-5987164);
        colorList.add(-10658467);
        colorList.add(-15724526);
        colorList.add(-750466);
        colorList.add(-897995);
        colorList.add(-775409);
        colorList.add(-3463922);
        colorList.add(-6874872);
        colorList.add(-731266);
        colorList.add(-669115);
        colorList.add(-869353);
        colorList.add(-3696371);
        colorList.add(-6983162);
        colorList.add(-5113731);
        colorList.add(-7670978);
        colorList.add(-9375725);
        colorList.add(-10762484);
        colorList.add(-11952374);
        colorList.add(-9063948);
        colorList.add(-12872716);
        colorList.add(-15433997);
        colorList.add(-15897646);
        colorList.add(-16163399);
        colorList.add(-3574284);
        colorList.add(-5031439);
        colorList.add(-6024465);
        colorList.add(-8057406);
        colorList.add(-10418033);
        colors=0;
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_color, null);
        RecyclerView colorry = (RecyclerView) inflate.findViewById(R.id.colorry);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 5);
        colorry.setLayoutManager(linearLayoutManager);//设置布局管理器
        ColorAdapter colorAdapter = new ColorAdapter(this);
        colorry.setAdapter(colorAdapter);
        colorAdapter.setOnItemClickListener(new ColorAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int color) {
                // Each tap overwrites the previous one, so only the last tap before confirming
                // counts.
                colors=color;
            }

            @Override
            public void onLongClick(View view, int color) {

            }
        });
        colorAdapter.setDatas(colorList);
        inflate.findViewById(R.id.determine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (colors != 0) {
                    ediWatermark.setcolor(colors);
                }
            }
        });
        alertDialog = new AlertDialog.Builder(this).setView(inflate).create();
        alertDialog.show();


    }


}
