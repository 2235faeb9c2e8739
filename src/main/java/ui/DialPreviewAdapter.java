/*
 * Creates 160 dp square items, each a RadialArcView under a "12:34" label. On bind, each item is
 * restyled with the current scheme, the position's dial style and the chosen font. setColor and
 * setFont change the settings and rebind all items. The scroll listener is attached when the
 * adapter joins a RecyclerView.
 */
package ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.ui.RadialArcView;

import settings.AppSettings;
import theme.ColorScheme;

/**
 * ThemeSettingsActivity's dial carousel: each dial variant as a RadialArcView in the chosen colours and font.
 */
public final class DialPreviewAdapter extends RecyclerView.Adapter<CarouselAdapter.Holder> {
    static final int VARIANT_COUNT = 9;

    private final Context context;
    private final ThemeSelectionListener listener;
    /**
     * Starts as the default scheme; setColor replaces it by index into schemeNames.
     */
    private ColorScheme scheme;
    /**
     * Font index, 0 until setFont is called: 0 is the default typeface, 1 the digit style and
     * higher values a font from FONT_FAMILIES.
     */
    private int font;

    public DialPreviewAdapter(Context context, ThemeSelectionListener listener) {
        this.context = context;
        this.listener = listener;
        this.scheme = ColorScheme.load(context, ColorScheme.DEFAULT_NAME);
    }

    public final void setColor(int index) {
        scheme = ColorScheme.load(context, ColorScheme.schemeNames[index]);
        notifyDataSetChanged();
    }

    public final void setFont(int font) {
        this.font = font;
        notifyDataSetChanged();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(listener);
    }

    @Override
    public final int getItemCount() {
        return VARIANT_COUNT;
    }

    @Override
    public final CarouselAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 160 dp, e.g. 480 px at density 3, used for both the item and the dial.
        int size = (int) (160 * context.getResources().getDisplayMetrics().density);
        FrameLayout item = new FrameLayout(context);
        item.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // Child order matters: onBindViewHolder reads the dial at index 0 and the label at index
        // 1.
        item.addView(new RadialArcView(context, null), new FrameLayout.LayoutParams(size, size));
        TextView time = new TextView(context);
        time.setText("12:34");
        item.addView(time, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new CarouselAdapter.Holder(item);
    }

    @Override
    public final void onBindViewHolder(CarouselAdapter.Holder holder, int position) {
        FrameLayout item = (FrameLayout) holder.itemView;
        GradientDrawable background = new GradientDrawable();
        background.setColor(scheme.backgroundColor);
        background.setCornerRadius(12 * context.getResources().getDisplayMetrics().density);
        item.setBackground(background);

        RadialArcView dial = (RadialArcView) item.getChildAt(0);
        dial.setStyle(position);
        // The last flag is true only for the scheme named Gemini.
        dial.setTheme(scheme.accentColor, scheme.secondHandColor, scheme.ringColor, true, false, "Gemini".equals(scheme.name));
        // Forces a redraw after the style and colours change.
        dial.invalidate();

        TextView time = (TextView) item.getChildAt(1);
        // The typeface is reset first, since items are recycled with the previous font.
        time.setTypeface(null);
        if (font > 1) {
            time.setTypeface(ResourcesCompat.getFont(context, AppSettings.FONT_FAMILIES[font]));
        } else if (font == 1) {
            time.setTextAppearance(context, R.style.digit);
        }
        // Set after the text appearance so the label is always 24 sp.
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        time.setTextColor(scheme.textColor);
    }
}
