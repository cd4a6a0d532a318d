/*
 * Bundles an int id, a name and a UserAddressBean into one event, with public mutable fields and a
 * getter for each.
 */
package app.event;

import com.telsavo.reader.model.UserAddressBean;

public class AddressEvent extends BaseEvent {

    public String name;
    public int id;
    public UserAddressBean address;

    /**
     * Arguments arrive as id, name, address, which differs from the order the fields are declared
     * in.
     */
    public AddressEvent(int id, String name, UserAddressBean address) {
        this.id = id;
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public UserAddressBean getAddress() {
        return address;
    }
}
