/*
 * A video player view built on the generic base player with the default video, cover and gesture
 * controllers, rendering through a TextureView; apart from the constructor chain, its only own
 * code picks the layout resource.
 */
package com.telsavo.media.vedio.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telsavo.media.R$layout;
import com.telsavo.media.vedio.base.BaseVideoPlayer;
import com.telsavo.media.vedio.controller.DefaultCoverController;
import com.telsavo.media.vedio.controller.DefaultGestureController;
import com.telsavo.media.vedio.controller.DefaultVideoController;

/**
 * 视频播放器
 * 使用TextureView渲染视频画面
 */
public class VideoPlayerTextureView extends BaseVideoPlayer<DefaultVideoController, DefaultCoverController, DefaultGestureController> {

    /**
     * Delegates with null attributes and a zero default style, so every constructor ends in the
     * three-argument super call.
     */
    public VideoPlayerTextureView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayerTextureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerTextureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        return R$layout.c;
    }

}
