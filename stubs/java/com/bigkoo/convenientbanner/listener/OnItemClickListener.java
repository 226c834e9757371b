// Stand-in for ConvenientBanner 2.0.x com.bigkoo.convenientbanner.listener.OnItemClickListener (library not
// served by Maven Central).
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
