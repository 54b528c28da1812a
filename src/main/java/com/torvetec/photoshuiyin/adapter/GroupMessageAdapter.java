/*
 * Shows up to nine image paths as thumbnails followed by an add tile, which disappears once
 * exactly nine images are present. getItemCount and getItemViewType together decide the layout:
 * the position equal to datas.size() is the footer and every other position is an image. Image
 * clicks, long clicks and the per-item delete icon are all reported to the listener, which decides
 * what to change. The delete icon is shown only on the item at deleteposition.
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

public class GroupMessageAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> datas;
    /**
     * This is the position whose delete icon is visible, and -1 matches no item, so every icon is
     * hidden. Setting it does not refresh the list; the caller must notify the adapter.
     */
    public int deleteposition = -1;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public GroupMessageAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Removes from the same List object that was passed to setDatas. deleteposition is not
     * adjusted here.
     */
    public void remove(int position) {
        this.datas.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Clears that shared list in place. With zero images getItemCount returns 1, so only the add
     * tile remains.
     */
    public void cleanDatas() {
        this.datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Exactly nine images hides the footer: 9 images give 9 rows. Any other size adds a row
        // for the add tile, so 4 images give 5 rows and 10 images give 11 rows, the last one being
        // the footer again.
        if (datas.size() == 9) {
            return datas.size();
        } else {
            return datas.size() + 1;
        }
    }

    public static final int VIEW_TYPE_FOOT = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer has no binding, and only its logo image, not the whole row, triggers
        // addonClick.
        if (viewType == VIEW_TYPE_FOOT) {
            View viewone = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_productmall, parent, false);
            ImageView commoditylogoimage = viewone.findViewById(R.id.commoditylogo);
            commoditylogoimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.addonClick();
                    }
                }
            });
            // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(viewone) {
            };
        } else {
            View viewone = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_groupmessage, parent, false);
            return new MyViewHolder(viewone);
        }


    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        ImageView productmallimage, delete;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            productmallimage = itemView.findViewById(R.id.productmallimage);
            delete = itemView.findViewById(R.id.delete);
            // The delete icon reports both the current position and the path stored at that
            // position.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.deleteposition(getAdapterPosition(), datas.get(getAdapterPosition()));
                    }
                }
            });
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        @Override
        public boolean onLongClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onLongClick(v, getAdapterPosition());
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v, getAdapterPosition());
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The instanceof check skips the footer, whose position equals datas.size() and so has no
        // entry to load.
        if (holder instanceof MyViewHolder) {
            Glide.with(context).load(datas.get(position)).into(((MyViewHolder) holder).productmallimage);
            // Visibility is set in both branches so that recycled holders drop a stale delete
            // icon.
            if (deleteposition == position) {
                ((MyViewHolder) holder).delete.setVisibility(View.VISIBLE);
            } else {
                ((MyViewHolder) holder).delete.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only the index just after the last image is the footer. When nine images hide the
        // footer, getItemCount stops at 9 and no position reaches this branch.
        if (position == datas.size()) {
            return VIEW_TYPE_FOOT;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);

        //添加
        void addonClick();

        void onLongClick(View view, int position);

        //删除
        void deleteposition(int position, String path);
    }

}
