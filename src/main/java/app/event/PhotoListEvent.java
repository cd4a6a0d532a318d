/*
 * Carries a list of PhotoModel entries; the reference is kept rather than copied, so later list
 * changes show through the getter.
 */
package app.event;

import com.telsavo.reader.net.bean.PhotoModel;

import java.util.List;

public class PhotoListEvent extends BaseEvent {
    public List<PhotoModel> photos;

    public PhotoListEvent(List<PhotoModel> photos) {
        this.photos = photos;
    }

    public List<PhotoModel> getPhotos() {
        return photos;
    }
}
