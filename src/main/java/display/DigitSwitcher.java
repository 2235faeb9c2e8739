package display;

import android.view.animation.Animation;
import android.widget.TextSwitcher;

/**
 * One digit of a timer row: shows a new digit, pushed up when counting up and down when
 * counting down.
 */
public final class DigitSwitcher {
    private final TextSwitcher switcher;
    private final Animation upIn;
    private final Animation upOut;
    private final Animation downIn;
    private final Animation downOut;
    private final boolean animated;
    private String digit;

    /**
     * @param animated false for digits that change too fast to animate (hundredths)
     */
    public DigitSwitcher(TextSwitcher switcher, Animation upIn, Animation upOut,
                         Animation downIn, Animation downOut, boolean animated) {
        this.switcher = switcher;
        this.upIn = upIn;
        this.upOut = upOut;
        this.downIn = downIn;
        this.downOut = downOut;
        this.animated = animated;
    }

    /**
     * @param animate true when the change comes from the clock ticking, so it is shown moving
     */
    public final void setDigit(String text, boolean countUp, boolean animate) {
        if (text.equals(digit)) {
            return;
        }
        digit = text;
        if (animated && animate) {
            switcher.setInAnimation(countUp ? upIn : downIn);
            switcher.setOutAnimation(countUp ? upOut : downOut);
            switcher.setText(text);
        } else {
            switcher.setInAnimation(null);
            switcher.setOutAnimation(null);
            switcher.setCurrentText(text);
        }
    }
}
