/*
 * Keeps page sources in two lists and moves them from active to released; resetAll releases and
 * resets every active source.
 */
package app.pagecache;

import java.util.ArrayList;
import java.util.List;

public class PageSourceList {

    public List<PageSource> active;
    public List<PageSource> released;

    public PageSourceList(int activeSize, int capacity) {
        active = new ArrayList<>(activeSize);
        released = new ArrayList<>(activeSize);
    }

    public List<PageSource> getActive() {
        return active;
    }

    public boolean hasActive() {
        return active.size() > 0;
    }

    public void release(PageSource circle) {
        // remove drops only the first equal entry, and the source is added to released even if it
        // was not active.
        active.remove(circle);
        released.add(circle);
    }

    public void resetAll() {
        int size = active.size();
        // Walks backwards because each release removes from active. For example, with three
        // distinct sources it handles index 2, then 1, then 0, and leaves active empty.
        for (int i = size - 1; i >= 0; i--) {
            PageSource circle = active.get(i);
            release(circle);
            circle.reset();
        }
    }
}
