package com.telsavo.reader.ui.friendscircle.upvote;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telsavo.reader.R;

import app.shared.core.ui.upvote.effect.EffectElement;
import app.shared.core.ui.upvote.effect.EffectLayer;
import app.shared.core.ui.upvote.effect.EffectProvider;
import app.shared.core.ui.upvote.effect.EffectProviderBuilder;
import app.shared.core.ui.upvote.effect.LikeEffectEngine;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Draws the like-effect engine's layers on top of the view. Redraws are driven by handler message
 * 1001, which is posted again every 40 ms for as long as the engine is running.
 */
public class SuperLikeLayout extends View {

    public InvalidateHandler handler;
    public LikeEffectEngine likeEngine;
    public EffectProvider provider;


    public SuperLikeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperLikeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public boolean isAnimating() {
        return likeEngine.isRunning();
    }


    /**
     * Holds the layout only through a weak reference, so queued messages do not keep a detached
     * view reachable.
     */
    public static final class InvalidateHandler extends Handler {
        public WeakReference<SuperLikeLayout> layoutRef;

        public InvalidateHandler(SuperLikeLayout layout) {
            this.layoutRef = new WeakReference<SuperLikeLayout>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    if (layoutRef != null && layoutRef.get() != null) {
                        layoutRef.get().invalidate();
                        if (layoutRef.get().isAnimating()) {
                            // Posts itself again, so the loop ends on the first tick after the
                            // engine stops. The 40 ms delay matches the nextFrame(40) step in
                            // draw, which gives about 25 frames per second.
                            sendEmptyMessageDelayed(1001, 40);
                        }
                    }
                    break;
                default:
            }
        }
    }

    public final void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        handler = new InvalidateHandler(this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SuperLikeLayout, defStyleAttr, 0);
        // Attributes are read by their index within the styleable. The defaults are 4 levels and
        // 16 layers.
        int levelCount = ta.getInteger(0, 4);
        int layerCount = ta.getInteger(1, 16);
        ta.getBoolean(2, true);
        ta.getBoolean(3, true);
        ta.recycle();
        likeEngine = new LikeEffectEngine(layerCount, levelCount);

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // When the engine is idle, only the normal view content is drawn.
        if (!likeEngine.isRunning()) {
            return;
        }
        List<EffectLayer> layers = likeEngine.getLayers();
        // Layers are drawn from last to first, so layer 0 ends up on top.
        for (int i = layers.size() - 1; i >= 0; i--) {
            for (EffectElement point : layers.get(i).nextFrame(40)) {
                canvas.drawBitmap(point.getBitmap(), point.getX(), point.getY(), null);
            }
        }
    }

    public EffectProvider getProvider() {
        // The provider is built lazily on first use. setProvider replaces it.
        if (provider == null) {
            provider = new EffectProviderBuilder(getContext()).build();
        }
        return provider;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the engine and dropping pending ticks prevents further invalidate calls on a
        // detached view.
        if (isAnimating()) {
            likeEngine.stop();
            handler.removeMessages(1001);
        }
    }

    public void setProvider(EffectProvider provider) {
        this.provider = provider;
    }
}
