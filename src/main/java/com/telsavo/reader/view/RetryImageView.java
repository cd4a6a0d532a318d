/*
 * Retry panel with an image and a button whose image and button background come from XML
 * attributes, with default drawables when those attributes are missing. The button's click
 * listener is built with this view, and setRetryListener stores the callback in a package-visible
 * field.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telsavo.reader.R;
import com.telsavo.reader.AttrStyleables;

public class RetryImageView extends LinearLayout {

	OnRetryListener retryListener;

	public RetryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = getContext().obtainStyledAttributes(attrs, AttrStyleables.retryImageView);
		// Indexes 0 and 1 hold resource ids, and each falls back to its default drawable when the
		// attribute is not set.
		int imageId = array.getResourceId(0, R.drawable.fragment_home_loading_failed);
		int btnBgId = array.getResourceId(1, R.drawable.bg_btn_brown);
		array.recycle();
		// Inflation must come before the findViewById calls below, because they look up the
		// inflated children.
		inflate(context, R.layout.view_retry_image, this);
		ImageView imageView = (ImageView) findViewById(R.id.iv_retry);
		imageView.setImageDrawable(getResources().getDrawable(imageId));
		Button retryButton = (Button) findViewById(R.id.btn_retry);
		retryButton.setOnClickListener(new RetryImageClickListener(this));
		retryButton.setBackgroundResource(btnBgId);
	}

	/** 组件重试回调监听 */
	public void setRetryListener(OnRetryListener listener) {
		this.retryListener = listener;
	}

}
