/*
 * Stateless static helpers used around playback: dp-to-pixel conversion, unwrapping a Context to
 * its AppCompatActivity, grabbing a video thumbnail, reaching the application through reflection,
 * reading screen width and formatting durations as clock text. Each method stands alone, except
 * that the dp conversions go through getDensity or dpToPxExact.
 */
package g.t.j.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

public class MediaUtils {

    private static final float density = Resources.getSystem().getDisplayMetrics().density;

    public static int dpToPx(Context context, float dp) {
        // Adding .5 before the int cast rounds to nearest for positive values: 10dp at density
        // 2.625 gives 26.25 + .5, which casts to 26.
        return (int)(dp * getDensity(context) + .5);
    }

    public static int dpToPxInt(Context context, int dp) {
        return (int)(dp * getDensity(context) + .5);
    }

    public static float dpToPxExact(Context context, float dp) {
        // Reads the application context's metrics rather than those of the context passed in, and
        // does not round.
        return context.getApplicationContext().getResources().getDisplayMetrics().density * dp;
    }

    public static int dpToPxRounded(Context context, float dp) {
        return (int) (dpToPxExact(context, dp) + 0.5f);
    }

    public static AppCompatActivity getAppCompatActivity(Context context) {
        // Follows ContextThemeWrapper base contexts until an AppCompatActivity appears; any other
        // context type ends the search with null.
        if (context == null)
            return null;
        else if (context instanceof AppCompatActivity)
            return (AppCompatActivity)context;
        else if (context instanceof ContextThemeWrapper)
            return getAppCompatActivity(((ContextThemeWrapper)context).getBaseContext());
        return null;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static Bitmap getVideoFrame(String uri, int width, int height) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(uri, new HashMap());
            // From API 27 the retriever scales the frame to fit width by height; on older releases
            // width and height are ignored and the full-size frame is returned. Both paths take
            // the sync frame nearest 100000 microseconds, which is 0.1 s into the video.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                return retriever.getScaledFrameAtTime(100000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
            }
            return retriever.getFrameAtTime(100000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally {
          // The finally block runs on every path, including after a return, so the retriever is
          // released; release declares IOException, hence the inner catch.
          if(retriever != null){
              try {
                  retriever.release();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
        }
    }

    // Obtains the application through the hidden ActivityThread API
    public static Context getContext() {
        try {
            // Any reflective failure, for example a missing class or method, is printed and null
            // is returned.
            Class activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentActivityThread");
            Object currentActivityThread = method.invoke(activityThread);
            Method method2 = currentActivityThread.getClass().getMethod("getApplication");
            return (Context) method2.invoke(currentActivityThread);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }


    public static String formatDuration(long duration) {
        // Zero, negative, and durations of 24 hours or more all show as 00:00.
        if (duration <= 0 || duration >= 24 * DateUtils.HOUR_IN_MILLIS) {
            return "00:00";
        }

        // Milliseconds truncate to whole seconds: 3725999 ms is 3725 s, which gives 1 h, 2 min and
        // 5 s, printed as 1:02:05; 65000 ms prints as 01:05.
        long totalSeconds = duration / 1000;
        int seconds = (int) (totalSeconds % 60);
        int minutes = (int) (totalSeconds / 60 % 60);
        int hours = (int) (totalSeconds / 3600);

        StringBuilder stringBuilder = new StringBuilder();
        // Digits follow the default locale.
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());

        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }


}
