/*
 * Shows a third-party user's profile: a header with portrait, name, basic info and three counters,
 * above a list of timeline entries. onCreate reads the TYPE and ID extras, starts the profile task
 * and prepares the timeline task, which onUserInfoLoaded starts once the profile result arrives.
 * tabType, shared by onCreate and onUserInfoLoaded, chooses the title and which header rows and
 * labels appear. The portrait comes from ImageFiles when it can; otherwise a PictureLoadTask
 * fetches it and reports back through onImageLoaded.
 */
package com.taltanor.android.ui.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltanor.android.R;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.Md5Util;
import com.taltanor.android.ui.TaltanorSingleActivity;
import com.taltanor.android.ui.widget.TitleBarHelper;
import com.taltanor.android.viewer.ImageLoadCallback;
import com.taltanor.android.viewer.PictureLoadTask;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.wwwAPI.types.PlaceList;
import com.taltanor.wwwAPI.types.Style;

/**
 * 
 * @类名 ThirdPartyUserInfoUI 第三方用户信息页面
 */
public class ThirdPartyUserInfoUI extends TaltanorSingleActivity implements ImageLoadCallback{

	private View headerView;//顶部视图
	private ImageView portraitView;//头像

	private ListView infoListView;

	/**
	 * Adapter for the timeline rows; it is attached to the list only after the header has been
	 * added in onUserInfoLoaded.
	 */
	private BroadcastListAdapter friendAdapter;

	//datas
	private Style userInfo;
	private LoadThirdPartyUserInfoTask infoTask;
	private LoadThirdPartyTimelineTask friendsTask;

	long userId;
	/**
	 * Stays 0 when the TYPE extra is absent, so the first layout variant is the default.
	 */
	int tabType;


	@Override
	public final void onImageLoaded(Bitmap bitmap, String url) {
		// Only a callback whose url equals the MD5 of this user's getUnit value updates the
		// portrait, and a null bitmap leaves the placeholder in place.
		if(!url.equals(Md5Util.md5(userInfo.getUnit()))) return;
		if(bitmap != null){
			portraitView.setImageBitmap(bitmap);
		}
	}

	public final void onUserInfoLoaded(Style info,Exception e) {

		// finish() does not return, so after an error the code below still runs and the timeline
		// task is still started at the end.
		if(e != null){
			NotificationsUtil.showErrorToast(this, e);
			finish();
		}

		if(info == null){
			finish();
		}
		else{
			userInfo = info;

			portraitView = (ImageView) headerView.findViewById(R.id.ivPortrait);

			TextView tvUsername = (TextView) headerView.findViewById(R.id.tvNick);

			RelativeLayout rl = (RelativeLayout) headerView.findViewById(R.id.rl);
			RelativeLayout rl1 = (RelativeLayout) headerView.findViewById(R.id.rl1);
			RelativeLayout rl2 = (RelativeLayout) headerView.findViewById(R.id.rl2);
			RelativeLayout rl3 = (RelativeLayout) headerView.findViewById(R.id.rl3);
			RelativeLayout rlbasic1 = (RelativeLayout) headerView.findViewById(R.id.rlbasic1);
			RelativeLayout rlbasic2 = (RelativeLayout) headerView.findViewById(R.id.rlbasic2);
			TextView tvbasictitle1 = (TextView) headerView.findViewById(R.id.tvbasictitle1);
			TextView tvbasictitle2 = (TextView) headerView.findViewById(R.id.tvbasictitle2);
			TextView tvbasicinfo1 = (TextView) headerView.findViewById(R.id.tvbasicinfo1);
			TextView tvbasicinfo2 = (TextView) headerView.findViewById(R.id.tvbasicinfo2);

			TextView tvtitle = (TextView) headerView.findViewById(R.id.tvtitle);
			tvtitle.setOnClickListener(new LinkClickListener(this));

			TextView tvtitle1 = (TextView) headerView.findViewById(R.id.tvtitle1);
			TextView tvtitle2 = (TextView) headerView.findViewById(R.id.tvtitle2);
			TextView tvtitle3 = (TextView) headerView.findViewById(R.id.tvtitle3);

			TextView tvnum1 = (TextView) headerView.findViewById(R.id.tvnum1);
			TextView tvnum2 = (TextView) headerView.findViewById(R.id.tvnum2);
			TextView tvnum3 = (TextView) headerView.findViewById(R.id.tvnum3);

			//load portrait
			if(!TextUtils.isEmpty(userInfo.getUnit())){
				// getCount() equal to 1 picks the blank_boy placeholder and any other value picks
				// blank_girl. If ImageFiles.loadImageInto returns false, a PictureLoadTask fetches
				// the image and hands it to onImageLoaded.
				if(userInfo.getCount()==1){
					if (!ImageFiles.loadImageInto(userInfo.getUnit(), 1,
							R.drawable.blank_boy, portraitView)) {
						new PictureLoadTask(1, ThirdPartyUserInfoUI.this).execute(new String[]{userInfo.getUnit()});
					}
				}
				else{
					if (!ImageFiles.loadImageInto(userInfo.getUnit(), 1,
							R.drawable.blank_girl, portraitView)) {
						new PictureLoadTask(1, ThirdPartyUserInfoUI.this).execute(new String[]{userInfo.getUnit()});
					}
				}
			}
			else{
				// With no image source, only the placeholder is set and no download starts.
				if(userInfo.getCount()==1){
					portraitView.setImageResource(R.drawable.blank_boy);
				}
				else portraitView.setImageResource(R.drawable.blank_girl);
			}
			tvUsername.setText(userInfo.getColorHex());
			// getFontFamily is stored as the tag of the clickable title view.
			tvtitle.setTag(userInfo.getFontFamily());

			// Types 0 and 2 show every row with the same labels and differ only in tvtitle's text;
			// type 1 shows just rl, rl1 and rlbasic1. Any other type leaves the header rows and
			// labels as inflated.
			if(tabType==0){
				rl.setVisibility(View.VISIBLE);
				rl1.setVisibility(View.VISIBLE);
				rl2.setVisibility(View.VISIBLE);
				rl3.setVisibility(View.VISIBLE);
				rlbasic1.setVisibility(View.VISIBLE);
				rlbasic2.setVisibility(View.VISIBLE);
				tvbasictitle1.setText(getString(R.string.sina_basic1));
				tvbasictitle2.setText(getString(R.string.sina_basic2));
				tvtitle1.setText(getString(R.string.sina_tv1));
				tvtitle2.setText(getString(R.string.sina_tv2));
				tvtitle3.setText(getString(R.string.sina_tv3));
				tvtitle.setText(getString(R.string.sina_tv));
				// A blank or whitespace-only value shows the info_null text instead.
				if(!userInfo.getPrefix().trim().equals(""))
					tvbasicinfo1.setText(userInfo.getPrefix());
				else tvbasicinfo1.setText(getString(R.string.info_null));
				if(!userInfo.getSuffix().trim().equals(""))
					tvbasicinfo2.setText(userInfo.getSuffix());
				else tvbasicinfo2.setText(getString(R.string.info_null));
				
				tvnum1.setText(String.valueOf((int)userInfo.getWidth()));
				tvnum2.setText(String.valueOf((int)userInfo.getHeight()));
				tvnum3.setText(String.valueOf((int)userInfo.getDepth()));
			}
			else if(tabType==1){
				rl.setVisibility(View.VISIBLE);
				rl1.setVisibility(View.VISIBLE);
				rl2.setVisibility(View.GONE);
				rl3.setVisibility(View.GONE);
				rlbasic1.setVisibility(View.VISIBLE);
				rlbasic2.setVisibility(View.GONE);
				tvbasictitle1.setText(getString(R.string.renren_basic3));
				tvtitle.setText(getString(R.string.renren_tv));
				tvtitle1.setText(getString(R.string.renren_tv1));
				// Type 1 puts getSuffix in the first basic row and getHeight in the first counter,
				// the values that types 0 and 2 show in second place.
				if(!userInfo.getSuffix().trim().equals(""))
					tvbasicinfo1.setText(userInfo.getSuffix());
				else tvbasicinfo1.setText(getString(R.string.info_null));
				tvtitle1.setText(getString(R.string.renren_tv1));
				tvnum1.setText(String.valueOf((int)userInfo.getHeight()));
			}
			else if(tabType==2){
				rl.setVisibility(View.VISIBLE);
				rl1.setVisibility(View.VISIBLE);
				rl2.setVisibility(View.VISIBLE);
				rl3.setVisibility(View.VISIBLE);
				rlbasic1.setVisibility(View.VISIBLE);
				rlbasic2.setVisibility(View.VISIBLE);
				tvbasictitle1.setText(getString(R.string.sina_basic1));
				tvbasictitle2.setText(getString(R.string.sina_basic2));
				tvtitle1.setText(getString(R.string.sina_tv1));
				tvtitle2.setText(getString(R.string.sina_tv2));
				tvtitle3.setText(getString(R.string.sina_tv3));
				tvtitle.setText(getString(R.string.tweibo_tv));
				if(!userInfo.getPrefix().trim().equals(""))
					tvbasicinfo1.setText(userInfo.getPrefix());
				else tvbasicinfo1.setText(getString(R.string.info_null));
				if(!userInfo.getSuffix().trim().equals(""))
					tvbasicinfo2.setText(userInfo.getSuffix());
				else tvbasicinfo2.setText(getString(R.string.info_null));
				
				tvnum1.setText(String.valueOf((int)userInfo.getWidth()));
				tvnum2.setText(String.valueOf((int)userInfo.getHeight()));
				tvnum3.setText(String.valueOf((int)userInfo.getDepth()));
			}

			// The header is added before setAdapter because on older Android versions ListView
			// rejects addHeaderView once an adapter is set.
			infoListView.addHeaderView(headerView);
			infoListView.setAdapter(friendAdapter);

		}
		// The timeline task runs whether or not the profile load succeeded.
		friendsTask.execute();
	}


	public final void onListLoaded(PlaceList list,Exception e) {
		if(e != null){
			NotificationsUtil.showErrorToast(this, e);
		}

		// Even after an error the list is assigned, possibly as null, and the adapter is
		// invalidated so the loading state ends.
		friendAdapter.hideLoading();
		friendAdapter.items = list;
		friendAdapter.notifyDataSetInvalidated();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.thirdparty_userinfo);
		// Inflated with no parent, the header appears only once onUserInfoLoaded adds it to the
		// list.
		headerView = LayoutInflater.from(this).inflate(R.layout.thirdparty_userinfo_header, null);
		infoListView = (ListView) findViewById(R.id.lvInfo);

		if(this.getIntent().hasExtra("TYPE")){
			tabType = this.getIntent().getExtras().getInt("TYPE");
		}
		
		// Only types 0 and 1 set a title here; type 2 keeps whatever the title bar already shows.
		switch(tabType){
		case 0:{
			TitleBarHelper.setTitle(ThirdPartyUserInfoUI.this,getString(R.string.title_sina));
			break;
		}
		case 1:{
			TitleBarHelper.setTitle(ThirdPartyUserInfoUI.this,getString(R.string.title_renren));
			break;
		}
		}

		// Without the ID extra the activity finishes, yet the tasks below are still created and
		// the profile task is still started.
		if(this.getIntent().hasExtra("com.taltanor.android.intent.extra.ID")){
			Bundle bundle = this.getIntent().getExtras();
			userId = bundle.getLong("com.taltanor.android.intent.extra.ID");
		}
		else{
			finish();
		}

		addHeaderTextButton(getString(R.string.login_cancel),getString(R.string.login_cancel),new FinishClickListener(this));

		TitleBarHelper.initTitleBar(this);

		friendAdapter = new BroadcastListAdapter(this);
		infoTask = new LoadThirdPartyUserInfoTask(this);
		infoTask.execute();

		// Created here but started only from onUserInfoLoaded, so the timeline load waits for the
		// profile result.
		friendsTask = new LoadThirdPartyTimelineTask(this);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.i.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.i.b(this);
	}
}
