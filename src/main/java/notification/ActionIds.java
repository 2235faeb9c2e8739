package notification;

/**
 * Request codes of the notification actions.
 */
public final class ActionIds {
    public static final int RESET = 1;

    private ActionIds() {
    }
}
