package com.telsavo.reader.module.common.binder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.FloorBean;

import app.util4.ImageLoader;

/**
 * Puts a floor author's avatar, and when wanted the avatar frame, into the views of a list row.
 */
public class AvatarBinder {

    private final boolean circleCrop;
    private final boolean showFrame;

    public AvatarBinder(boolean circleCrop, boolean showFrame) {
        this.circleCrop = circleCrop;
        this.showFrame = showFrame;
    }

    /**
     * A null frameView is left alone; otherwise it shows the frame only when showFrame is set and
     * the floor has a frame URL.
     */
    public void bindAvatar(Context context, ImageView frameView, FloorBean floor, ImageView avatarView) {
        String url = floor.getUserImgUrl();
        if (circleCrop) {
            ImageLoader.getInstance().loadCircleImageWithPlaceholder(context, url, R.drawable.ic_default_circle_avatar, avatarView);
        } else {
            ImageLoader.getInstance().load(context, avatarView, url, R.drawable.ic_default_circle_avatar);
        }
        if (frameView == null) {
            return;
        }
        if (showFrame && !TextUtils.isEmpty(floor.getAvatarFrameUrl())) {
            frameView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(context, frameView, floor.getAvatarFrameUrl(), 0);
        } else {
            frameView.setVisibility(View.GONE);
        }
    }
}
