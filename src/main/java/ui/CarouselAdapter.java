/*
 * Serves three kinds of pages, chosen by mode. Mode 0 inflates intro pages from the IntroPage
 * list. Mode 1 draws a rounded swatch per colour scheme, and mode 2 a rounded sample per font.
 * Modes 1 and 2 share one TextView item, built in onCreateViewHolder and restyled in
 * onBindViewHolder. When a scroll listener is given, it is attached to the RecyclerView on attach.
 */
package ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.veltavo.stopwatch.R;
import com.veltavo.stopwatch.ui.RadialArcView;

import java.util.List;

import settings.AppSettings;
import theme.ColorScheme;

/**
 * Pages of a horizontal list: the intro pages (mode 0), the colour scheme swatches (mode 1) or the font samples (mode 2).
 */
public final class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.Holder> {
    final int mode;
    private final List<IntroPage> pages;
    private final ThemeSelectionListener listener;
    /**
     * Needed by onCreateViewHolder; the intro constructor leaves it null, so setContext must be
     * called before views are created.
     */
    private Context context;

    public CarouselAdapter(List<IntroPage> pages) {
        this.mode = 0;
        this.pages = pages;
        this.listener = null;
    }

    public CarouselAdapter(Context context, ThemeSelectionListener listener, int mode) {
        this.mode = mode;
        this.pages = null;
        this.listener = listener;
        this.context = context;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (listener != null) {
            recyclerView.addOnScrollListener(listener);
        }
    }

    @Override
    public final int getItemCount() {
        if (mode == 0) {
            return pages.size();
        }
        // Any mode other than 0 and 1 counts font families.
        return mode == 1 ? ColorScheme.schemeNames.length : AppSettings.FONT_FAMILIES.length;
    }

    @Override
    public final Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mode == 0) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.intro_page, parent, false));
        }
        float density = context.getResources().getDisplayMetrics().density;
        TextView swatch = new TextView(context);
        // Swatches are 120 × 64 dp, e.g. 360 × 192 px at density 3, with 17 dp text converted to
        // pixels.
        swatch.setLayoutParams(new RecyclerView.LayoutParams((int) (120 * density), (int) (64 * density)));
        swatch.setGravity(Gravity.CENTER);
        swatch.setTextSize(TypedValue.COMPLEX_UNIT_PX, 17 * density);
        return new Holder(swatch);
    }

    @Override
    public final void onBindViewHolder(Holder holder, int position) {
        if (mode == 0) {
            IntroPage page = pages.get(position);
            ((TextView) holder.itemView.findViewById(R.id.introTitle)).setText(page.title);
            ((TextView) holder.itemView.findViewById(R.id.introDescription)).setText(page.description);
            ImageView image = holder.itemView.findViewById(R.id.introImage);
            LottieAnimationView animation = holder.itemView.findViewById(R.id.introAnimation);
            // Exactly one of the image and the animation is visible, chosen by isImage, because a
            // recycled page may have shown the other kind.
            image.setVisibility(page.isImage ? View.VISIBLE : View.GONE);
            animation.setVisibility(page.isImage ? View.GONE : View.VISIBLE);
            if (page.isImage) {
                image.setImageResource(page.res);
            } else {
                animation.setAnimation(page.res);
                animation.playAnimation();
            }
            return;
        }
        TextView swatch = (TextView) holder.itemView;
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background;
        if (mode == 1) {
            // The scheme is loaded by name on each bind.
            ColorScheme scheme = ColorScheme.load(context, ColorScheme.schemeNames[position]);
            if ("Gemini".equals(scheme.name)) {
                // Gemini gets a left-to-right gradient over RadialArcView.palette instead of a
                // single outer colour.
                background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, RadialArcView.palette);
            } else {
                background = new GradientDrawable();
                background.setColor(scheme.outerColor);
            }
            background.setStroke((int) (6 * density), scheme.solidColor);
            swatch.setTextColor(scheme.textColor);
            swatch.setText(scheme.name);
        } else {
            background = new GradientDrawable();
            background.setColor(Color.BLACK);
            swatch.setTextColor(Color.WHITE);
            // Resetting the typeface first matters because swatches are recycled. Position 0 keeps
            // the default, 1 gets the digit style and higher positions get a font from
            // FONT_FAMILIES.
            swatch.setTypeface(null);
            if (position > 1) {
                swatch.setTypeface(ResourcesCompat.getFont(context, AppSettings.FONT_FAMILIES[position]));
            } else if (position == 1) {
                swatch.setTextAppearance(context, R.style.digit);
            }
            // Size is set again after the text appearance, which may bring its own size.
            swatch.setTextSize(TypedValue.COMPLEX_UNIT_PX, 17 * density);
            swatch.setText("1234");
        }
        // The 12 dp corners apply to both swatch kinds.
        background.setCornerRadius(12 * density);
        swatch.setBackground(background);
    }

    /**
     * Bare holder, also used by DialPreviewAdapter.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
