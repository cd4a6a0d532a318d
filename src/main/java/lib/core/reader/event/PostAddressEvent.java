package lib.core.reader.event;

import com.telsavo.reader.model.UserAddressBean;

/**
 * A postal address was saved for this user id.
 */
public class PostAddressEvent {
    private int id;
    private UserAddressBean address;

    public PostAddressEvent(int id, UserAddressBean address) {
        this.id = id;
        this.address = address;
    }

    public int getId() {
        return id;
    }

    public UserAddressBean getAddress() {
        return address;
    }
}
