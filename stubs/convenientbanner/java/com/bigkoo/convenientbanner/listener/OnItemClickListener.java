// Stands in for ConvenientBanner's listener.OnItemClickListener (the library is not served): told
// the position of a tapped page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
