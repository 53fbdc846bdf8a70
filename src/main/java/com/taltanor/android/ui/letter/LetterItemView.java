/*
 * Renders one letter row in the chat list: bindLetter fills name, time, text and picture and
 * chooses the side, and setPortrait stores the partner's avatar URL and sex and loads the
 * portrait. Images that ImageFiles.loadImageInto cannot show at once are fetched with
 * PictureLoadTask, which is given this view as its ImageLoadCallback. onImageLoaded matches the
 * returned path against MD5 hashes of the avatar and thumbnail URLs to choose which ImageView gets
 * the bitmap. Because LetterAdapter recycles views, bindLetter and setPortrait run again on the
 * same instance for other letters.
 */
package com.taltanor.android.ui.letter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.R;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.Md5Util;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.image.TimeUtil;
import com.taltanor.android.ui.user.UserInfoUI;
import com.taltanor.android.viewer.ImageLoadCallback;
import com.taltanor.android.viewer.ImageViewerDialog;
import com.taltanor.android.viewer.PictureLoadTask;
import com.taltanor.wwwAPI.types.Letter;
import com.taltanor.wwwAPI.util.WebUtils;

public final class LetterItemView extends LinearLayout implements View.OnClickListener, View.OnTouchListener, ImageLoadCallback
{
    private Context context;
    private Letter letter;
    /**
     * Kept from setPortrait so onImageLoaded can match the avatar path and choose a fallback
     * image.
     */
    private String avatarUrl;
    private int sex;

    private FrameLayout portraitFrame;
    private ImageView portraitView;
    private ImageView verifiedBadge;
    private LinearLayout rightLayout;
    private LinearLayout leftTopLayout;
    private TextView leftUserName;
    private TextView leftDate;
    private LinearLayout rightTopLayout;
    private TextView rightUserName;
    private TextView rightDate;
    private LinearLayout broadcastLayout;
    private TextView contentView;
    private ImageView uploadPic;

    public LetterItemView(Context context, Letter letter) {
        super(context);
        this.context = context;
        ((LayoutInflater)context.getSystemService(
        		Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chatting_item, this);
        this.portraitFrame = ((FrameLayout)findViewById(R.id.lyItemPortrait));
        // Visibility 0 is View.VISIBLE and 8 is View.GONE throughout this class.
        this.portraitFrame.setVisibility(0);
        this.portraitView = ((ImageView)findViewById(R.id.ivItemPortrait));
        this.verifiedBadge = ((ImageView)findViewById(R.id.ivItemPortraitV));
        this.rightLayout = ((LinearLayout)findViewById(R.id.lyRightLayout));
        this.leftTopLayout = ((LinearLayout)findViewById(R.id.llTopLeftLayout));
        this.leftUserName = ((TextView)findViewById(R.id.tvUserName));
        this.leftDate = ((TextView)findViewById(R.id.tvItemDate));
        this.rightTopLayout = ((LinearLayout)findViewById(R.id.llTopRightLayout));
        this.rightUserName = ((TextView)findViewById(R.id.tvRightUserName));
        this.rightDate = ((TextView)findViewById(R.id.tvRightItemDate));
        this.broadcastLayout = ((LinearLayout)findViewById(R.id.llBroadcast));
        this.contentView = ((TextView)findViewById(R.id.tvItemContent));
        this.uploadPic = ((ImageView)findViewById(R.id.tweet_upload_pic1));
        // Bound only after every child view is looked up, since bindLetter uses them all.
        bindLetter(letter);
    }

    /**
     * An avatar result with a null bitmap falls back by sex: 1 shows blank_boy, 2 shows
     * blank_girl, and any other value shows the generic portrait.
     */
    @Override
    public final void onImageLoaded(Bitmap bitmap, String path) {
    	String md5FilePath = Md5Util.md5(avatarUrl);
        if (path.equals(md5FilePath)) {
            if (bitmap != null) {
                portraitView.setImageBitmap(bitmap);
            } else if (sex == 1) {
                portraitView.setImageResource(R.drawable.blank_boy);
            } else if (sex == 2) {
                portraitView.setImageResource(R.drawable.blank_girl);
            } else {
                portraitView.setImageResource(R.drawable.portrait);
            }
        } else if (bitmap != null && !TextUtils.isEmpty(letter.getPicture()) && path.equals(Md5Util.md5(WebUtils.adjustThumbnailUrl(letter.getPicture(), 3)))) {
            uploadPic.setImageBitmap(bitmap);
        }
    }

    public final void bindLetter(Letter letter) {
    	this.letter = letter;
        // Side 2 means the letter's sender id equals the current user's getRegisterTime(); every
        // other letter gets side 1.
        int side = TaltanorApplication.currentUser.getRegisterTime()==this.letter.getSenderId()?2:1;
        // Own letters sit on the right with no portrait, the vLeft spacer and the right header;
        // the other party's sit on the left with portrait and left header.
        if (side == 2) {
        	portraitFrame.setVisibility(8);
        	rightLayout.setGravity(Gravity.RIGHT);
            findViewById(R.id.vLeft).setVisibility(0);
            rightTopLayout.setVisibility(0);
            leftTopLayout.setVisibility(8);
            broadcastLayout.setGravity(Gravity.RIGHT);
            broadcastLayout.setBackgroundResource(R.drawable.chat_right_bg_nor);
            portraitView.setOnClickListener(this);
        } else {
        	portraitFrame.setVisibility(0);
        	rightLayout.setGravity(Gravity.LEFT);
            findViewById(R.id.vLeft).setVisibility(8);
            leftTopLayout.setVisibility(0);
            rightTopLayout.setVisibility(8);
            broadcastLayout.setGravity(Gravity.LEFT);
            broadcastLayout.setBackgroundResource(R.drawable.chat_left_bg_nor);
            portraitView.setOnClickListener(this);
        }
        rightLayout.setVisibility(0);
        if(side == 2){
        	rightUserName.setText(letter.getSenderName());
        	context.getResources();
        	rightDate.setText(TimeUtil.formatDateTime(letter.getCreatedAt()));
        }else{
        	leftUserName.setText(letter.getSenderName());
        	context.getResources();
        	leftDate.setText(TimeUtil.formatDateTime(letter.getCreatedAt()));
        }
        broadcastLayout.setVisibility(0);
        // Empty content hides the text view, so a picture-only letter shows just the image.
        if (!TextUtils.isEmpty(letter.getContent())) {
        	contentView.setVisibility(0);
        	contentView.setText(TextHelper.highlightText(context, letter.getContent()));
        } else {
            contentView.setVisibility(8);
        }
        // The thumbnail URL comes from adjustThumbnailUrl with 3; if ImageFiles cannot show it
        // immediately, PictureLoadTask fetches it with type 0, while setPortrait uses type 1.
        if (!TextUtils.isEmpty(letter.getPicture())) {
            uploadPic.setVisibility(0);
            String picUrl = WebUtils.adjustThumbnailUrl(letter.getPicture(),
            		3);
            if (!ImageFiles.loadImageInto(picUrl, 0, R.drawable.preview_pic_loading, this.uploadPic)) {
                new PictureLoadTask(0, this).execute(new String[]{picUrl});
            }
            uploadPic.setOnClickListener(this);
        } else {
            uploadPic.setVisibility(8);
        }
    }

    /**
     * Stores url and gender before loading, because onImageLoaded reads them when the async result
     * arrives.
     */
    public final void setPortrait(String url, int gender) {
    	this.avatarUrl = url;
    	this.sex = gender;
        if (!ImageFiles.loadImageInto(url, 1, R.drawable.portrait, this.portraitView)) {
            new PictureLoadTask(1, this).execute(new String[]{url});
        }
    }

    /**
     * Tapping the picture opens ImageViewerDialog with the full picture URL rather than the
     * thumbnail; tapping the portrait opens UserInfoUI with the letter's receiver id and name.
     */
    @Override
    public final void onClick(View view) {
        if (view == this.uploadPic) {
            ImageViewerDialog imageViewerDialog = 
            	new ImageViewerDialog(this.context, letter.getPicture(), 2);
            imageViewerDialog.setCanceledOnTouchOutside(true);
            imageViewerDialog.show();
        }else if(view == portraitView){
        	 Intent intent = new Intent(context, UserInfoUI.class);
             intent.putExtra("uid", letter.getReceiverId());
             intent.putExtra("username", letter.getReceiverName());
             context.startActivity(intent);
        }else if(view == portraitView){
       	 Intent intent = new Intent(context, UserInfoUI.class);
            intent.putExtra("uid", letter.getSenderId());
            intent.putExtra("username", letter.getSenderName());
            context.startActivity(intent);
       }
    }

    /**
     * Touches on the portrait are not consumed; for other views a touch left of rightLayout's left
     * edge is consumed and one to its right is not.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
    	if(view == portraitView){
    		return false;
    	}else{
    		if (rightLayout.getLeft() < event.getX()) {
                return false;
            }
            return true;
    	}
    }
}
