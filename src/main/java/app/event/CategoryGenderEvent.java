package app.event;

/**
 * The gender tab of the category page changed to this index.
 */
public class CategoryGenderEvent {
    public final String index;

    public CategoryGenderEvent(String index) {
        this.index = index;
    }
}
