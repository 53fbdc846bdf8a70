package com.taltanor.android.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltanor.android.R;
import com.taltanor.android.image.ImageFiles;
import com.taltanor.android.image.Md5Util;
import com.taltanor.android.image.TextHelper;
import com.taltanor.android.image.TimeUtil;
import com.taltanor.android.ui.user.UserInfoUI;
import com.taltanor.android.viewer.ImageLoadCallback;
import com.taltanor.android.viewer.PictureLoadTask;
import com.taltanor.wwwAPI.types.Notice;

/**
 * One row of the notice list. A notice with updateTime 0 gets a fixed icon and no portrait click.
 * Otherwise updateTime is sent as "uid" to the user page, and getContent is the portrait image
 * source.
 */
public final class NoticeItemView extends LinearLayout
        implements View.OnClickListener, View.OnTouchListener, ImageLoadCallback {

    private ImageView portrait;
    private ImageView verifiedBadge;
    private LinearLayout contentLayout;
    private FrameLayout portraitLayout;
    private TextView nameView;
    private TextView contentView;
    private TextView dateView;
    private Button deleteButton;
    private Notice notice;
    private NoticeEventListener listener;

    private Context context;
    private Button messageButton;

    public NoticeItemView(Context context, Notice notice, NoticeEventListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.notice_list_item, this);

        portraitLayout = (FrameLayout) findViewById(R.id.lyItemPortrait);
        portrait = (ImageView) findViewById(R.id.ivItemPortrait);
        verifiedBadge = (ImageView) findViewById(R.id.ivItemPortraitV);
        contentLayout = (LinearLayout) findViewById(R.id.lyItemContent);
        nameView = (TextView) findViewById(R.id.tvItemName);
        contentView = (TextView) findViewById(R.id.tvItemContent);
        dateView = (TextView) findViewById(R.id.tvItemDate);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        messageButton = (Button) findViewById(R.id.btnSendMessage);
        bindNotice(notice);
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap, String cacheKey) {
        // Results are matched by the MD5 of the bound notice's content. A load started before the
        // view was rebound to another notice is discarded.
        if(cacheKey.equals(Md5Util.md5(notice.getContent()))) {
            if (bitmap != null) {
                portrait.setImageBitmap(bitmap);
            }
        }
    }

    public final void bindNotice(Notice notice) {
        this.notice = notice;
        this.setOnTouchListener(this);
        deleteButton.setOnClickListener(this);
        if (notice.getUpdateTime() == 0L) {
            portrait.setImageResource(R.drawable.notice);
        } else {
            if (!TextUtils.isEmpty(notice.getContent())) {
                // Tries the image cache first. Only on a miss does it start a download, whose
                // result arrives in onImageLoaded.
                if (!ImageFiles.loadImageInto(notice.getContent(), 1,
                        R.drawable.portrait, portrait)) {
                    new PictureLoadTask(1, this).execute(notice.getContent());
                }
            } else {
                portrait.setImageResource(R.drawable.portrait);
            }
            // onClick checks updateTime again, because a reused view keeps this listener from an
            // earlier notice.
            portrait.setOnClickListener(this);
        }
        nameView.setText(notice.getTitle());
        nameView.setOnClickListener(this);
        contentView.setText(TextHelper.highlightLinks(context, notice.getTitle() + notice.getEncodedData(), this.notice.getReadTime()));
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        context.getResources();
        dateView.setText(TimeUtil.formatDateTime(notice.getLastTime()));
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        if (view == portrait) {
            if (notice.getUpdateTime() != 0L) {
                intent = new Intent(context, UserInfoUI.class);
                intent.putExtra("uid", notice.getUpdateTime());
                intent.putExtra("username", notice.getTitle());
                context.startActivity(intent);
            }
        } else if (view == deleteButton) {
            // Passes the created time, which DeleteNoticeTask matches against getCreatedTime on
            // the notice tab.
            listener.deleteNotice(notice.getCreatedTime());
        } else if (view == nameView) {
            // Unlike the portrait, the name opens the user page even when updateTime is 0.
            intent = new Intent(context, UserInfoUI.class);
            intent.putExtra("uid", notice.getUpdateTime());
            intent.putExtra("username", notice.getTitle());
            context.startActivity(intent);
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Touches at or left of the content column's left edge are consumed. Touches further right
        // pass on.
        if ((v != portrait) && !(contentLayout.getLeft() < event.getX())) {
            return true;
        }
        return false;
    }
}
