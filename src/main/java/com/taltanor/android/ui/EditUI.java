/*
 * Full-screen text editor whose mode comes from the intent's "type" extra: 1 comments on a
 * broadcast (bid), 2 replies to a comment (commentId), 3 is feedback, and 4 forwards a broadcast
 * (bid, placeId) with the same-time checkbox shown. onCreate sets the title, header cancel/send
 * buttons and mode-specific extras. The comment and forward paths track in-flight requests in
 * pending flags, which the static setters raise and the result callbacks clear. FaceClickHelper
 * coordinates the emotion panel with the keyboard, and the back key closes that panel first.
 */
package com.taltanor.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltanor.android.R;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.broadcast.CommentPostTask;
import com.taltanor.android.ui.broadcast.EditSubmitTask;
import com.taltanor.android.ui.callback.CommentPostListener;
import com.taltanor.android.ui.callback.LetterListener;
import com.taltanor.android.ui.widget.EditView;
import com.taltanor.android.ui.widget.EmotionListener;
import com.taltanor.android.ui.widget.EmotionView;
import com.taltanor.android.ui.widget.TitleBarHelper;
import com.taltanor.wwwAPI.types.Comment;
import com.taltanor.wwwAPI.types.Letter;

public class EditUI extends TaltanorSingleActivity implements TextWatcher,
		View.OnClickListener, FaceCallback, LetterListener,CommentPostListener {
	/**
	 * Defaults to 0 when the extra is missing; 0 or any unknown value gives an empty title and
	 * reads no extras.
	 */
	int type = 0;
	String content;
	long bid;
	long placeId;
	long commentId;
	EditView editText;
	private TextView limitText;
	private LinearLayout operationLayout;
	CheckBox sameTimeCheck;
	private ImageButton faceButton;
	private EmotionView emotionView;
	private EmotionListener emotionListener;
	private FaceClickHelper inputHelper;
	private InputMethodManager inputMethodManager;
	boolean forwardPending;
	CommentPostTask commentTask;
	boolean commentPending;
	EditSubmitTask forwardTask;

	/**
	 * Static setters let helper classes in this package mark a request as in flight;
	 * onCommentPosted and onForwardResult clear the matching flag.
	 */
	static void setCommentPending(EditUI ui) {
		ui.commentPending = true;
	}

	static void setForwardPending(EditUI ui) {
		ui.forwardPending = true;
	}

	@Override
	public final void hideInput() {
		if (faceButton != null) {
			faceButton.setImageResource(R.drawable.btn_insert_face);
		}
	}

	@Override
	public final void onCommentPosted(Comment newComment, Exception error) {
		commentPending = false;
		// Success text depends on the mode: type 1 gives the comment text, type 2 the reply text,
		// and any other type shows nothing. Errors go to showErrorToast.
		if (error == null) {
			if (type == 1) {
				NotificationsUtil.showToast(this,getString(R.string.toast_comment_success));
			} else if (type == 2) {
				NotificationsUtil.showToast(this,getString(R.string.toast_reply_comment_success));
			}
		} else {
			NotificationsUtil.showErrorToast(this, error);
		}

	}

	@Override
	public final void onLetterSent(Letter letter) {
		// A null letter counts as failure; no exception detail is available here.
		if (letter != null) {
			NotificationsUtil.showToast(this,"发送成功！");
		} else {
			NotificationsUtil.showToast(this,"发送失败！");
		}
	}

	public final void onForwardResult(Exception error) {
		forwardPending = false;
		// On error only the flag is cleared; no toast is shown.
		if (error == null) {
			NotificationsUtil.showToast(this,getString(R.string.toast_forward_success));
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
	public void afterTextChanged(Editable s) {

	}

	@Override
	public final void showInput() {
		if (faceButton != null) {
			faceButton.setImageResource(R.drawable.btn_insert_keyboard);
		}
	}

	@Override
	public final boolean setInputVisible(boolean visible) {
		if (inputMethodManager != null && editText != null) {
			if (visible) {
				inputMethodManager.showSoftInput(editText, 0);
			} else if (inputMethodManager.isActive(editText)) {
				inputMethodManager.hideSoftInputFromWindow(
						editText.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public final String getContent() {
		return content;
	}

	@Override
	public void onClick(View v) {
		if (v == faceButton) {
			inputHelper.onFaceClick();
		} else if (v == editText) {
			// Tapping the text field while the face panel is open closes it by the same toggle the
			// face button uses.
			if (inputHelper.isFaceShown()) {
				inputHelper.onFaceClick();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit);

		type = getIntent().getIntExtra("type", 0);
		String title = "";
		switch (type) {
		case 1:
			title = getString(R.string.title_comment);
			break;
		case 2:
			title = getString(R.string.title_reply_comment);
			break;
		case 3:
			title = getString(R.string.taltanor_feedback);
			break;
		case 4:
			title = getString(R.string.title_forward);
			break;
		default:
			break;
		}
		// Type 3 sets a title here but reads no extras in the second switch below.
		TitleBarHelper.setTitle(this, title);
		addHeaderTextButton(getString(R.string.login_cancel), getString(R.string.login_cancel),
				new EditCloseListener(this));
		addHeaderLink(getString(R.string.title_button_send), getString(R.string.title_button_send),
				new EditSubmitListener(this));
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputHelper = new FaceClickHelper(this);
		editText = (EditView) findViewById(R.id.et_text);
		limitText = (TextView) findViewById(R.id.tv_text_limit);
		operationLayout = (LinearLayout) findViewById(R.id.ll_operation_thesame);
		sameTimeCheck = (CheckBox) findViewById(R.id.rb_comment_sametime);
		faceButton = (ImageButton) findViewById(R.id.ib_face_keyboard);
		faceButton.setOnClickListener(this);
		emotionView = (EmotionView) findViewById(R.id.emotion_view);
		emotionListener = new EditFaceInserter(this);
		emotionView.setListener(emotionListener);
		editText.addTextChangedListener(this);
		editText.setListener(new EditInputListener(this));
		Intent intent= getIntent();
		switch (type) {
		case 1:
			// getLongExtra returns 0 when the id extra is absent, so a missing id is posted as 0.
			bid = intent.getLongExtra("com.taltanor.android.intent.extra.BID", 0);
			break;
		case 2:
			commentId = intent.getLongExtra("com.taltanor.android.intent.extra.CMID", 0);
			intent.getStringExtra("content");
		   String  username = intent.getStringExtra("username");
			editText.setHint("回复:"+username);
			break;
		case 4:
			// The same-time row is visible only in forward mode; in every other mode it keeps its
			// layout visibility.
			operationLayout.setVisibility(View.VISIBLE);
			bid = intent.getLongExtra("com.taltanor.android.intent.extra.BID", 0);
			placeId = intent.getLongExtra("com.taltanor.android.intent.extra.PLACEID", 0);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press closes an open face panel and is consumed; only a press with
			// the panel closed goes to default handling.
			if (inputHelper.hideFaceIfShown()) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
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

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
   
	}
}
