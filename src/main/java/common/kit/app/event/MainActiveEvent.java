/*
 * Carries the main-screen activity bean to subscribers; the bean is fixed at construction.
 */
package common.kit.app.event;

import com.telsavo.reader.net.bean.NetMainActiveBean;

/**
 * The main screen activity data arrived.
 */
public class MainActiveEvent {
    private NetMainActiveBean bean;

    public MainActiveEvent(NetMainActiveBean bean) {
        this.bean = bean;
    }

    public NetMainActiveBean getBean() {
        return bean;
    }
}
