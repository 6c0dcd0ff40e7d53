/*
 * Supplies the onboarding pages to a ViewPager: page 0 is inflated from the consumer onboarding
 * layout and page 1 is an IconExplanationView built in code. instantiateItem adds each page to the
 * container and returns the view itself as the page key, which isViewFromObject matches by
 * identity.
 */
package com.belremex.sdk.android.uiquickvaluation.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.view.IconExplanationView;

public class OnboardingPagerAdapter extends PagerAdapter {

    private Context context;

    public OnboardingPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as its key.
        return view == ((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        if (position == 0) {
            view = inflater.inflate(R.layout.view_onboarding_consumer_p1, container, false);
        } else {
            view = new IconExplanationView(context);
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // Fixed at two pages; any position other than 0 gets the icon explanation page.
        return 2;
    }
}
