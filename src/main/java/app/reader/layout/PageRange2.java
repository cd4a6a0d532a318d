/*
 * Describes a page as an inclusive range of line indexes, start to end, with column, label and
 * flags alongside.
 */
package app.reader.layout;

//页位置的范围
public class PageRange2 {
    public int column;
    public boolean last = false;
    public String label;
    public boolean hasText = false;
    public int start; //范围开头
    public int end; //范围结尾
    public int lineIndex;

    public void setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
    }

    /**
     * Only start and end decide equality, so two ranges 3..7 with different labels or columns are
     * equal.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        PageRange2 range2 = (PageRange2) object;
        return start == range2.start && end == range2.end;
    }
}
