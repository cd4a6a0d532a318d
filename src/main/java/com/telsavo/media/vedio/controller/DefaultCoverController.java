/*
 * Supplies the default cover: it inflates the cover layout into itself and keeps a reference to
 * the cover image so callers can load artwork through getVideoCover. Tapping still goes through
 * the base class's start listener, and clearing that listener also empties and drops the image.
 */
package com.telsavo.media.vedio.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telsavo.media.R;
import com.telsavo.media.vedio.base.BaseCoverController;

import g.t.j.util.Logger;

/**
 * 默认的封面控制器
 */
public class DefaultCoverController extends BaseCoverController {
    public Logger logger = Logger.getInstance("DefaultCoverController");

    public ImageView videoCover;

    public DefaultCoverController(@NonNull Context context) {
        this(context, null);
    }

    @Override
    public void clearOnStartListener() {
        super.clearOnStartListener();
        // Setting resource 0 removes the drawable; the field is then nulled, so getVideoCover
        // returns null from then on.
        if(null != videoCover){
            videoCover.setImageResource(0);
            videoCover = null;
        }
    }

    public ImageView getVideoCover() {
        return videoCover;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        logger.debug("onFinishInflate");
    }

    public DefaultCoverController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultCoverController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById lookups that follow can find them.
        View.inflate(context, R.layout.default_cover_controller, this);
        videoCover = findViewById(R.id.video_cover);
        TextView mCompanyName = findViewById(R.id.company_name);
        TextView mCPtitle = findViewById(R.id.cp_title);
    }


}
