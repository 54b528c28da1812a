/*
 * Feeds a ViewPager with one Framefrangment page per path string. Each page gets its path and
 * index in a Bundle under the keys "path" and "position". setDatas replaces the whole list and
 * asks the pager to refresh its page count.
 */
package com.torvetec.photoshuiyin.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torvetec.photoshuiyin.view.sonview.home.addframe.Framefrangment;

import java.util.ArrayList;

public class Addframeadapter extends FragmentStatePagerAdapter {
    private ArrayList<String> datas;

    public void setDatas(ArrayList<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public Addframeadapter(@NonNull FragmentManager fm, ArrayList<String> datas) {
        super(fm);
        this.datas = datas;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on every call, because the state pager adapter may destroy pages
        // and later recreate them. The arguments Bundle therefore has to carry everything the page
        // needs.
        Bundle bundle = new Bundle();
        bundle.putString("path", datas.get(position));
        bundle.putInt("position", position);
        return Framefrangment.getInstance(bundle);
    }

    @Override
    public int getCount() {
        // The constructor and setDatas store the list as given, so a null list makes this call
        // throw.
        return datas.size();
    }
}
