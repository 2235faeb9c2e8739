/*
 * Maps a scheme name to a ColorScheme whose fields all come from two tables kept in step: a theme
 * style and a row of five base colours. load finds the name with indexOf and falls back to the
 * first scheme for an unknown name. It then spreads the five colours over the many role fields, so
 * several roles share one colour. schemeNames, THEMES and COLORS are read with one shared index,
 * so they must keep the same length and order.
 */
package theme;

import android.content.Context;

import com.veltavo.stopwatch.R;

/**
 * The app's colour schemes: a theme style and the colours the screens, the timer rows, the dial and the swatches use.
 */
public final class ColorScheme {

    /**
     * Equals schemeNames[0], the entry load falls back to; AppSettings returns it when no scheme
     * is stored.
     */
    public static final String DEFAULT_NAME = "Default";

    /**
     * A scheme's position here picks its style in THEMES and its row in COLORS, so a new name
     * needs a style and a colour row at the same index.
     */
    public static final String[] schemeNames = {
            "Default", "Dark", "Gemini", "Ocean", "Forest", "Sunset", "Rose",
            "Lavender", "Amber", "Slate", "Mint", "Coral", "Midnight", "Paper"
    };

    private static final int[] THEMES = {
            R.style.AppTheme, R.style.SchemeDark, R.style.SchemeGemini, R.style.SchemeOcean,
            R.style.SchemeForest, R.style.SchemeSunset, R.style.SchemeRose, R.style.SchemeLavender,
            R.style.SchemeAmber, R.style.SchemeSlate, R.style.SchemeMint, R.style.SchemeCoral,
            R.style.SchemeMidnight, R.style.SchemePaper
    };

    // per scheme: text, background, digit background, lap background, accent
    private static final int[][] COLORS = {
            {0xFF000000, 0xFFEEEEEE, 0xFFFFFFFF, 0xFFDDDDDD, 0xFF2196F3},
            {0xFFFFFFFF, 0xFF121212, 0xFF1E1E1E, 0xFF2A2A2A, 0xFF03DAC5},
            {0xFFE3E3E3, 0xFF131314, 0xFF1E1F20, 0xFF282A2C, 0xFF4796E3},
            {0xFFFFFFFF, 0xFF0A2A4A, 0xFF0D3B66, 0xFF124E85, 0xFF4FC3F7},
            {0xFFFFFFFF, 0xFF10261A, 0xFF1B3D2A, 0xFF25503A, 0xFF66BB6A},
            {0xFFFFFFFF, 0xFF3A1D12, 0xFF55291A, 0xFF6B3521, 0xFFFF7043},
            {0xFFFFFFFF, 0xFF3A0F24, 0xFF561735, 0xFF6E1F45, 0xFFF06292},
            {0xFFFFFFFF, 0xFF241A3A, 0xFF342657, 0xFF43326E, 0xFFB39DDB},
            {0xFF000000, 0xFFFFF8E1, 0xFFFFECB3, 0xFFFFE082, 0xFFFF8F00},
            {0xFFFFFFFF, 0xFF263238, 0xFF37474F, 0xFF455A64, 0xFF90A4AE},
            {0xFF000000, 0xFFE0F2F1, 0xFFB2DFDB, 0xFF80CBC4, 0xFF00897B},
            {0xFF000000, 0xFFFBE9E7, 0xFFFFCCBC, 0xFFFFAB91, 0xFFE64A19},
            {0xFFFFFFFF, 0xFF000000, 0xFF0B0B1E, 0xFF1A1A3A, 0xFF5C6BC0},
            {0xFF212121, 0xFFFFFFFF, 0xFFF5F5F5, 0xFFE0E0E0, 0xFF616161}
    };

    public String name;
    public int themeResId;
    public int textColor;
    public int backgroundColor;
    public int digitBackground;
    public int lapBackground;
    public int separatorColor;
    public int arcNormalColor;
    public int arcSelectedColor;
    public int buttonBackground;
    public int[] buttonColors;
    public int accentColor;
    public int secondHandColor;
    public int ringColor;
    public int dialColor;
    public int outerColor;
    public int innerColor;
    public int solidColor;

    /** @return the scheme's position in schemeNames, or -1 */
    public static int indexOf(String name) {
        // Linear search with case-sensitive equals: "Ocean" gives 3, while "ocean" or null give
        // -1.
        for (int i = 0; i < schemeNames.length; i++) {
            if (schemeNames[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** @return the scheme of that name, or the default scheme for an unknown name */
    public static ColorScheme load(Context context, String name) {
        int index = indexOf(name);
        // An unknown name loads the Default scheme, and name is then set to "Default" rather than
        // to the name asked for.
        if (index < 0) {
            index = 0;
        }
        int[] colors = COLORS[index];
        ColorScheme scheme = new ColorScheme();
        scheme.name = schemeNames[index];
        scheme.themeResId = THEMES[index];
        scheme.textColor = colors[0];
        scheme.backgroundColor = colors[1];
        scheme.digitBackground = colors[2];
        scheme.lapBackground = colors[3];
        // From here the role colours reuse the five base columns: the separator takes the text
        // colour, and the arc takes the lap background when normal and the accent when selected.
        scheme.separatorColor = colors[0];
        scheme.arcNormalColor = colors[3];
        scheme.arcSelectedColor = colors[4];
        // A drawable resource id, not a colour value.
        scheme.buttonBackground = R.drawable.button_background;
        // Accent, lap background and digit background, in that order.
        scheme.buttonColors = new int[]{colors[4], colors[3], colors[2]};
        scheme.accentColor = colors[4];
        scheme.secondHandColor = colors[4];
        scheme.ringColor = colors[4];
        scheme.dialColor = colors[2];
        scheme.outerColor = colors[1];
        scheme.innerColor = colors[2];
        scheme.solidColor = colors[4];
        return scheme;
    }
}
