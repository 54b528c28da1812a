/*
 * Lists GIF frames as image paths through BaseQuickAdapter, labels each row with its 1-based frame
 * number and loads the image with Glide. A long press on the drag image hands the holder, view and
 * position to the OnTouchListener. Tapping the icon image reports its position through
 * onClickdelede. Both listeners are optional and are set separately.
 */
package com.torvetec.photoshuiyin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torvetec.photoshuiyin.R;

import java.util.ArrayList;

public class MakegifListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;

    public MakegifListAdapter(@Nullable ArrayList<String> data, Context context) {
        super(R.layout.item_makegif, data);
        this.context = context;
    }

    private OnItemClickListener onItemClickListener;

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String item) {

        // A null entry leaves the row unbound, so a recycled row keeps the text, listeners and
        // image it last showed.
        if (item == null) {
            return;
        }

        // The position is read at bind time, so position 0 shows "第1帧". Other rows' labels change
        // only when those rows are rebound after a move or removal.
        holder.setText(R.id.marketnumber, "第" + (holder.getAdapterPosition() + 1) + "帧");

        // Listeners are re-attached on each bind, replacing the previous ones, and they read the
        // position when triggered instead of capturing it. Returning false leaves the long press
        // unconsumed.
        holder.getView(R.id.draganddropimage).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onTouchListener != null) {
                    onTouchListener.onTouch(holder, v, holder.getAdapterPosition());
                }
                return false;
            }
        });
        holder.getView(R.id.iconimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickdelede(v, holder.getAdapterPosition());
                }
            }
        });
        Glide.with(context).load(item).into(((ImageView) holder.getView(R.id.makegifimage)));

    }


    public interface OnItemClickListener {
        void onClickdelede(View v, int position);
    }

    public interface OnTouchListener {
        void onTouch(BaseViewHolder holder, View v, int position);
    }

    private OnTouchListener onTouchListener;

    public void setOnTouchListener(OnTouchListener o) {
        this.onTouchListener = o;
    }

    public void setOnItemClickListeners(OnItemClickListener o) {
        this.onItemClickListener = o;
    }
}
