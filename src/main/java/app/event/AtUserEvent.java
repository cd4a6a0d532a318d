/*
 * Carries one AtUserBean, stored as given in a public mutable field and returned by the getter.
 */
package app.event;

import com.telsavo.reader.model.AtUserBean;

public class AtUserEvent extends BaseEvent {
    public AtUserBean user;

    public AtUserEvent(AtUserBean user) {
        this.user = user;
    }

    public AtUserBean getUser() {
        return user;
    }
}
