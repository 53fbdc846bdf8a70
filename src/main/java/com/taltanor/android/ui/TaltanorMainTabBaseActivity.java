/*
 * Builds a two-tab header bar and lets the activity drive it. Each setContentView override
 * inflates the header and inserts it as the first child of the maintab container. The setters then
 * change the title, sort label, back button, badges and tab visuals by looking up child views on
 * the stored header. The providers passed to setTitleProvider and setDrawableProvider supply the
 * strings and drawable resources that setupLeftTab, setupRightTab and selectTab read, so both must
 * be set before those calls. Several setters use headerLayout without a null check, so they need a
 * content layout that contains maintab.
 */
package com.taltanor.android.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltanor.android.R;
import com.taltanor.android.ui.widget.DrawableProvider;
import com.taltanor.android.ui.widget.MainTabController;
import com.taltanor.android.ui.widget.SlideView;
import com.taltanor.android.ui.widget.TabDataSource;

public class TaltanorMainTabBaseActivity
  extends TaltanorBaseActivity
  implements MainTabController
{
  private RelativeLayout headerLayout;
  SlideView slideView;
  private TabDataSource titleProvider = null;
  private DrawableProvider tabDrawables = null;
  /**
   * Indices that setTabBadgeVisibility compares against its tab argument: left is 0 and right is
   * 1. No shown code changes them.
   */
  private int leftTabIndex = 0;
  private int rightTabIndex = 1;
  
  // Inserts the tab header at the top of the "maintab" container, if present.
  private void initHeader()
  {
    // findViewById returns null when the layout has no maintab view; headerLayout then stays null
    // and only the null-checked methods are usable.
    View localView = findViewById(R.id.maintab);
    if ((localView != null) && ((localView instanceof ViewGroup)))
    {
      ViewGroup localViewGroup = (ViewGroup)localView;
      // Inflating with no parent drops the root's XML layout params. The explicit params below
      // supply full width and the toolbar_height dimension converted to pixels.
      headerLayout = ((RelativeLayout)LayoutInflater.from(this).inflate(R.layout.main_header1, null));
      // These are LinearLayout params, so maintab is expected to
      // be a LinearLayout.
      this.headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.toolbar_height)));
      // Index 0 places the header above whatever the container already holds. A second
      // setContentView call adds another header, and headerLayout then points at the newest one.
      localViewGroup.addView(this.headerLayout, 0);
    }
  }
  
  public final void setTitleTextSize(float paramFloat)
  {
    ((TextView)this.headerLayout.findViewById(R.id.tvTitle)).setTextSize(paramFloat);
  }
  
  public final void setTitleClickListener(View.OnClickListener paramOnClickListener)
  {
    LinearLayout localLinearLayout = (LinearLayout)this.headerLayout.findViewById(R.id.llTitle);
    localLinearLayout.setClickable(true);
    localLinearLayout.setOnClickListener(paramOnClickListener);
  }
  
  @Override
  public void onTabChanged() {}
  
  @Override
  public final void setSlideView(SlideView paramSlideView)
  {
    this.slideView = paramSlideView;
  }
  
  public final void setTitleProvider(TabDataSource paramTabDataSource)
  {
    this.titleProvider = paramTabDataSource;
  }
  
  public final void setDrawableProvider(DrawableProvider provider)
  {
    this.tabDrawables = provider;
  }
  
  public final void setTitleText(String paramString)
  {
    ((TextView)this.headerLayout.findViewById(R.id.tvTitle)).setText(paramString);
  }
  
  /**
   * Prepares the left tab as the selected one. Title 0 goes to the main title, title 2 to the sort
   * label, and the left icon gets its selected drawable (argument 1). A positive paramInt, such as
   * a count of 3, shows the left badge.
   */
  public final void setupLeftTab(int paramInt)
  {
    if (this.headerLayout != null)
    {
      LinearLayout localLinearLayout = (LinearLayout)this.headerLayout.findViewById(R.id.titleLeft);
      this.headerLayout.findViewById(R.id.titleRight);
      ((TextView)this.headerLayout.findViewById(R.id.tvTitle)).setText(this.titleProvider.getTitle(0));
      ((TextView)this.headerLayout.findViewById(R.id.tvsort)).setText(this.titleProvider.getTitle(2));
      ((ImageView)this.headerLayout.findViewById(R.id.ivTitleLeft)).setImageResource(this.tabDrawables.getLeftIcon(1));
      // A count above zero shows the badge, but nothing here hides it again.
      if (paramInt > 0) {
        this.headerLayout.findViewById(R.id.tab_left_item).setVisibility(View.VISIBLE);
      }
      // The left tab view is tagged "1" and its listener receives this activity and that view;
      // setupRightTab tags the right tab "0" instead.
      localLinearLayout.setTag("1");
      localLinearLayout.setOnClickListener(new ReverseTabToggleListener(this, localLinearLayout));
    }
  }
  
  /**
   * Shows the badge of the tab whose index equals paramInt1 when paramInt2 is positive, and sets
   * it GONE otherwise. For example, (1, 0) hides the right badge. Indices other than 0 and 1, or a
   * null header, change nothing.
   */
  public final void setTabBadgeVisibility(int paramInt1, int paramInt2)
  {
    if (this.leftTabIndex == paramInt1)
    {
      if (this.headerLayout != null)
      {
        if (paramInt2 > 0) {
          this.headerLayout.findViewById(R.id.tab_left_item).setVisibility(View.VISIBLE);
        } else {
          this.headerLayout.findViewById(R.id.tab_left_item).setVisibility(View.GONE);
        }
      }
    }
    else if ((this.rightTabIndex == paramInt1) && (this.headerLayout != null)) {
      if (paramInt2 > 0) {
        this.headerLayout.findViewById(R.id.tab_right_item).setVisibility(View.VISIBLE);
      } else {
        this.headerLayout.findViewById(R.id.tab_right_item).setVisibility(View.GONE);
      }
    }
  }
  
  /**
   * Also makes the back button visible, so a call after hideBackButton shows it again.
   */
  public final void setBackClickListener(View.OnClickListener paramOnClickListener)
  {
    if (this.headerLayout != null)
    {
      Button localButton = (Button)this.headerLayout.findViewById(R.id.titleBack);
      localButton.setVisibility(View.VISIBLE);
      localButton.setOnClickListener(paramOnClickListener);
    }
  }
  
  public final void setSortText(String paramString)
  {
    ((TextView)this.headerLayout.findViewById(R.id.tvsort)).setText(paramString);
  }
  
  /**
   * Only clickability is cleared. The listener from setTitleClickListener stays attached, and
   * calling setTitleClickListener again re-enables it.
   */
  public final void disableTitleClick()
  {
    ((LinearLayout)this.headerLayout.findViewById(R.id.llTitle)).setClickable(false);
  }
  
  /**
   * paramInt is a View visibility constant such as View.VISIBLE or View.GONE.
   */
  public final void setSortVisibility(int paramInt)
  {
    ((LinearLayout)this.headerLayout.findViewById(R.id.llsort)).setVisibility(paramInt);
  }
  
  public final View getHeaderView()
  {
    return this.headerLayout;
  }
  
  public final void hideTitleIcon()
  {
    this.headerLayout.findViewById(R.id.ivTitle).setVisibility(View.GONE);
  }
  
  /**
   * Like setBackClickListener, this forces the back button visible.
   */
  public final void setBackButtonBackground(int paramInt)
  {
    if (this.headerLayout != null)
    {
      Button localButton = (Button)this.headerLayout.findViewById(R.id.titleBack);
      localButton.setVisibility(View.VISIBLE);
      localButton.setBackgroundResource(paramInt);
    }
  }
  
  public final void showTitleIcon()
  {
    this.headerLayout.findViewById(R.id.ivTitle).setVisibility(View.VISIBLE);
  }
  
  @Override
  public final void selectTab(int tab)
  {
    // Both tabs are looked up on every call, so the header must exist before selectTab runs.
    LinearLayout leftTab = (LinearLayout)this.headerLayout.findViewById(R.id.titleLeft);
    LinearLayout rightTab = (LinearLayout)this.headerLayout.findViewById(R.id.titleRight);
    // Only 0 and 1 are handled, so any other value leaves the header unchanged. In each provider
    // call, 1 goes to the selected tab's drawable and 0 to the other tab's. The sort text is always
    // title 2.
    if (tab == 0)
    {
      leftTab.setBackgroundResource(this.tabDrawables.getLeftBackground(1));
      rightTab.setBackgroundResource(this.tabDrawables.getRightBackground(0));
      ((ImageView)this.headerLayout.findViewById(R.id.ivTitleLeft)).setImageResource(this.tabDrawables.getLeftIcon(1));
      ((ImageView)this.headerLayout.findViewById(R.id.ivTitleRight)).setImageResource(this.tabDrawables.getRightIcon(0));
      ((TextView)this.headerLayout.findViewById(R.id.tvTitle)).setText(this.titleProvider.getTitle(0));
      ((TextView)this.headerLayout.findViewById(R.id.tvsort)).setText(this.titleProvider.getTitle(2));
    }
    else if (tab == 1)
    {
      rightTab.setBackgroundResource(this.tabDrawables.getRightBackground(1));
      leftTab.setBackgroundResource(this.tabDrawables.getLeftBackground(0));
      ((ImageView)this.headerLayout.findViewById(R.id.ivTitleLeft)).setImageResource(this.tabDrawables.getLeftIcon(0));
      ((ImageView)this.headerLayout.findViewById(R.id.ivTitleRight)).setImageResource(this.tabDrawables.getRightIcon(1));
      ((TextView)this.headerLayout.findViewById(R.id.tvTitle)).setText(this.titleProvider.getTitle(1));
      ((TextView)this.headerLayout.findViewById(R.id.tvsort)).setText(this.titleProvider.getTitle(2));
    }
  }
  
  public final void hideEmbeddedButtons()
  {
    this.headerLayout.findViewById(R.id.titleembededButtons).setVisibility(View.GONE);
  }
  
  /**
   * Writes title 1 into the main title and gives the right icon its unselected drawable (0). If
   * both setup methods run, the main title comes from whichever ran last. Tab backgrounds are left
   * to selectTab.
   */
  public final void setupRightTab(int paramInt)
  {
    if (this.headerLayout != null)
    {
      LinearLayout localLinearLayout = (LinearLayout)this.headerLayout.findViewById(R.id.titleRight);
      ((TextView)this.headerLayout.findViewById(R.id.tvTitle)).setText(this.titleProvider.getTitle(1));
      ((TextView)this.headerLayout.findViewById(R.id.tvsort)).setText(this.titleProvider.getTitle(2));
      ((ImageView)this.headerLayout.findViewById(R.id.ivTitleRight)).setImageResource(this.tabDrawables.getRightIcon(0));
      if (paramInt > 0) {
        this.headerLayout.findViewById(R.id.tab_right_item).setVisibility(View.VISIBLE);
      }
      localLinearLayout.setTag("0");
      localLinearLayout.setOnClickListener(new TabToggleListener(this, localLinearLayout));
    }
  }
  
  public final void hideBackButton()
  {
    this.headerLayout.findViewById(R.id.titleBack).setVisibility(View.GONE);
  }
  
  /**
   * The header is added only after super installs the layout, because initHeader searches that
   * layout for maintab. The overload that takes LayoutParams is not overridden, so it adds no
   * header.
   */
  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    initHeader();
  }
  
  @Override
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    initHeader();
  }
}
