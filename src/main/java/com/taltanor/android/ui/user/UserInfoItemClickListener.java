/*
 * Opens DetailUI2 for the tapped broadcast from the owner's shuoshuoList, passing its id as "bid"
 * and its picture URL as "pic".
 */
package com.taltanor.android.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taltanor.android.ui.broadcast.DetailUI2;
import com.taltanor.wwwAPI.types.Broadcast;

final class UserInfoItemClickListener implements AdapterView.OnItemClickListener {
    
    private UserInfoUI owner;

    UserInfoItemClickListener(UserInfoUI owner){
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The list index is pos minus one, so position 2 reads shuoshuoList.get(1).
        Broadcast broadcast = (Broadcast) owner.shuoshuoList
                .get(pos - 1);
        Intent intent = new Intent(owner, DetailUI2.class);
        intent.putExtra("bid", broadcast.getId());
        intent.putExtra("pic", broadcast.getPictureUrl());
        owner.startActivity(intent);
    }
    
}
