/*
 * Shows colour swatches as outlined rounded shapes and tracks one selected swatch by position,
 * marking it with a check image. A click clears the selection map, records the clicked position,
 * hands the colour value to the listener and redraws every item. A long click reports only the
 * position. The selection lives in mSelectMap, which binding reads and clicks rewrite.
 */
package com.torvetec.photoshuiyin.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvetec.photoshuiyin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 颜色界面的适配器
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.MyViewHolder> {

    private Context context;
    private List<Integer> datas;
    /**
     * Keys are adapter positions written as strings. A click leaves exactly one entry, set to
     * true. The map is public, so callers can preset or clear the check mark before the items are
     * bound.
     */
    public Map<String, Boolean> mSelectMap = new HashMap<>();

    public ColorAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();

    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Elements must be ARGB colour ints. The selection map is not reset here, so a previously
     * checked position stays checked for the new data.
     */
    public void setDatas(List datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView choiceokimage;
        LinearLayout colorly;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            choiceokimage = itemView.findViewById(R.id.choiceokimage);
            colorly = itemView.findViewById(R.id.colorly);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clearing first keeps the selection single. For example, tapping 3 and then 5 leaves
            // only the key "5".
            mSelectMap.clear();
            mSelectMap.put(getAdapterPosition() + "", true);
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v, datas.get(getAdapterPosition()));
            }
            // A full refresh is needed so that the previously checked item is rebound and loses
            // its check mark.
            notifyDataSetChanged();
        }

        @Override
        public boolean onLongClick(View v) {
            // The press is consumed by returning true only when a listener is set. Otherwise false
            // leaves the event unconsumed.
            if (onItemClickListener != null) {
                onItemClickListener.onLongClick(v, getAdapterPosition());
                return true;
            }
            return false;
        }
    }

    /**
     * Builds the swatch background: a rectangle with corners rounded by cornerRadius pixels,
     * filled with color and outlined by a 1-pixel near-black stroke. With the radius of 100 used
     * in binding, the corners are as round as the view's size allows.
     */
    public static GradientDrawable setShapeColor(int color, int cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(1, 0xFF101012);
        return gradientDrawable;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.colorly.setBackground(setShapeColor(datas.get(position), 100));
        // A missing key and a false value both hide the check; only a true entry for this position
        // shows it. Both hide branches matter because a recycled holder may still show an old
        // check.
        if (null != mSelectMap.get(position + "")) {
            if (mSelectMap.get(position + "")) {
                holder.choiceokimage.setVisibility(View.VISIBLE);
            } else {
                holder.choiceokimage.setVisibility(View.GONE);
            }
        } else {
            holder.choiceokimage.setVisibility(View.GONE);
        }
    }

    /**
     * onClick receives the colour value, not the position, while onLongClick receives the
     * position.
     */
    public interface OnItemClickListener {
        void onClick(View v, int color);

        void onLongClick(View view, int position);
    }

}
