/*
 * Lays out a three-column grid of square photo cells sized once from the screen width. The first
 * cell shows a camera icon and each other cell shows the photo file at its original path. A cell's
 * selection state comes from PhotoModel.isChecked, which switches the background and the tick.
 */
package app.friends.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.PhotoModel;

import app.util4.ActivityNavigator;
import app.util4.DensityUtils;
import app.util4.ImageLoader;
import app.util.unicode.Logger;

import java.io.File;

public class PhotoSelectAdapter extends BaseListAdapter<PhotoModel> {

    public AbsListView.LayoutParams itemLayoutParams;


    public PhotoSelectAdapter(Context context, int layoutId) {
        super(context, layoutId);
        // The context must be an Activity, since the screen width is read through it.
        int width = ActivityNavigator.getScreenWidth((Activity) this.context);
        computeItemSize(width);
    }

    /**
     * 计算条目尺寸，避免在getView中重复计算
     *
     * @param width 选择器宽度
     */
    public final void computeItemSize(int width) {
        Resources resources = context.getResources();
        int photoPerRow = 3;
        int itemSpace = resources.getDimensionPixelSize(R.dimen.photo_item_space);

        // Four item spaces are taken from the width and the rest is split three ways with
        // truncation: a width of 1080 and a space of 12 give (1080 − 48) / 3 = 344 per side.
        int itemSize = (width - 4 * itemSpace) / photoPerRow;
        itemLayoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
    }


    @Override
    public void bindView(int position, View convertView) {
        RelativeLayout itemContainer = ViewCache.findView(convertView, R.id.layout_badge_book_store);
        ImageView image = ViewCache.findView(convertView, R.id.imgCover);
        ImageView trueButton = ViewCache.findView(convertView, R.id.ivTrue);

        ImageView bgButton = ViewCache.findView(convertView, R.id.ivBg);
        // Every cell gets the same shared square params, so all cells match the size computed in
        // the constructor.
        itemContainer.setLayoutParams(itemLayoutParams);

        PhotoModel photoModel = getItem(position);
        Logger.logError("Photo model position " + position + "photo OriginalPath" + photoModel.getOriginalPath());
        // Scale type and padding are set on both branches because a recycled camera cell can
        // become a photo cell and back.
        if (position == 0) {
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int padding = DensityUtils.dp2px(context, 35);
            image.setPadding(padding, padding, padding, padding);
            bgButton.setVisibility(View.GONE);
            ImageLoader.getInstance().loadResourceImage(context, image, R.drawable.zh_public_camera);
        } else {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setPadding(0, 0, 0, 0);
            bgButton.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadFileImage(context, image, new File(photoModel.getOriginalPath()));
        }

        // This applies at position 0 too, even though its background view is hidden there.
        if (photoModel.isChecked()) {
            bgButton.setBackgroundResource(R.drawable.zh_photo_select_bg_true);
            trueButton.setVisibility(View.VISIBLE);
        } else {
            bgButton.setBackgroundResource(R.drawable.zh_photo_select_bg_false);
            trueButton.setVisibility(View.GONE);
        }
    }
}
