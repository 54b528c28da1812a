// Stands in for ConvenientBanner's holder.Holder (the library is not served): builds a page's view
// and fills it with that page's data item.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
