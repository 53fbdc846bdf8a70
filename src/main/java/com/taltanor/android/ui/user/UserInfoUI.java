/*
 * Shows one user's profile in two phases. onCreate wires the views and calls bindUserInfo, which,
 * while userInfo is null, starts LoadUserInfoTask from the "uid" or "username" extra.
 * onUserInfoLoaded stores the result, binds the header and starts a BroadcastPageTask, whose page
 * lands in onPageLoaded and sets the footer state. Clicks do nothing until userInfo is set; after
 * that they open screens, dialogs or an AttendTask, passing getRegisterTime() as the user's id.
 * onActionDone flips attended and the follow labels after AttendTask, and the loading flags let a
 * new task cancel the old one.
 */
package com.taltanor.android.ui.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.Md5Util;
import com.taltanor.android.image.TimeUtil;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.TaltanorSingleActivity;
import com.taltanor.android.ui.broadcast.BroadcastListAdapter;
import com.taltanor.android.ui.broadcast.BroadcastPageTask;
import com.taltanor.android.ui.broadcast.ListOfUserUI;
import com.taltanor.android.ui.callback.ActionResultListener;
import com.taltanor.android.ui.callback.PageLoadListener;
import com.taltanor.android.ui.callback.UserInfoListener;
import com.taltanor.android.ui.letter.LetterChattingListUI;
import com.taltanor.android.ui.place.ConcernListUI;
import com.taltanor.android.ui.place.OccupyListUI;
import com.taltanor.android.ui.widget.TitleBarHelper;
import com.taltanor.android.viewer.ImageLoadCallback;
import com.taltanor.android.viewer.ImageViewerDialog;
import com.taltanor.android.viewer.PictureLoadTask;
import com.taltanor.wwwAPI.util.WebUtils;
import com.taltanor.wwwAPI.types.LandlordNotification;
import com.taltanor.wwwAPI.types.PlaceList;
import com.taltanor.wwwAPI.types.UserInfo;

/**
 * Profile screen for one user: a header with counts and account icons above a list of that user's
 * posts, with follow, message, info and blacklist actions in a toolbar. userInfo stays null until
 * LoadUserInfoTask reports back.
 */
public class UserInfoUI extends TaltanorSingleActivity implements View.OnClickListener, ImageLoadCallback, PageLoadListener, UserInfoListener, ActionResultListener {	

	/**
	 * Inflated without a parent and added as a non-selectable list header; the profile views that
	 * bindUserInfo fills all live inside it.
	 */
	private View headerView;
	/**
	 * List footer that works as both status and button: loading, no posts (a tap reloads) or more
	 * posts (a tap opens the full list), as set by onPageLoaded.
	 */
	private View footerView;		
	private ListView shuoshuoListView;
	private BroadcastListAdapter shuoshuoAdapter;//说说列表
	/**
	 * Replaced on every profile load; a running one is cancelled first when loadingShuoshuo is
	 * set.
	 */
	private BroadcastPageTask shuoshuoTask;//说说分页加载
	/**
	 * Set when a page task starts and cleared in onPageLoaded.
	 */
	private boolean loadingShuoshuo;//正在加载说说
	/**
	 * Last page received by onPageLoaded; null when the task returned none.
	 */
	PlaceList shuoshuoList;//说说消息
	private LinearLayout addToFriendLayout;
	private TextView addToFriendText;
	private LinearLayout sendMessageLayout;
	private LinearLayout searchInformationLayout;
	LinearLayout blacklistLayout;
	private TextView footerTipsText;
	private ProgressBar footerProgress;
	private ImageView portraitView;
	private TextView nickText;
	private ImageView sinaView;
	private ImageView renrenView;
	private ImageView qqView;
	private ImageView sexView;
	private LinearLayout itemContentLayout;
	private TextView itemContentText;
	private RelativeLayout modifyInfoLayout;
	private RelativeLayout userInfoLayout;
	
	private LinearLayout attentionPlaceLayout;
	private TextView attentionPlaceCount;
	private LinearLayout landlordFansLayout;
	private TextView landlordFansCount;
	private TextView landlordFansNew;
	private LinearLayout userAttentionLayout;//关注的人
	private TextView userAttentionCount;
	private LinearLayout userFansLayout;//ファン
	private TextView userFansCount;
	private TextView userFansNew;
	private TextView shuoshuoText;
	private RelativeLayout modifyNoteLayout;
	private RelativeLayout networkInfoLayout;
	private TextView networkInfoText;
	private TextView modifyInfoText;
	private LinearLayout distanceLayout;
	private TextView distanceText;

	/**
	 * bindUserInfo creates a new task for every load and cancels the previous one while
	 * loadingUser is true.
	 */
	private LoadUserInfoTask loadUserTask;//用户头信息加载任务
	/**
	 * onClick replaces this with a fresh task for each follow or unfollow request.
	 */
	AttendTask attendTask;//关注任务
	private boolean loadingUser;//正在加载用户头信息
	UserInfo userInfo;
	/**
	 * When true, the next follow click cancels attendTask before it starts another.
	 */
	boolean attendRunning = false;
	/**
	 * Whether the viewer follows this user. It is taken from getWeight() in bindUserInfo and
	 * flipped only by onActionDone on success, so onClick always sees the state from before any
	 * pending request.
	 */
	boolean attended = false;
	/**
	 * Fallback id for onActivityResult when the chat result carries no "uid" extra; this class
	 * never changes it from 0.
	 */
	private static int defaultUid = 0;	
	static int blacklistAddType=1;
	/**
	 * Builds every view while userInfo is still null, so the final bindUserInfo call starts the
	 * profile load instead of filling the header.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		
		// Placeholder title until bindUserInfo sets the user's name through TitleBarHelper.
		setTitle(getText(R.string.default_username));

		this.headerView = LayoutInflater.from(this).inflate(R.layout.user_info_header1, null);		
		this.shuoshuoListView = (ListView) findViewById(R.id.lvShuoShuo);
		this.addToFriendLayout = (LinearLayout) findViewById(R.id.llAddToFriend);
		this.addToFriendText = (TextView) findViewById(R.id.btnAddToFriend);
		this.sendMessageLayout = (LinearLayout) findViewById(R.id.llSendMessage);
		this.searchInformationLayout = (LinearLayout) findViewById(R.id.llSearchInformation);
		this.blacklistLayout= (LinearLayout) findViewById(R.id.llBlacklist);
		this.addToFriendLayout.setOnClickListener(this);
		this.sendMessageLayout.setOnClickListener(this);
		this.searchInformationLayout.setOnClickListener(this);
		this.blacklistLayout.setOnClickListener(this);
		this.portraitView = (ImageView) headerView.findViewById(R.id.ivPortrait);
		this.nickText = (TextView) headerView.findViewById(R.id.tvNick);
		this.sinaView = (ImageView) headerView.findViewById(R.id.ivSina);
		this.renrenView = (ImageView) headerView.findViewById(R.id.ivRenren);
		this.qqView = (ImageView) headerView.findViewById(R.id.ivQQ);
		this.sexView = (ImageView) headerView.findViewById(R.id.ivSex);
		this.itemContentLayout = (LinearLayout) headerView.findViewById(R.id.llItemContent);		
		this.itemContentText = (TextView) headerView.findViewById(R.id.tvItemContent);
		this.modifyInfoLayout = (RelativeLayout) headerView.findViewById(R.id.rlmodifyInfo);
		this.modifyNoteLayout = (RelativeLayout) headerView.findViewById(R.id.rlmodifySpacenote);
		this.networkInfoLayout = (RelativeLayout) headerView.findViewById(R.id.rlnetworkInfo);		
		
		this.attentionPlaceLayout = (LinearLayout) headerView.findViewById(R.id.rlAttentionPlace);
		
		this.shuoshuoText = (TextView) headerView.findViewById(R.id.tvShuoshuo);
		this.landlordFansLayout = (LinearLayout) headerView.findViewById(R.id.rlLandlordFans);
		this.userAttentionLayout = (LinearLayout) headerView.findViewById(R.id.rlUserAttention);
		this.userFansLayout = (LinearLayout) headerView.findViewById(R.id.rlUserFans);
		this.attentionPlaceCount = (TextView) headerView.findViewById(R.id.tvAttentionPlace_Count);
		this.landlordFansCount = (TextView) headerView.findViewById(R.id.tvLandlordFans_count);
		this.landlordFansNew =(TextView) headerView.findViewById(R.id.tvLandlordFans_new);
		this.userAttentionCount = (TextView) headerView.findViewById(R.id.tvUserAttention_Count);
		this.userFansCount = (TextView) headerView.findViewById(R.id.tvUserFans_count);
		this.userFansNew = (TextView) headerView.findViewById(R.id.tvUserFans_new);
		this.networkInfoText = (TextView) headerView.findViewById(R.id.tvnetworkInfo);
		this.modifyInfoText = (TextView) headerView.findViewById(R.id.tvmodifyInfo);
		this.distanceLayout=(LinearLayout)headerView. findViewById(R.id.llDistance);
		this.distanceText =(TextView)headerView. findViewById(R.id.detail_distance);		
		this.userInfoLayout = (RelativeLayout) headerView.findViewById(R.id.userInfo);		
		this.modifyInfoLayout.setOnClickListener(this);
		this.userInfoLayout.setOnClickListener(this);
		this.userFansLayout.setOnClickListener(this);
		this.modifyNoteLayout.setOnClickListener(this);
		this.attentionPlaceLayout.setOnClickListener(this);
		this.landlordFansLayout.setOnClickListener(this);
		this.userAttentionLayout.setOnClickListener(this);
		this.shuoshuoText.setOnClickListener(this);
		this.footerView = LayoutInflater.from(this).inflate(R.layout.refresh_listview_footer, null);
		this.footerTipsText = (TextView) this.footerView.findViewById(R.id.foot_tipsTextView);
		this.footerProgress = (ProgressBar) this.footerView.findViewById(R.id.foot_progressBar);
		// The footer shares the activity's click handler, which picks the footer's action from the
		// adapter's item count.
		this.footerView.setOnClickListener(this);
		this.shuoshuoAdapter = new BroadcastListAdapter(this);
		this.loadUserTask = new LoadUserInfoTask(this);
		// Passing false makes the header unselectable, so it never reports item clicks; on older
		// Android versions the header and footer must be added before setAdapter.
		this.shuoshuoListView.addHeaderView(headerView, null, false);		
		this.shuoshuoListView.addFooterView(footerView);
		this.shuoshuoListView.setAdapter(shuoshuoAdapter);
		this.shuoshuoListView.setOnItemClickListener(new UserInfoItemClickListener(this));
		this.attendTask = new AttendTask(this);
		bindUserInfo();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics measures sessions from this onResume/onPause pair, so both calls must
		// stay.
		com.umeng.analytics.MobclickAgent.onResume(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}


	/**
	 * When userInfo is set, binds the profile into the header, title bar and toolbar. Otherwise it
	 * shows the loading dialog and starts LoadUserInfoTask, whose callback sets userInfo and calls
	 * back here.
	 */
	private void bindUserInfo() {
		if (userInfo != null) {

			// A register time equal to the signed-in user's means this is the viewer's own
			// profile, so the follow, message and blacklist toolbar and the distance row are
			// hidden.
			if (userInfo.getRegisterTime()==TaltanorApplication.currentUser.getRegisterTime()) {
				findViewById(R.id.llToolBar).setVisibility(View.GONE);
				distanceLayout.setVisibility(View.GONE);
			} else {				
				findViewById(R.id.llToolBar).setVisibility(View.VISIBLE);					
				distanceLayout.setVisibility(View.VISIBLE);
				
				// getDistance() is divided by 1000 and given two decimals, so 1234 shows as "1.23km".
				// String.format uses the default locale, so the separator may be a comma.
				String distance=String.valueOf(String.format("%.2f",
						((float)(userInfo.getDistance()) / ((float)1000))));
				distanceText.setText(new StringBuilder(distance).append("km").toString());
				
				
			}
			TitleBarHelper.setTitle(this, userInfo.getRealName());
			// Adds a header text button whose label and tag both come from login_cancel, handled
			// by UserInfoFinishListener.
			addHeaderTextButton(getString(R.string.login_cancel),getString(R.string.login_cancel), new UserInfoFinishListener(this));
			this.networkInfoText.setText(getString(R.string.ursenetwork));
			this.modifyInfoText.setText(getString(R.string.userInfo_title));
			
			// A non-empty head image is replaced by the URL that buildAvatarUrl makes from
			// register time and age at size 1; onImageLoaded and the chat and post-list extras
			// then read this rebuilt value.
			if (!TextUtils.isEmpty(userInfo.getHeadImage())) {				
				userInfo.setHeadImage(WebUtils.buildAvatarUrl(
						userInfo.getRegisterTime(), userInfo.getAge(), 1));		
				// getHeight() of 1 picks the boy icon and placeholder, and any other value picks
				// the girl ones. When loadImageInto returns false, a PictureLoadTask fetches the
				// image and hands the bitmap to onImageLoaded.
				if (userInfo.getHeight()==1) {
					sexView.setImageResource(R.drawable.nearby_user_boy_left);		
					if (!ImageFiles.loadImageInto(userInfo.getHeadImage(), 1, R.drawable.blank_boy, portraitView)) {
						new PictureLoadTask(1, this).execute(userInfo.getHeadImage());
					}				
				}else {
					sexView.setImageResource(R.drawable.nearby_user_girl_left);		
					if (!ImageFiles.loadImageInto(userInfo.getHeadImage(), 1, R.drawable.blank_girl, portraitView)) {
						new PictureLoadTask(1, this).execute(userInfo.getHeadImage());
					}					
				}
				// Set only when a head image exists, so a placeholder portrait opens no viewer.
				portraitView.setOnClickListener(this);
			} else {
				if (userInfo.getHeight()==1) {
					sexView.setImageResource(R.drawable.nearby_user_boy_left);
					portraitView.setImageResource(R.drawable.blank_boy);	
				}else {
					sexView.setImageResource(R.drawable.nearby_user_girl_left);
					portraitView.setImageResource(R.drawable.blank_girl);
				}
			}
			
			// getZipCode() is used as a birth year: it feeds TimeUtil.getAgeFromBirthYear and goes
			// out as the "birthday" extra, so an age of 25 shows as "25岁". It must be non-null,
			// and a blank value hides the age.
			if(!userInfo.getZipCode().trim().equals("")){
				itemContentText.setVisibility(View.VISIBLE);
				itemContentText.setText(new StringBuilder(String.valueOf(TimeUtil.getAgeFromBirthYear(userInfo.getZipCode()))).append("岁").toString());
			}else{
				itemContentText.setVisibility(View.GONE);
			}		
			this.nickText.setText(userInfo.getRealName());
			// getProvince() is searched for "sina", "renren" and "tweibo". Each name that is found
			// lights its icon, and each missing one gets the off icon and is disabled.
			if(userInfo.getProvince().indexOf("sina")!=-1){
				this.sinaView.setImageResource(R.drawable.modal_weibo_on);
			}else{
				this.sinaView.setImageResource(R.drawable.modal_weibo_off);	
				this.sinaView.setEnabled(false);
				this.sinaView.setClickable(false);
			}
			if(userInfo.getProvince().indexOf("renren")!=-1){
				this.renrenView.setImageResource(R.drawable.modal_renren_on);
			}else{
				this.renrenView.setImageResource(R.drawable.modal_renren_off);
				this.renrenView.setEnabled(false);
				this.renrenView.setClickable(false);
			}
			if(userInfo.getProvince().indexOf("tweibo")!=-1){
				this.qqView.setImageResource(R.drawable.modal_qq_on);
			}else{
				this.qqView.setImageResource(R.drawable.modal_qq_off);
				this.qqView.setEnabled(false);
				this.qqView.setClickable(false);
			}			
			
			// Listeners go on all three icons, but disabled icons do not respond to taps, so only
			// linked accounts open ThirdPartyUserInfoUI.
			this.sinaView.setOnClickListener(this);
			this.renrenView.setOnClickListener(this);
			this.qqView.setOnClickListener(this);
			
			// Register times above 2 show real counts: fans from getLikeCount(), followed users
			// from getCommentCount(), places from getVisitCount() and landlord fans from
			// getShareCount(). A register time of 2 or less shows "∞" in all four.
			if (userInfo.getRegisterTime()>2) {	
				this.userFansCount.setText(String.valueOf(userInfo.getLikeCount()));
				this.userAttentionCount.setText(String.valueOf(userInfo.getCommentCount()));
				this.attentionPlaceCount.setText(String.valueOf(userInfo.getVisitCount()));
				this.landlordFansCount.setText(String.valueOf(userInfo.getShareCount()));
				
				// The new-fans badge sums getCount() over the signed-in user's badges, not the
				// viewed user's, so badges with counts 2 and 3 show "5". Each element must be a
				// LandlordNotification or the cast fails, and an empty list hides the text.
				if (!TaltanorApplication.currentUser.getBadges().isEmpty()){
					int number=TaltanorApplication.currentUser.getBadges().size();
					int count=0;
					for(int i=0;i<number;i++){						
						count=count+((LandlordNotification) TaltanorApplication.currentUser.getBadges().get(i)).getCount();
					}
					this.landlordFansNew.setText(String.valueOf(count));	
				}else{
					this.landlordFansNew.setVisibility(View.GONE);
				}
				
			}else {				
				this.userFansCount.setText("∞");
				this.userAttentionCount.setText("∞");
				this.attentionPlaceCount.setText("∞");
				this.landlordFansCount.setText("∞");
			}
			String str = "";
			// getWeight() of -1 means not followed and gives the follow label; any other value
			// counts as followed. The chosen label also becomes the header link below.
			if(userInfo.getWeight()==-1){
				addToFriendLayout.setBackgroundResource(R.drawable.bg_attend);
				str=getString(R.string.attend);
				attended = false;
			}else{
				addToFriendLayout.setBackgroundResource(R.drawable.bg_cancel_attend);
				str=getString(R.string.user_delattention);
				attended = true;
			}
			
			// The posts label is followed directly by getFollowCount(), for example the title
			// string then "12".
			this.shuoshuoText.setText(new StringBuilder(getString(R.string.shuoshuo_title))
					.append(String.valueOf(userInfo.getFollowCount()))
					.toString());
			addHeaderLink(str,str, new AttentionClickListener(this));
		} else {
			// Load mode: the dialog stays up until onUserInfoLoaded hides it.
			showLoadingDialog();
			long otherSideId = getIntent().getLongExtra("uid", 0);
			String username = getIntent().getStringExtra("username");
			// With uid 0 and no username there is nothing to look up, so the activity finishes.
			if (otherSideId == 0 && TextUtils.isEmpty(username)) {
				finish();
			}
			// A load that is still running is cancelled so that only the newest request reports
			// back.
			if (loadingUser) {
				this.loadUserTask.cancel(true);
			}
			// A positive uid loads by id; otherwise the username constructor is used and 0 is
			// passed as the id.
			if (otherSideId > 0) {
				this.loadUserTask = new LoadUserInfoTask(this);
				this.loadUserTask.execute(otherSideId);
			} else {
				this.loadUserTask = new LoadUserInfoTask(this, username);
				this.loadUserTask.execute(0L);
			}
			this.loadingUser = true;
		}
	}

	
	/**
	 * Clearing userInfo sends bindUserInfo into load mode, so the profile, and after it the first
	 * page of posts, is fetched again.
	 */
	private void resetUserInfo() {
		userInfo = null;
		bindUserInfo();
	}
	
	/**
	 * Runs after AttendTask finishes. attended still holds the state from before the request, so
	 * on success the labels are worked out from it before it is flipped. Trace for a new follow:
	 * attended false gives the unfollow label, the else branch sets the cancel background and
	 * right button text, str becomes the follow label, attended becomes true, and the toast reads
	 * the follow label plus "操作成功！". On failure nothing changes and only the error toast shows.
	 */
	@Override
	public final void onActionDone(long userId, boolean success, Exception error) {
		String str = "";
		if (success) {		
			if(!attended){
				str=getString(R.string.user_delattention);
			}else{
				str=getString(R.string.attend);
			}
			String attentionString=getString(R.string.attend);
			String cancelAttentionString=getString(R.string.user_delattention);
			if(str.equals(attentionString)){
				addToFriendLayout.setBackgroundResource(R.drawable.bg_attend);
				TitleBarHelper.setRightButtonText(this, attentionString);
				str=cancelAttentionString;
			}else{
				addToFriendLayout.setBackgroundResource(R.drawable.bg_cancel_attend);
				TitleBarHelper.setRightButtonText(this, cancelAttentionString);
				str=attentionString;
			}
			attended = !attended;
		}		
		// AttendTask passes the server's label as error on both outcomes, so success decides.
		if (success) {						
			Toast.makeText(this,new StringBuilder(str).append("操作成功！").toString(),Toast.LENGTH_LONG).show();
		} else {
			NotificationsUtil.showErrorToast(this, error);
		}
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String imageUrl) {
		// imageUrl arrives as the MD5 of the requested URL. A null bitmap, one for another image or
		// one arriving while the profile reloads (userInfo null) is ignored.
		if (userInfo != null && imageUrl.equals(Md5Util.md5(userInfo.getHeadImage()))&&bitmap!=null){
			portraitView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Any error is shown first, and a null user then closes the screen even when there was no
	 * error. Otherwise the profile is bound and the first page of posts is requested, with the
	 * footer switched to its loading look.
	 */
	@Override
	public final void onUserInfoLoaded(UserInfo user, Exception error) {
		hideLoadingDialog();
		this.loadingUser = false;
		if (error != null) {
			NotificationsUtil.showErrorToast(this, error);
		}
		if (user == null) {
			finish();
		} else {
			userInfo = user;
			bindUserInfo();
			footerTipsText.setBackgroundResource(R.drawable.pull_down_loading);
			footerProgress.setVisibility(View.VISIBLE);
			// Both branches start a fresh task; a running one is cancelled first.
			if (loadingShuoshuo) {
				this.shuoshuoTask.cancel(true);
				this.shuoshuoTask = new BroadcastPageTask(this);
				// The value 5 matches the item count that onPageLoaded and the footer click treat
				// as a full first page.
				this.shuoshuoTask.execute(new Long[] { userInfo.getRegisterTime(),0L,1L,5L });
			} else {
				this.shuoshuoTask = new BroadcastPageTask(this);
				this.shuoshuoTask.execute(new Long[] { userInfo.getRegisterTime(),0L,1L,5L });
			}		
			this.loadingShuoshuo = true;
		}
	}
	
	/**
	 * The adapter takes the page even when it is null or arrived with an error. The footer follows
	 * the size: 1 to 4 posts hide it, null or 0 show the no-posts image (a tap reloads the
	 * profile), and 5 or more show the load-more image.
	 */
	@Override
	public final void onPageLoaded(PlaceList shuoshuos, int page, Exception error) {
		shuoshuoList = shuoshuos;
		this.loadingShuoshuo = false;
		footerProgress.setVisibility(View.GONE);
		if (error != null) {
			NotificationsUtil.showErrorToast(this, error);
		}
		this.shuoshuoAdapter.setItems2(shuoshuos);
		if (shuoshuos!=null && shuoshuos.size() > 0 && shuoshuos.size()<5) {
			footerView.setVisibility(View.GONE);
		}else if (shuoshuos==null || shuoshuos.size() == 0) {
			footerView.setVisibility(View.VISIBLE);
			footerTipsText.setBackgroundResource(R.drawable.pulldown_noshuoshuo);
		}else if (shuoshuos.size()>=5) {
			footerView.setVisibility(View.VISIBLE);
			footerTipsText.setBackgroundResource(R.drawable.pull_down_loadmore);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 2 is the chat screen started from sendMessageLayout. Its result reloads
		// notification counts for the returned "uid", or defaultUid if that extra is absent. A
		// null result intent does nothing, and every other code, 12 included, goes to the
		// superclass.
		if (requestCode == 2) {
			if (intent != null) {
				long uid = defaultUid;
				if (intent.hasExtra("uid")) {
					uid = intent.getLongExtra("uid", 0L);
				}
				new LoadNotificationCountTask(this).execute(new Long[] { Long.valueOf(uid) });
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * Nothing happens while userInfo is null, which includes footer taps during a reload. Views
	 * are matched by identity, and the viewed user's getRegisterTime() is sent wherever a screen
	 * needs the user's id.
	 */
	@Override
	public void onClick(View view) {	
		if(userInfo!=null){
			if (view==attentionPlaceLayout) {
				Intent intent1 = new Intent(this, ConcernListUI.class);
				intent1.putExtra("uid", userInfo.getRegisterTime());				
				intent1.putExtra("username", userInfo.getRealName());
				startActivity(intent1);
			}else if (view==landlordFansLayout) {
				Intent intent1 = new Intent(this, OccupyListUI.class);
				intent1.putExtra("uid", userInfo.getRegisterTime());				
				intent1.putExtra("username", userInfo.getRealName());
				startActivity(intent1);
			}else if (view==userAttentionLayout) {
				// userAttentionLayout sends type 2 to FriendsListUI and userFansLayout sends type
				// 1, so that extra selects which list is shown.
				Intent intent1 = new Intent(this, FriendsListUI.class);
				intent1.putExtra("uid", userInfo.getRegisterTime());
				intent1.putExtra("username", userInfo.getRealName());
				intent1.putExtra("type", 2);
				startActivity(intent1);				
			}else if (view==modifyNoteLayout) {
				startActivityForResult(new Intent(this, EditUserNoteUI.class), 12);
			}else if (view==portraitView) {
				// The viewer rebuilds the avatar URL the same way bindUserInfo does, rather than
				// reading getHeadImage().
				ImageViewerDialog viewer = new ImageViewerDialog(this, WebUtils
						.buildAvatarUrl(this.userInfo.getRegisterTime(), this.userInfo.getAge(), 1));
				viewer.setCanceledOnTouchOutside(true);
				viewer.show();
			}else if (view==userFansLayout) {
				Intent intent1 = new Intent(this, FriendsListUI.class);
				intent1.putExtra("uid", userInfo.getRegisterTime());
				intent1.putExtra("username", userInfo.getRealName());
				intent1.putExtra("type", 1);
				startActivity(intent1);
			}else if (view==modifyInfoLayout) {
				// Three branches open EditUserInfoUI with type 1 and the trimmed profile fields,
				// sending getStreet(), getCity() and getDistrict() as "telephone", "qq" and "msn";
				// all of these must be non-null. Only this branch leaves out "sex".
				Intent intent1 = new Intent(this, EditUserInfoUI.class);
				intent1.putExtra("type", 1);
				intent1.putExtra("nickname", userInfo.getRealName());
				intent1.putExtra("birthday", userInfo.getZipCode().trim());
				intent1.putExtra("telephone", userInfo.getStreet().trim());
				intent1.putExtra("qq", userInfo.getCity().trim());
				intent1.putExtra("msn", userInfo.getDistrict().trim());
				startActivity(intent1);				
			}else if (view==userInfoLayout) {
				Intent intent1 = new Intent(this, EditUserInfoUI.class);
				intent1.putExtra("type", 1);
				intent1.putExtra("nickname", userInfo.getRealName());
				intent1.putExtra("birthday", userInfo.getZipCode().trim());
				intent1.putExtra("telephone", userInfo.getStreet().trim());
				intent1.putExtra("qq", userInfo.getCity().trim());
				intent1.putExtra("msn", userInfo.getDistrict().trim());
				intent1.putExtra("sex", userInfo.getHeight());
				startActivity(intent1);								
			}else if (view==sinaView) {
				// The account icons open ThirdPartyUserInfoUI with TYPE 0 for sina, 1 for renren
				// and 2 for the tweibo icon.
				Intent intent3 = new Intent(this, ThirdPartyUserInfoUI.class);
				intent3.putExtra("TYPE", 0);
				intent3.putExtra("com.taltanor.android.intent.extra.ID", userInfo.getRegisterTime());
				startActivity(intent3);				
			}else if (view==renrenView) {
				Intent intent3 = new Intent(this, ThirdPartyUserInfoUI.class);
				intent3.putExtra("TYPE", 1);
				intent3.putExtra("com.taltanor.android.intent.extra.ID", userInfo.getRegisterTime());
				startActivity(intent3);				
			}else if (view==qqView) {
				Intent intent3 = new Intent(this, ThirdPartyUserInfoUI.class);
				intent3.putExtra("TYPE", 2);
				intent3.putExtra("com.taltanor.android.intent.extra.ID", userInfo.getRegisterTime());
				startActivity(intent3);
			}else if (view==sendMessageLayout) {
				// Opened for result with request code 2, so returning from the chat reloads
				// notification counts in onActivityResult; the register time goes out as
				// "placeid".
				Intent intent1 = new Intent(this, LetterChattingListUI.class);
				intent1.putExtra("placeid", userInfo.getRegisterTime());				
				intent1.putExtra("title", userInfo.getRealName());
				intent1.putExtra("avatar", userInfo.getHeadImage());
				intent1.putExtra("sex", userInfo.getHeight());
				startActivityForResult(intent1, 2);
			}else if (view==searchInformationLayout) {
				Intent intent1 = new Intent(this, EditUserInfoUI.class);
				intent1.putExtra("type", 1);
				intent1.putExtra("nickname", userInfo.getRealName());
				intent1.putExtra("birthday", userInfo.getZipCode().trim());
				intent1.putExtra("telephone", userInfo.getStreet().trim());
				intent1.putExtra("qq", userInfo.getCity().trim());
				intent1.putExtra("msn", userInfo.getDistrict().trim());
				intent1.putExtra("sex", userInfo.getHeight());
				startActivity(intent1);
			}else if (view==blacklistLayout) {				
				// The dialog cannot be cancelled, so the user must answer: OK goes to
				// BlacklistConfirmListener and cancel goes to CancelDialogListener.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.dialog_title)
				       .setCancelable(false)
				       .setMessage(R.string.dialog_msg)
				       .setPositiveButton(R.string.ok,new BlacklistConfirmListener(this))
	                   .setNegativeButton(R.string.cancel,new CancelDialogListener(this));
				builder.show();
			}else if (view==shuoshuoText) {
				Intent intent1 = new Intent(this, ListOfUserUI.class);				
				intent1.putExtra("uid", userInfo.getRegisterTime());
				intent1.putExtra("username", userInfo.getRealName());
				intent1.putExtra("avatar", userInfo.getHeadImage());
				intent1.putExtra("sex", userInfo.getHeight());
				startActivity(intent1);	
			}else if (view==addToFriendLayout) {
				// The action comes from attended, which stays unchanged until onActionDone. A
				// follow sets weight 1 and clears the name tag, and an unfollow sets weight 0. In
				// both cases the changed userInfo object itself goes to a fresh AttendTask, after
				// any running one is cancelled.
				String str="";
				if(!attended){
					str=getString(R.string.attend);	
				}else{
					str=getString(R.string.user_delattention);
				}
				String attentionStr=getString(R.string.attend);
				String cancelAttentionStr=getString(R.string.user_delattention);
				if (str.equals(attentionStr)) {
					userInfo.setWeight(1);
					userInfo.setNameTag("");
					if (attendRunning) {
						this.attendTask.cancel(true);
					}
					this.attendTask = new AttendTask(this);
					this.attendTask.execute(new UserInfo[] { userInfo });
				} else if (str.equals(cancelAttentionStr)) {
					if (attendRunning) {
						this.attendTask.cancel(true);
					}
					userInfo.setWeight(0);
					this.attendTask = new AttendTask(this);
					this.attendTask.execute(new UserInfo[] { userInfo });
				}
			}else if (view==footerView) {
				// Null or empty items reload the whole profile, and exactly 5 opens the full post
				// list. Other sizes do nothing, and with 1 to 4 posts the footer is hidden anyway.
				PlaceList currentItems = this.shuoshuoAdapter.items;				
				if(currentItems==null){
					resetUserInfo();
				}else{
					if(currentItems.size()==0){
						resetUserInfo();
					}else if(currentItems.size()==5){
						Intent intent1 = new Intent(this, ListOfUserUI.class);				
						intent1.putExtra("uid", userInfo.getRegisterTime());
						intent1.putExtra("username", userInfo.getRealName());
						intent1.putExtra("avatar", userInfo.getHeadImage());
						intent1.putExtra("sex", userInfo.getHeight());
						startActivity(intent1);
					}
				}
								
			}
		}
	}
}
