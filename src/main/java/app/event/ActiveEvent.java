package app.event;

import com.telsavo.reader.net.bean.NetMainActiveBean;

/**
 * Carries no data, so all instances are interchangeable to a receiver.
 */
public class ActiveEvent extends BaseEvent {

    // The bean is accepted but not kept.
    public ActiveEvent(NetMainActiveBean activeBean) {
    }
}
