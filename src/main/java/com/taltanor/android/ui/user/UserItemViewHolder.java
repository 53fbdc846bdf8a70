package com.taltanor.android.ui.user;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Field holder for one user list item's views. It has no behaviour of its own.
 */
final class UserItemViewHolder {
    // 姓名
    TextView nameView;
    TextView timeView;
    // 状态图像
    FrameLayout photoFrame;
    // 头像
    ImageView avatarView;
    // 性别
    ImageView genderView;
    // 等级
    TextView levelView;
    // 其他信息布局
    LinearLayout infoLayout;
    
    LinearLayout extraLayout;
}
