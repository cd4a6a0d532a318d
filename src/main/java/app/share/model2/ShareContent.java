/*
 * Plain mutable holder for the title, description, page URL, image URL and action URL of a share.
 * The fields are public and the accessors only read or write them, with no validation, so any of
 * them may be null.
 */
package app.share.model2;

public class ShareContent {
    public String actionUrl;
    public String description;
    public String imageUrl;
    public String title;
    public String url;

    public String getUrl() {
        return this.url;
    }

    public String getTitle() {
        return this.title;
    }

    public String getActionUrl() {
        return this.actionUrl;
    }

    public String getDescription() {
        return this.description;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
