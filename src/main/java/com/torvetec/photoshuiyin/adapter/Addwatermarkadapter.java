/*
 * Feeds a ViewPager with one Watermarkfrangment page per path string. Each page receives its path
 * and its index through a Bundle under the keys "path" and "position". setDatas replaces the list
 * wholesale and triggers a refresh of the pager.
 */
package com.torvetec.photoshuiyin.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torvetec.photoshuiyin.view.sonview.home.addwatermark.Watermarkfrangment;

import java.util.ArrayList;

public class Addwatermarkadapter extends FragmentStatePagerAdapter {
    private ArrayList<String> datas;

    public Addwatermarkadapter(@NonNull FragmentManager fm, ArrayList<String> datas) {
        super(fm);
        this.datas = datas;
    }

    public void setDatas(ArrayList<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built on each call, and the pager may recreate pages from their
        // saved state, so the page reads everything from these arguments rather than from this
        // adapter.
        Bundle bundle = new Bundle();
        bundle.putString("path", datas.get(position));
        bundle.putInt("position", position);
        return Watermarkfrangment.getInstance(bundle);
    }

    @Override
    public int getCount() {
        // The list is stored as passed in, so a null list makes this call throw.
        return datas.size();
    }
}
