/*
 * Shows the onboarding carousel: six pages in a ViewPager2, with a dot indicator bound to the
 * pager.
 */
package com.veltavo.stopwatch.activity.intro;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.veltavo.stopwatch.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;
import java.util.List;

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

        // Pages appear in the order they are added. The first pairs app_name with a drawable and
        // true, while the other five use raw resources with false.
        List<IntroPage> slides = new ArrayList<>();
        slides.add(new IntroPage(R.string.app_name, R.string.onboarding_desc_1,
            R.drawable.stopwatchandtimerplus, true));
        slides.add(new IntroPage(R.string.onboarding_title_2, R.string.onboarding_desc_2,
            R.raw.cooking_anim, false));
        slides.add(new IntroPage(R.string.onboarding_title_3, R.string.onboarding_desc_3,
            R.raw.anim2, false));
        slides.add(new IntroPage(R.string.onboarding_title_4, R.string.onboarding_desc_4,
            R.raw.anim1, false));
        slides.add(new IntroPage(R.string.onboarding_title_5, R.string.onboarding_desc_5,
            R.raw.fast_anim, false));
        slides.add(new IntroPage(R.string.onboarding_title_6, R.string.onboarding_desc_6,
            R.raw.timeup_anim, false));

        CarouselAdapter adapter = new CarouselAdapter(slides);
        // The adapter gets this activity as its context after construction and before it is
        // attached to the pager.
        adapter.setContext(this);
        viewPager.setAdapter(adapter);

        // Bound after setAdapter, since the indicator draws its dots from the pager's adapter; the
        // selected dot is white.
        dotsIndicator.setViewPager2(viewPager);
        dotsIndicator.setSelectedDotColor(Color.parseColor("#FFFFFF"));
    }
}
