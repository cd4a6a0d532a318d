/*
 * Read access to a bitmap frame and its width and height.
 */
package app.pagecache;

import android.graphics.Bitmap;

public interface PageBitmap {
    
    public Bitmap getBitmap();
    
    public int getWidth();
    
    public int getHeight();
}
