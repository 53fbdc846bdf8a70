/*
 * Opens DetailUI2 for the tapped broadcast in the owner's adapter, passing its id as "bid" and its
 * picture URL as "pic".
 */
package com.taltanor.android.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taltanor.android.ui.broadcast.DetailUI2;
import com.taltanor.wwwAPI.types.Broadcast;

final class MyInfoItemClickListener implements AdapterView.OnItemClickListener {

    private MyInfoUI owner;

    MyInfoItemClickListener(MyInfoUI owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The adapter index is one below the list position, so tapping position 1 opens
        // items.get(0).
        Broadcast broadcast = (Broadcast) owner.adapter.items
                .get(pos - 1);
        Intent intent = new Intent(owner, DetailUI2.class);
        intent.putExtra("bid", broadcast.getId());
        intent.putExtra("pic", broadcast.getPictureUrl());
        owner.startActivity(intent);
    }

}
