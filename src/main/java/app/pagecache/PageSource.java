/*
 * Source of frames by time, with a type and a reset.
 */
package app.pagecache;

import java.util.List;

public interface PageSource {
    
    public List<PageBitmap> framesAt(long time);
    
    public int getType();
    
    public void reset();
}
