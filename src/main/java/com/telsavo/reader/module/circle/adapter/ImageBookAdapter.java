/*
 * Grid adapter whose items are plain image URL strings. Each cell gets one image, with the default
 * book cover shown while it loads and again if loading fails; it keeps no state beyond its items.
 */
package com.telsavo.reader.module.circle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telsavo.reader.R;

import app.friends.adapter.BaseListAdapter;
import app.util4.ImageLoader;

/**
 * 帖子详情页的图片网格：每格一张图（img_view），加载中与失败时显示默认封面
 */
public class ImageBookAdapter extends BaseListAdapter<String> {

    public ImageBookAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindView(int position, View convertView) {
        ImageView imageView = ViewCache.findView(convertView, R.id.img_view);
        ImageLoader.getInstance().loadImageWithError(context, imageView, getItem(position),
                R.drawable.ic_book_cover_default, 4);
    }
}
