/*
 * Hosts one AddwatermarkImage per page, which loads the photo whose path is in the fragment
 * arguments. The page listens on the default EventBus only between onResume and onPause. An
 * addwatermark event puts the event's file on this page when batch mode is stored as on, or when
 * this page's position equals the stored current position. A saveimage event makes every listening
 * page save its own image.
 */
package com.torvetec.photoshuiyin.view.sonview.home.addwatermark;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torvetec.photoshuiyin.R;
import com.torvetec.photoshuiyin.entity.FirstEvent;
import com.torvetec.photoshuiyin.util.SharedUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One page per picked image, built from "path" and "position" arguments.
 */
public class Watermarkfrangment extends Fragment {

    private AddwatermarkImage watermarkimage;
    private int position;

    /**
     * onCreateView reads the arguments without a null check, so pages must be made through this
     * method with a filled bundle.
     */
    public static Watermarkfrangment getInstance(Bundle bundle) {
        Watermarkfrangment f = new Watermarkfrangment();
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watermark, null);
        watermarkimage = view.findViewById(R.id.watermarkimage);
        Bundle bundle = getArguments();
        position = bundle.getInt("position");
        watermarkimage.setiamgepath(bundle.getString("path"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so each resume registers once; EventBus throws if
        // a subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        if (event.getMsg().equals("addwatermark")) {
            //批量，或单张时只加在当前页
            if (SharedUtil.getBoolean("numbertype") || SharedUtil.getInt("viewpagerposstion") == position) {
                // The event's getDate value is used as the watermark's file path.
                watermarkimage.addwatermark(event.getDate());
            }
        }
        if (event.getMsg().equals("saveimage")) {
            // There is no position filter here: every page registered at that moment saves its
            // image.
            watermarkimage.savebitmapimage();
        }
    }

}
