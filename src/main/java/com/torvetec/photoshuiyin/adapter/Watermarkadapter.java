/*
 * Feeds saved watermark image paths into a RecyclerView list: each row loads its path with Glide
 * into the itmeframe view of the item_frame layout. The list starts with no data and is filled
 * later through setNewData.
 */
package com.torvetec.photoshuiyin.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torvetec.photoshuiyin.R;

/**
 * 水印列表：每项是一张已保存的水印图片路径，借用item_frame显示。
 */
public class Watermarkadapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public Watermarkadapter() {
        super(R.layout.item_frame, null);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String item) {
        Glide.with(getContext()).load(item).into((ImageView) holder.getView(R.id.itmeframe));
    }
}
