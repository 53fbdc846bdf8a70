/*
 * The link runs both ways: the header gets the SlideView, and the SlideView calls selectTab.
 */
package com.taltanor.android.ui.widget;

/**
 * The two-tab header that follows a SlideView. setTabController hands the view over with
 * setSlideView, and each page switch selects the matching tab.
 */
public interface MainTabController {
	void onTabChanged();

	void setSlideView(SlideView slideView);

	void selectTab(int tab);
}
