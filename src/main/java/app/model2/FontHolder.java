/*
 * Loads the typeface at FONT_PATH from the app assets on the first call and returns that same
 * instance afterwards, whatever context is passed.
 */
package app.model2;

import android.content.Context;
import android.graphics.Typeface;

public class FontHolder {

    public static String FONT_PATH = "font/DIN Alternate Bold.ttf";

    public static Typeface typeface;

    public static Typeface getTypeface(Context context){
        if(null==typeface){
            typeface = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
        }
        return typeface;
    }

}
