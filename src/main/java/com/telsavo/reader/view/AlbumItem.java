/*
 * Inflates a single album row from a layout into this LinearLayout and keeps references to its
 * container, cover image, tag badge, name and count views. The update method copies an AlbumModel
 * onto those views: the most recent file path becomes the cover, the count is wrapped in
 * parentheses, the checked flag picks one of two background colors, and the number of chosen
 * photos drives the badge.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.AlbumModel;

import app.util4.ImageLoader;

import java.io.File;

/**
 * 相册列表中单个相册项的控件
 */
public class AlbumItem extends LinearLayout {

    public Context context;

    public RelativeLayout albumContainer;
    public ImageView albumImage;
    public TextView tagIcon;
    public TextView nameText;
    public TextView countText;

    public AlbumItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with attachToRoot true makes this view the parent, so the findViewById calls
        // below search the inflated children and must run after this.
        LayoutInflater.from(context).inflate(
                R.layout.album_item_layout, this, true);
        albumContainer = (RelativeLayout) findViewById(R.id.rl_container);
        albumImage = (ImageView) findViewById(R.id.iv_image);
        tagIcon = (TextView) findViewById(R.id.tv_tag);
        nameText = (TextView) findViewById(R.id.tv_name);
        countText = (TextView) findViewById(R.id.tv_count);

    }

    public void setChecked(boolean checked) {
        if (checked) {
            albumContainer.setBackgroundColor(getResources().getColor(
                    R.color.std_red_light_DD));
        } else {
            albumContainer.setBackgroundColor(getResources().getColor(
                    R.color.mb_album_64_color));
        }
    }

    /**
     * The path is wrapped in a File and handed to the shared ImageLoader, which fills albumImage
     * using the stored context.
     */
    public void setAlbumImage(String fileName) {

        // 封面
        ImageLoader.getInstance().loadImage(context, albumImage, new File(fileName));
    }

    /**
     * A count of 12 shows as "(12)".
     */
    public void setCount(int count) {
        countText.setText("(" + count + ")");
    }

    public void setName(CharSequence name) {
        nameText.setText(name);
    }

    /**
     * A tag of 3 shows the badge with the text "3"; zero or a negative number hides it with GONE
     * so it takes no space.
     */
    public void setTagIcon(int tag) {
        if (tag > 0) {
            tagIcon.setVisibility(VISIBLE);
            tagIcon.setText("" + tag);
        } else {
            tagIcon.setVisibility(GONE);
        }
    }

    public void update(AlbumModel model) {
        setAlbumImage(model.getRecent());
        setName(model.getName());
        setCount(model.getCount());
        setChecked(model.isCheck());
        setTagIcon(model.getChoosePhotoNum());
    }
}
