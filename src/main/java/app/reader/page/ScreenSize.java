package app.reader.page;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.telsavo.reader.system.TelsaVoApp;

/**
 * Holds the display size as a static value shared by the reader.
 */
public class ScreenSize {



    public static int screenHeight,screenWidth;

    static{
        // Runs once, when the class is first loaded, and needs TelsaVoApp.mApp to be set by then.
        // Later size changes are only seen through the setters.
        WindowManager wm = (WindowManager) TelsaVoApp.mApp.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setScreenHeight(int screenHeight) {
        ScreenSize.screenHeight = screenHeight;
    }

    public static void setScreenWidth(int screenWidth) {
        ScreenSize.screenWidth = screenWidth;
    }
}
