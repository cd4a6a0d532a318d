/*
 * Shows a full-screen, swipeable gallery of the image URLs from the intent's "photos" list,
 * opening at the "position" extra. PhotoPagerAdapter builds one zoomable PhotoDraweeView per page
 * and loads it with Fresco; tapping a photo closes the screen. The page listener keeps
 * currentIndex and the "n/total" counter in step. The download button saves the image at
 * currentIndex. GIF URLs go to ImageViewerHelper, and other images are decoded by Fresco and
 * written with FileUtils.
 */
package com.telsavo.reader.ui.friendscircle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.friendscircle.activity.BaseCircleActivity;
import com.telsavo.reader.ui.relex.MultiTouchViewPager;
import com.telsavo.reader.ui.relex.OnPhotoTapListener;
import com.telsavo.reader.ui.relex.PhotoDraweeView;
import app.util4.FileUtils;
import app.util4.ImageLoader;
import com.telsavo.reader.utils.ImageViewerHelper;

import java.util.List;

/**
 * @Description 图片浏览页
 */
public class GalleryActivity extends BaseCircleActivity{
    private MultiTouchViewPager viewPager;       //图片滑动控件
    private TextView imageNumText;               //图片顺序数
    private int photoCount;                      //图片数量
    /**
     * Zero-based, while the counter shows it plus one; index 0 of 5 photos reads "1/5".
     */
    private int currentIndex;                    //当前索引
    private RelativeLayout bottomContainer;       //底部栏
    private List<String> photoUrls;              //图片集合

    @Override
    protected void initTitleBar() {
        setContentLayout(R.layout.plugin_camera_gallery, 6);
    }

    @Override
    protected void initViews() {
        viewPager = (MultiTouchViewPager) findViewById(R.id.view_pager);
        imageNumText = (TextView) findViewById(R.id.image_num);
        bottomContainer = (RelativeLayout) findViewById(R.id.bottom_container);
        findViewById(R.id.download_image_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCurrentImage();
            }
        });
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int i) {
            // Keeps the index used by saveCurrentImage matching the visible page.
            currentIndex = i;
            imageNumText.setText(String.valueOf(currentIndex + 1) + "/" + String.valueOf(photoCount));
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };


    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Defaults to the first photo when no position is given.
        currentIndex = intent.getIntExtra("position", 0);
        bottomContainer.setVisibility(View.VISIBLE);
        photoUrls = intent.getStringArrayListExtra("photos");
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(photoUrls);
        photoCount = photoUrls.size();
        // Set by hand because the listener is attached only after setCurrentItem, so
        // onPageSelected does not fire for the starting page.
        imageNumText.setText(String.valueOf(currentIndex + 1) + "/" + String.valueOf(photoCount));
        viewPager.setAdapter(adapter);
        // Leaves a 10-pixel gap between neighbouring pages while swiping.
        viewPager.setPageMargin(10);
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    private void saveCurrentImage() {
        // GIF URLs are handed to ImageViewerHelper as URLs. Other images are fetched as a decoded
        // bitmap and saved from that.
        if (ImageLoader.getInstance().isGifUrl(photoUrls.get(currentIndex))) {
            ImageViewerHelper.getInstance().saveImage(this, photoUrls.get(currentIndex));
        } else {
            // With CallerThreadExecutor the subscriber runs on whichever thread delivers the
            // result, so saveBitmapToAlbum moves its toast to the UI thread. A null bitmap is
            // ignored.
            Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(photoUrls.get(currentIndex)), this).subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    if (bitmap != null) {
                        saveBitmapToAlbum(bitmap);
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {

                }
            }, CallerThreadExecutor.getInstance());
        }
    }


    private void saveBitmapToAlbum(Bitmap bitmap) {
        // The file is named by the current millisecond timestamp plus ".jpg", so repeated saves do
        // not share a name. The toast does not depend on the save result. It goes to the main
        // thread, as the pipeline may deliver the bitmap on a background thread.
        FileUtils.saveBitmap(System.currentTimeMillis() + ".jpg", bitmap);
        runOnUiThread(() -> android.widget.Toast.makeText(this, "已保存至相册", Toast.LENGTH_SHORT).show());
    }




    private class PhotoPagerAdapter extends PagerAdapter {

        private List<String> urls;

        private PhotoPagerAdapter(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's view once the pager drops it, so pages far from the current one
            // are not kept in the container.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new view is built every time a page is instantiated; views are not reused.
            final PhotoDraweeView photoView = new PhotoDraweeView(container.getContext());
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            controller.setUri(Uri.parse(urls.get(position)));
            controller.setAutoPlayAnimations(true);
            controller.setOldController(photoView.getController());
            controller.setControllerListener(new BaseControllerListener<ImageInfo>() {

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    // Without image info the view keeps its default size.
                    if (imageInfo == null) {
                        return;
                    }
                    // Gives the zoomable view the image's own width and height, so its scaling
                    // fits the loaded picture.
                    photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            });
            photoView.setController(controller.build());
            // Any tap on a photo closes the gallery.
            photoView.setOnViewTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });
            try {
                // If adding the view throws, the error is printed and the view is still returned
                // to the pager.
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return photoView;
        }
    }

}
