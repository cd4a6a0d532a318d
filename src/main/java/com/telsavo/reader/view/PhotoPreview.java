/*
 * Shows one photo inside an inflated layout that holds a gesture-enabled image view and a progress
 * bar. setPhoto loads either a remote URL or a local file through ImageLoader. On success or
 * failure, the callback fills the image view and hides the progress bar. Clicks on the image view
 * come back to this class, which forwards them to a listener stored by the overridden
 * setOnClickListener and reports them to the analytics helper.
 */
package com.telsavo.reader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.PhotoModel;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.friendscircle.polites.GestureImageView;

import app.image.BitmapTarget;
import app.util4.ImageLoader;

/**
 * 图片详情
 */
public class PhotoPreview extends LinearLayout implements View.OnClickListener {
	public final Context context;
	public final GestureImageView imageView;// 主控件
	public final ProgressBar progressBar;
	/**
	 * Set only by the overridden setOnClickListener and called only from onClick.
	 */
	public OnClickListener onClickListener;

	public PhotoPreview(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaches item_photo_view to this layout, so the progress bar and image view are found as
		// children.
		inflater.inflate(R.layout.item_photo_view, this, true);
		progressBar = this.findViewById(R.id.progressBar);
		imageView = this.findViewById(R.id.photoView);
		// The image view reports its clicks here rather than to the outside listener directly.
		imageView.setOnClickListener(this);
	}

	public void setPhoto(PhotoModel pictureModel) {
		loadImage(pictureModel);
	}

	/**
	 * A non-null image URL takes priority; otherwise the original path is loaded as a local file.
	 * Both branches hide the progress bar when the load succeeds or fails.
	 */
	public void loadImage(PhotoModel pictureModel) {
		try {
			if (pictureModel.getImageUrl()!=null) {
				ImageLoader.getInstance().loadBitmap(context, pictureModel.getImageUrl(),
						new BitmapTarget<Bitmap>(imageView) {
							@Override
							public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
								try {
									imageView.setImageBitmap(bitmap);
									progressBar.setVisibility(View.GONE);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@SuppressLint("UseCompatLoadingForDrawables")
							@Override
							public void onLoadFailed(@Nullable Drawable errorDrawable) {
								// On failure the novel drawable replaces the image, and the
								// progress bar is hidden the same way as on success.
								imageView.setImageDrawable(TelsaVoApp.mApp.getDrawable(R.drawable.novel));
								progressBar.setVisibility(View.GONE);
							}
						});
			} else {
				ImageLoader.getInstance().loadLocalBitmap(context, "file://" + pictureModel.getOriginalPath(),
						new BitmapTarget<Bitmap>(imageView) {
							@Override
							public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
								try {
									imageView.setImageBitmap(bitmap);
									progressBar.setVisibility(View.GONE);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@SuppressLint("UseCompatLoadingForDrawables")
							@Override
							public void onLoadFailed(@Nullable Drawable errorDrawable) {
								imageView.setImageDrawable(TelsaVoApp.mApp.getDrawable(R.drawable.novel));
								progressBar.setVisibility(View.GONE);
							}
						});
			}
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.photoView:
			// 添加点击事件
			if (onClickListener != null)
				onClickListener.onClick(imageView);
		}
		// Every click is reported to the analytics helper after the listener runs.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
