package notification;

/**
 * Colours of the app's notifications.
 */
public final class NotificationColors {
    public static final int accent = 0xFF2196F3;

    private NotificationColors() {
    }
}
