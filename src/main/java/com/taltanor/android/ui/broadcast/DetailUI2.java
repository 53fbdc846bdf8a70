/*
 * Shows one broadcast in a collapsible header above a chat-style comment list, with an input bar
 * for posting comments or replies. The Broadcast is null until showBroadcast receives it. onClick
 * ignores taps until then, and collapseContext and onImageLoaded read it, so they must run
 * afterwards. Results come back through callbacks: comment pages through onCommentsLoaded, a
 * posted comment through onCommentPosted, and picture downloads through onImageLoaded. Tapping the
 * header toggles between its collapsed and expanded forms, raising needsRelayout whenever its size
 * changes.
 */
package com.taltanor.android.ui.broadcast;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.TaltanorService;
import com.taltanor.android.R;
import com.taltanor.android.cache.CacheEntry;
import com.taltanor.android.cache.DatabaseManager;
import com.taltanor.android.image.TimeUtil;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.Md5Util;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.FaceCallback;
import com.taltanor.android.ui.FaceClickHelper;
import com.taltanor.android.ui.TaltanorSingleActivity;
import com.taltanor.android.ui.callback.CommentPostListener;
import com.taltanor.android.ui.callback.DeleteResultListener;
import com.taltanor.android.ui.place.PlaceUI;
import com.taltanor.android.ui.user.UserInfoUI;
import com.taltanor.android.ui.widget.ChattingListView;
import com.taltanor.android.ui.widget.EditView;
import com.taltanor.android.ui.widget.EmotionListener;
import com.taltanor.android.ui.widget.EmotionView;
import com.taltanor.android.ui.widget.TitleBarHelper;
import com.taltanor.android.viewer.PictureLoadTask;
import com.taltanor.android.viewer.ImageLoadCallback;
import com.taltanor.android.viewer.ImageViewerDialog;
import com.taltanor.wwwAPI.util.JsonResponseParser;
import com.taltanor.wwwAPI.util.WebUtils;
import com.taltanor.wwwAPI.json.CommentParser;
import com.taltanor.wwwAPI.json.GenericParser;
import com.taltanor.wwwAPI.types.Broadcast;
import com.taltanor.wwwAPI.types.Comment;
import com.taltanor.wwwAPI.types.PlaceList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every callback itself, so text, click, image, face-panel and task results all act on
 * this one instance's fields.
 */
public class DetailUI2 extends TaltanorSingleActivity implements TextWatcher,
		View.OnClickListener, ImageLoadCallback, FaceCallback,
		DeleteResultListener, CommentPostListener {
	protected ChattingListView commentList;
	protected Button sendButton;
	protected EditView messageEdit;
	/**
	 * Obtained in onCreate; setInputVisible does nothing while it or messageEdit is null.
	 */
	public InputMethodManager inputMethodManager;
	/**
	 * Taken from the "bid" extra; stays 0 when the extra is missing.
	 */
	long broadcastId;
	/**
	 * Null until showBroadcast assigns it; onClick does nothing while it is null.
	 */
	Broadcast broadcast;
	ImageView profileImage;
	TextView nameText;
	TextView messageText;
	ImageView miniPic;
	ImageView picImage;
	TextView viaText;
	TextView distanceText;
	TextView timeText;
	TextView commentNumText;
	DetailHandler directionHandler;
	CommentListAdapter commentAdapter;
	/**
	 * Ids of comments chosen for batch deletion; onBatchDeleted reads its entries as Long.
	 */
	HashSet selectedIds;
	CommentRefreshTask commentTask;
	private LinearLayout contextLayout;
	private ScrollView contextScroll;
	private LinearLayout detailsLayout;
	private ImageView emptyImage;
	private TextView emptyText;
	private LinearLayout emptyLayout;

	/**
	 * Decides whether the empty-view tap cancels the previous commentTask before starting a new
	 * one.
	 */
	boolean loadingComments;

	/**
	 * Together with the send button's enabled state, makes the back key refuse to leave while a
	 * post is pending.
	 */
	boolean posting;
	/**
	 * May come from the "pic" extra; showBroadcast replaces it with the adjusted thumbnail URL
	 * when the broadcast has a picture.
	 */
	String picUrl;
	/**
	 * Recorded by showBroadcast, so collapse and expand know whether the picture and place views
	 * take part.
	 */
	boolean hasPic;
	boolean hasVia;

	/**
	 * 0 posts a comment on the broadcast; any other value replies to that comment id.
	 * onCommentPosted resets it to 0.
	 */
	private long replyToId;
	private CommentReceiver receiver;
	private FaceClickHelper inputPanel;
	private EmotionView emotionView;
	private ImageButton popupButton;
	int commentPage;
	CommentDeleteTask deleteTask;
	/**
	 * From the "distance" extra; showBroadcast divides it by 1000 and appends "km", so 2500 shows
	 * as "2.50km".
	 */
	float distance;
	private EmotionListener emotionListener;
	private ImageView arrowImage;
	private TextView forwardNumText;
	private TextView itemDistanceText;
	TextView dateText;
	/**
	 * True while the header shows the full content; a tap on contextLayout uses it to choose
	 * between collapsing and expanding.
	 */
	private boolean contextExpanded = false;
	@SuppressWarnings("unused")
	private boolean contextVisible = true;
	/**
	 * Raised whenever the header changes size; nothing in this class resets it.
	 */
	public boolean needsRelayout = false;

	/**
	 * Only defaults are set here; views are bound in onCreate, so no view field is usable before
	 * it runs.
	 */
	public DetailUI2() {
		directionHandler = new DetailHandler(this);
		posting = false;
		picUrl = "";
		hasPic = false;
		hasVia = false;
		contextVisible = true;
		deleteMode = false;
		loadingComments = false;
		commentPage = 0;
	}

	/**
	 * Makes the comment list scroll to its bottom whenever its data changes.
	 */
	static void setTranscriptAlwaysScroll(DetailUI2 ui) {
		ui.commentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		TextHelper.logDebug("listview", "TRANSCRIPT_MODE_ALWAYS_SCROLL");
	}

	// Fills the header views with the loaded broadcast
	static void showBroadcast(DetailUI2 ui, Broadcast broadcast) {
		ui.broadcast = broadcast;
		// The delete link is added only when the broadcast's user id equals the value taken from
		// the current user; otherwise the right title button is reset.
		if (ui.broadcast.getUserId() == TaltanorApplication.currentUser.getRegisterTime()) {
			ui.addHeaderLink(ui.getString(R.string.deleteNotification),
					ui.getString(R.string.deleteNotification), new DeleteClickListener(ui));
		} else {
			TitleBarHelper.resetRightButton(ui);
		}
		if (broadcast.getPortraitUrl() != null && !TextUtils.isEmpty(broadcast.getPortraitUrl())) {
			// When loadImageInto returns false, a PictureLoadTask fetches the same URL, and its
			// bitmap arrives later in onImageLoaded.
			if (!ImageFiles.loadImageInto(broadcast.getPortraitUrl(), 1, R.drawable.portrait, ui.profileImage)) {
				new PictureLoadTask(1, ui).execute(new String[] { broadcast.getPortraitUrl() });
			}
		} else {
			ui.profileImage.setImageResource(R.drawable.portrait);
		}
		ui.dateText.setText(TimeUtil.formatDateTime(broadcast.getCreateTime()));
		ui.nameText.setText(broadcast.getUserName());
		// Content that is blank after trimming hides the message view.
		if (!broadcast.getContent().trim().equals("")) {
			ui.messageText.setVisibility(View.VISIBLE);
		} else {
			ui.messageText.setVisibility(View.GONE);
		}
		if (broadcast.getPictureUrl() != null && !broadcast.getPictureUrl().trim().equals("")) {
			ui.hasPic = true;
			// The thumbnail URL is computed once and loaded into both the full picture and the
			// mini preview, so two downloads of the same URL can start.
			ui.picUrl = WebUtils.adjustThumbnailUrl(broadcast.getPictureUrl(), 2);
			ui.picImage.setVisibility(View.VISIBLE);
			if (!ImageFiles.loadImageInto(ui.picUrl, 0, R.drawable.preview_pic_loading, ui.picImage)) {
				new PictureLoadTask(0, ui).execute(new String[] { ui.picUrl });
			}
			if (!ImageFiles.loadImageInto(ui.picUrl, 0, R.drawable.preview_pic_loading, ui.miniPic)) {
				new PictureLoadTask(0, ui).execute(new String[] { ui.picUrl });
			}
			// Only the full picture opens the viewer; the mini preview gets no click listener
			// here.
			ui.picImage.setOnClickListener(ui);
		} else {
			ui.hasPic = false;
			ui.picImage.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(broadcast.getPlaceName())) {
			ui.hasVia = false;
			ui.viaText.setVisibility(View.GONE);
		} else {
			ui.hasVia = true;
			ui.viaText.setVisibility(View.VISIBLE);
			ui.viaText.setText("@" + broadcast.getPlaceName());
			TextView via = ui.viaText;
			// Length is read after setText, so the span also covers the added "@": "Cafe" becomes
			// "@Cafe" and is coloured over 0..5.
			int length = ui.viaText.getText().length();
			SpannableStringBuilder builder = new SpannableStringBuilder(via.getText().toString());
			builder.setSpan(new ForegroundColorSpan(-9141621), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			via.setText(builder);
		}
		// String.format uses the default locale, so the decimal separator can vary; 1234 gives
		// "1.23km".
		String distanceKm = String.format("%.2f", Float.valueOf(ui.distance / 1000.0F));
		ui.distanceText.setText(new StringBuilder(String.valueOf(distanceKm)).append("km").toString());
		ui.timeText.setText(TimeUtil.formatRelativeTime(ui.getResources(), broadcast.getCreateTime()));
		ui.commentNumText.setText(String.valueOf(broadcast.getCommentCount()));
		ui.viaText.setOnClickListener(ui);
		// Runs last because it relies on hasPic and hasVia set above; the header always starts
		// collapsed.
		ui.collapseContext();
	}

	/**
	 * Removes every comment whose id is in selectedIds. The set is cleared only on success; after a
	 * failure the ids are kept.
	 */
	public final void onBatchDeleted(boolean succeeded, Exception ex) {
		if (ex != null) {
			NotificationsUtil.showErrorToast(this, ex);
		}
		if (succeeded) {
			for (Long id : (HashSet<Long>) selectedIds) {
				for (int i = 0; i < commentAdapter.items.size(); i++) {
					Comment comment = (Comment) commentAdapter.items.get(i);
					if (comment.getId() == id.longValue()) {
						commentAdapter.items.remove(comment);
					}
				}
			}
			// The list is redrawn once after all removals, and a fresh set replaces the old
			// selection.
			commentAdapter.notifyDataSetChanged();
			selectedIds = new HashSet();
		}
	}

	// Collapse
	final void collapseContext() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 38);
		messageText.setLayoutParams(layoutParams);
		// Content of up to 13 characters shows in full. Longer content shows its first 9
		// characters plus "...", so 20 characters become 12.
		if (broadcast.getContent().length() <= 13) {
			messageText.setText(TextHelper.highlightText(this, broadcast.getContent()));
		} else {
			messageText.setText(
					TextHelper.highlightText(this, broadcast.getContent()
							.subSequence(0, 9) + "..."));
			needsRelayout = true;
		}

		// While collapsed, the mini preview takes the full picture's place.
		if (hasPic) {
			picImage.setVisibility(View.GONE);
			miniPic.setVisibility(View.VISIBLE);
			needsRelayout = true;
		}

		if (hasVia) {
			viaText.setVisibility(View.GONE);
			needsRelayout = true;
		}

		// Details are hidden and the arrow switches to the show icon, matching contextExpanded
		// being false.
		detailsLayout.setVisibility(View.GONE);
		arrowImage.setImageResource(R.drawable.show_arrow);
		contextExpanded = false;

	}

	@Override
	public final void hideInput() {
		// popupButton is bound only in onCreate, so earlier calls change nothing.
		if (popupButton != null) {
			popupButton.setImageResource(R.drawable.btn_insert_face);
		}
	}

	@Override
	public final void showInput() {
		if (popupButton != null) {
			popupButton.setImageResource(R.drawable.btn_insert_keyboard);
		}
	}

	@Override
	public final void onCommentPosted(Comment comment, Exception ex) {
		// Input is restored and the reply target cleared before the error check, so this also
		// happens on failure.
		sendButton.setClickable(true);
		messageEdit.setEnabled(true);
		messageEdit.setText("");
		messageEdit.setHint("");
		replyToId = 0;
		if (ex != null) {
			NotificationsUtil.showErrorToast(this, ex);
			return;
		}
		// The single new comment is wrapped in a PlaceList because appendComments takes a list.
		PlaceList list = new PlaceList();
		list.add(comment);
		commentAdapter.appendComments(list);
		// A list hidden because it was empty is shown again once it has a comment.
		if (commentList.getVisibility() == View.GONE) {
			commentList.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	public final void onCommentsLoaded(PlaceList result, int page, Exception ex) {
		if (ex != null) {
			NotificationsUtil.showErrorToast(this, ex);
		}
		int count = commentAdapter.getCount();

		// A null or empty page still restores the list header, with a count of 0.
		if (result == null || result.size() <= 0) {
			commentList.restoreHeader(0);
		} else {
			int commentNum = result.size();
			// Each page is reversed before merging, so [c3, c2, c1] becomes [c1, c2, c3]. Page 0
			// is prepended when items exist, other pages are appended, and an empty adapter is
			// replaced.
			Collections.reverse(result);
			if (count > 0) {
				if (page == 0) {
					commentAdapter.prependComments(result);
				} else {
					commentAdapter.appendComments(result);
				}
			} else {
				commentAdapter.setItems2(result);
			}

			// restoreHeader gets the number of comments received in this page.
			commentList.restoreHeader(commentNum);
		}

		// If there are still no comments, the empty layout is shown without its image or text;
		// tapping it starts a refresh in onClick.
		if (commentAdapter.getCount() == 0) {
			commentList.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyImage.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);
		}
	}

	@Override
	public final void setFaceBarVisible(boolean visible) {
		if (emotionView != null) {
			if (visible) {
				emotionView.setVisibility(View.VISIBLE);
			} else {
				emotionView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void onDeleteResult(boolean succeeded, Exception ex) {
		// Either outcome shows a toast and then closes the activity.
		if (succeeded) {
			NotificationsUtil.showToast(this, "成功删除说说");
		} else {
			NotificationsUtil.showToast(this,
					"删除说说失败，请重试！");
		}
		finish();
	}

	@Override
	public final boolean setInputVisible(boolean show) {
		// Showing uses SHOW_IMPLICIT; hiding happens only when messageEdit is the active input
		// view. The return value is always false.
		if (inputMethodManager != null && messageEdit != null) {
			if (show) {
				inputMethodManager.showSoftInput(messageEdit, InputMethodManager.SHOW_IMPLICIT);
			} else if (inputMethodManager.isActive(messageEdit)) {
				IBinder ibinder = messageEdit.getWindowToken();
				inputMethodManager.hideSoftInputFromWindow(ibinder, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return false;
	}

	/**
	 * Shows the scrolling header container and raises needsRelayout; hideContext does the reverse.
	 */
	public final void showContext() {
		contextScroll.setVisibility(View.VISIBLE);
		contextVisible = true;
		needsRelayout = true;
	}

	public final void hideContext() {
		contextScroll.setVisibility(View.GONE);
		contextVisible = false;
		needsRelayout = true;
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	@Override
	public void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {

	}

	@Override
	public void onClick(View view) {
		// Every tap is ignored until the broadcast has loaded, since the branches below read its
		// fields.
		if (broadcast != null) {
			if (view == popupButton) {
				inputPanel.onFaceClick();
			} else if (view == messageEdit) {
				// A tap on the edit box calls onFaceClick only while the face panel is shown.
				if (inputPanel.isFaceShown()) {
					inputPanel.onFaceClick();
				}
			} else if (view == sendButton) {
				// Text is trimmed first, so a message of only spaces counts as empty.
				String message = messageEdit.getText().toString().trim();
				if (TextUtils.isEmpty(message)) {
					Toast.makeText(this,
							R.string.message_is_empty,
							Toast.LENGTH_SHORT).show();
				} else {
					// The second argument selects the target: 1 goes with the broadcast id for a
					// comment, 2 with replyToId for a reply.
					if (replyToId == 0) {
						CommentPostTask task = new CommentPostTask(this,
								message);
						task.execute(new Long[] {
								Long.valueOf(broadcastId), Long.valueOf(1) });
					} else {
						CommentPostTask task = new CommentPostTask(this,
								message);
						task.execute(new Long[] { Long.valueOf(replyToId),
								Long.valueOf(2) });
					}
					// Send and edit stay blocked until onCommentPosted restores them; meanwhile
					// the edit box shows the posting text.
					sendButton.setClickable(false);
					messageEdit.setText(R.string.posting);
					messageEdit.setEnabled(false);
				}
			} else if (view == profileImage || view == nameText) {
				Intent intent;
				intent = new Intent(this, UserInfoUI.class);
				intent.putExtra("uid", broadcast.getUserId());
				intent.putExtra("username", broadcast.getUserName());
				startActivity(intent);
			} else if (view == picImage) {
				// The viewer gets the broadcast's original picture URL, not the thumbnail used in
				// the header.
				ImageViewerDialog imageviewerdialog = new ImageViewerDialog(
						this, broadcast.getPictureUrl(), 3);
				imageviewerdialog.setCanceledOnTouchOutside(true);
				imageviewerdialog.show();
			} else if (view == viaText) {
				Intent intent = new Intent(this, PlaceUI.class);
				intent.putExtra("placeid", broadcast.getPlaceId());
				intent.putExtra("placename", broadcast.getPlaceName());
				startActivity(intent);
			} else if (view == contextLayout) {
				if (contextExpanded) {
					collapseContext();
				} else {
					// Expand
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					// Height goes back to wrap-content, and the full highlighted content replaces
					// the shortened text.
					messageText.setLayoutParams(layoutParams);
					messageText.setText(TextHelper.highlightText(this, broadcast.getContent()));

					miniPic.setVisibility(View.GONE);
					// needsRelayout is raised here only for content longer than 1 character, or
					// when a picture or place view reappears.
					if (broadcast.getContent().length() > 1) {
						needsRelayout = true;
					}

					if (hasPic) {
						picImage.setVisibility(View.VISIBLE);
						needsRelayout = true;
					}
					if (hasVia) {
						viaText.setVisibility(View.VISIBLE);
						needsRelayout = true;
					}
					arrowImage.setImageResource(R.drawable.hide_arrow);
					detailsLayout.setVisibility(View.VISIBLE);
					contextExpanded = true;
				}

			} else if (view == emptyLayout) {// 点击空点刷新
				// A hidden list is shown again so its loading text is visible.
				if (commentList.getVisibility() == View.GONE) {
					commentList.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
				}
				commentList.showStatusText(getString(R.string.loadingInfoComment));
				// Only one refresh runs: a running task is cancelled, then a new one is started
				// with arguments 0 and 1.
				if (loadingComments) {
					commentTask.cancel(true);
				}
				commentTask = new CommentRefreshTask(this);
				commentTask.execute(new Long[] { Long.valueOf(0),
						Long.valueOf(1) });
				loadingComments = true;
			}
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.detailui2);
		selectedIds = new HashSet();
		addHeaderTextButton(getString(R.string.login_cancel), getString(R.string.login_cancel), new DetailCloseListener(
				this));
		// Without "bid" the activity finishes, but onCreate still runs on with broadcastId 0.
		if (getIntent().hasExtra("bid")) {
			broadcastId = getIntent().getExtras().getLong("bid");
			distance = getIntent().getExtras().getFloat("distance");
		} else {
			finish();
		}
		// Published application-wide while this screen is open; onPause sets it back to 0.
		TaltanorApplication.currentCommentId = broadcastId;
		new SubmitClickListener(this);
		if (getIntent().hasExtra("pic")) {
			picUrl = getIntent().getExtras().getString("pic");
		}
		TitleBarHelper.setTitle(this, getString(R.string.title_detailbroadcast));
		profileImage = (ImageView) findViewById(R.id.tweet_profile_preview);
		miniPic = (ImageView) findViewById(R.id.miniPic);
		profileImage.setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.tweet_profile_name);
		nameText.setOnClickListener(this);
		messageText = (TextView) findViewById(R.id.tweet_message);
		picImage = (ImageView) findViewById(R.id.tweet_upload_pic1);
		arrowImage = (ImageView) findViewById(R.id.arrow);
		viaText = (TextView) findViewById(R.id.tweet_via);
		viaText.setOnClickListener(this);
		distanceText = (TextView) findViewById(R.id.detail_distance);
		timeText = (TextView) findViewById(R.id.detail_time);
		commentNumText = (TextView) findViewById(R.id.comment_num);
		forwardNumText = (TextView) findViewById(R.id.tvItemForwardNum);
		itemDistanceText = (TextView) findViewById(R.id.tvItemDistance);
		dateText = (TextView) findViewById(R.id.tvItemDate);
		contextLayout = (LinearLayout) findViewById(R.id.contextLayout);
		contextLayout.setOnClickListener(this);
		contextScroll = (ScrollView) findViewById(R.id.svContextLayout);
		contextScroll
				.setOnTouchListener(new NoOpTouchListener(this));
		commentList = (ChattingListView) findViewById(R.id.lvChating);
		commentList.resetHeaderBackground();

		emptyLayout = (LinearLayout) findViewById(R.id.lyEmptyView);
		detailsLayout = (LinearLayout) findViewById(R.id.llDetails);
		emptyImage = (ImageView) findViewById(R.id.ivEmpty);
		emptyText = (TextView) findViewById(R.id.tvEmpty);
		emptyLayout.setOnClickListener(this);
		// A task exists before any tap, so the empty-view branch of onClick always has one to
		// replace.
		commentTask = new CommentRefreshTask(this);
		commentAdapter = new CommentListAdapter(this);
		commentList.setAdapter(commentAdapter);
		commentList.refreshListener = new RefreshListener(this);
		commentList.setOnItemClickListener(new ItemSelectListener(
				this));
		commentList.setOnScrollListener(new ScrollStateListener(
				this));
		commentList
				.setSizeListener(new ScrollDirectionListener(
						this));

		commentList.showStatusText(getString(R.string.loadingInfoComment));
		sendButton = (Button) findViewById(R.id.message_btn);
		sendButton.setOnClickListener(this);
		messageEdit = (EditView) findViewById(R.id.message_text);
		messageEdit.setOnClickListener(this);
		messageEdit.addTextChangedListener(this);
		messageEdit.setListener(new DetailListener(
				this));

		popupButton = (ImageButton) findViewById(R.id.ib_popup_btn);
		popupButton.setOnClickListener(this);
		emotionView = (EmotionView) findViewById(R.id.emotion_view);
		emotionListener = new TextInputHelper(this);
		emotionView.setListener(emotionListener);

		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		inputMethodManager = (InputMethodManager) getSystemService("input_method");
		inputPanel = new FaceClickHelper(this);
		// Starts loading the broadcast with no arguments; the header stays empty until
		// showBroadcast runs.
		BroadcastDetailLoadTask task = new BroadcastDetailLoadTask(this);
		task.execute(new Void[0]);
		// The cache key is the comment prefix followed by the id, so id 42 uses the prefix plus
		// "42"; any parse error is ignored.
		CacheEntry cacheentry = DatabaseManager.getCacheEntry((new StringBuilder(
				String.valueOf(CacheEntry.broadcastCommentIdPrefix)))
				.append(broadcastId).toString());
		if (cacheentry != null && !TextUtils.isEmpty(cacheentry.getData())) {
			try {
				PlaceList placelist = (PlaceList) JsonResponseParser
						.parseResponse(new GenericParser(
								new CommentParser()), cacheentry
								.getData(), "");
				Collections.reverse(placelist);
			} catch (Exception exception) {
			}
		}
		// Listens for new-comment broadcasts while the activity lives; onDestroy unregisters the
		// same receiver.
		IntentFilter filter = new IntentFilter(
				"com.taltanor.android.action.RECEIVE_PLACE_NEW_COMMENT");
		filter.addCategory("android.intent.category.DEFAULT");
		receiver = new CommentReceiver(this);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open face panel and stays on this screen.
			if (inputPanel.hideFaceIfShown()) {
				return true;
			}
			// While a post is pending, back shows the posting message and is consumed.
			if (!sendButton.isEnabled() && posting) {
				Toast.makeText(getApplicationContext(), getString(R.string.posting),
						Toast.LENGTH_SHORT).show();
				return true;
			}
			// When comments are present, the last one and the broadcast id are returned to the
			// caller as the result.
			if (commentAdapter.items != null
					&& commentAdapter.items.size() > 0) {
				Intent intent = new Intent();
				intent.putExtra("bid", broadcastId);
				Comment comment = (Comment) commentAdapter.items
						.get(commentAdapter.items.size() - 1);
				ArrayList arraylist = new ArrayList();
				arraylist.add(comment);
				intent.putParcelableArrayListExtra("CommentMessage2",
						arraylist);
				setResult(RESULT_OK, intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		try {
			// Sends a "delapp" request shaped
			// {"data":{"id":broadcastId,"uid":...},"app":"comment"}; JSON errors are ignored.
			JSONObject jsonobject = new JSONObject();
			JSONObject jsonobject1 = new JSONObject();
			jsonobject1.put("id", broadcastId);
			jsonobject1.put("uid", TaltanorApplication.currentUser.getRegisterTime());
			jsonobject.putOpt("data", jsonobject1);
			jsonobject.putOpt("app", "comment");
			TextHelper.dispatchRequest(TaltanorService.connection, "delapp",
					jsonobject);
		} catch (JSONException exception) {
		}
		// Clears the open-comment id set in onCreate and records this broadcast as the friend
		// broadcast id.
		TaltanorApplication.currentCommentId = 0L;
		TaltanorApplication.currentFriendBroadcastId = broadcastId;
		super.onPause();
		com.umeng.a.i.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.i.b(this);
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String picurl) {
		// Download callbacks identify images by the MD5 of their URL, so the thumbnail URL is
		// rebuilt with the same argument as in showBroadcast. A null bitmap leaves the view
		// unchanged.
		String thumbUrl = WebUtils.adjustThumbnailUrl(broadcast.getPictureUrl(),
				2);
		if (picurl.equals(Md5Util.md5(broadcast.getPortraitUrl()))) {
			if (bitmap != null) {
				profileImage.setImageBitmap(bitmap);
			}
		} else if (picurl.equals(Md5Util.md5(thumbUrl))) {
			if (bitmap != null) {
				picImage.setImageBitmap(bitmap);
				miniPic.setImageBitmap(bitmap);
			}
		}
	}

	boolean deleteMode;

	@Override
	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

}
