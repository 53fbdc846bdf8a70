/*
 * Shows the signed-in user's own profile: a header with avatar, nickname, age, third-party icons
 * and follow and fan counts sits above a ListView of the user's latest five posts, with a footer
 * that shows the load state. The user is read from TaltanorApplication.currentUser on create and
 * on each resume, and showUserInfo draws the header from it. A LoadUserInfoTask and a
 * BroadcastPageTask are started, and their results come back through onUserInfoLoaded and
 * onPageLoaded, which refresh the header and the adapter. The fetching and loadStarted flags allow
 * one user request at a time and cancel a page request that a newer one replaces. Clicks on header
 * items and on the footer open related screens.
 */
package com.taltanor.android.ui.user;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.cache.DatabaseManager;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.Md5Util;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.image.TimeUtil;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.TaltanorSingleActivity;
import com.taltanor.android.ui.broadcast.BroadcastListAdapter;
import com.taltanor.android.ui.broadcast.BroadcastPageTask;
import com.taltanor.android.ui.broadcast.ListOfUserUI;
import com.taltanor.android.ui.broadcast.BroadcastDeleteTask;
import com.taltanor.android.ui.callback.DeleteResultListener;
import com.taltanor.android.ui.callback.PageLoadListener;
import com.taltanor.android.ui.callback.UserInfoListener;
import com.taltanor.android.ui.more.SynchronizationUI;
import com.taltanor.android.ui.place.ConcernListUI;
import com.taltanor.android.ui.place.OccupyListUI;
import com.taltanor.android.ui.widget.TitleBarHelper;
import com.taltanor.android.viewer.ImageLoadCallback;
import com.taltanor.android.viewer.ImageViewerDialog;
import com.taltanor.android.viewer.PictureLoadTask;
import com.taltanor.wwwAPI.types.Broadcast;
import com.taltanor.wwwAPI.types.PlaceList;
import com.taltanor.wwwAPI.types.UserInfo;
import com.taltanor.wwwAPI.util.WebUtils;
import com.umeng.analytics.MobclickAgent;

public class MyInfoUI extends TaltanorSingleActivity implements
		View.OnClickListener,ImageLoadCallback,PageLoadListener, UserInfoListener,DeleteResultListener{
	/**底部更多控件*/
	private View footerView;
	/**用户说说列表*/
	private ListView shuoshuoList;
	/**个人中心 头部控件*/
	private View headerView;
	private ImageView portraitImage;
	private TextView nickText;
	private ImageView sinaIcon;
	private ImageView renrenIcon;
	private ImageView qqIcon;
	private ImageView sexIcon;
	private LinearLayout itemContentLayout;
	private TextView itemContentText;
	/**修改用户资料*/
	private RelativeLayout modifyInfoLayout;
	private RelativeLayout spaceNoteLayout;
	/**我的网络*/
	private RelativeLayout networkInfoLayout;
	private LinearLayout attentionPlaceLayout;
	private TextView attentionPlaceCount;
	private LinearLayout landlordFansLayout;
	TextView landlordFansCount;
	TextView landlordFansNew;
	private LinearLayout userAttentionLayout;
	private TextView userAttentionCount;
	private LinearLayout userFansLayout;
	TextView userFansCount;
	TextView userFansNew;
	private TextView networkInfoText;
	private TextView modifyInfoText;
	private TextView shuoshuoText;
	UserInfo user;
	private boolean deleting;
	/**
	 * True from loadBroadcasts until onPageLoaded runs; while it is true, the next loadBroadcasts
	 * cancels loadTask before starting another.
	 */
	private boolean loadStarted;
	private MyInfoReceiver tabNumReceiver;
	private BroadcastPageTask loadTask;
	BroadcastDeleteTask deleteTask;
	private TextView footTipsText;
	private ProgressBar footProgress;
	/**
	 * Set in onResume before a user info request starts and cleared in onUserInfoLoaded, so a
	 * resume while a request is pending starts no second one.
	 */
	private boolean fetching;
	/**
	 * Its items list is read directly by onClick for the footer check and is merged into by
	 * onPageLoaded.
	 */
	BroadcastListAdapter adapter;
	private LoadUserInfoTask loadUserTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		TitleBarHelper.setTitle(this, getString(R.string.default_title));
		/* 添加 头部控件 */
		headerView = LayoutInflater.from(this).inflate(R.layout.user_info_header1,
				null);
		portraitImage = (ImageView) headerView.findViewById(R.id.ivPortrait);
		nickText = (TextView) headerView.findViewById(R.id.tvNick);
		sinaIcon = (ImageView) headerView.findViewById(R.id.ivSina);
		renrenIcon = (ImageView) headerView.findViewById(R.id.ivRenren);
		qqIcon = (ImageView) headerView.findViewById(R.id.ivQQ);
		sexIcon = (ImageView) headerView.findViewById(R.id.ivSex);
		itemContentLayout = (LinearLayout) headerView
				.findViewById(R.id.llItemContent);
		itemContentText = (TextView) headerView
				.findViewById(R.id.tvItemContent);
		modifyInfoLayout = (RelativeLayout) headerView
				.findViewById(R.id.rlmodifyInfo);
		spaceNoteLayout = (RelativeLayout)headerView.findViewById(R.id.rlmodifySpacenote);
		networkInfoLayout = (RelativeLayout) headerView
				.findViewById(R.id.rlnetworkInfo);
		attentionPlaceLayout = (LinearLayout) headerView
				.findViewById(R.id.rlAttentionPlace);
		landlordFansLayout = (LinearLayout) headerView
				.findViewById(R.id.rlLandlordFans);
		userAttentionLayout = (LinearLayout) headerView
				.findViewById(R.id.rlUserAttention);
		userFansLayout = (LinearLayout) headerView
				.findViewById(R.id.rlUserFans);
		attentionPlaceCount = (TextView) headerView
				.findViewById(R.id.tvAttentionPlace_Count);
		landlordFansCount = (TextView) headerView
				.findViewById(R.id.tvLandlordFans_count);
		landlordFansNew = (TextView) headerView
				.findViewById(R.id.tvLandlordFans_new);
		userAttentionCount = (TextView) headerView
				.findViewById(R.id.tvUserAttention_Count);
		userFansCount = (TextView) headerView
				.findViewById(R.id.tvUserFans_count);
		userFansNew = (TextView) headerView.findViewById(R.id.tvUserFans_new);
		networkInfoText = (TextView) headerView
				.findViewById(R.id.tvnetworkInfo);		
		modifyInfoText = (TextView) headerView
				.findViewById(R.id.tvmodifyInfo);
		shuoshuoText = (TextView) headerView.findViewById(R.id.tvShuoshuo);
		modifyInfoLayout.setOnClickListener(this);
		spaceNoteLayout.setOnClickListener(this);
		userFansLayout.setOnClickListener(this);
		attentionPlaceLayout.setOnClickListener(this);
		landlordFansLayout.setOnClickListener(this);
		userAttentionLayout.setOnClickListener(this);
		shuoshuoText.setOnClickListener(this);	
		/* 添加底部更多控件 */		
		footerView = LayoutInflater.from(this).inflate(
				R.layout.refresh_listview_footer, null);
		footTipsText = (TextView) footerView
				.findViewById(R.id.foot_tipsTextView);
		footProgress = (ProgressBar) footerView
				.findViewById(R.id.foot_progressBar);

		footerView.setOnClickListener(this);
		adapter = new BroadcastListAdapter(this);	
		shuoshuoList = (ListView) findViewById(R.id.lvShuoShuo);
		loadUserTask = new LoadUserInfoTask(this);
		// showUserInfo dereferences user throughout, so TaltanorApplication.currentUser must be set
		// before this screen is created.
		user = TaltanorApplication.currentUser;
		
		// The header is added as not selectable, and header and footer are both added before
		// setAdapter, which ListView requires on older Android versions; list positions given to
		// the item listeners therefore include the header row.
		shuoshuoList.addHeaderView(headerView, null, false);
		shuoshuoList.addFooterView(footerView);
		shuoshuoList.setAdapter(adapter);		
		shuoshuoList.setOnItemClickListener(new MyInfoItemClickListener(this));
		shuoshuoList.setOnItemLongClickListener(new MyInfoItemLongClickListener(this));
		// showUserInfo also adds the title bar buttons; it runs here, on every resume and after
		// each user info load.
		showUserInfo();
		
	}
	
	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
		
		// Re-read on every resume so the header reflects whatever TaltanorApplication.currentUser
		// holds now.
		user = 	TaltanorApplication.currentUser;
		IntentFilter intentFilter = new IntentFilter(
				"com.taltanor.android.action.RECEIVE_TAB_NUM");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// Unregistering the previous receiver before registering a new one keeps a single
		// registration across repeated resumes; onDestroy unregisters the last one.
		if (tabNumReceiver != null) {
			this.unregisterReceiver(tabNumReceiver);
		}
		tabNumReceiver = new MyInfoReceiver(this);
		registerReceiver(tabNumReceiver, intentFilter);
		loadBroadcasts();
		showUserInfo();
		// The header's counts are fetched again on every resume; onUserInfoLoaded shows them.
		if (!fetching) {
			fetching = true;
			loadUserTask = new LoadUserInfoTask(this);
			loadUserTask.execute(user.getRegisterTime());
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tabNumReceiver != null) {
			this.unregisterReceiver(tabNumReceiver);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back does not finish this screen; it asks TextHelper for an exit confirmation and
		// reports the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TextHelper.showExitConfirm(this);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	@Override
	protected void onPause() {
		super.onPause();		
		MobclickAgent.onPause(this);
		
	}
	/**
	 * 用户信息刷新事件的回调函数
	 * @param user 当前用户的信息
	 */
	 @Override
	 public final void onUserInfoLoaded(UserInfo user, Exception error){
		 hideLoadingDialog();
		 fetching = false;
		 
		 // An error is only shown; a non-null user that arrives with it is still applied.
		 if(error != null) {
			 NotificationsUtil.showErrorToast(this, error);
		 }
		 
		 if(user != null){	
			 /**cache并更新用户评级信息*/
			 int[] ratings = this.user.getRatings();
			 this.user =user;
			 this.user.setRatings(ratings);
			 TaltanorApplication.currentUser = this.user;
			
			 
			 DatabaseManager.updateUserInfo(user);		 
			 showUserInfo();/**刷新头部信息*/
			 loadBroadcasts();/**刷新底部说说*/
			
		 }
	 }

	private void showUserInfo(){
		/**设置标题栏按钮*/
		View titleView = findViewById(R.id.llLeftButton);
		// Title bar buttons are added on each call, and this method runs from onCreate, onResume
		// and onUserInfoLoaded.
		titleView.setBackgroundResource(R.drawable.bottom_button);		
		this.addHeaderTextButton(this.getString(R.string.item_edit),
				this.getString(R.string.item_edit), new OpenEditUserInfoListener(this));
		this.addHeaderLink(this.getString(R.string.more), this.getString(R.string.more),
				new OpenMoreItemsListener(this));		
		/**设置 我的网络 的标题*/
		networkInfoText.setText(this.getString(R.string.mynetwork));		
		/**设置用户头像信息*/
	/**若用户头像URL非空，则加载头像*/
		if (!TextUtils.isEmpty(user.getHeadImage())) {
			// A non-empty head image is replaced by a URL built from getRegisterTime(), getAge()
			// and 1; onImageLoaded compares the download tag with the MD5 of this same string.
			user.setHeadImage(WebUtils.buildAvatarUrl(user.getRegisterTime(), 
					user.getAge(), 1));
			
			// getHeight() equal to 1 selects the boy icon and placeholder; any other value selects
			// the girl ones.
			if (user.getHeight() == 1){ 
				sexIcon.setImageResource(R.drawable.nearby_user_boy_left);
				// When loadImageInto returns false, a PictureLoadTask is started for the same URL,
				// and its bitmap arrives in onImageLoaded.
				if (!ImageFiles.loadImageInto(user.getHeadImage(),0,
						 R.drawable.blank_boy, portraitImage)) {
				new PictureLoadTask(0,MyInfoUI.this).execute(user.getHeadImage());
				}
			}
			else{
				sexIcon.setImageResource(R.drawable.nearby_user_girl_left);
				if (!ImageFiles.loadImageInto(user.getHeadImage(),0,
						 R.drawable.blank_girl, portraitImage)) {
				new PictureLoadTask(0,MyInfoUI.this).execute(user.getHeadImage());
				}
			}
			// The portrait is made clickable only in this branch, where a head image exists.
			portraitImage.setOnClickListener(this);
	/**若用户头像URL为空，则根据性别加载默认头像*/
		}else{
			if(user.getHeight() == 1){
				sexIcon.setImageResource(R.drawable.nearby_user_boy_left);
				portraitImage.setImageResource(R.drawable.blank_boy);
			}
			else{
				sexIcon.setImageResource(R.drawable.nearby_user_girl_left);
				portraitImage.setImageResource(R.drawable.blank_girl);
			}
		}
	/**用户年龄空判断*/
		if (!user.getZipCode().trim().equals("")) {
			itemContentText.setVisibility(View.VISIBLE);
			itemContentText.setText(String.valueOf(TimeUtil.getAgeFromBirthYear(user.getZipCode()))+"岁");
		}else
			itemContentText.setVisibility(View.GONE);	
	/**用户昵称、三方登录信息*/
		nickText.setText(user.getRealName());
		// Each icon turns on when getProvince() contains its substring; for example, a value
		// containing both sina and tweibo lights the Weibo and QQ icons and leaves Renren off.
		if(user.getProvince().indexOf("sina")!= -1)
			sinaIcon.setBackgroundResource(R.drawable.modal_weibo_on);
		else
			sinaIcon.setBackgroundResource(R.drawable.modal_weibo_off);
		if(user.getProvince().indexOf("renren")!= -1)
			renrenIcon.setBackgroundResource(R.drawable.modal_renren_on);
		else
			renrenIcon.setBackgroundResource(R.drawable.modal_renren_off);
		if(user.getProvince().indexOf("tweibo")!= -1)
			qqIcon.setBackgroundResource(R.drawable.modal_qq_on);
		else
			qqIcon.setBackgroundResource(R.drawable.modal_qq_off);
		/**三方图标事件监听，进入三方用户页面或同步页面*/
		sinaIcon.setOnClickListener(this);
		renrenIcon.setOnClickListener(this);
		qqIcon.setOnClickListener(this);		
	/**我的关注（地点数）*/
		attentionPlaceCount.setText(String
				.valueOf(user.getVisitCount()));
	/**地主粉丝*/
		landlordFansCount.setText(String.valueOf(user.getShareCount()));
		// Rating index 5 is read from TaltanorApplication.currentUser rather than user; a value of
		// 3 shows "(+3)" beside the landlord fan count, and 0 or less hides the badge.
		if(TaltanorApplication.currentUser.getRating(5) > 0 ){
			landlordFansNew.setVisibility(View.VISIBLE);
			landlordFansNew.setText("(+"+TaltanorApplication.currentUser.getRating(5)+")");
		}else{
			landlordFansNew.setVisibility(View.GONE);
		}	
	/**我的关注（用户数）*/	
		userAttentionCount.setText(String
				.valueOf(user.getCommentCount()));
	/**用户粉丝*/
		if(TaltanorApplication.currentUser.getRating(7) > 0){
			userFansNew.setVisibility(View.VISIBLE);
			userFansNew.setText("(+"+TaltanorApplication.currentUser.getRating(7)+")");
		}else{
			userFansNew.setVisibility(View.GONE);
		}
		userFansCount.setText(String
				.valueOf(user.getLikeCount()));
	/**我的说说*/
		shuoshuoText.setText(String.valueOf(this.getString(R.string.shuoshuo_title))
				+String
				.valueOf(user.getFollowCount()));
	}
	
	/**
	 * 本方法用于载入用户的5条说说，并有排重
	 */
	private void loadBroadcasts() {
		// The footer shows the loading background and spinner until onPageLoaded hides the
		// spinner.
		footTipsText.setBackgroundResource(R.drawable.pull_down_loading);
		footProgress.setVisibility(View.VISIBLE);
		// A running request is cancelled, so only the newest page reaches onPageLoaded,
		// which clears loadStarted.
		if (loadStarted) {
			loadTask.cancel(true);
			loadTask = new BroadcastPageTask(this);
			// Requests a page of five for the id from getRegisterTime(). The size 5 must match the
			// checks in onClick and onPageLoaded.
			loadTask.execute(new Long[] { Long.valueOf(user.getRegisterTime()), 0L, 1L,
					5L });
		} else {
			loadTask = new BroadcastPageTask(this);			
			loadTask.execute(new Long[] { Long.valueOf(user.getRegisterTime()), 0L, 1L,
					5L });
		}
		// Set after either branch so the next call knows that a request may still be running.
		loadStarted = true;	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 12 belongs to the note editor opened from spaceNoteLayout; only a result
		// carrying the newShuoshuo extra adds one to currentUser's post count, and the label is
		// then redrawn from user.
		if(requestCode == 12 && data != null && data.hasExtra("newShuoshuo")){
			TaltanorApplication.currentUser.setFollowCount(TaltanorApplication.currentUser.getFollowCount()+1);
			shuoshuoText.setText(String.valueOf(this.getString(R.string.shuoshuo_title)) + 
					String.valueOf(user.getFollowCount()));
		}
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in onCreate; most branches pass
		// getRegisterTime() as uid and getRealName() as username.
		if (v == attentionPlaceLayout) { // 我关注的地点 
			Intent i = new Intent(this, ConcernListUI.class);
			i.putExtra("uid", user.getRegisterTime());
			i.putExtra("username", user.getRealName());
			this.startActivity(i);
		} else if (v == landlordFansLayout) {// 地主粉丝 
			Intent i = new Intent(this, OccupyListUI.class);
			i.putExtra("uid", user.getRegisterTime());
			i.putExtra("username", user.getRealName());
			this.startActivity(i);
		} else if (v == userAttentionLayout) {// 我关注的用户
			Intent i = new Intent(this, FriendsListUI.class);				
			i.putExtra("uid", user.getRegisterTime());
			i.putExtra("username", user.getRealName());
			// FriendsListUI gets type 2 here for followed users and type 1 below for fans.
			i.putExtra("type",2);
			this.startActivity(i);
		} else if ((v) == portraitImage) { // 大图显示头像
			// The viewer URL is rebuilt with the same arguments showUserInfo uses, rather than
			// read from getHeadImage.
			String url = WebUtils.buildAvatarUrl(user.getRegisterTime(), 
					user.getAge(), 1);
			ImageViewerDialog viewImage = new ImageViewerDialog(this, url);
			viewImage.setCanceledOnTouchOutside(true);
			viewImage.show();
		} else if ((v) == spaceNoteLayout) {//个人签名 
			Intent i = new Intent(this, EditUserNoteUI.class);
			startActivityForResult(i, 12);
		} else if (v == userFansLayout) {// 我的用户粉丝 
			Intent i = new Intent(this, FriendsListUI.class);	
			i.putExtra("uid", user.getRegisterTime());
			i.putExtra("username", user.getRealName());
			i.putExtra("type",1);
			this.startActivity(i);
			// Clearing rating 7 after opening the fans list removes the "(+n)" badge the next time
			// showUserInfo runs.
			TaltanorApplication.currentUser.setRatingAt(7, 0);
		} else if ((v) == modifyInfoLayout) {// 编辑用户资料
			Intent i = new Intent(this, EditUserInfoUI.class);
			i.putExtra("type",0);
			startActivityForResult(i, 13);
		}
		else if ((v) == sinaIcon) {// 进入三方用户主页 
			// A bound account opens ThirdPartyUserInfoUI with TYPE 0, 1 or 2 for sina, renren or
			// tweibo; an unbound one opens SynchronizationUI.
			if(user.getProvince().indexOf("sina")!= -1){
				Intent i = new Intent(this, ThirdPartyUserInfoUI.class);
				i.putExtra("TYPE", 0);
				i.putExtra("com.taltanor.android.intent.extra.ID", user.getRegisterTime());
				this.startActivity(i);
			}				
			else
				this.startActivity(new Intent(this, SynchronizationUI.class));
		} else if ((v) == renrenIcon) {
			if(user.getProvince().indexOf("renren")!= -1){
				Intent i = new Intent(this, ThirdPartyUserInfoUI.class);	
				i.putExtra("TYPE", 1);
				i.putExtra("com.taltanor.android.intent.extra.ID", user.getRegisterTime());
				this.startActivity(i);
			}
			else
				this.startActivity(new Intent(this, SynchronizationUI.class));
		} else if ((v) == qqIcon) {
			if(user.getProvince().indexOf("tweibo")!= -1){
				Intent i = new Intent(this, ThirdPartyUserInfoUI.class);
				i.putExtra("TYPE", 2);
				i.putExtra("com.taltanor.android.intent.extra.ID", user.getRegisterTime());
				this.startActivity(i);
			}			
			else
				this.startActivity(new Intent(this, SynchronizationUI.class));
		} else if (( v) == shuoshuoText) {
			Intent i = new Intent(this, ListOfUserUI.class);
			i.putExtra("uid", user.getRegisterTime());
			i.putExtra("username", user.getRealName());
			i.putExtra("avatar", user.getHeadImage());
			i.putExtra("sex", user.getHeight());
			this.startActivity(i);
		}else if (v == footerView){
			// A full page of five posts opens the complete list, a page of one to four does
			// nothing, and null or empty items retry loadBroadcasts.
			PlaceList currentItems = adapter.items;
			if (currentItems != null && currentItems.size() != 0) {
				if (currentItems.size() == 5) {
					Intent i = new Intent(this, ListOfUserUI.class);
					i.putExtra("uid", user.getRegisterTime());
					i.putExtra("username", user.getRealName());
					i.putExtra("avatar", user.getHeadImage());
					i.putExtra("sex", user.getHeight());
					this.startActivity(i);
				}
			}else{
				loadBroadcasts();
			}
		}
	}

	@Override
	public final void onImageLoaded(Bitmap b, String tag) {
		// Only a tag equal to the MD5 of the current head image URL is accepted, and a null bitmap
		// leaves the placeholder in place.
		String md5 = Md5Util.md5(user.getHeadImage());
		if(tag.equals(md5)){
			if (b != null) {
				portraitImage.setImageBitmap(b);
			}
		}		
	}
	
	@Override
	public final void onDeleteResult(boolean deleteRes, Exception ex) {
		// On success the local post count drops by one before the label is redrawn, and on failure
		// only a non-null exception is shown; either way the first page is reloaded.
		deleting = false;
		if (deleteRes) {
			user.setFollowCount(user.getFollowCount() - 1);
			Toast.makeText(this,
					this.getString(R.string.delete_success_toast),
					Toast.LENGTH_SHORT).show();
		} else {
			if (ex != null) NotificationsUtil.showErrorToast(this, ex);
		}
		shuoshuoText.setText(this.getString(R.string.shuoshuo_title)+String.valueOf(user.getFollowCount()));
		loadBroadcasts();
	}	
	
	@Override
	public final void onPageLoaded(PlaceList result, int callerId, Exception ex) {
		footProgress.setVisibility(View.GONE);
		// Cleared first, so a later loadBroadcasts starts without cancelling anything.
		loadStarted = false;		
		if(ex != null){
			NotificationsUtil.showErrorToast(this, ex);
		}
		if(result != null){
			PlaceList newShuoshuos = new PlaceList();
			PlaceList oldShuoshuos = new PlaceList();
			
			// A further page (callerId 0) is merged: result items with ids above the adapter's
			// first id go to the top, lower ids go to the end, and an id equal to the compared item
			// is dropped. Every removal is followed by break, so iteration over result never
			// resumes after result changes.
			if(callerId == 0 && adapter.getCount() > 0){
				for(Broadcast adapterItem : (Iterable<Broadcast>) adapter.items){
					for(Broadcast item : (Iterable<Broadcast>) result){
						if(adapterItem.getId() == item.getId()){
							result.remove(item);
							break;
						}else if(item.getId() > ((Broadcast) adapter.items.get(0)).getId()){							
							newShuoshuos.add(0,item);
							result.remove(item);
							break;
						}else if(item.getId() < ((Broadcast) adapter.items.get(0)).getId()){							
							oldShuoshuos.add(item);
							result.remove(item);
							break;
						}
					}
				}
				// After the pairwise pass, at most one more remaining result item is placed: the
				// first one whose id is above or below the adapter's first id.
				for(Broadcast item : (Iterable<Broadcast>) result){
					if(item.getId() > ((Broadcast) adapter.items.get(0)).getId()){
						newShuoshuos.add(0,item);
						break;
					}else if(item.getId() < ((Broadcast) adapter.items.get(0)).getId()){
						oldShuoshuos.add(item);
						break;
					}
				}
				
				// Traced: adapter ids 9,8,7 and result ids 10,9,6 give newShuoshuos 10 and
				// oldShuoshuos 6, and 9 stays unplaced, so the list becomes 10,9,8,7,6. Because
				// new items are inserted at index 0, they end up in reverse order of arrival.
				if(newShuoshuos.size() > 0 || oldShuoshuos.size() > 0){
					adapter.items.addAll(0, newShuoshuos);
					adapter.items.addAll(oldShuoshuos);
					adapter.notifyDataSetChanged();
				}
			}else{
				// A first page (callerId 1, what loadBroadcasts asks for) holds the latest five, so
				// it replaces the items as it is, as it does in an empty adapter.
				adapter.setItems2(result);			
			}
			
			// The footer follows the user's post count, not the size of the page: 1 to 4 hides it,
			// 0 shows the no-posts background, 5 or more shows load-more, and a negative count
			// leaves it unchanged.
			if(user.getFollowCount() > 0 && user.getFollowCount() < 5L){
				if(footerView.getVisibility() == View.VISIBLE){
					footerView.setVisibility(View.GONE);					
				}
			}
			
			else if(user.getFollowCount() ==0){
				footerView.setVisibility(View.VISIBLE);
				footTipsText.setBackgroundResource(R.drawable.pulldown_noshuoshuo);
			}else if(user.getFollowCount() >= 5L){
				if(footerView.getVisibility() == View.GONE){
					footerView.setVisibility(View.VISIBLE);
					footTipsText.setBackgroundResource(R.drawable.pull_down_loadmore);
				}else{
					footTipsText.setBackgroundResource(R.drawable.pull_down_loadmore);		
				}
			}
		}else{
			// A null page shows the no-posts background whatever the post count is.
			footerView.setVisibility(View.VISIBLE);
			footTipsText.setBackgroundResource(R.drawable.pulldown_noshuoshuo);
		}
	}
}
