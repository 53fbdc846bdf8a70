/*
 * Closes the letter chat screen when its header cancel button is tapped.
 */
package com.taltanor.android.ui.letter;

import android.view.View;

final class FinishClickListener implements View.OnClickListener
{
  private LetterChattingListUI activity;

  FinishClickListener(LetterChattingListUI activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
	  activity.finish();
  }
}
