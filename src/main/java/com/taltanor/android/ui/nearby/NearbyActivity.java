/*
 * Runs a two-tab nearby screen in which tab 0 lists user entries (Metrics) and tab 1 lists places
 * (Place), each page of a SlideView holding its own pull-to-refresh list. onTabChanged is the hub:
 * it binds the selected page's list, then asks loadData to show cached entries, wait for a
 * location fix or start a paged background task, and sets the header for that tab. The tasks
 * report back through onUsersLoaded and onPlacesLoaded, which fill the adapters, advance pageIndex
 * and call onTabChanged again. Choices in the shared filter and sort Dialog change the query
 * fields and call reload, while the option lists come from the startup config or stored
 * preferences that onPause writes back.
 */
package com.taltanor.android.ui.nearby;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltanor.android.AppConfig;
import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.cache.CacheEntry;
import com.taltanor.android.cache.DatabaseManager;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.image.TimeUtil;
import com.taltanor.android.ui.TaltanorMainTabBaseActivity;
import com.taltanor.android.ui.broadcast.DetailUI2;
import com.taltanor.android.ui.broadcast.PlaceChattingUI;
import com.taltanor.android.ui.location.LocationService;
import com.taltanor.android.ui.widget.PullAndLoadMoreRefreshListView;
import com.taltanor.android.ui.widget.PullRefreshListener;
import com.taltanor.android.ui.widget.SlideView;
import com.taltanor.android.ui.widget.SlideViewListener;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.wwwAPI.GeoLocation;
import com.taltanor.wwwAPI.json.GenericParser;
import com.taltanor.wwwAPI.json.NearbyBroadcastParser;
import com.taltanor.wwwAPI.json.PlaceParser;
import com.taltanor.wwwAPI.types.Contact;
import com.taltanor.wwwAPI.types.Metrics;
import com.taltanor.wwwAPI.types.Place;
import com.taltanor.wwwAPI.types.PlaceList;
import com.taltanor.wwwAPI.util.JsonResponseParser;

import java.util.Collections;

public class NearbyActivity extends TaltanorMainTabBaseActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, PullRefreshListener, SlideViewListener {
    private LinearLayout topNoticeLayout;
    private LinearLayout sortLayout;
    private LinearLayout oneDayLayout;
    private LinearLayout twoDayLayout;
    private LinearLayout threeDayLayout;
    private LinearLayout allDayLayout;
    private ImageView oneDayCheck;
    private ImageView twoDayCheck;
    private ImageView threeDayCheck;
    private ImageView allDayCheck;
    private ImageView sortByTimeCheck;
    private ImageView sortByDistanceCheck;
    private Button confirmButton;
    private LinearLayout distanceFilterLayout;
    private LinearLayout timeFilterLayout;
    private LinearLayout sortByDistanceLayout;
    private LinearLayout sortByTimeLayout;
    private LinearLayout allDistanceLayout;
    private LinearLayout distance1Layout;
    private LinearLayout distance2Layout;
    private ImageView allDistanceCheck;
    private ImageView distance1Check;
    private ImageView distance2Check;
    private TextView distance1Text;
    private TextView distance2Text;
    private TextView oneDayText;
    private TextView twoDayText;
    private TextView threeDayText;
    private TextView sortText;
    View popupAnchor;
    /**
     * Startup config from api.initApp in onCreate; its subtitle, summary, footer and detail
     * strings hold the distance options, time options, default distance and default time, and it
     * stays null if that call throws.
     */
    private Contact nearbyConfig;
    private String defaultDistance;
    private String defaultTime;
    private Dialog popupDialog;
    public FrameLayout overlayLayout;
    /**
     * Set by each filter or sort click so the end of onClick reloads once, then cleared there.
     */
    private boolean filterChanged;
    /**
     * One-shot guards: each tab reads its database cache at most once per activity, whatever the
     * outcome, and only while its adapter is still empty.
     */
    private boolean usersCacheLoaded;
    private boolean placesCacheLoaded;
    private SlideView slideView;
    private PullAndLoadMoreRefreshListView listView;
    private NearbyFilterAdapter filterAdapter;
    private PlaceListAdapter placeAdapter;
    private UserListAdapter userAdapter;
    /**
     * True once a list task has been started for that tab; loadData starts no second task until
     * reload or onActivityResult clears it.
     */
    private boolean placesRequested;
    private boolean usersRequested;
    /**
     * Suppresses the loading status text for exactly one fetch; loadData clears it after starting
     * a request.
     */
    private boolean silentRefresh;
    private TextView overlayDistanceText;
    private ImageView overlayDistanceIcon;
    /**
     * Current fix; null until one arrives and again after reload(true), and while it is null
     * loadData asks the location client instead of fetching.
     */
    GeoLocation location;
    TextView noticeText;
    /**
     * Query values passed to UserListTask; a limit of 0 means no limit, as the "all" rows set it.
     * timeLimit is in minutes and distanceLimit in meters, matching the units formatTime and
     * formatDistance display.
     */
    public int categoryId = 0;
    public int timeLimit = 0;
    public int distanceLimit = 0;
    private LocationUpdateListener locationListener = new LocationUpdateListener(this);
    private int[] userTabIcons = {R.drawable.near_shuoshuo_icon_nor, R.drawable.near_shuoshuo_icon_sel};
    private int[] placeTabIcons = {R.drawable.near_place_icon_nor, R.drawable.near_place_icon_sel};
    private int[] leftHeaderIcons = {R.drawable.main_header_left_nor, R.drawable.main_header_left_sel};
    private int[] rightHeaderIcons = {R.drawable.main_header_right_nor, R.drawable.main_header_right_sel};
    private View filterView = null;
    boolean filterPopupShowing = false;
    private View sortView = null;
    private PopupWindow popupWindow = null;
    boolean sortPopupShowing = false;
    /**
     * 0 orders users by time and offers the distance filter, 1 orders by distance and offers the
     * time filter; showPopWindow, the overlay label and the cache remark all branch on this same
     * value.
     */
    int sortType = 0;
    /**
     * Four empty slots until onCreate either replaces the array with a split config or preference
     * string or fills the leading slots with fallbacks.
     */
    private String[] distanceOptions = new String[4];
    private String[] timeOptions = new String[4];
    /**
     * -1 means no tab has been bound yet, so the first onTabChanged always binds one.
     */
    private int currentTab = -1;
    /**
     * Next page number to request; each tab's list view stores it in its tag so switching tabs
     * restores the right page.
     */
    int pageIndex = 1;

    /**
     * Groups the places into distance bands that double in size and sorts each band.
     */
    private PlaceList groupPlacesByDistance(PlaceList placeList) {
        PlaceList result = new PlaceList();
        int size;
        if (placeList != null) {
            size = placeList.size();
        } else {
            size = 0;
        }
        // A null or empty list skips everything and returns the new, empty result.
        if (size > 0) {
            // Only the first and last entries set the band range, so the list is expected to
            // arrive ordered by getDistance, smallest first.
            float firstDistance = ((Place) placeList.get(0)).getDistance();
            float lastDistance = ((Place) placeList.get(size - 1)).getDistance();
            // Example with distances 50, 150, 350 and 900: 50/100 is below 2 so startBand is 0,
            // and sqrt(900/100) is 3 so endBand is 4, giving five passes with limits 200, 400,
            // 800, 1600 and 3200.
            double startBand;
            if (firstDistance / 100.0f < 2.0f) {
                startBand = 0.0d;
            } else {
                startBand = Math.floor(Math.sqrt(firstDistance / 100.0f));
            }
            double endBand = 1.0d + Math.floor(Math.sqrt(lastDistance / 100.0f));
            PlaceList band = new PlaceList();
            PlaceDistanceComparator comparator = new PlaceDistanceComparator(this);
            // Each pass first flushes the band gathered by the previous pass and then gathers
            // everything still in placeList within the new limit. In the example pass 0 gathers 50
            // and 150, pass 1 flushes them and gathers 350, pass 3 gathers 900 and pass 4 flushes
            // it.
            for (int i = 0; i <= endBand - startBand; i++) {
                double limit = Math.pow(2.0d, i + startBand + 1.0d) * 100.0d;
                if (band.size() > 0) {
                    Collections.sort(band, comparator);
                    result.addAll(band);
                    // Flushed places are removed from the caller's list, so later passes do not
                    // collect them twice and placeList comes back holding none of its flushed
                    // places.
                    for (Place place : (Iterable<Place>) band) {
                        placeList.remove(place);
                    }
                }
                band = new PlaceList();
                for (Place place : (Iterable<Place>) placeList) {
                    if (place.getDistance() <= limit) {
                        band.add(place);
                    }
                }
            }
            // The last pass gathers a band that the loop never flushes, so it is sorted and
            // appended here.
            Collections.sort(band, comparator);
            result.addAll(band);
            return result;
        }
        return result;
    }

    /**
     * Example: {"10000", "100000"} builds "10000,100000," and the trailing comma is cut. An empty
     * array leaves an empty builder, and substring(0, -1) then throws
     * StringIndexOutOfBoundsException.
     */
    private static String joinWithComma(String[] strArr) {
        StringBuilder sb = new StringBuilder();
        for (String str : strArr) {
            sb.append(str).append(",");
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    /**
     * Both popups get 70% of the screen width and WRAP_CONTENT height; a 480-pixel-wide
     * screen gives 336. Type 0 is the sort popup and type 1 the filter popup; any other type
     * leaves the size as it is.
     */
    private void resizeDialog(Dialog dialog, int type, View anchor) {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        switch (type) {
            case 0:
                getHeaderView().getBottom();
                getHeaderView().getHeight();
                defaultDisplay.getWidth();
                defaultDisplay.getHeight();
                attributes.width = (int) (defaultDisplay.getWidth() * 0.7d);
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                break;
            case 1:
                anchor.getHeight();
                attributes.width = (int) (defaultDisplay.getWidth() * 0.7d);
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                break;
            default:
                break;
        }
        // Edits to the attributes object take effect on the window only once they are passed back
        // through setAttributes.
        dialog.getWindow().setAttributes(attributes);
    }

    /**
     * Restarts paging; loadData sends pageIndex as the page argument of both list tasks.
     */
    static void resetPageIndex(NearbyActivity activity) {
        activity.pageIndex = 1;
    }

    /**
     * Clearing location makes loadData ask for a fresh fix instead of fetching. Clearing both
     * requested flags lets onTabChanged fetch each tab again.
     */
    void reload(boolean resetLocation) {
        if (resetLocation) {
            this.location = null;
        }
        this.placesRequested = false;
        this.usersRequested = false;
        onTabChanged();
    }

    /**
     * Drops the cached fix, so the loadData run that reload triggers asks the location client for
     * a new fix instead of fetching.
     */
    static void reloadWithNewLocation(NearbyActivity activity) {
        activity.reload(true);
    }

    /**
     * Each case checks one row and unchecks the others in its group. Distance and time rows also
     * copy the formatted option into the sort text and into label slot 2 of filterAdapter; the two
     * sort rows only flip their check icons, and any other id does nothing.
     */
    private void updateFilterChecks(int id) {
        switch (id) {
            case R.id.llSortByTime:
                this.sortByTimeCheck.setImageResource(R.drawable.popup_checktext_checked);
                this.sortByDistanceCheck.setImageResource(R.drawable.popup_checktext_uncheck);
                break;
            case R.id.llSortByDistance:
                this.sortByTimeCheck.setImageResource(R.drawable.popup_checktext_uncheck);
                this.sortByDistanceCheck.setImageResource(R.drawable.popup_checktext_checked);
                break;
            case R.id.llAllDistance:
                this.allDistanceCheck.setImageResource(R.drawable.popup_checktext_checked);
                this.distance1Check.setImageResource(R.drawable.popup_checktext_uncheck);
                this.distance2Check.setImageResource(R.drawable.popup_checktext_uncheck);
                setSortText(getResources().getString(R.string.unlimitedDistance));
                this.filterAdapter.setLabel(getResources().getString(R.string.unlimitedDistance), 2);
                break;
            case R.id.llDistance1:
                this.allDistanceCheck.setImageResource(R.drawable.popup_checktext_uncheck);
                this.distance1Check.setImageResource(R.drawable.popup_checktext_checked);
                this.distance2Check.setImageResource(R.drawable.popup_checktext_uncheck);
                // Parses the stored option text each time; a non-numeric entry throws
                // NumberFormatException. Example: "10000" is shown through formatDistance as 10
                // km.
                setSortText(formatDistance(Integer.parseInt(this.distanceOptions[0])));
                this.filterAdapter.setLabel(formatDistance(Integer.parseInt(this.distanceOptions[0])), 2);
                break;
            case R.id.llDistance2:
                this.allDistanceCheck.setImageResource(R.drawable.popup_checktext_uncheck);
                this.distance1Check.setImageResource(R.drawable.popup_checktext_uncheck);
                this.distance2Check.setImageResource(R.drawable.popup_checktext_checked);
                setSortText(formatDistance(Integer.parseInt(this.distanceOptions[1])));
                this.filterAdapter.setLabel(formatDistance(Integer.parseInt(this.distanceOptions[1])), 2);
                break;
            case R.id.llAllDay:
                this.oneDayCheck.setImageResource(R.drawable.popup_checktext_uncheck);
                this.twoDayCheck.setImageResource(R.drawable.popup_checktext_uncheck);
                this.threeDayCheck.setImageResource(R.drawable.popup_checktext_uncheck);
                this.allDayCheck.setImageResource(R.drawable.popup_checktext_checked);
                setSortText(getResources().getString(R.string.unlimitedTime));
                this.filterAdapter.setLabel(getResources().getString(R.string.unlimitedTime), 2);
                break;
            case R.id.llOneDay:
                this.oneDayCheck.setImageResource(R.drawable.popup_checktext_checked);
                this.twoDayCheck.setImageResource(R.drawable.popup_checktext_uncheck);
                this.threeDayCheck.setImageResource(R.drawable.popup_checktext_uncheck);
                this.allDayCheck.setImageResource(R.drawable.popup_checktext_uncheck);
                setSortText(formatTime(Integer.parseInt(this.timeOptions[0])));
                this.filterAdapter.setLabel(formatTime(Integer.parseInt(this.timeOptions[0])), 2);
                break;
            case R.id.llTwoDay:
                this.oneDayCheck.setImageResource(R.drawable.popup_checktext_uncheck);
                this.twoDayCheck.setImageResource(R.drawable.popup_checktext_checked);
                this.threeDayCheck.setImageResource(R.drawable.popup_checktext_uncheck);
                this.allDayCheck.setImageResource(R.drawable.popup_checktext_uncheck);
                setSortText(formatTime(Integer.parseInt(this.timeOptions[1])));
                this.filterAdapter.setLabel(formatTime(Integer.parseInt(this.timeOptions[1])), 2);
                break;
            case R.id.llThreeDay:
                this.oneDayCheck.setImageResource(R.drawable.popup_checktext_uncheck);
                this.twoDayCheck.setImageResource(R.drawable.popup_checktext_uncheck);
                this.threeDayCheck.setImageResource(R.drawable.popup_checktext_checked);
                this.allDayCheck.setImageResource(R.drawable.popup_checktext_uncheck);
                setSortText(formatTime(Integer.parseInt(this.timeOptions[2])));
                this.filterAdapter.setLabel(formatTime(Integer.parseInt(this.timeOptions[2])), 2);
                break;
            default:
                break;
        }
    }

    /**
     * Integer division picks the unit: under 60 shows minutes, under 1440 hours, under 43200 days,
     * otherwise 30-day months. Examples: 90 gives 1 hour, 2880 gives 2 days, 4320 gives 3 days and
     * 43200 gives 1 month.
     */
    private static String formatTime(int minutes) {
        return minutes < 60 ? String.valueOf(minutes) + "分钟内" : minutes < 1440 ? String.valueOf(minutes / 60) + "小时内" : minutes < 43200 ? String.valueOf((minutes / 60) / 24) + "天内" : String.valueOf(((minutes / 60) / 24) / 30) + "月内";
    }

    /**
     * Values of 1000 and above are truncated to whole kilometres, so 1500 shows as 1 km and 999
     * shows as 999 m.
     */
    private static String formatDistance(int meters) {
        return meters < 1000 ? String.valueOf(meters) + "m内" : String.valueOf(meters / 1000) + "km内";
    }

    /**
     * Mobile wins when both are connected, and the result is "" when neither is.
     */
    private String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo returns null for a network type the device does not support, so each
        // state is read only behind a null check.
        NetworkInfo.State state = mobileInfo != null ? mobileInfo.getState() : null;
        NetworkInfo.State state2 = wifiInfo != null ? wifiInfo.getState() : null;
        if (state == NetworkInfo.State.CONNECTED) {
            return "mobile";
        }
        return state2 == NetworkInfo.State.CONNECTED ? "wifi" : "";
    }

    /**
     * Works in two steps: a one-time fill of the current tab's adapter from the database cache,
     * then either a location request or a single background fetch for that tab.
     */
    private void loadData() {
        if (this.currentTab == 0) {
            // The flag is set before the cache is read, so a missing or unparsable entry is not
            // retried later.
            if (!this.usersCacheLoaded) {
                this.usersCacheLoaded = true;
                if (this.userAdapter.getCount() == 0) {
                    CacheEntry cacheEntry = DatabaseManager.getCacheEntry(CacheEntry.nearbyUserKey);
                    if (cacheEntry != null && !TextUtils.isEmpty(cacheEntry.getRemark())) {
                        // remark holds category_time_sortType_distance
                        String[] parts = cacheEntry.getRemark().split("_");
                        // Only a four-part remark is used, and the sort type chooses which limit
                        // it restores. Example: "3_1440_1_0" sets categoryId 3 and sortType 1, so
                        // timeLimit becomes 1440. A non-numeric part throws NumberFormatException
                        // here, outside the try below.
                        if (parts.length == 4) {
                            this.categoryId = Integer.valueOf(parts[0]);
                            this.sortType = Integer.valueOf(parts[2]);
                            if (this.sortType == 0) {
                                this.distanceLimit = Integer.valueOf(parts[3]);
                            } else {
                                this.timeLimit = Integer.valueOf(parts[1]);
                            }
                        }
                    }
                    // Cached rows are shown with a page listener rather than a refresh listener;
                    // if parsing throws, the trace is printed and the list stays empty.
                    if (cacheEntry != null && !TextUtils.isEmpty(cacheEntry.getData())) {
                        try {
                            PlaceList cached = (PlaceList) JsonResponseParser.parseResponse(new GenericParser(new NearbyBroadcastParser()), cacheEntry.getData(), "");
                            this.listView.setAdapter(this.userAdapter);
                            this.listView.refreshListener = new UserListPageListener(this);
                            this.userAdapter.setItems2(cached);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (this.currentTab == 1 && !this.placesCacheLoaded) {
            this.placesCacheLoaded = true;
            if (this.placeAdapter.getCount() == 0) {
                CacheEntry cacheEntry = DatabaseManager.getCacheEntry(CacheEntry.nearbyPlaceKey);
                if (cacheEntry != null && !TextUtils.isEmpty(cacheEntry.getData())) {
                    try {
                        PlaceList cached = (PlaceList) JsonResponseParser.parseResponse(new GenericParser(new PlaceParser()), cacheEntry.getData(), "");
                        this.listView.setAdapter(this.placeAdapter);
                        this.listView.refreshListener = new PlaceListPageListener(this);
                        this.placeAdapter.setItems2(cached);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // With no fix, nothing is fetched; the status text and the notice both say a location is
        // being found, and the location client is asked to refresh and start.
        if (this.location == null) {
            this.listView.showStatusText(getString(R.string.getPlaceInfo));
            this.noticeText.setText(getString(R.string.getPlaceInfo));
            TaltanorApplication.locationClient.refreshLocation();
            TaltanorApplication.locationClient.startLocation();
        } else {
            // silentRefresh hides the loading text only for this pass, and it is cleared at the
            // end of this branch, not when there is no fix.
            if (!this.silentRefresh) {
                this.listView.showStatusText(getString(R.string.loadingInfo));
            }
            if (this.currentTab == 1) {
                // The listener is switched to the refresh one before the task starts. The
                // requested flag is set right after, so repeated onTabChanged calls during the
                // fetch do not start a second task.
                if (!this.placesRequested) {
                    this.listView.setAdapter(this.placeAdapter);
                    this.listView.refreshListener = new PlaceListRefreshListener(this);
                    new PlaceListTask(this).execute(new Integer[]{Integer.valueOf(1), Integer.valueOf(this.pageIndex)});
                    this.placesRequested = true;
                }
            } else if (this.currentTab == 0 && !this.usersRequested) {
                this.listView.setAdapter(this.userAdapter);
                this.listView.refreshListener = new UserListRefreshListener(this);
                // The arguments are positional, so their order must match what UserListTask
                // reads.
                new UserListTask(this).execute(new Integer[]{Integer.valueOf(this.categoryId), Integer.valueOf(this.timeLimit), Integer.valueOf(1), Integer.valueOf(this.pageIndex), Integer.valueOf(this.distanceLimit), Integer.valueOf(this.sortType)});
                this.usersRequested = true;
            }
            // Cleared here and not earlier, so a silent refresh that first had to wait for a
            // location keeps its flag until an actual fetch starts.
            this.silentRefresh = false;
        }
    }

    /**
     * The list view is rebound only when the selected page changes, because each page has its own
     * list. Then for the current tab: an empty adapter that was never requested loads page 1; an
     * empty adapter after a request shows the empty view with a retry click; a filled adapter that
     * was not requested reloads; otherwise the page number is read back from the list's tag. Last,
     * the header is set up for the tab.
     */
    @Override
    public final void onTabChanged() {
        int selectedItemPosition = this.slideView.getSelectedItemPosition();
        View selectedView = this.slideView.getSelectedView();
        if (this.currentTab != selectedItemPosition) {
            this.currentTab = selectedItemPosition;
            this.listView = (PullAndLoadMoreRefreshListView) selectedView.findViewById(android.R.id.list);
            this.listView.setOnTouchListener(new NoOpTouchListener(this));
            this.listView.setVerticalScrollBarEnabled(false);
            this.listView.setOnItemClickListener(this);
            this.listView.scrollListener = this;
        }
        if (this.currentTab == 1) {
            if (this.placeAdapter.getCount() == 0) {
                this.listView.setVisibility(View.VISIBLE);
                selectedView.findViewById(R.id.lyEmptyView).setVisibility(View.GONE);
                this.pageIndex = 1;
                // When a request was already made and the adapter is still empty, the empty view
                // replaces the list and a tap on it starts RefreshClickListener.
                if (!this.placesRequested) {
                    this.listView.setAdapter(this.placeAdapter);
                    loadData();
                } else {
                    this.listView.setVisibility(View.GONE);
                    selectedView.findViewById(R.id.lyEmptyView).setVisibility(View.VISIBLE);
                    selectedView.findViewById(R.id.tvEmpty).setBackgroundResource(R.drawable.default_none_shuoshuo);
                    selectedView.findViewById(R.id.lyEmptyView).setOnClickListener(new RefreshClickListener(this));
                }
                this.listView.setTag(Integer.valueOf(this.pageIndex));
            } else if (!this.placesRequested) {
                this.pageIndex = 1;
                loadData();
                this.listView.setTag(Integer.valueOf(this.pageIndex));
            } else {
                this.listView.resetHeader();
                this.listView.setVisibility(View.VISIBLE);
                selectedView.findViewById(R.id.lyEmptyView).setVisibility(View.GONE);
                this.pageIndex = ((Integer) this.listView.getTag()).intValue();
            }
        } else if (this.currentTab == 0) {
            if (this.sortType == 0) {
                setTitleText(getResources().getString(R.string.nearby_user1));
                this.filterAdapter.setLabel(getResources().getString(R.string.nearby_user1), 0);
            } else {
                setTitleText(getResources().getString(R.string.nearby_user));
                this.filterAdapter.setLabel(getResources().getString(R.string.nearby_user), 0);
            }
            if (this.userAdapter.getCount() == 0) {
                this.listView.setVisibility(View.VISIBLE);
                selectedView.findViewById(R.id.lyEmptyView).setVisibility(View.GONE);
                this.pageIndex = 1;
                if (!this.usersRequested) {
                    this.listView.setAdapter(this.userAdapter);
                    loadData();
                } else {
                    this.listView.setVisibility(View.GONE);
                    selectedView.findViewById(R.id.lyEmptyView).setVisibility(View.VISIBLE);
                    selectedView.findViewById(R.id.tvEmpty).setBackgroundResource(R.drawable.default_none_shuoshuo);
                    selectedView.findViewById(R.id.lyEmptyView).setOnClickListener(new RetryClickListener(this));
                }
                this.listView.setTag(Integer.valueOf(this.pageIndex));
            } else if (!this.usersRequested) {
                this.pageIndex = 1;
                loadData();
                this.listView.setTag(Integer.valueOf(this.pageIndex));
            } else {
                this.listView.resetHeader();
                this.listView.setVisibility(View.VISIBLE);
                selectedView.findViewById(R.id.lyEmptyView).setVisibility(View.GONE);
                this.pageIndex = ((Integer) this.listView.getTag()).intValue();
            }
        }
        // Places have no filter or sort, so both popups are closed and the sort control is hidden;
        // the user tab shows it, with the back button icon showing the current sort type.
        if (this.currentTab == 1) {
            hideBackButton();
            hideTitleIcon();
            disableTitleClick();
            if (this.filterPopupShowing) {
                hideFilterPopup();
            }
            if (this.sortPopupShowing) {
                hideSortPopup();
            }
            setSortVisibility(View.GONE);
            setTitleTextSize(20.0f);
        } else if (this.currentTab == 0) {
            setSortVisibility(View.VISIBLE);
            setTitleTextSize(18.0f);
            if (this.sortType == 0) {
                setBackButtonBackground(R.drawable.time_logo);
            } else {
                setBackButtonBackground(R.drawable.distance_logo);
            }
            setBackClickListener(new SortButtonClickListener(this));
            showTitleIcon();
            setTitleClickListener(new NearbyMenuClickListener(this));
        }
    }

    /**
     * State 0 plays the distancelayout animation on the overlay with HideAnimationListener; state
     * 1 cancels any running animation and makes the overlay visible again. Other states change
     * nothing.
     */
    @Override
    public final void onListScrollStateChanged(int state) {
        if (state == 0) {
            Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.distancelayout);
            loadAnimation.setAnimationListener(new HideAnimationListener(this));
            this.overlayLayout.startAnimation(loadAnimation);
        } else if (state == 1) {
            this.overlayLayout.clearAnimation();
            this.overlayLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the floating overlay down the list in step with scrolling and labels it with the row
     * beneath it; progress 0 hides the overlay.
     */
    @Override
    public final void onListScroll(int progress, int maxProgress) {
        if (progress == 0) {
            this.overlayLayout.setVisibility(View.GONE);
        } else if (this.overlayLayout != null && maxProgress > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.overlayLayout.getLayoutParams();
            // Division happens before multiplication in int arithmetic. Example: height 800,
            // maxProgress 3 and progress 2 give 800/3 = 266, times 2 = 532.
            layoutParams.topMargin = this.listView.getHeight() / maxProgress * progress;
            this.overlayLayout.setLayoutParams(layoutParams);
            int[] location = new int[2];
            this.overlayLayout.getLocationOnScreen(location);
            // Finds the row at the overlay's x position and one overlay height above its top.
            // Position p reads item p - 1, so position 0 is skipped.
            int pointToPosition = this.listView.pointToPosition(location[0], location[1] - this.overlayLayout.getHeight());
            if (pointToPosition > 0) {
                if (this.currentTab == 1) {
                    // A label is set only when p - 1 is below size - 1. Example: a place 1234.5 m
                    // away shows "1.23km", using two decimals of distance / 1000.
                    if (this.placeAdapter.items.size() - 1 > pointToPosition - 1) {
                        Place place = (Place) this.placeAdapter.items.get(pointToPosition - 1);
                        this.overlayDistanceIcon.setImageResource(R.drawable.detail_distance2);
                        this.overlayDistanceText.setText(String.format("%.2f", place.getDistance() / 1000.0f) + "km");
                    }
                } else if (this.currentTab == 0 && this.userAdapter.items.size() - 1 > pointToPosition - 1) {
                    Metrics metrics = (Metrics) this.userAdapter.items.get(pointToPosition - 1);
                    if (this.sortType == 0) {
                        this.overlayDistanceIcon.setImageResource(R.drawable.detail_time2);
                        // When sorted by time the label is a relative time from getTimeSpan;
                        // otherwise getRatio is shown in km like a place distance.
                        this.overlayDistanceText.setText(TimeUtil.formatRelativeTime(getResources(), metrics.getTimeSpan()));
                    } else {
                        this.overlayDistanceIcon.setImageResource(R.drawable.detail_distance2);
                        this.overlayDistanceText.setText(String.format("%.2f", metrics.getRatio() / 1000.0f) + "km");
                    }
                }
            }
        }
    }

    /**
     * An error is toasted, but the result is still processed. New items are grouped by
     * groupPlacesByDistance, which also empties the flushed entries from placeList. Load type 1
     * replaces the list and type 0 appends, so each appended page is grouped on its own. After any
     * outcome pageIndex advances and onTabChanged refreshes the views.
     */
    public final void onPlacesLoaded(PlaceList placeList, int loadType, Exception error) {
        if (error != null) {
            NotificationsUtil.showErrorToast(this, error);
        }
        int count = this.placeAdapter.getCount();
        if (count != 0) {
            if (placeList != null && placeList.size() > 0) {
                PlaceList grouped = groupPlacesByDistance(placeList);
                // Load type 1 replaces the items (refresh) and load type 0 appends them
                // (load more).
                if (loadType == 1) {
                    this.placeAdapter.setItems2(grouped);
                } else if (loadType == 0) {
                    PlaceList items = this.placeAdapter.items;
                    items.addAll(grouped);
                    this.placeAdapter.setItems2(items);
                }
                // The second argument tells the list whether more pages may follow: a page holding
                // at least PAGENUM items, 30 by default. Example: 30 items gives true and 12 gives
                // false.
                this.listView.onLoadStateChanged(loadType, grouped.size() >= TaltanorApplication.preferences.getInt("PAGENUM", 30));
            } else if (loadType != 1 && error == null) {
                this.listView.onLoadStateChanged(loadType, false);
            } else {
                this.listView.onLoadStateChanged(loadType, count >= TaltanorApplication.preferences.getInt("PAGENUM", 30));
            }
        } else if (placeList != null) {
            PlaceList grouped = groupPlacesByDistance(placeList);
            this.placeAdapter.setItems2(grouped);
            this.listView.onLoadStateChanged(loadType, grouped.size() >= TaltanorApplication.preferences.getInt("PAGENUM", 30));
        } else if (loadType == 0) {
            this.listView.onLoadStateChanged(loadType, false);
        }
        // The next page number is stored in the list's tag so onTabChanged can restore it when this
        // tab is shown again.
        this.pageIndex++;
        this.listView.setTag(Integer.valueOf(this.pageIndex));
        // Calling onTabChanged here swaps in the empty view or restores the list, depending on the
        // new adapter count and the requested flag.
        onTabChanged();
    }

    /**
     * Both popups share popupDialog, so this dismisses whatever it shows. The flag is cleared so
     * onTouch and onTabChanged stop treating the sort popup as open.
     */
    public final void hideSortPopup() {
        this.sortPopupShowing = false;
        this.popupDialog.dismiss();
    }

    /**
     * Follows the same paging rules as onPlacesLoaded, except that user items are shown in the
     * order received, without distance grouping.
     */
    public final void onUsersLoaded(PlaceList userList, int loadType, Exception error) {
        if (error != null) {
            NotificationsUtil.showErrorToast(this, error);
        }
        int count = this.userAdapter.getCount();
        if (count != 0) {
            if (userList != null && userList.size() > 0) {
                if (loadType == 1) {
                    this.userAdapter.setItems2(userList);
                } else if (loadType == 0) {
                    PlaceList items = this.userAdapter.items;
                    items.addAll(userList);
                    this.userAdapter.setItems2(items);
                }
                this.listView.onLoadStateChanged(loadType, userList.size() >= TaltanorApplication.preferences.getInt("PAGENUM", 30));
            } else if (loadType != 1 && error == null) {
                this.listView.onLoadStateChanged(loadType, false);
            } else {
                // Unlike the places path, here the adapter takes an empty result of a refresh, so
                // the shown list is replaced; a failed load keeps it.
                if (error == null) {
                    this.userAdapter.setItems2(userList);
                }
                this.listView.onLoadStateChanged(loadType, count >= TaltanorApplication.preferences.getInt("PAGENUM", 30));
            }
        } else {
            this.userAdapter.setItems2(userList);
            if (userList != null) {
                this.listView.onLoadStateChanged(loadType, userList.size() >= TaltanorApplication.preferences.getInt("PAGENUM", 30));
            } else if (loadType == 0) {
                this.listView.onLoadStateChanged(loadType, false);
            }
        }
        this.pageIndex++;
        this.listView.setTag(Integer.valueOf(this.pageIndex));
        onTabChanged();
    }

    /**
     * Shares popupDialog with the sort popup; the flag tells onKeyDown, onTouch and the lifecycle
     * methods whether the filter popup is open.
     */
    public final void hideFilterPopup() {
        this.filterPopupShowing = false;
        this.popupDialog.dismiss();
    }

    /**
     * Null before the first fix and after reload(true).
     */
    public final GeoLocation getCachedLocation() {
        return this.location;
    }

    /**
     * Code 102 refreshes both tabs without the loading text. Code 1 is the one onItemClick uses to
     * open a place; its "placeid" extra, or 0 when absent, goes to NotificationCountTask.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102) {
            this.silentRefresh = true;
            this.placesRequested = false;
            this.usersRequested = false;
            onTabChanged();
        } else if (requestCode == 1 && data != null) {
            long placeId = data.hasExtra("placeid") ? data.getLongExtra("placeid", 0L) : 0L;
            new NotificationCountTask(this).execute(new Long[]{Long.valueOf(placeId)});
        }
    }

    /**
     * Filter rows set one limit, close the popup and mark a change; sort rows switch sortType,
     * clear both limits and relabel the header. The common check at the end then calls
     * reload(false), which keeps the current location.
     */
    @Override
    public void onClick(View view) {
        if (view == this.allDistanceLayout) {
            updateFilterChecks(R.id.llAllDistance);
            this.distanceLimit = 0;
            this.filterChanged = true;
            hideFilterPopup();
        } else if (view == this.distance1Layout) {
            updateFilterChecks(R.id.llDistance1);
            this.distanceLimit = Integer.parseInt(this.distanceOptions[0]);
            this.filterChanged = true;
            hideFilterPopup();
        } else if (view == this.distance2Layout) {
            updateFilterChecks(R.id.llDistance2);
            this.distanceLimit = Integer.parseInt(this.distanceOptions[1]);
            this.filterChanged = true;
            hideFilterPopup();
        } else if (view == this.oneDayLayout) {
            updateFilterChecks(R.id.llOneDay);
            this.timeLimit = Integer.parseInt(this.timeOptions[0]);
            this.filterChanged = true;
            hideFilterPopup();
        } else if (view == this.twoDayLayout) {
            updateFilterChecks(R.id.llTwoDay);
            this.timeLimit = Integer.parseInt(this.timeOptions[1]);
            this.filterChanged = true;
            hideFilterPopup();
        } else if (view == this.threeDayLayout) {
            updateFilterChecks(R.id.llThreeDay);
            this.timeLimit = Integer.parseInt(this.timeOptions[2]);
            this.filterChanged = true;
            hideFilterPopup();
        } else if (view == this.allDayLayout) {
            updateFilterChecks(R.id.llAllDay);
            this.timeLimit = 0;
            this.filterChanged = true;
            hideFilterPopup();
        } else if (view == this.confirmButton) {
            hideFilterPopup();
            this.filterChanged = true;
            if (this.filterChanged) {
                reload(false);
            }
            this.filterChanged = false;
        } else if (view == this.sortByDistanceLayout) {
            this.sortType = 1;
            this.timeLimit = 0;
            this.distanceLimit = 0;
            updateFilterChecks(R.id.llSortByDistance);
            this.filterChanged = true;
            // displayMode is static, so the new sort mode reaches every UserListAdapter instance,
            // not only userAdapter.
            UserListAdapter.displayMode = this.sortType;
            setTitleText(getResources().getString(R.string.nearby_user));
            setSortText(getResources().getString(R.string.unlimitedTime));
            this.filterAdapter.setLabel(getResources().getString(R.string.nearby_user), 0);
            this.filterAdapter.setLabel(getResources().getString(R.string.unlimitedTime), 2);
            hideSortPopup();
        } else if (view == this.sortByTimeLayout) {
            this.sortType = 0;
            this.distanceLimit = 0;
            this.timeLimit = 0;
            updateFilterChecks(R.id.llSortByTime);
            this.filterChanged = true;
            UserListAdapter.displayMode = this.sortType;
            setTitleText(getResources().getString(R.string.nearby_user1));
            setSortText(getResources().getString(R.string.unlimitedDistance));
            this.filterAdapter.setLabel(getResources().getString(R.string.nearby_user1), 0);
            this.filterAdapter.setLabel(getResources().getString(R.string.unlimitedDistance), 2);
            hideSortPopup();
        }
        if (this.filterChanged) {
            reload(false);
            this.filterChanged = false;
        }
    }

    /**
     * Sets up location updates, adapters, header and the shared dialog, then reads the filter
     * options and inflates both popups. The current limits and sort type preselect the rows.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.nearby);
        TaltanorApplication.locationClient.addLocationListener(this.locationListener);
        LocationService.startLocating(TaltanorApplication.locationClient, 1000);
        this.overlayLayout = (FrameLayout) findViewById(R.id.lyOverlay);
        this.overlayDistanceText = (TextView) findViewById(R.id.tvDistance);
        this.overlayDistanceIcon = (ImageView) findViewById(R.id.ivDistance);
        this.placeAdapter = new PlaceListAdapter(this);
        // The third adapter argument is 2 on mobile data and 3 on Wi-Fi or with no connection.
        if (getNetworkType().equals("mobile")) {
            this.userAdapter = new UserListAdapter(this, this.sortType, 2);
        } else if (getNetworkType().equals("wifi")) {
            this.userAdapter = new UserListAdapter(this, this.sortType, 3);
        } else {
            this.userAdapter = new UserListAdapter(this, this.sortType, 3);
        }
        this.topNoticeLayout = (LinearLayout) findViewById(R.id.lyTopNotice);
        this.sortLayout = (LinearLayout) findViewById(R.id.llsort);
        this.noticeText = (TextView) findViewById(R.id.tvNotice);
        this.sortText = (TextView) findViewById(R.id.tvsort);
        this.placesRequested = false;
        this.usersRequested = false;
        this.slideView = (SlideView) findViewById(R.id.viewflow);
        this.filterAdapter = new NearbyFilterAdapter(this, this.userTabIcons, this.placeTabIcons, this.leftHeaderIcons, this.rightHeaderIcons);
        this.slideView.setSlideViewListener(this);
        // Passes the "latest" value that onPause stored. On failure the trace is printed and
        // nearbyConfig stays null, which sends the option setup below to the preference branch.
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("initDate", Context.MODE_PRIVATE);
            int latest = sharedPreferences != null ? sharedPreferences.getInt("latest", 0) : 0;
            this.nearbyConfig = TaltanorApplication.api.initApp(AppConfig.getVersion(), latest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A single dialog serves both the filter and sort popups; each show call swaps its content
        // view, and a touch outside cancels it.
        this.popupDialog = new Dialog(this, R.style.BrowserTheme);
        this.popupDialog.setCanceledOnTouchOutside(true);
        // On first creation currentTab still holds its initial -1, so the else branch runs here
        // and onTabChanged sets up the user-tab header later.
        if (this.currentTab == 0) {
            if (this.sortType == 0) {
                setTitleText(getResources().getString(R.string.nearby_user1));
                this.filterAdapter.setLabel(getResources().getString(R.string.nearby_user1), 0);
                setBackButtonBackground(R.drawable.time_logo);
            } else {
                setTitleText(getResources().getString(R.string.nearby_user));
                this.filterAdapter.setLabel(getResources().getString(R.string.nearby_user), 0);
                setBackButtonBackground(R.drawable.distance_logo);
            }
            setBackClickListener(new SortPopupClickListener(this));
            setSortVisibility(View.VISIBLE);
            setTitleTextSize(18.0f);
        } else {
            hideBackButton();
            setSortVisibility(View.GONE);
            setTitleTextSize(20.0f);
        }
        setTitleProvider(this.filterAdapter);
        setDrawableProvider(this.filterAdapter);
        this.slideView.setTabController(this);
        setupLeftTab(0);
        setupRightTab(0);
        this.slideView.setAdapter(this.filterAdapter, this.currentTab);
        SharedPreferences sharedPreferences2 = getSharedPreferences("initDate", Context.MODE_PRIVATE);
        // Config values win over stored preferences. Subtitle carries the distance options,
        // summary the time options, footer the default distance and detail the default time.
        // Options neither gives are the fallbacks below.
        if (this.nearbyConfig != null) {
            CacheEntry cacheEntry = DatabaseManager.getCacheEntry(CacheEntry.nearbyUserKey);
            if (this.nearbyConfig.getSubtitle() != null) {
                this.distanceOptions = this.nearbyConfig.getSubtitle().split(",");
            } else {
                this.distanceOptions = sharedPreferences2.getString("distance", "10000,100000").split(",");
            }
            if (this.nearbyConfig.getSummary() != null) {
                this.timeOptions = this.nearbyConfig.getSummary().split(",");
            } else {
                this.timeOptions = sharedPreferences2.getString("time", "1440,2880,4320").split(",");
            }
            if (this.nearbyConfig.getFooter() != null) {
                this.defaultDistance = this.nearbyConfig.getFooter();
                // The default limit is applied only when no cached remark exists, so the limits
                // that loadData restores from a remark are not overridden by the config.
                if (cacheEntry == null || TextUtils.isEmpty(cacheEntry.getRemark())) {
                    this.distanceLimit = Integer.parseInt(this.defaultDistance);
                }
            } else {
                // These preference keys must match the ones onPause writes, spelling included.
                this.defaultDistance = sharedPreferences2.getString("defautlDistance", "");
            }
            if (this.nearbyConfig.getDetail() != null) {
                this.defaultTime = this.nearbyConfig.getDetail();
                if (cacheEntry == null || TextUtils.isEmpty(cacheEntry.getRemark())) {
                    this.timeLimit = Integer.parseInt(this.defaultTime);
                }
            } else {
                this.defaultTime = sharedPreferences2.getString("defautlTime", "");
            }
        } else {
            if (!TextUtils.isEmpty(sharedPreferences2.getString("distance", ""))) {
                this.distanceOptions = sharedPreferences2.getString("distance", "").split(",");
            } else {
                this.distanceOptions[0] = "10000";
                this.distanceOptions[1] = "100000";
            }
            if (!TextUtils.isEmpty(sharedPreferences2.getString("time", ""))) {
                this.timeOptions = sharedPreferences2.getString("time", "").split(",");
            } else {
                this.timeOptions[0] = "1440";
                this.timeOptions[1] = "2880";
                this.timeOptions[2] = "4320";
            }
        }
        this.filterView = getLayoutInflater().inflate(R.layout.nearby_filter_users, null);
        this.oneDayLayout = (LinearLayout) this.filterView.findViewById(R.id.llOneDay);
        this.oneDayLayout.setOnClickListener(this);
        this.twoDayLayout = (LinearLayout) this.filterView.findViewById(R.id.llTwoDay);
        this.twoDayLayout.setOnClickListener(this);
        this.threeDayLayout = (LinearLayout) this.filterView.findViewById(R.id.llThreeDay);
        this.threeDayLayout.setOnClickListener(this);
        this.allDayLayout = (LinearLayout) this.filterView.findViewById(R.id.llAllDay);
        this.allDayLayout.setOnClickListener(this);
        this.oneDayCheck = (ImageView) this.filterView.findViewById(R.id.ivOneDay);
        this.twoDayCheck = (ImageView) this.filterView.findViewById(R.id.ivTwoDay);
        this.threeDayCheck = (ImageView) this.filterView.findViewById(R.id.ivThreeDay);
        this.allDayCheck = (ImageView) this.filterView.findViewById(R.id.ivAllDay);
        this.distanceFilterLayout = (LinearLayout) this.filterView.findViewById(R.id.fiterDistance);
        this.timeFilterLayout = (LinearLayout) this.filterView.findViewById(R.id.fiterTime);
        this.allDistanceLayout = (LinearLayout) this.filterView.findViewById(R.id.llAllDistance);
        this.allDistanceLayout.setOnClickListener(this);
        this.distance1Layout = (LinearLayout) this.filterView.findViewById(R.id.llDistance1);
        this.distance1Layout.setOnClickListener(this);
        this.distance2Layout = (LinearLayout) this.filterView.findViewById(R.id.llDistance2);
        this.distance2Layout.setOnClickListener(this);
        this.allDistanceCheck = (ImageView) this.filterView.findViewById(R.id.ivAllDistance);
        this.distance1Check = (ImageView) this.filterView.findViewById(R.id.ivDistance1);
        this.distance2Check = (ImageView) this.filterView.findViewById(R.id.ivDistance2);
        this.distance1Text = (TextView) this.filterView.findViewById(R.id.tvDistance1);
        this.distance2Text = (TextView) this.filterView.findViewById(R.id.tvDistance2);
        this.oneDayText = (TextView) this.filterView.findViewById(R.id.tvOneDay);
        this.twoDayText = (TextView) this.filterView.findViewById(R.id.tvTwoDay);
        this.threeDayText = (TextView) this.filterView.findViewById(R.id.tvThreeDay);
        // Option labels are built with the same format helpers the checks use. Example:
        // timeOptions "1440,2880,4320" show 1, 2 and 3 days.
        if (this.distanceOptions.length != 0) {
            this.distance1Text.setText(formatDistance(Integer.parseInt(this.distanceOptions[0])));
            this.distance2Text.setText(formatDistance(Integer.parseInt(this.distanceOptions[1])));
        }
        if (this.timeOptions.length != 0) {
            this.oneDayText.setText(formatTime(Integer.parseInt(this.timeOptions[0])));
            this.twoDayText.setText(formatTime(Integer.parseInt(this.timeOptions[1])));
            this.threeDayText.setText(formatTime(Integer.parseInt(this.timeOptions[2])));
        }
        this.sortView = getLayoutInflater().inflate(R.layout.near_sort_users, null);
        this.sortByDistanceLayout = (LinearLayout) this.sortView.findViewById(R.id.llSortByDistance);
        this.sortByTimeLayout = (LinearLayout) this.sortView.findViewById(R.id.llSortByTime);
        this.sortByDistanceLayout.setOnClickListener(this);
        this.sortByTimeLayout.setOnClickListener(this);
        this.sortByTimeCheck = (ImageView) this.sortView.findViewById(R.id.ivSortByTime);
        this.sortByDistanceCheck = (ImageView) this.sortView.findViewById(R.id.ivSortByDistance);
        // With sortType 0 the distance row equal to distanceLimit is checked, and any other value
        // checks "all distances"; otherwise a time row equal to timeLimit is checked.
        if (this.sortType == 0) {
            if (this.distanceLimit == Integer.parseInt(this.distanceOptions[0])) {
                updateFilterChecks(R.id.llDistance1);
            } else if (this.distanceLimit == Integer.parseInt(this.distanceOptions[1])) {
                updateFilterChecks(R.id.llDistance2);
            } else {
                updateFilterChecks(R.id.llAllDistance);
            }
        } else if (this.timeLimit == Integer.parseInt(this.timeOptions[0])) {
            updateFilterChecks(R.id.llOneDay);
        } else if (this.timeLimit == Integer.parseInt(this.timeOptions[1])) {
            updateFilterChecks(R.id.llTwoDay);
        } else if (this.timeLimit == Integer.parseInt(this.timeOptions[2])) {
            updateFilterChecks(R.id.llThreeDay);
        } else {
            updateFilterChecks(R.id.llAllDistance);
        }
    }

    /**
     * Pairs with addLocationListener in onCreate, so the location client no longer holds this
     * activity's listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TaltanorApplication.locationClient.removeLocationListener(this.locationListener);
        if (this.filterPopupShowing) {
            hideFilterPopup();
        }
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Object item = adapterView.getAdapter().getItem(position);
        // Rows that are neither a Place nor a Metrics do nothing; the current tab decides which
        // cast and screen are used.
        if (item instanceof Place || item instanceof Metrics) {
            if (this.currentTab == 1) {
                Place place = (Place) item;
                Intent intent = new Intent(this, PlaceChattingUI.class);
                intent.putExtra("placeid", place.getPlaceId());
                intent.putExtra("title", place.getTitle());
                // Request code 1 routes the result to the NotificationCountTask branch of
                // onActivityResult.
                startActivityForResult(intent, 1);
            } else if (this.currentTab == 0) {
                Metrics metrics = (Metrics) item;
                Intent intent2 = new Intent(this, DetailUI2.class);
                // The user detail screen receives getEndDate as "bid" and getRatio as "distance",
                // plus "pic" only when an image URL exists.
                intent2.putExtra("bid", metrics.getEndDate());
                intent2.putExtra("distance", metrics.getRatio());
                if (metrics.getImageUrl() != null) {
                    intent2.putExtra("pic", metrics.getImageUrl());
                }
                startActivity(intent2);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back closes the filter popup if it is open and otherwise asks to
        // confirm exit; the key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.filterPopupShowing) {
                hideFilterPopup();
            } else {
                TextHelper.showExitConfirm(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Writes the current option strings to "initDate", then lets config values override them.
     * "latest" stores the config code, or 0 without a config, and onCreate sends it back to
     * initApp.
     */
    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.a.i.a(this);
        SharedPreferences.Editor edit = getSharedPreferences("initDate", Context.MODE_APPEND).edit();
        edit.putString("distance", joinWithComma(this.distanceOptions));
        edit.putString("time", joinWithComma(this.timeOptions));
        if (this.nearbyConfig != null) {
            edit.putInt("latest", this.nearbyConfig.getCode());
            edit.putString("sortby", this.nearbyConfig.getTitle());
            if (this.nearbyConfig.getSubtitle() != null) {
                edit.putString("distance", this.nearbyConfig.getSubtitle());
            }
            if (this.nearbyConfig.getSummary() != null) {
                edit.putString("time", this.nearbyConfig.getSummary());
            }
            if (this.nearbyConfig.getFooter() != null) {
                edit.putString("defautlDistance", this.nearbyConfig.getFooter());
            }
            if (this.nearbyConfig.getDetail() != null) {
                edit.putString("defautlTime", this.nearbyConfig.getDetail());
            }
            edit.commit();
        } else {
            // Without a config only the joined option strings and a zero "latest" are saved.
            edit.putInt("latest", 0);
        }
        edit.commit();
        if (this.filterPopupShowing) {
            hideFilterPopup();
        }
        if (this.sortPopupShowing) {
            hideSortPopup();
        }
    }

    /**
     * Popups are closed here so a dialog does not stay shown over a resumed screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.a.i.b(this);
        onTabChanged();
        // Resuming without a fix asks for a new location. onTabChanged runs first so the list shows
        // the current state.
        if (this.location == null) {
            TaltanorApplication.locationClient.refreshLocation();
        }
        if (this.filterPopupShowing) {
            hideFilterPopup();
        }
    }

    /**
     * While either popup is open, the touch only closes it and is consumed; otherwise it is passed
     * on.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.sortPopupShowing || this.filterPopupShowing) {
            if (this.filterPopupShowing) {
                hideFilterPopup();
            }
            if (this.sortPopupShowing) {
                hideSortPopup();
            }
            return true;
        }
        return false;
    }

    /**
     * Shows only the filter section for the current sort type and checks the row matching the
     * current limit; any limit not among the options checks the "all" row.
     */
    public void showPopWindow(View view) {
        if (this.sortType == 0) {
            this.distanceFilterLayout.setVisibility(View.VISIBLE);
            this.timeFilterLayout.setVisibility(View.GONE);
            if (this.distanceLimit == Integer.parseInt(this.distanceOptions[0])) {
                updateFilterChecks(R.id.llDistance1);
            } else if (this.distanceLimit == Integer.parseInt(this.distanceOptions[1])) {
                updateFilterChecks(R.id.llDistance2);
            } else {
                updateFilterChecks(R.id.llAllDistance);
            }
        } else {
            this.distanceFilterLayout.setVisibility(View.GONE);
            this.timeFilterLayout.setVisibility(View.VISIBLE);
            if (this.timeLimit == Integer.parseInt(this.timeOptions[0])) {
                updateFilterChecks(R.id.llOneDay);
            } else if (this.timeLimit == Integer.parseInt(this.timeOptions[1])) {
                updateFilterChecks(R.id.llTwoDay);
            } else if (this.timeLimit == Integer.parseInt(this.timeOptions[2])) {
                updateFilterChecks(R.id.llThreeDay);
            } else {
                updateFilterChecks(R.id.llAllDay);
            }
        }
        // Swapping the content view lets the one dialog hold either popup; it is resized to 70% of
        // the screen width after show.
        this.popupDialog.setContentView(this.filterView);
        this.filterPopupShowing = true;
        this.popupDialog.show();
        resizeDialog(this.popupDialog, 1, view);
    }

    /**
     * Checks the row for the current sort type, then shows the sort view in the shared dialog at
     * the same width as the filter popup.
     */
    public void showSortPopWindow(View view) {
        if (this.sortType == 0) {
            updateFilterChecks(R.id.llSortByTime);
        } else {
            updateFilterChecks(R.id.llSortByDistance);
        }
        this.popupDialog.setContentView(this.sortView);
        this.sortPopupShowing = true;
        this.popupDialog.show();
        resizeDialog(this.popupDialog, 0, view);
    }
}
