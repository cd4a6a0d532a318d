/*
 * Shows items from an ItemAdapter a page at a time and scrolls them upward in a loop, using two
 * stacked FrameLayouts that trade the front and back roles. setDataAdapter fills both layers and
 * queues message 2 on a main-thread Handler; that message runs startAnimation, which slides the
 * front layer out and the back layer in while cross-fading them. When the animation ends the
 * layers swap, the new back layer is refilled with the next items, and message 2 is queued again
 * after periodTime, so the cycle repeats until the view leaves the window.
 */
package com.telsavo.reader.ui.card.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telsavo.reader.R;

/**
 * 卡片样式，评论向上滚动卡片<br/>
 * 
 */
public class CommentScrollView extends LinearLayout {

	/**
	 * Supplies the items; getView may receive the layer's previous first child as convertView for
	 * reuse.
	 */
	public interface ItemAdapter {
		int getCount();
		View getView(int position, View convertView, ViewGroup parent);
	}

	/** 滚动动画播放时间 */
	private int animDuration;
	/** 子元素休息时间 */
	private int periodTime;

	private AnimatorSet animatorSet;
	private ObjectAnimator frontMoveAnimator;
	private ObjectAnimator backMoveAnimator;
	private ObjectAnimator frontFadeAnimator;
	private ObjectAnimator backFadeAnimator;
	private boolean animating;

	/** 页面上子元素数量 */
	private int itemsPerPage;
	/**
	 * Adapter position of the next item to place; it carries on across pages and wraps to 0 at
	 * getCount, so the pages cycle through the data.
	 */
	private int itemIndex;
	private ItemAdapter adapter;

	/** 控件测量后的高度 */
	private int height;

	/**
	 * These are roles, not fixed views: front is the visible page and back holds the next one;
	 * they point at firstLayer and secondLayer and are swapped after each scroll.
	 */
	private FrameLayout frontLayer;
	private FrameLayout backLayer;

	private FrameLayout firstLayer;
	private FrameLayout secondLayer;

	public CommentScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommentScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

    /**
     * 填充 item
     * @param hasFirst
     */
    private void fillItems(boolean hasFirst) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        if (hasFirst) { // 第一次进来时
            // Only the layer's first child is offered back to the adapter for reuse; the other
            // slots always get a null convertView.
            View parentView = frontLayer.getChildAt(0);
            frontLayer.removeAllViews();
            for (int j = 0; j < itemsPerPage; j++) {
                // Wraps within a page too: with 3 items and 2 per page the front gets 0,1, the
                // back gets 2,0, and the next refill starts at 1.
                if (itemIndex >= adapter.getCount()) {
                    itemIndex = 0;
                }
                View childView = adapter.getView(itemIndex, j == 0 ? parentView : null, this);
                frontLayer.addView(childView, params);
                itemIndex++;
            }
        }
        View parentView = backLayer.getChildAt(0);
        backLayer.removeAllViews();
        for (int j = 0; j < itemsPerPage; j++) {
            if (itemIndex >= adapter.getCount()) {
                itemIndex = 0;
            }
            View childView = adapter.getView(itemIndex, j == 0 ? parentView : null, this);
            backLayer.addView(childView, params);
            itemIndex++;
        }
    }

	private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_comment_scroll_view_new, this, true);
        firstLayer = findViewById(R.id.first_layer);
        secondLayer = findViewById(R.id.second_layer);

        frontLayer = firstLayer;
        backLayer = secondLayer;

        // Without attributes itemsPerPage, animDuration and periodTime stay 0, so fillItems places
        // nothing.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.g);
            // 属性下标：0 动画时长，1 每页数量，2 间隔时间
            itemsPerPage = typedArray.getInt(1, 1);
            animDuration = typedArray.getInt(0, 1000);
            periodTime = typedArray.getInt(2, 3000);
            typedArray.recycle();
        }
	}

	/**
	 * 开启动画
	 */
	private void startAnimation() {
		if (animating) {
			return;
		}
		// 开启动画前，先把back元素调到view底部，并显示出来
		backLayer.setY(height);
		backLayer.setVisibility(View.VISIBLE);

		// Each layer moves up by one measured height: with height 120 the front goes from 0 to
		// -120 while fading out and the back from 120 to 0 while fading in.
		frontMoveAnimator = ObjectAnimator.ofFloat(frontLayer, "Y",
                frontLayer.getY(), frontLayer.getY() - height);
		backMoveAnimator = ObjectAnimator.ofFloat(backLayer, "Y",
                backLayer.getY(), backLayer.getY() - height);
		frontFadeAnimator = ObjectAnimator.ofFloat(frontLayer, "alpha", 1.0f, 0.0f);
		backFadeAnimator = ObjectAnimator.ofFloat(backLayer, "alpha", 0.0f, 1.0f);

		// Listeners are removed before cancel because cancelling an Animator also fires
		// onAnimationEnd, which would otherwise swap the layers and refill an extra time.
		if(animatorSet != null) {
			animatorSet.removeAllListeners();
			animatorSet.cancel();
		}

		animatorSet = new AnimatorSet();
		animatorSet.setDuration(animDuration);
		animatorSet.playTogether(frontMoveAnimator, backMoveAnimator,
                frontFadeAnimator, backFadeAnimator);
		animatorSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Parks the finished page below the view before it turns into the back layer, so
				// it is in place to rise in on the next scroll.
				frontLayer.setY(height);
				FrameLayout tmp = frontLayer;
				frontLayer = backLayer;
				backLayer = tmp;
				// 开始重新填内容
				fillItems(false);
				handler.removeMessages(2);
				handler.sendEmptyMessageDelayed(2, periodTime);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});

		animatorSet.start();
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        // Kept as the scroll distance for startAnimation; it is 0 until the first measure pass.
        height = getMeasuredHeight();
    }

	public void setDataAdapter(ItemAdapter adapter) {
		this.adapter = adapter;
		// Fills the front page and the next page at once, then schedules the first scroll; any
		// pending scroll is removed first so only one stays queued.
		fillItems(true);
		handler.removeMessages(2);
		handler.sendEmptyMessageDelayed(2, periodTime);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the loop that onDetachedFromWindow stopped, but only once an adapter has been
		// set.
		if (adapter != null) {
			handler.removeMessages(2);
			handler.sendEmptyMessageDelayed(2, periodTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Ends a running scroll (its end handler swaps the layers and queues the next scroll),
		// then drops the queued scroll, so the loop stops while the view is off the window.
		if (animatorSet != null && animatorSet.isStarted()) {
			animatorSet.end();
		}
		handler.removeMessages(2);
		super.onDetachedFromWindow();
	}

    /**
     * The new value applies from the next scheduled scroll; a scroll already queued keeps its old
     * delay.
     */
    public void setPeriodTime(int periodTime) {
		this.periodTime = periodTime;
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		
	}

	
	
	public interface ItemClickListener {

	}

	/**
	 * Bound to the main looper so startAnimation touches views on the UI thread; only message 2
	 * does any work.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
                case 1:
                    break;
                case 2:
                    startAnimation();
                    break;
            }
		}
	};

}
