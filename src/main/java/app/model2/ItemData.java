/*
 * Plain mutable holder for a label, a page count and a float ratio.
 */
package app.model2;

public class ItemData {
    public String label;
    public int pageCount;
    public float ratio;
}
