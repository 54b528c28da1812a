/*
 * Shows frame choices in which position 0 is always a clear icon and every other position loads
 * preview.png from inside the directory path at that index. Clicks report the position together
 * with the raw path string, and long clicks report only the position. The adapter keeps no
 * selection state.
 */
package com.torvetec.photoshuiyin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvetec.photoshuiyin.R;

import java.util.ArrayList;
import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.MyViewHolder> {
    private Context context;
    /**
     * Holds the frame folder paths; setDatas replaces the list as a whole.
     */
    private List<String> datas;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public FrameAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_frame, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView itmeframe;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            itmeframe = itemView.findViewById(R.id.itmeframe);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v, getAdapterPosition(), datas.get(getAdapterPosition()));

            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The long press is consumed only when a listener is set.
            if (onItemClickListener != null) {
                onItemClickListener.onLongClick(v, getAdapterPosition());
                return true;
            }
            return false;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Whatever string sits at index 0 is shown as the clear icon, yet onClick still passes
        // that string as the path. The item count also includes it.
        if (position == 0) {
            Glide.with(context).load(R.drawable.utils_ic_clear_white_48dp).into(holder.itmeframe);
        } else {
            // Each entry is treated as a folder path with "/preview.png" appended. For example,
            // "/a/b" loads "/a/b/preview.png".
            Glide.with(context).load(datas.get(position) + "/preview.png").into(holder.itmeframe);
        }
    }

    public interface OnItemClickListener {
        void onClick(View v, int position, String path);

        void onLongClick(View view, int position);
    }

}
