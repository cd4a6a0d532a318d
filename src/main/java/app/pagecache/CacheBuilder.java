/*
 * Collects settings and fills in defaults before building an LruPageCache. Defaults are capacity
 * 32 when unset, a single default primary icon when none are given, three default messages when
 * neither tertiary icons nor messages are set, and a dimension resource when minWidth is below 24.
 */
package app.pagecache;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.telsavo.reader.R;

public class CacheBuilder {
    
    public Context context;
    
    public int capacity;
    
    @DrawableRes
    public int[] primaryIcons;
    
    @DrawableRes
    public int[] secondaryIcons;
    
    @DrawableRes
    public int[] tertiaryIcons;
    
    public String[] messages;
    
    public float minWidth;
    
    public CacheBuilder(Context context) {
        this.context = context;
    }
    
    public CacheConfig build() {
        if (capacity == 0) {
            capacity = 32;
        }
        if (primaryIcons == null || primaryIcons.length == 0) {
            primaryIcons = new int[1];
            primaryIcons[0] = R.drawable.icon_cheer;
        }
        if (tertiaryIcons == null && messages == null) {
            messages = new String[3];
            messages[0] = "鼓励!";
            messages[1] = "加油!!";
            messages[2] = "太棒了!!!";
        }
        // Any minWidth under 24, including the unset 0, is replaced by the dimension resource's
        // pixel value.
        if (minWidth < 24) {
            minWidth = context.getResources().getDimension(R.dimen.circle_size_small);
        }
        return new LruPageCache(context, capacity, primaryIcons, secondaryIcons, tertiaryIcons, messages, minWidth);
    } 
}
