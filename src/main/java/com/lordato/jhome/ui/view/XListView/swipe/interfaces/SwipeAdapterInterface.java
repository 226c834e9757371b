/*
 * Lets an adapter report the swipe layout resource id for each list position.
 */
package com.lordato.jhome.ui.view.XListView.swipe.interfaces;

public interface SwipeAdapterInterface {
    int getSwipeLayoutResourceId(int position);
}
