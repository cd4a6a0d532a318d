package app.pay.poll.check;

/**
 * 当前支付的类型及充值后要购买的书籍、章节。
 */
public class PayInfo {

    private int type;
    private Integer bookId;
    private Integer chapterId;

    public PayInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getBookId() {
        return bookId;
    }

    public void setBookId(Integer bookId) {
        this.bookId = bookId;
    }

    public Integer getChapterId() {
        return chapterId;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }
}
