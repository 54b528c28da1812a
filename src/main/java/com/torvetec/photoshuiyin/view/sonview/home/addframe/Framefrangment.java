/*
 * One pager page: it shows the image whose path and position arrive in its arguments, inside an
 * AddframeImage. It listens on EventBus only between onResume and onPause. In single mode
 * ("numbertype" false), only the page whose position equals "viewpagerposstion" applies
 * "clearframe" and "addframe"; in batch mode, every listening page does. "saveimage" is handled in
 * both modes.
 */
package com.torvetec.photoshuiyin.view.sonview.home.addframe;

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

public class Framefrangment extends Fragment {

    private AddframeImage frameimage;
    private int position;

    /**
     * The bundle must hold "path" and "position"; onActivityCreated reads both.
     */
    public static Framefrangment getInstance(Bundle bundle) {
        Framefrangment f = new Framefrangment();
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frame, null);
        frameimage = view.findViewById(R.id.frameimage);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        String path = bundle.getString("path");
        position = bundle.getInt("position");
        // The path is loaded here, after onCreateView has set frameimage.
        frameimage.setiamgepath(path);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering only while resumed keeps a paused page from receiving frame or save events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        //判断是批量还是单张
        if (!SharedUtil.getBoolean("numbertype")) {//单张
            if (SharedUtil.getInt("viewpagerposstion") == position) {
                if (event.getMsg().equals("clearframe")) {
                    frameimage.cancelframe();
                }
                if (event.getMsg().equals("addframe")) {
                    // "/" is added because AddframeImage joins file names directly onto the folder
                    // path.
                    frameimage.addframe(event.getDate() + "/");
                }
            }

        } else {//批量
            if (event.getMsg().equals("clearframe")) {
                frameimage.cancelframe();
            }
            if (event.getMsg().equals("addframe")) {
                frameimage.addframe(event.getDate() + "/");
            }
        }

        // Save is checked outside the mode test, so it runs whatever the mode and page position.
        if (event.getMsg().equals("saveimage")) {
            frameimage.savebitmapimage();
        }

    }

}
