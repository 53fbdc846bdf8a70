/*
 * Opens UserInfoUI for the chat partner from the chat header link.
 */
package com.taltanor.android.ui.letter;

import android.content.Intent;
import android.view.View;

import com.taltanor.android.ui.user.UserInfoUI;

/**
 * Header link to the chat partner's profile.
 */
final class UserInfoClickListener
  implements View.OnClickListener
{
  private LetterChattingListUI activity;

  UserInfoClickListener(LetterChattingListUI activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent(this.activity, UserInfoUI.class);
    // Only the uid is passed here, unlike LetterItemView, which also sends a username.
    intent.putExtra("uid", this.activity.uid);
    this.activity.startActivity(intent);
  }
}
