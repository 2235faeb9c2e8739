/*
 * Shows a first-run onboarding carousel of six pages in a ViewPager2, with a dots indicator that
 * tracks the current page. Each page is built from a title string, a description string and a
 * media resource, and the list goes to a carousel adapter that the pager displays.
 */
package com.veltavo.stopwatch.activity;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.veltavo.stopwatch.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;

import ui.CarouselAdapter;
import ui.IntroPage;

public class IntroActivity extends AppCompatActivity {
    ViewPager2 viewPager;
    DotsIndicator dotsIndicator;
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        viewPager = findViewById(R.id.viewPager);
        dotsIndicator = findViewById(R.id.dots_indicator);
        ArrayList<IntroPage> introItems = new ArrayList<>();
        // Only the first page uses a drawable and a true flag, while the other five point at raw
        // resources with false.
        introItems.add(new IntroPage(R.string.app_name, R.string.onboarding_desc_1,  R.drawable.stopwatchandtimerplus, true));
        introItems.add(new IntroPage(R.string.onboarding_title_2, R.string.onboarding_desc_2, R.raw.cooking_anim,  false));
        introItems.add(new IntroPage(R.string.onboarding_title_3, R.string.onboarding_desc_3, R.raw.anim2,  false));
        introItems.add(new IntroPage(R.string.onboarding_title_4, R.string.onboarding_desc_4, R.raw.anim1,  false));
        introItems.add(new IntroPage(R.string.onboarding_title_5, R.string.onboarding_desc_5, R.raw.fast_anim, false));
        introItems.add(new IntroPage(R.string.onboarding_title_6, R.string.onboarding_desc_6, R.raw.timeup_anim, false));
        CarouselAdapter introAdapter = new CarouselAdapter(introItems);
        // The context is set before the adapter reaches the pager, so it is in place when pages
        // are bound.
        introAdapter.setContext(this);
        viewPager.setAdapter(introAdapter);
        // The indicator is linked only after the pager has its adapter, since it builds its dots
        // from the pager's pages.
        dotsIndicator.setViewPager2(viewPager);
        // The selected dot is drawn white.
        dotsIndicator.setSelectedDotColor(Color.parseColor("#FFFFFF"));
    }
}
