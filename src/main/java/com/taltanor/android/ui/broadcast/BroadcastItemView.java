/*
 * Renders one broadcast as a chat bubble in a list row. The constructor inflates the row layout
 * and caches its child views, then bind fills them from a Broadcast: the current user's own posts
 * go on the right, and others' posts go on the left with a portrait. Each image is first offered
 * to ImageFiles.loadImageInto; when that returns false, a PictureLoadTask is started with this
 * view as its callback. onImageLoaded then places the bitmap by matching MD5 keys against the URLs
 * of the broadcast bound at that moment. Picture clicks open an image viewer, portrait clicks open
 * the poster's profile, and onTouch decides which touches the row consumes.
 */
package com.taltanor.android.ui.broadcast;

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
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.Md5Util;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.image.TimeUtil;
import com.taltanor.android.ui.user.UserInfoUI;
import com.taltanor.android.viewer.ImageLoadCallback;
import com.taltanor.android.viewer.ImageViewerDialog;
import com.taltanor.android.viewer.PictureLoadTask;
import com.taltanor.wwwAPI.util.WebUtils;
import com.taltanor.wwwAPI.types.Broadcast;

public final class BroadcastItemView extends LinearLayout
    implements android.view.View.OnClickListener, android.view.View.OnTouchListener, ImageLoadCallback
{

    /**
     * The broadcast last passed to bind, which onImageLoaded and onClick both read. The
     * constructor calls bind, so it is set before the constructor returns.
     */
    private Broadcast broadcast;
    private LinearLayout broadcastLayout;
    private Context context;
    private TextView contentView;
    private TextView dateView;
    private LinearLayout leftLayout;
    private TextView nameView;
    private FrameLayout portraitFrame;
    private ImageView picView;
    private ImageView picView1;
    private ImageView picView2;
    private ImageView portraitView;
    private TextView repostContentView;
    private LinearLayout repostLayout;
    private LinearLayout rightLayout;
    private TextView rightDateView;
    private TextView rightNameView;
    private ImageView rightPicView;
    private LinearLayout rightTopLayout;
    private ImageView verifiedView;

    public BroadcastItemView(Context context1, Broadcast broadcast1)
    {
        super(context1);
        context = context1;
        ((LayoutInflater)context1.getSystemService("layout_inflater")).inflate(com.taltanor.android.R.layout.chatting_item, this);
        portraitFrame = (FrameLayout)findViewById(com.taltanor.android.R.id.lyItemPortrait);
        portraitFrame.setVisibility(0);
        portraitView = (ImageView)findViewById(com.taltanor.android.R.id.ivItemPortrait);
        verifiedView = (ImageView)findViewById(com.taltanor.android.R.id.ivItemPortraitV);
        rightLayout = (LinearLayout)findViewById(com.taltanor.android.R.id.lyRightLayout);
        leftLayout = (LinearLayout)findViewById(com.taltanor.android.R.id.llTopLeftLayout);
        nameView = (TextView)findViewById(com.taltanor.android.R.id.tvUserName);
        picView = (ImageView)findViewById(com.taltanor.android.R.id.ivItemPic);
        dateView = (TextView)findViewById(com.taltanor.android.R.id.tvItemDate);
        rightTopLayout = (LinearLayout)findViewById(com.taltanor.android.R.id.llTopRightLayout);
        rightNameView = (TextView)findViewById(com.taltanor.android.R.id.tvRightUserName);
        rightPicView = (ImageView)findViewById(com.taltanor.android.R.id.ivRightItemPic);
        rightDateView = (TextView)findViewById(com.taltanor.android.R.id.tvRightItemDate);
        broadcastLayout = (LinearLayout)findViewById(com.taltanor.android.R.id.llBroadcast);
        contentView = (TextView)findViewById(com.taltanor.android.R.id.tvItemContent);
        picView1 = (ImageView)findViewById(com.taltanor.android.R.id.tweet_upload_pic1);
        repostLayout = (LinearLayout)findViewById(com.taltanor.android.R.id.llrtBroadcast);
        repostContentView = (TextView)findViewById(com.taltanor.android.R.id.tvrtItemContent);
        picView2 = (ImageView)findViewById(com.taltanor.android.R.id.tweet_upload_pic2);
        // The row listens to its own touches; onTouch decides which of them it consumes.
        setOnTouchListener(this);
        bind(broadcast1);
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap, String url)
    {
        // Results are matched by the MD5 of the requested URL, checked in turn against the
        // portrait, the thumbnail and the repost picture of the broadcast bound now. A late result
        // for a broadcast that a later bind replaced matches none of these, unless the URL is the
        // same, and is dropped.
        if(url.equals(Md5Util.md5(broadcast.getPortraitUrl())))
        {
            // A null bitmap leaves whatever placeholder bind put into the view.
            if(bitmap != null)
                portraitView.setImageBitmap(bitmap);
        } else
        if(!TextUtils.isEmpty(broadcast.getPictureUrl()) && url.equals(Md5Util.md5(WebUtils.adjustThumbnailUrl(broadcast.getPictureUrl(), 3))))
        {
            if(bitmap != null)
                picView1.setImageBitmap(bitmap);
        } else
        if(url.equals(Md5Util.md5(broadcast.getRepostPictureUrl())))
        {
            if(bitmap != null)
                picView2.setImageBitmap(bitmap);
        }
    }

    public final void bind(Broadcast broadcast1)
    {
        // Stored first so that onImageLoaded, which may run for the downloads started below,
        // compares against this broadcast's URLs.
        broadcast = broadcast1;
        // 2: written by the current user, shown on the right; 1: shown on the left
        int msgType;
        if(TaltanorApplication.currentUser.getRegisterTime() == broadcast1.getUserId())
            msgType = 2;
        else
            msgType = 1;
        // Own posts hide the portrait frame, show the vLeft view and the right header, right-align
        // the bubble and use the right bubble background. No portrait is loaded for them.
        if(msgType == 2)
        {
            portraitFrame.setVisibility(8);
            rightLayout.setGravity(Gravity.RIGHT);
            findViewById(com.taltanor.android.R.id.vLeft).setVisibility(0);
            rightTopLayout.setVisibility(0);
            leftLayout.setVisibility(8);
            broadcastLayout.setGravity(Gravity.RIGHT);
            broadcastLayout.setBackgroundResource(com.taltanor.android.R.drawable.chat_right_bg_nor);
        } else
        {
            // Others' posts mirror that layout and show the portrait.
            portraitFrame.setVisibility(0);
            portraitView.setVisibility(0);
            rightLayout.setGravity(Gravity.LEFT);
            findViewById(com.taltanor.android.R.id.vLeft).setVisibility(8);
            leftLayout.setVisibility(0);
            rightTopLayout.setVisibility(8);
            broadcastLayout.setGravity(Gravity.LEFT);
            broadcastLayout.setBackgroundResource(com.taltanor.android.R.drawable.chat_left_bg_nor);
            // With a portrait URL, a cached image is shown over a gender placeholder (the generic
            // portrait for a gender other than 1 or 2). On a miss, a download starts and its result
            // arrives in onImageLoaded.
            if(!TextUtils.isEmpty(broadcast1.getPortraitUrl()))
            {
                // Gender only picks the placeholder drawable; each branch starts the same download
                // when the cached load returns false.
                if(broadcast1.getGender() == 1)
                {
                    if(!ImageFiles.loadImageInto(broadcast1.getPortraitUrl(), 1, com.taltanor.android.R.drawable.blank_boy, portraitView))
                        (new PictureLoadTask(1, this)).execute(new String[] {
                            broadcast1.getPortraitUrl()
                        });
                } else
                if(broadcast1.getGender() == 2)
                {
                    if(!ImageFiles.loadImageInto(broadcast1.getPortraitUrl(), 1, com.taltanor.android.R.drawable.blank_girl, portraitView))
                        (new PictureLoadTask(1, this)).execute(new String[] {
                            broadcast1.getPortraitUrl()
                        });
                } else
                {
                    if(!ImageFiles.loadImageInto(broadcast1.getPortraitUrl(), 1, com.taltanor.android.R.drawable.portrait, portraitView))
                        (new PictureLoadTask(1, this)).execute(new String[] {
                            broadcast1.getPortraitUrl()
                        });
                }
            } else
            if(broadcast1.getGender() == 1)
                portraitView.setImageResource(com.taltanor.android.R.drawable.blank_boy);
            else
            if(broadcast1.getGender() == 2)
                portraitView.setImageResource(com.taltanor.android.R.drawable.blank_girl);
            else
                portraitView.setImageResource(com.taltanor.android.R.drawable.portrait);
        }
        // Set for both kinds of post, but the portrait sits inside a frame that is gone on
        // right-hand rows, so it can only be clicked on left-hand rows.
        portraitView.setOnClickListener(this);
        // The name and date go into the header on the same side as the bubble.
        if(msgType == 1)
        {
            nameView.setText(broadcast1.getUserName());
            dateView.setText(TimeUtil.formatDateTime(broadcast1.getCreateTime()));
        } else
        {
            rightNameView.setText(broadcast1.getUserName());
            rightDateView.setText(TimeUtil.formatDateTime(broadcast1.getCreateTime()));
        }
        if(!TextUtils.isEmpty(broadcast1.getContent()))
        {
            contentView.setVisibility(0);
            // The text is prefixed with the poster's name, and each "//" in the content becomes a
            // space. For example, user "amy" with content "hi//there" gives "amy : hi there"
            // before highlighting.
            contentView.setText(TextHelper.highlightText(context, (new StringBuilder(String.valueOf(broadcast1.getUserName()))).append(" ").append(":").append(" ").append(broadcast1.getContent().replace("//", " ")).toString()));
        } else
        {
            contentView.setVisibility(8);
        }
        if(!TextUtils.isEmpty(broadcast1.getPictureUrl()))
        {
            picView1.setVisibility(0);
            // The adjusted thumbnail URL is the one loaded and downloaded here, while onClick
            // opens the unadjusted picture URL in the viewer.
            String imageUrl = WebUtils.adjustThumbnailUrl(broadcast1.getPictureUrl(), 3);
            if(!ImageFiles.loadImageInto(imageUrl, 0, com.taltanor.android.R.drawable.preview_pic_loading, picView1))
                (new PictureLoadTask(0, this)).execute(new String[] {
                    imageUrl
                });
            picView1.setOnClickListener(this);
        } else
        {
            picView1.setVisibility(8);
        }
        // A repost id above zero marks a repost. Its block shows the quoted content and picture,
        // and each is hidden when empty.
        if(broadcast1.getRepostId() > 0L)
        {
            repostLayout.setVisibility(0);
            if(!TextUtils.isEmpty(broadcast1.getRepostContent()))
            {
                repostContentView.setVisibility(0);
                repostContentView.setText(TextHelper.highlightText(context, broadcast1.getRepostContent()));
            } else
            {
                repostContentView.setVisibility(8);
            }
            if(!TextUtils.isEmpty(broadcast1.getRepostPictureUrl()))
            {
                picView2.setVisibility(0);
                if(!ImageFiles.loadImageInto(broadcast1.getRepostPictureUrl(), 0, com.taltanor.android.R.drawable.preview_pic_loading, picView2))
                    (new PictureLoadTask(0, this)).execute(new String[] {
                        broadcast1.getRepostPictureUrl()
                    });
                picView2.setOnClickListener(this);
                return;
            } else
            {
                picView2.setVisibility(8);
                return;
            }
        } else
        {
            repostLayout.setVisibility(8);
            return;
        }
    }

    @Override
    public final void onClick(View view)
    {
        if(view == picView1)
        {
            // The viewer dialog closes on a touch outside it.
            ImageViewerDialog imageviewerdialog1 = new ImageViewerDialog(context, broadcast.getPictureUrl(), 2);
            imageviewerdialog1.setCanceledOnTouchOutside(true);
            imageviewerdialog1.show();
            return;
        }
        if(view == picView2)
        {
            ImageViewerDialog imageviewerdialog = new ImageViewerDialog(context, broadcast.getRepostPictureUrl(), 2);
            imageviewerdialog.setCanceledOnTouchOutside(true);
            imageviewerdialog.show();
            return;
        }
        if(view == portraitView)
        {
            Intent intent = new Intent(context, UserInfoUI.class);
            intent.putExtra("uid", broadcast.getUserId());
            intent.putExtra("username", broadcast.getUserName());
            context.startActivity(intent);
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // Returns true, consuming the event, unless it came from the portrait or lies to the right
        // of rightLayout's left edge. For example, with that edge at x = 60, a touch at x = 40 or
        // x = 60 is consumed and one at x = 80 is passed on.
        return view != portraitView && !((float)rightLayout.getLeft() < motionevent.getX());
    }
}
