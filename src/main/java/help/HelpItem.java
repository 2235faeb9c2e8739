/*
 * Immutable help-list entry holding a title, an int icon and a description, all set once.
 */
package help;

public final class HelpItem {
    public final String title;
    public final int icon;
    public final String description;

    public HelpItem(String title, int icon, String description) {
        this.title = title;
        this.icon = icon;
        this.description = description;
    }
}
