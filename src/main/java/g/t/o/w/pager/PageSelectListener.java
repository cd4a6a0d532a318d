/*
 * Callback that receives the index of the newly selected page.
 */
package g.t.o.w.pager;

public interface PageSelectListener {
    /**
     * 选中下标切换的回调
     */
    public void selectPosition(int position);
}
