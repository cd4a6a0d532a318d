/*
 * Immutable BaseEvent holding a user id and a state. getEventUserId and getEventPayload return the
 * same two values as getUserId and getState, so either pair of getters reads the event.
 */
package app.event;

/**
 * A user was gagged (state 1) or released (state 0).
 */
public class UserGagEvent extends BaseEvent {
    private final long userId;
    private final int state;

    public UserGagEvent(long userId, int state) {
        this.userId = userId;
        this.state = state;
    }

    public long getUserId() {
        return userId;
    }

    public int getState() {
        return state;
    }

    public long getEventUserId() {
        return userId;
    }

    public int getEventPayload() {
        return state;
    }
}
