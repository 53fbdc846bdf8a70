/*
 * Holds references to the views of one user list row, one field per view, for code in the same
 * package to fill in.
 */
package com.taltanor.android.ui.user;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class UserItemViewHolder {
    // 内容
    TextView messageView;
    TextView timeView;
    // 状态图像
    FrameLayout photoFrame;
    // 图片
    ImageView pictureView;
    // 转发图片
    ImageView retweetPictureView;
    // 转发内容
    TextView retweetView;
    // 其他信息布局
    LinearLayout infoLayout;
    
    LinearLayout extraLayout;
}
