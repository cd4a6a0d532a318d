/*
 * Plays a GIF that is decoded once in the constructor. start records the start time and begins
 * redrawing, and each draw picks the frame for the time elapsed, scales it to the bounds and asks
 * for the next draw while running. In one-shot mode the last frame is held and running stops once
 * the duration has passed; otherwise playback loops. recycle drops the decoded data, after which
 * nothing is drawn and the GIF cannot start again.
 */
package app.model2;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.InputStream;

/**
 * A GIF decoded from a stream (android.graphics.Movie) and played as an animatable drawable, once
 * or in a loop.
 */
public class GifDrawable2 extends Drawable implements Animatable {

    /** Told once the GIF is decoded. */
    public interface OnLoadListener {
        void onLoaded(GifDrawable2 drawable);
    }

    private Movie movie;
    /**
     * Playback is one-shot by default; setOneShot(false) is needed to loop.
     */
    private boolean oneShot = true;
    private boolean running;
    private long startTime;
    private OnLoadListener onLoadListener;

    public GifDrawable2(InputStream stream) {
        // Movie.decodeStream returns null when the data cannot be decoded, and isLoaded is then
        // false.
        movie = Movie.decodeStream(stream);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
        // Decoding finishes in the constructor, so the listener is told right away when it is set,
        // and this is the only place it is ever called.
        if (listener != null && isLoaded()) {
            listener.onLoaded(this);
        }
    }

    public void setOneShot(boolean oneShot) {
        this.oneShot = oneShot;
    }

    public boolean isLoaded() {
        return movie != null && movie.duration() >= 0;
    }

    @Override
    public void start() {
        if (!isLoaded()) {
            return;
        }
        running = true;
        // Resetting the start time makes every start play from the first frame.
        startTime = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** Drops the decoded GIF; the drawable draws nothing afterwards. */
    public void recycle() {
        running = false;
        movie = null;
    }

    @Override
    public int getIntrinsicWidth() {
        return movie == null ? -1 : movie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie == null ? -1 : movie.height();
    }

    @Override
    public void draw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        // The floor of 1 keeps the modulo below from dividing by zero when the GIF reports a
        // duration of 0.
        int duration = Math.max(movie.duration(), 1);
        long elapsed = SystemClock.uptimeMillis() - startTime;
        if (oneShot && elapsed >= duration) {
            running = false;
            // For example, with a duration of 1200 and 1500 ms elapsed, time 1199 is shown, so the
            // last frame stays on screen.
            elapsed = duration - 1;
        }
        // When looping, the elapsed time wraps around: 2500 ms into a 1000 ms GIF shows time 500.
        movie.setTime((int) (elapsed % duration));
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        canvas.scale((float) getBounds().width() / movie.width(), (float) getBounds().height() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // The next frame is requested only while running, so stop takes effect at the following
        // draw.
        if (running) {
            invalidateSelf();
        }
    }

    /**
     * Alpha and color filters have no effect on this drawable.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
