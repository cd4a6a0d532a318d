/*
 * Holds one chapter's selection, download, payment and price data for purchase lists, with an
 * optional database Chapter whose coin list it exposes. Equality depends only on chapterId, so
 * entries for the same id count as duplicates whatever their other fields.
 */
package app.chapter.purchase.model;

import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.net.bean.CoinBean;

import java.util.List;

public class ExpandChapter {

    private int chapterId;

    private String title;

    private int selectedStatus;

    private int downloadStatus;

    private Chapter chapter;

    private boolean hasVip;

    private boolean hasPay;

    /**
     * Stays -1 until setPrice is called.
     */
    private double price = -1;

    private int group;

    private int type;

    private boolean isExpanded;

    public Chapter getChapter() {
        return chapter;
    }

    public List<CoinBean> getCoins() {
        // Null when no Chapter is attached; otherwise whatever Chapter.getCoin returns.
        return chapter != null ? chapter.getCoin() : null;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public int getGroup() {
        return group;
    }

    public int getChapterId() {
        return chapterId;
    }

    // 所有实例共用同一哈希值，相等性只由 equals 判断
    @Override
    public int hashCode() {
        return 65536;
    }

    @Override
    public boolean equals(Object obj) {
        // Two entries with the same id are equal even if title, price or status differ, so a
        // hashed set keeps only the first one added per id.
        return obj instanceof ExpandChapter && getChapterId() == ((ExpandChapter) obj).getChapterId();
    }

    public double getPrice() {
        return price;
    }

    public int getSelectedStatus() {
        return selectedStatus;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public boolean hasVip() {
        return hasPay;
    }

    public boolean hasPay() {
        return hasVip;
    }

    public void setChapter(Chapter article) {
        this.chapter = article;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setHasPay(boolean hasPay) {
        this.hasPay = hasPay;
    }

    public void setHasVip(boolean hasVip) {
        this.hasVip = hasVip;
    }

    /**
     * The value stored here is the one equals compares.
     */
    public void setChapterId(int orderNum) {
        this.chapterId = orderNum;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSelectedStatus(int selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // An absent chapter prints as an empty string instead of "null".
        return "ExpandChapter{" +
                "id=" + chapterId +
                "title=" + title +
                "group=" + group +
                "type=" + type +
                ", isExpand=" + isExpanded +
                ", selectedStatus=" + selectedStatus +
                ", downloadStatus=" + downloadStatus +
                ", chapter=" + (chapter != null ? chapter.toString() : "") +
                ", price=" + price +
                ", hasVip=" + hasVip +
                ", hasPay=" + hasPay +
                '}';
    }
}
