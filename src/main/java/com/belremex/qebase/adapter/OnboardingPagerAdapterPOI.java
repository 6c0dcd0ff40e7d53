/*
 * Supplies a two-page onboarding pager. Each page inflates its own layout and loads a help string
 * from resources. The first asterisk in that string is shown on screen as an icon drawable, tinted
 * with the onboarding icon color and set into the text view as an ImageSpan. Position 0 shows the
 * help icon page, and every other position shows the comment page.
 */
package com.belremex.qebase.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belremex.qebase.R;

public class OnboardingPagerAdapterPOI extends PagerAdapter {
    private Context context;

    public OnboardingPagerAdapterPOI(Context context) {
        this.context = context;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their root view, which instantiateItem both adds to the container and
        // returns.
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = null;
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (position == 0) {
            v = LayoutInflater.from(this.context).inflate( R.layout.layout_help_icon_explanation_poi, container, false);

            String helpExplanationString = this.context.getResources().getString(R.string.help_text_help_is_always_here_message);

            // indexOf returns -1 when the string has no asterisk. In that case the span step is
            // skipped, and the text view keeps whatever text its layout defines.
            int iconIndex = helpExplanationString.indexOf("*");

            if (iconIndex > -1 && iconIndex < helpExplanationString.length()) {

                Spannable wordToSpan = new SpannableString(helpExplanationString);
                Drawable icon = this.context.getResources().getDrawable(R.drawable.ic_onboarding_info_icon);
                DrawableCompat.setTint(icon, this.context.getResources().getColor(R.color.onboarding_icon_color));
                icon.setBounds(0, 0, icon.getIntrinsicHeight(), icon.getIntrinsicWidth());
                ImageSpan imageSpan = new ImageSpan(icon, ImageSpan.ALIGN_BASELINE);
                // The span covers only the asterisk character. For "Tap * for help" the index is
                // 4, so the span runs from 4 to 5 and only that character is drawn as the icon.
                wordToSpan.setSpan(imageSpan, iconIndex, iconIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                TextView textView =  (TextView) v.findViewById(R.id.help_message_textview);
                textView.setText(wordToSpan);
            }
        } else {
            v = inflater.inflate(R.layout.view_onboarding_comment, container, false);

            String helpPrepareCommentString = this.context.getResources().getString(R.string.prepare_comment_photos);
            int iconIndex = helpPrepareCommentString.indexOf("*");

            if (iconIndex > -1 && iconIndex < helpPrepareCommentString.length()) {
                Spannable wordToSpan = new SpannableString(helpPrepareCommentString);
                Drawable icon = this.context.getResources().getDrawable(R.drawable.ic_onboading_comment_icon_small);
                DrawableCompat.setTint(icon, this.context.getResources().getColor(R.color.onboarding_icon_color));
                icon.setBounds(0, 0, icon.getIntrinsicHeight(), icon.getIntrinsicWidth());
                ImageSpan imageSpan = new ImageSpan(icon, ImageSpan.ALIGN_BASELINE);
                wordToSpan.setSpan(imageSpan, iconIndex, iconIndex+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                TextView textView =  (TextView) v.findViewById(R.id.help_comment_message_textview);
                textView.setText(wordToSpan);
            }
        }

        container.addView(v);

        return v;
    }

    @Override
    public int getCount() {
        // Fixed at two, matching the two branches in instantiateItem.
        return 2;
    }
}
