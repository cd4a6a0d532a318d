/*
 * Scroller whose scrolls take the duration field's value, 800 ms by default, or zero when instant
 * is true.
 */
package g.t.o.w.pager.banner;

import android.content.Context;
import android.widget.Scroller;

public class ViewPagerScroller extends Scroller {

    public int duration = 800;

    public boolean instant;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public int getScrollDuration() {
        return this.duration;
    }

    public void setDuration(int i) {
        this.duration = i;
    }

    // 立即切换时不做滚动动画，否则使用设置的时长
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy,instant?0:duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored, and the same rule as in the four-argument form
        // applies.
        super.startScroll(startX, startY, dx, dy, instant?0:this.duration);
    }
}
