/*
 * Runs the same page checks against two intro activities, one in this package and one in the intro
 * subpackage. checkPages asserts six adapter pages and six dots, then reads the first page's title
 * and text. It then jumps to the third page and runs the main looper so the pager binds it, and
 * reads that page as well. assertPage reaches into the pager's inner RecyclerView to find the
 * bound view holder for a position.
 */
package com.veltavo.stopwatch.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.veltavo.stopwatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Both intro screens: six pages, the first with the app's name and text, the dots follow the pages. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    @Test
    public void introPages() {
        checkPages(Robolectric.buildActivity(IntroActivity.class).setup().get());
    }

    @Test
    public void introPackagePages() {
        // The fully qualified name is needed because both activities are called IntroActivity.
        checkPages(Robolectric.buildActivity(com.veltavo.stopwatch.activity.intro.IntroActivity.class).setup().get());
    }

    private static void checkPages(Activity activity) {
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        assertEquals(6, pager.getAdapter().getItemCount());
        // The dots indicator's first child holds one view per dot, so its child count must match
        // the six pages.
        assertEquals(6, ((ViewGroup) ((DotsIndicator) activity.findViewById(R.id.dots_indicator)).getChildAt(0)).getChildCount());
        assertPage(activity, pager, 0, R.string.app_name, R.string.onboarding_desc_1);

        // Passing false jumps straight to position 2, the third page, without animating. The idle
        // lets the pager create and bind that page before assertPage looks up its holder.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertPage(activity, pager, 2, R.string.onboarding_title_3, R.string.onboarding_desc_3);
    }

    private static void assertPage(Activity activity, ViewPager2 pager, int position, int title, int text) {
        // ViewPager2 keeps its pages in a RecyclerView as its first child.
        // findViewHolderForAdapterPosition returns null for a page that is not bound, and the next
        // line would then throw.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(position);
        assertEquals(activity.getString(title),
                ((TextView) page.itemView.findViewById(R.id.introTitle)).getText().toString());
        assertEquals(activity.getString(text),
                ((TextView) page.itemView.findViewById(R.id.introDescription)).getText().toString());
    }
}
