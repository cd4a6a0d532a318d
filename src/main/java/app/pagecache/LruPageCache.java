/*
 * Implements CacheConfig as the type CacheBuilder.build returns; its constructor uses only the
 * capacity, to size an LruCache.
 */
package app.pagecache;

import android.content.Context;
import android.util.LruCache;

import androidx.annotation.DrawableRes;

public class LruPageCache implements CacheConfig {


    public LruPageCache(Context context, int capacity, @DrawableRes int[] primaryIcons, @DrawableRes int[] secondaryIcons,
                 @DrawableRes int[] tertiaryIcons, String[] messages, float minWidth) {
        new LruCache<>(capacity);
    }
}
