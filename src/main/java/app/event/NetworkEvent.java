/*
 * Holds no fields; its single query forwards to a static TeenagerManager call each time it runs.
 */
package app.event;

import app.teenager.TeenagerManager;

public class NetworkEvent extends BaseEvent {

    public boolean isConnected() {
        return TeenagerManager.isTeenagerMode();
    }
}
