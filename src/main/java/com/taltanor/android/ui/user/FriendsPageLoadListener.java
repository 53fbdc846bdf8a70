package com.taltanor.android.ui.user;

import com.taltanor.android.ui.widget.LoadMoreListener;

final class FriendsPageLoadListener implements LoadMoreListener {

    private FriendsListUI ui;

    FriendsPageLoadListener(FriendsListUI ui) {
        this.ui = ui;
    }

    @Override
    public void onPageRequested(int page) {
        long lastId;
        // Page 0 continues after the adapter's last id; any other page starts from 0. pageIndex
        // (the blacklist's page number) moves on for page 0 and goes back to 1 for the others.
        if (page == 0) {
            lastId = ui.adapter.getLastUserId();
        } else {
            lastId = 0;
        }
        ui.pageIndex = page == 0 ? ui.pageIndex + 1 : 1;
        ui.startLoad(ui.listType, lastId, page, ui.pageSize, ui.pageIndex);
    }

}
