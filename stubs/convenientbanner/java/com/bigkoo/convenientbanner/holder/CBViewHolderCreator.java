// Stands in for ConvenientBanner's holder.CBViewHolderCreator (the library is not served): makes
// one page holder a page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
