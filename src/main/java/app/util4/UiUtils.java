package app.util4;

/**
 * Colours and dp sizes for the card views.
 */
public class UiUtils {

    public static int getColor(int colorRes) {
        return ClickUtils.getColor(colorRes);
    }

    public static float dpToPx(float dp) {
        return ClickUtils.dpToPxFloat(dp);
    }

    public static int dpToPxInt(float dp) {
        return ClickUtils.dpToPx(dp);
    }
}
