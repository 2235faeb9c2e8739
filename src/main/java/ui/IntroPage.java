package ui;

/**
 * One intro screen page: title and text (string resources) above an image or a Lottie animation.
 */
public final class IntroPage {
    public final int title;
    public final int description;
    public final int res;
    public final boolean isImage;

    public IntroPage(int title, int description, int res, boolean isImage) {
        this.title = title;
        this.description = description;
        this.res = res;
        this.isImage = isImage;
    }
}
