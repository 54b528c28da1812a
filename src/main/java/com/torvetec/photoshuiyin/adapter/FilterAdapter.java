/*
 * Lists filter previews whose drawable resource ids are loaded through Glide. The single chosen
 * item is highlighted by setting the selected state of its container. A click clears the selection
 * map, records the clicked position, reports the position and resource id to the listener, then
 * redraws all items so the old highlight disappears.
 */
package com.torvetec.photoshuiyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvetec.photoshuiyin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.MyViewHolder> {
    private Context context;
    private List<Integer> datas;
    /**
     * Keys are position strings; after a click the map holds only the clicked position. It is
     * public, so callers can reset or preset the highlight.
     */
    public Map<String, Boolean> mSelectMap = new HashMap<>();

    public FilterAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public void setDatas(List<Integer> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Shares the item_frame layout with FrameAdapter.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_frame, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView itmeframe;
        LinearLayout rely;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            itmeframe = itemView.findViewById(R.id.itmeframe);
            rely = itemView.findViewById(R.id.rely);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mSelectMap.clear();
            mSelectMap.put(getAdapterPosition() + "", true);
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v, getAdapterPosition(), datas.get(getAdapterPosition()));
            }
            notifyDataSetChanged();
        }

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Glide treats an Integer as a resource id, so datas must hold drawable ids.
        Glide.with(context).load(datas.get(position)).into(holder.itmeframe);
        // The selected state is set on every bind, including false, so a recycled container does
        // not keep an earlier highlight.
        if (null != mSelectMap.get(position + "")) {
            if (mSelectMap.get(position + "")) {
                holder.rely.setSelected(true);
            } else {
                holder.rely.setSelected(false);
            }
        } else {
            holder.rely.setSelected(false);
        }
    }

    public interface OnItemClickListener {
        /**
         * resId is the same drawable id that is shown at that position.
         */
        void onClick(View v, int position, int resId);
    }

}
