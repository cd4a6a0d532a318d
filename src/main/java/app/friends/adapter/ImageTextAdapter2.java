/*
 * Renders ImageText entries as rows of optional rich text above an optional picture, and opens a
 * full-screen photo preview when a picture or its badge is tapped. bindView sets the text color
 * and visibility, then loadImage decides how the picture appears from alwaysLoad, textOnly,
 * imageMode and whether the URL is a GIF. openPhotoPreview gathers the image URL of every item
 * that has one, with its on-screen bounds, into thumbInfos and starts PhotoActivity at the tapped
 * image. The context must be an Activity, and setListView must run before the first tap, since the
 * preview reads row views from listView.
 */
package app.friends.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.ImageText;
import com.telsavo.reader.ui.friendscircle.preview.PhotoActivity;
import com.telsavo.reader.ui.friendscircle.preview.ThumbViewInfo;
import com.telsavo.reader.view.FaceTextView;
import com.telsavo.reader.view.FullShowListView;

import app.image.BitmapTarget;
import app.util4.DensityUtils;
import app.util4.ImageLoader;
import app.util4.ImageResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class ImageTextAdapter2 extends BaseListAdapter<ImageText> {
    /**
     * When set, non-GIF pictures outside imageMode 1 are replaced by the badge, and GIF URLs also
     * take the non-GIF path.
     */
    public boolean textOnly = false;
    public boolean alwaysLoad = false;
    public final Activity activity;
    /**
     * Cleared and rebuilt on each preview call, then handed to PhotoActivity, so it holds only the
     * latest preview's entries.
     */
    public final ArrayList<ThumbViewInfo> thumbInfos = new ArrayList<>();
    public int textStyle; //字体颜色
    public FullShowListView listView;
    /**
     * Only the value 1 is checked: full-width pictures whose height follows the scaled bitmap.
     */
    public int imageMode;
    /**
     * Only the value 1 is checked, which adds web URL autolinking to the text.
     */
    public int linkMode;
    public LongClickCallback longClickListener;


    public ImageTextAdapter2(Context context, int layoutId) {
        super(context, layoutId);
        this.activity = (Activity) context;
    }

    @Override
    public void bindView(final int position, View convertView) {
        FaceTextView tvContent = ViewCache.findView(convertView, R.id.tv_content_bookshelf);
        TextView tvBadge = ViewCache.findView(convertView, R.id.tv_badge);
        LinearLayout layoutImageContainer = ViewCache.findView(convertView, R.id.layout_imagenum_book);
        ImageView ivContent = ViewCache.findView(convertView, R.id.iv_imgsmall_book);
        View divider = ViewCache.findView(convertView, R.id.line);

        tvContent.setMaxLines(Integer.MAX_VALUE);

        final ImageText imageText = getItem(position);

        if (linkMode == 1) {
            tvContent.setAutoLinkMask(Linkify.WEB_URLS);
        }

        if (textStyle == 2) {
            tvContent.setTextColor(ContextCompat.getColor(context, R.color.gray38));
        } else {
            tvContent.setTextColor(ContextCompat.getColor(context, R.color.black2));
        }
        if (TextUtils.isEmpty(imageText.getContent())) {
            tvContent.setVisibility(View.GONE);
        } else {

            tvContent.setVisibility(View.VISIBLE);
            tvContent.setTrendContentWithType(imageText.getContent(), null, null, null, imageText.getIncludeThreadDetailList(), 1);
        }
        loadImage(ivContent, tvBadge, layoutImageContainer, imageText.getImageUrl());
        // On the last row the divider is hidden, and a row with text but no image gets new
        // RelativeLayout params with no bottom margin.
        if (position == getItems().size() - 1) {
            divider.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(imageText.getContent()) && TextUtils.isEmpty(imageText.getImageUrl())) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                param.bottomMargin = 0;
                tvContent.setLayoutParams(param);
            }
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        ivContent.setOnClickListener(v -> onImageClick(position, v));

        tvBadge.setOnClickListener(v -> onCountClick(position, v));

        tvContent.setOnLongClickListener(v -> onItemLongClick(v));
    }

    private boolean onItemLongClick(View view) {
        if (longClickListener != null) longClickListener.onLongClick();
        // Returning false leaves the long press unconsumed, so the text view's own long-press
        // handling still runs after the callback.
        return false;
    }

    @SensorsDataInstrumented
    private void onImageClick(int position, View v) {
        openPhotoPreview(position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCountClick(int position, View v) {
        // The badge opens the same preview as the picture itself.
        openPhotoPreview(position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void openPhotoPreview(int position) {
        thumbInfos.clear();
        // Stays 0 when the tapped item has no image, so the preview then opens at the first
        // picture.
        int previewIndex = 0;
        final List<ImageText> items = getItems();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (!TextUtils.isEmpty(items.get(i).getImageUrl())) {
                // previewIndex counts only items that have images: for items [text only, A, B] and
                // position 2, B is added when thumbInfos already holds one entry, so previewIndex
                // is 1.
                if (i == position) previewIndex = thumbInfos.size();
                thumbInfos.add(new ThumbViewInfo(items.get(i).getImageUrl()));

                Rect bounds = new Rect();
                // The child is looked up by item index; when there is no child at that index, the
                // bounds stay an empty Rect.
                View childAt = listView.getChildAt(i);
                if (childAt != null) {
                    ImageView thumbView = childAt.findViewById(R.id.iv_imgsmall_book);
                    thumbView.getGlobalVisibleRect(bounds);
                }
                thumbInfos.get(thumbInfos.size() - 1).setBounds(bounds);
            }
        }
        PhotoActivity.startActivity(activity, thumbInfos, previewIndex);
        // Passing 0 for both animations suppresses the default activity transition.
        activity.overridePendingTransition(0, 0);
    }


    public final void loadImage(ImageView imageView, TextView tvBadge, LinearLayout layoutImageContainer, String url) {
        if (!TextUtils.isEmpty(url)) {
            layoutImageContainer.setVisibility(View.VISIBLE);
            // The R.id.imgUrl tag holds the URL last loaded into this view; a match skips the
            // whole block and leaves the view's size and the badge as an earlier bind set them.
            String savedUrl = (String) imageView.getTag(R.id.imgUrl);

            if (savedUrl == null || !savedUrl.equals(url)) {
                // alwaysLoad bypasses the GIF and mode checks and loads every URL the same way.
                if (alwaysLoad) {
                    ImageLoader.getInstance().loadImageWithError(context, imageView,
                            url, R.drawable.ic_book_cover_default, 2);
                    imageView.setTag(R.id.imgUrl, url);
                } else if (!ImageLoader.getInstance().isGifUrl(url) || textOnly) {
                    if (imageMode == 1) {
                        tvBadge.setVisibility(View.GONE);
                        layoutImageContainer.setVisibility(View.VISIBLE);
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        ImageLoader.getInstance().loadImageOrTarget(context, imageView, url, R.drawable.ic_book_cover_default, new BitmapTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                ImageResourceHelper helper = new ImageResourceHelper();
                                // The bitmap goes to ImageResourceHelper, which scales it into the
                                // view rather than the loader setting it directly.
                                helper.setScaledBitmap(resource, imageView);
                            }
                        });
                        imageView.setTag(R.id.imgUrl, url);
                    } else {
                        // In text-only mode nothing is loaded and the tag stays unset, so the next
                        // bind of this row enters this branch again.
                        if (textOnly) {
                            layoutImageContainer.setVisibility(View.GONE);
                            tvBadge.setVisibility(View.VISIBLE);
                        } else {
                            tvBadge.setVisibility(View.GONE);
                            layoutImageContainer.setVisibility(View.VISIBLE);
                            final ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            // 固定高为210dp
                            layoutParams.height = DensityUtils.dp2px(context, 210);
                            imageView.setLayoutParams(layoutParams);
                            ImageLoader.getInstance().loadPlaceholder(context, imageView, url, R.drawable.ic_book_cover_default);
                            imageView.setTag(R.id.imgUrl, url);
                        }
                    }
                } else {
                    // A GIF, when textOnly is off and alwaysLoad is not set, keeps its own size
                    // through wrap-content in both directions.
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    ImageLoader.getInstance().loadPlaceholder(context, imageView, url, R.drawable.ic_book_cover_default);
                    imageView.setTag(R.id.imgUrl, url);
                }
            }
        } else {
            layoutImageContainer.setVisibility(View.GONE);
        }
    }


    public void setImageMode(int imageMode) {
        this.imageMode = imageMode;
    }

    public void setListView(FullShowListView listView) {
        this.listView = listView;
    }

    public void setAlwaysLoad() {
        alwaysLoad = true;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    public interface LongClickCallback {
        void onLongClick();
    }

}
