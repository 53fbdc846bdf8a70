/*
 * Gives a single-screen activity a title bar, header buttons and progress feedback. onCreate
 * creates the Handler, requests the indeterminate progress window feature and builds a cancelable
 * ProgressDialog. Each setContentView override then passes the new content to TitleBarHelper. The
 * header-button methods skip adding when TitleBarHelper.findButton returns a view for the tag, and
 * setLoadingState toggles title bar progress while posting a show or hide runnable.
 */
package com.taltanor.android.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.taltanor.android.R;
import com.taltanor.android.ui.widget.TitleBarHelper;

public class TaltanorSingleActivity
  extends TaltanorBaseActivity
{
  private TitleBarHelper headerBarHelper;
  private Handler handler;
  private Runnable hideLoadingTask;
  private Runnable showLoadingTask;
  protected ProgressDialog progressDialog;
  
  /**
   * Both runnables get this activity at construction. The handler and dialog are only created in
   * onCreate, so the loading methods need onCreate to have run.
   */
  public TaltanorSingleActivity()
  {
    this.hideLoadingTask = new HideProgressRunnable(this);
    this.showLoadingTask = new ShowProgressRunnable(this);
  }
  
  /**
   * Inflates a new image button only when no button with this tag is found; a null tag leaves the
   * view untagged. Any exception while finding or adding to the btns container is caught and
   * printed, and the call returns without the button.
   */
  public final void addHeaderButton(int iconRes, String tag, String description, View.OnClickListener listener)
  {
    if (TitleBarHelper.findButton(this, tag) == null)
    {
      View button = LayoutInflater.from(this).inflate(R.layout.header_bar_button, null);
      button.setOnClickListener(listener);
      button.setClickable(true);
      if (tag != null) {
        button.setTag(tag);
      }
      button.setContentDescription(description);
      button.findViewById(R.id.btn_header_image).setBackgroundResource(iconRes);
      try
      {
        ((ViewGroup)findViewById(R.id.btns)).addView(button);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public void setEmptyView(View paramView) {}
  
  public final void showProgressDialog(String paramString)
  {
    this.progressDialog.setMessage(paramString);
    this.progressDialog.show();
  }
  
  public final void addHeaderTextButton(String text, String tag, View.OnClickListener listener)
  {
    if (TitleBarHelper.findButton(this, tag) == null) {
      TitleBarHelper.addTextButton(this, text, tag, listener);
    }
  }
  
  public final void addHeaderLink(String text, String tag, View.OnClickListener listener)
  {
    if (TitleBarHelper.findButton(this, tag) == null) {
      TitleBarHelper.addLinkButton(this, text, tag, listener);
    }
  }
  
  /**
   * The title bar indicator changes immediately, but the dialog runnable is posted and runs on the
   * handler's looper after the current message finishes.
   */
  public final void setLoadingState(boolean paramBoolean)
  {
    TitleBarHelper.setProgressVisible(this, paramBoolean);
    if (paramBoolean) {
      this.handler.post(this.showLoadingTask);
    } else {
      this.handler.post(this.hideLoadingTask);
    }
  }
  
  public final void showLoadingDialog()
  {
    this.progressDialog.setMessage(getString(R.string.loading));
    this.progressDialog.show();
  }
  
  public final void hideLoadingDialog()
  {
    // cancel rather than dismiss, so any cancel listener set on the dialog also runs.
    this.progressDialog.cancel();
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    this.headerBarHelper = new TitleBarHelper();
    this.handler = new Handler();
    // Features must be requested before content is
    // set, so subclasses must call setContentView only after this method returns.
    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setCancelable(true);
  }
  
  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // The title bar helper is attached only after the content view exists. A layout without a
    // title bar gets one.
    TitleBarHelper.initTitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
  }
  
  /**
   * Unlike the int overload, the given view goes to the helper directly instead of being looked up
   * under android.R.id.content.
   */
  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    TitleBarHelper.initTitleBar(this, paramView);
  }
}
