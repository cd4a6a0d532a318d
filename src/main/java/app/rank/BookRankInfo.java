/*
 * Plain data holders for a book's ranking panel, with no logic. BookRankInfo carries the
 * book-level inputs and BookRankItem describes one ranking cell; both expose public fields with
 * matching getters and setters. BookRankPresenter reads type, stateCode, hasDonate and bookStat to
 * decide which cells to build, and the rank view holders read visible and level to choose their
 * styling.
 */
package app.rank;

import com.telsavo.reader.net.bean.BookExtraInfoBean;

public class BookRankInfo {

    public String subtitle;
    /**
     * The presenter passes this to BookStatusChecks.isNonZeroFlag, and the result picks between
     * the donate cell set and the month-ticket cell set.
     */
    public int type;
    /**
     * The presenter treats 4, 5 and 6 as one group that gets the larger cell sets; every other
     * value gets only the recommend cell.
     */
    public int stateCode;
    public int sortOrder;
    /**
     * Copied into the highlighted flag of the donate cell or the month-rank cell.
     */
    public boolean hasDonate;
    public String title;
    /**
     * The source of every level the presenter sets; when it is null the presenter builds nothing.
     */
    public BookExtraInfoBean.BookStat bookStat;

    public String getSubtitle() {
        return subtitle;
    }

    public int getStateCode() {
        return stateCode;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getTitle() {
        return title;
    }

    public BookExtraInfoBean.BookStat getBookStat() {
        return bookStat;
    }

    public int getType() {
        return type;
    }

    public boolean isHasDonate() {
        return hasDonate;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBookStat(BookExtraInfoBean.BookStat bookStat) {
        this.bookStat = bookStat;
    }

    public void setHasDonate(boolean hasDonate) {
        this.hasDonate = hasDonate;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * One cell in the ranking row. The presenter takes an item from RewardActions.toRewardItem and
     * sets its level, label and iconUrl, plus highlighted and visible for some cells.
     */
    public static class BookRankItem {

        public int rankValue;
        /**
         * Holds the number read from the book stats: a rank for most cells, but the ticket total
         * for the month-ticket cell. When the cell is visible, RankItemViewHolder gives 1, 2 and 3
         * their own styles.
         */
        public int level;
        public String label;
        public String iconUrl;
        /**
         * The presenter sets this true in buildMonthRankItem; the view holders fall back to plain
         * styling when it is false.
         */
        public boolean visible;
        public int badgeCount;
        /**
         * Set from BookRankInfo.hasDonate for the donate and month-rank cells.
         */
        public boolean highlighted;
        public String description;
        public String hint;
        public int ticketCount;
        public int rankPosition;

        public String getHint() {
            return hint;
        }

        public int getRankPosition() {
            return rankPosition;
        }

        public int getTicketCount() {
            return ticketCount;
        }

        public String getDescription() {
            return description;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public int getBadgeCount() {
            return badgeCount;
        }

        public int getLevel() {
            return level;
        }

        public int getRankValue() {
            return rankValue;
        }

        public String getLabel() {
            return label;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public void setRankPosition(int rankPosition) {
            this.rankPosition = rankPosition;
        }

        public void setTicketCount(int ticketCount) {
            this.ticketCount = ticketCount;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setBadgeCount(int badgeCount) {
            this.badgeCount = badgeCount;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setRankValue(int rankValue) {
            this.rankValue = rankValue;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
