/*
 * Full-screen image preview that pages through a list of ThumbViewInfo and can save the image on
 * screen. start2 packs the list and starting position into an Intent; onCreate reads them back in
 * initFragments, builds one PhotoFragment per item, and hands those same instances to the pager
 * through PhotoPagerAdapter, so fragments and thumbInfos share indexes. After the pager's first
 * layout the starting fragment runs its enter transition, and currentPosition follows page changes
 * for the counter label and the download. Back presses go to exitWithAnimation, which plays the
 * current fragment's exit transition when it has an image, then finishes without a window
 * animation.
 */
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * @Description: 预览图片的Activity
 */

public class PhotoActivity extends FragmentActivity {
    private PhotoViewPager viewPager;
    /**
     * Same order and size as thumbInfos; the adapter serves these instances instead of creating
     * new ones.
     */
    private List<PhotoFragment> fragments = new ArrayList<>();
    /**
     * -1 when the Intent carries no position; afterwards the index of the selected page.
     */
    private int currentPosition;
    //是否正在退出
    private boolean exiting = false;
    private List<ThumbViewInfo> thumbInfos;
    private TextView imageNumText;
    private TextView downloadButton;

    /**
     * The extra keys "imagePaths" and "position" must match the ones initFragments reads.
     */
    public static void start2(Activity activity, ArrayList<ThumbViewInfo> thumbInfos, int currentPosition) {
        Intent intent = new Intent(activity, PhotoActivity.class);
        intent.putParcelableArrayListExtra("imagePaths", thumbInfos);
        intent.putExtra("position", currentPosition);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PreviewResources.LayoutRes.activity_imge_preview_photo);
        initFragments();
        // When the list is missing, initFragments has already called finish, so the views are
        // never set up.
        if (thumbInfos != null) {
            initViews();
        }
    }

    private void initFragments() {
        thumbInfos = getIntent().getParcelableArrayListExtra("imagePaths");
        currentPosition = getIntent().getIntExtra("position", -1);
        if (thumbInfos != null) {
            for (int i = 0; i < thumbInfos.size(); i++) {
                PhotoFragment photoFragment = new PhotoFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_path", thumbInfos.get(i).getUrl());
                bundle.putParcelable("startBounds", thumbInfos.get(i).getBounds());
                // Only the fragment at the starting position is flagged for the enter transition;
                // with position -1 none is.
                bundle.putBoolean("is_trans_photo", currentPosition == i ? true : false);
                photoFragment.setArguments(bundle);
                fragments.add(photoFragment);
            }
        } else {
            finish();
        }
    }

    private void initViews() {

        viewPager = (PhotoViewPager) findViewById(PreviewResources.IdRes.viewPager);
        imageNumText = (TextView)findViewById(PreviewResources.IdRes.image_num);
        downloadButton = (TextView)findViewById(PreviewResources.IdRes.download_image_btn);


        // Math.max turns a missing position (-1) into page 1; position 2 of 5 items shows 3/5.
        imageNumText.setText((Math.max(currentPosition, 0) + 1) + "/" + thumbInfos.size());
        viewPager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (imageNumText != null) {
                    imageNumText.setText((position + 1) + "/" + thumbInfos.size());
                }
                currentPosition = position;
                viewPager.setCurrentItem(currentPosition, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(currentPosition);
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener(){
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so transformIn runs once, and only
                        // after the pager has been laid out.
                        viewPager.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        if (currentPosition >= 0) {
                            fragments.get(currentPosition).transformIn();
                        }
                    }
                });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A network type of -1 is treated as offline and only shows a toast.
                if (PreviewUtils.getNetworkType(PhotoActivity.this) != -1) {
                    saveImage();
                } else {
                    Toast.makeText(PhotoActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void saveImage() {
        // Glide's get() blocks until the image is ready, so the load runs on a new thread rather
        // than the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // 以原始尺寸同步加载当前图片
                    bitmap = (Bitmap) Glide.with(PhotoActivity.this)
                            .asBitmap()
                            .load(thumbInfos.get(Math.max(currentPosition, 0)).getUrl())
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    if (bitmap != null) {
                        saveBitmap(bitmap);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void saveBitmap(Bitmap bitmap) {
        // The millisecond timestamp gives each save its own file name under cameraImage on
        // external storage.
        PreviewUtils.saveBitmap(PhotoActivity.this, bitmap, Environment
                .getExternalStorageDirectory().toString()
                + "/cameraImage/" + System.currentTimeMillis() + ".jpg");
        // This runs on the download thread, so the toast is posted back to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PhotoActivity.this, "已保存至相册", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 退出activity.
     * 当前页可做转场时先执行退出动画再关闭，否则直接关闭
     */
    public void exitWithAnimation() {
        // The flag makes repeated back presses start only one exit.
        if (!exiting) {
            exiting = true;
            int pos = viewPager.getCurrentItem();
            if (pos < thumbInfos.size()) {
                PhotoFragment fragment = fragments.get(pos);
                imageNumText.setVisibility(View.GONE);
                fragment.changeBackground(0);
                // The exit transition needs a loaded image; without one the activity closes at
                // once.
                if (fragment.getLoadedImage() != null) {
                    fragment.transformOut(new SmoothImageView.TransformListener() {

                        @Override
                        public void onTransformCompleted(SmoothImageView.TransformStatus status) {
                            finishWithoutAnimation();
                        }
                    });
                } else {
                    finishWithoutAnimation();
                }
            } else {
                finishWithoutAnimation();
            }
        }
    }

    private void finishWithoutAnimation() {

        finish();
        // Passing 0, 0 suppresses the window close animation, leaving the fragment transition as
        // the only visible one.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        exitWithAnimation();
    }

    private class PhotoPagerAdapter extends FragmentPagerAdapter {

        PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
