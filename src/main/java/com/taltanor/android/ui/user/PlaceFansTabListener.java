/*
 * Turns a page request into a fan load. Tab index 0 continues from the adapter's last user id, and
 * any other tab starts from id 0.
 */
package com.taltanor.android.ui.user;

import com.taltanor.android.ui.widget.LoadMoreListener;

final class PlaceFansTabListener implements LoadMoreListener {
    private PlaceFansListUI fansListUI;

    PlaceFansTabListener(PlaceFansListUI fansListUI) {
        this.fansListUI = fansListUI;
    }
    
    @Override
    public final void onPageRequested(final int tabIndex) {
        long startId = 0;
        if(tabIndex == 0){
            startId = fansListUI.adapter.getLastUserId();
        }
        fansListUI.loadFans(startId,tabIndex);
    }
}
