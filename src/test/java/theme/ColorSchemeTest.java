/*
 * Checks ColorScheme's static lookup: fourteen scheme names, the default at index 0, -1 for an
 * unknown name, and load returning a scheme whose name and theme resource match the request.
 */
package theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.veltavo.stopwatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scheme lookup: by name and index; an unknown name falls back to the default scheme. */
@RunWith(RobolectricTestRunner.class)
public class ColorSchemeTest {
    @Test
    public void lookupByNameAndIndex() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(14, ColorScheme.schemeNames.length);
        assertEquals(0, ColorScheme.indexOf(ColorScheme.DEFAULT_NAME));
        assertEquals(-1, ColorScheme.indexOf("Nope"));
        int gemini = ColorScheme.indexOf("Gemini");
        assertEquals("Gemini", ColorScheme.load(context, ColorScheme.schemeNames[gemini]).name);
        // Gemini must map to a theme of its own rather than AppTheme, which is the fallback theme.
        assertNotEquals(R.style.AppTheme, ColorScheme.load(context, "Gemini").themeResId);

        // Loading an unknown name does not fail; it yields the default scheme's name together with
        // AppTheme.
        ColorScheme unknown = ColorScheme.load(context, "Nope");
        assertEquals(ColorScheme.DEFAULT_NAME, unknown.name);
        assertEquals(R.style.AppTheme, unknown.themeResId);
    }
}
