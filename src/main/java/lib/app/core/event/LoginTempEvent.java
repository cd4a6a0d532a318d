package lib.app.core.event;

/**
 * A temporary sign-in flow with this id finished.
 */
public class LoginTempEvent {
    private int id;

    public LoginTempEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
