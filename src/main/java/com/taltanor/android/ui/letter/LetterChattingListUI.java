/*
 * Runs a private letter chat screen: onCreate shows cached letters, starts a LetterLoadTask for
 * the newest page and registers NewLetterReceiver. Pages from LetterLoadTask and sent letters come
 * back through onLettersLoaded, which decides whether to replace, prepend or append rows. The
 * fields adapter, loadTask, loading and uid are package-visible so the listener classes here can
 * start loads and read results. The first onLettersLoaded call announces the chat with an "addapp"
 * request and onDestroy withdraws it with "delapp"; onResume and onPause publish uid as
 * TaltanorApplication.currentLetterId.
 */
package com.taltanor.android.ui.letter;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.TaltanorService;
import com.taltanor.android.R;
import com.taltanor.android.cache.CacheEntry;
import com.taltanor.android.cache.DatabaseManager;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.notify.NotificationsUtil;
import com.taltanor.android.ui.ChattingUI;
import com.taltanor.android.ui.callback.LetterListener;
import com.taltanor.android.ui.widget.TitleBarHelper;
import com.taltanor.wwwAPI.json.GenericParser;
import com.taltanor.wwwAPI.json.LetterParser;
import com.taltanor.wwwAPI.types.Letter;
import com.taltanor.wwwAPI.types.PlaceList;
import com.taltanor.wwwAPI.util.JsonResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Private letter chat with the user identified by uid. Cached letters are shown until the
 * first server page replaces them.
 */
public class LetterChattingListUI extends ChattingUI
  implements View.OnClickListener, LetterListener
{
  LetterAdapter adapter;
  /**
   * True once "addapp" was dispatched, so it is sent only once and onDestroy knows to send
   * "delapp".
   */
  private boolean appAdded;
  private String avatarUrl;
  /**
   * True while the adapter holds letters parsed from the local cache, so the next non-empty result
   * replaces them instead of being merged; cleared once that happens.
   */
  private boolean fromCache;
  LetterLoadTask loadTask;
  /**
   * Set when a LetterLoadTask starts; RefreshListener checks it to cancel the running task before
   * starting another.
   */
  boolean loading;
  private int sex;
  long uid;
  private NewLetterReceiver letterReceiver;

  @Override
  public final void onLetterSent(Letter letter)
  {
    sendButton.setClickable(true);
    messageText.setEnabled(true);
    messageText.setText("");
    if (pictureView.getVisibility() == View.VISIBLE) {
      pictureView.setImageBitmap(null);
      pictureView.setVisibility(View.GONE);
    }
    PlaceList placeList = new PlaceList();
    // A failed send delivers null, which only releases the lock.
    if (letter != null)
      placeList.add(letter);
    // Operation 1 appends the sent letter at the bottom; with an empty list onLettersLoaded only
    // restores the header.
    onLettersLoaded(placeList, 1, null);
    // Counted on every call, including when letter is null.
    TaltanorApplication.sentLetterCount = 1 + TaltanorApplication.sentLetterCount;
  }

  /**
   * Example: 20 cached rows with fromCache true and a first server page of 30 go through
   * setItems2, replacing all 20; a later page of 30 with operation 0 is prepended and the header
   * restored with 30; a sent letter with operation 1 is appended. Into an empty adapter any page
   * replaces the rows.
   */
  public final void onLettersLoaded(PlaceList placeList, int operation, Exception error)
  {
    // The error toast does not stop processing; a failed load arrives with a null list and falls
    // through to restoring the header.
    if (error != null)
      NotificationsUtil.showErrorToast(this, error);
    int itemCount = 0;
    if ((placeList != null) && (placeList.size() > 0)) {
      int adapterCount = adapter.getCount();
      itemCount = placeList.size();
      if ((adapterCount > 0) && (!fromCache)) {
        if (operation == 1) {
          adapter.items.addAll(placeList);
          adapter.notifyDataSetChanged();
        } else {
          adapter.prependLetters(placeList);
          chattingList.restoreHeader(itemCount);
        }
      } else {
        adapter.setItems2(placeList);
        chattingList.restoreHeader(itemCount);
        fromCache = false;
      }
    } else {
      chattingList.restoreHeader(itemCount);
    }

    // Request shape is {"data":{"uid":<current user's getRegisterTime()>},"app":"pm"}; a
    // JSONException leaves appAdded false so the next call tries again.
    if (!appAdded)
      try
        {
          JSONObject jsonObject = new JSONObject();
          JSONObject jsonDataObject = new JSONObject().put("uid", TaltanorApplication.currentUser.getRegisterTime());
          jsonObject.putOpt("data", jsonDataObject);
          jsonObject.putOpt("app", "pm");
          TextHelper.dispatchRequest(TaltanorService.connection, "addapp", jsonObject);
          appAdded = true;
        }
       catch (JSONException e)
        {
          appAdded = false;
        }
  }

  /**
   * Dispatches by view identity: the popup button toggles the bottom panel, the insert-picture
   * button shows dialog 1001 when no picture is previewed and 1002 when one is, the send button
   * validates and starts SendLetterTask, and the face button goes to helper.
   */
  @Override
  public void onClick(View view)
  {
    if (view == popupButton)
      if (bottomButtons.getVisibility() == View.GONE) {
        bottomButtons.setVisibility(View.VISIBLE);
        syncLayout.setVisibility(View.GONE);
        insertPicButton.setVisibility(View.VISIBLE);
        popupButton.setImageResource(R.drawable.showdown);
      } else {
        bottomButtons.setVisibility(View.GONE);
        syncButtons.setVisibility(View.GONE);
        popupButton.setImageResource(R.drawable.showup);
      }
    else if (view == insertPicButton)
      if (pictureView.getVisibility() == View.GONE)
        showDialog(1001);
      else
        showDialog(1002); 
    else if (view == sendButton) {
        // Trimmed, so text of only spaces counts as empty.
        String messageContent = messageText.getText().toString().trim();
        String imagePath = "";
        // A picture goes out only when the preview is visible and the file passes
        // ImageFiles.isImageFile. Otherwise the path stays empty.
        if (pictureView.getVisibility() == View.VISIBLE && ImageFiles.isImageFile(this.imageFile)) {
            imagePath = this.imageFile.getAbsolutePath();
        }
        // The empty toast appears only when both the text and the picture path are empty; a
        // picture alone can be sent.
        if (TextUtils.isEmpty(messageContent)) {
            if (TextUtils.isEmpty(imagePath)) {
                Toast.makeText(this, R.string.message_is_empty, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        new SendLetterTask(this, this.uid, messageContent, imagePath).execute(new Void[0]);
        // Send stays locked and the box shows the posting text until onLetterSent re-enables
        // them.
        this.sendButton.setClickable(false);
        this.messageText.setText(R.string.posting);
        this.messageText.setEnabled(false);
    } else if (view == faceButton)
      helper.onFaceClick();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if (intent.hasExtra("title")) {
        String chatTitle = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(chatTitle)) {
            TitleBarHelper.setTitle(this, chatTitle);
        }
    }

    if (intent.hasExtra("avatar")) {
      this.avatarUrl = intent.getStringExtra("avatar");
    }
    if (intent.hasExtra("sex")) {
        this.sex = intent.getIntExtra("sex", 0);
    }
    // The partner id comes from the "placeid" extra and is 0 when missing.
    this.uid = intent.getLongExtra("placeid", 0);
    addHeaderTextButton(getString(R.string.login_cancel), getString(R.string.login_cancel), new FinishClickListener(this));
    addHeaderLink(getString(R.string.enter_space),getString(R.string.enter_space), new UserInfoClickListener(this)); 
    

    // finish() only schedules the close, so the rest of onCreate still runs with uid 0.
    if (uid == 0)
      finish();
    
    new ResultClickListener(this);
    
    this.popupButton.setOnClickListener(this);
    this.sendButton.setOnClickListener(this);
    sendButton.setText("发送");
    this.insertPicButton.setOnClickListener(this);
    this.faceButton.setOnClickListener(this);
    messageText.setOnTouchListener(new TouchHideListener(this));
    chattingList.setOnTouchListener(new PanelTouchListener(this));
    // Avatar and sex are set before the adapter is attached so every row built in getView gets the
    // partner's portrait.
    this.adapter = new LetterAdapter(this);
    this.adapter.setAvatar(this.avatarUrl);
    this.adapter.setSex(this.sex);
    this.chattingList.setAdapter(this.adapter);
    this.chattingList.setClickable(false);
    this.chattingList.refreshListener = new RefreshListener(this);
    this.chattingList.setOnScrollListener(new ScrollListener(this));
    // Cached dialog JSON is stored under CacheEntry.userDialogIdPrefix followed by the uid.
    CacheEntry cacheEntry = DatabaseManager.getCacheEntry(CacheEntry.userDialogIdPrefix + this.uid);
    if ((cacheEntry != null) && (!TextUtils.isEmpty(cacheEntry.getData())))
    {
      // A parse failure is ignored: the list stays empty, fromCache stays false, and the first
      // server page fills it through setItems2.
      try
      {
        PlaceList cachedLetters = (PlaceList)JsonResponseParser.parseResponse(new GenericParser(new LetterParser()), cacheEntry.getData(), "");
        this.adapter.setItems2(cachedLetters);
        this.fromCache = true;
      }
      catch (Exception e)
      {
      }
    }
    this.chattingList.showStatusText("数据加载中...");
    this.loadTask = new LetterLoadTask(this);
    // Reference id 0 requests the newest page.
    this.loadTask.execute(new Long[] { Long.valueOf(this.uid), Long.valueOf(0) });
    this.loading = true;

    // Registered here and unregistered in onDestroy; the two calls must stay paired.
    IntentFilter intentFilter = new IntentFilter("com.taltanor.android.action.RECEIVE_NEWSHOUSHOU");
    intentFilter.addCategory("android.intent.category.DEFAULT");
    this.letterReceiver = new NewLetterReceiver(this);
    registerReceiver(this.letterReceiver, intentFilter);
  }
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // "delapp" is sent only if "addapp" went out; when currentUser is null nothing is sent, but
    // appAdded is still cleared.
    if (this.appAdded) {
      try {
        JSONObject jsonObject = new JSONObject();
        if (TaltanorApplication.currentUser != null) {
          JSONObject jsonDataObject = new JSONObject().put("uid", TaltanorApplication.currentUser.getRegisterTime());
          jsonObject.putOpt("data", jsonDataObject);
          jsonObject.putOpt("app", "pm");
          TextHelper.dispatchRequest(TaltanorService.connection, "delapp", jsonObject);
        }
      } catch (JSONException e) {
      }
      this.appAdded = false;
    }
    unregisterReceiver(this.letterReceiver);
  }
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // On back, if helper.hideFaceIfShown() returns true, the key is consumed. Otherwise
    // the newest letter is returned with RESULT_OK before the default back handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (this.helper.hideFaceIfShown())
        return true;
      if ((this.adapter.items != null) && (this.adapter.items.size() > 0)) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("letter", (Parcelable)this.adapter.items.get(-1 + this.adapter.items.size()));
        setResult(RESULT_OK, resultIntent);
      }
    }
    return super.onKeyDown(keyCode, event);
  }
  @Override
  protected void onPause() {
    super.onPause();
    com.umeng.a.i.a(this);
    // currentLetterId holds this chat only while the screen is in the foreground. 0 means no chat is
    // active.
    TaltanorApplication.currentLetterId = 0L;
  }
  @Override
  protected void onResume() {
    super.onResume();
    com.umeng.a.i.b(this);
    // Set on every resume so the chat is marked active again after onPause cleared it.
    TaltanorApplication.currentLetterId = this.uid;
  }
}
