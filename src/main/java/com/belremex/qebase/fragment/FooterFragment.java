/*
 * Shows the footer's terms, privacy and California privacy links. The terms and privacy links open
 * an external URL from a string resource when ConfigLookup reports an override; otherwise they
 * start LegalInfoActivity with an extra naming the document to show. The California link is hidden
 * when its override string is empty, and caPrivacyLink repeats the same test before opening it. A
 * boolean resource decides whether all three links are underlined.
 */
package com.belremex.qebase.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belremex.qebase.Constants;
import com.belremex.qebase.R;
import com.belremex.qebase.activity.LegalInfoActivity;
import com.belremex.qebase.appconfig.ConfigLookup;
import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;

/**
 * A fragment containing the footer.
 *
 */
public class FooterFragment extends LogSupportAppCompatFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_footer, container, false);

        TextView termsTextView = (TextView) view.findViewById(R.id.termsTextView);
        termsTextView.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                FooterFragment.this.termsLink();
            }
        });

        TextView privacyTextView = (TextView) view.findViewById(R.id.privacyTextView);
        privacyTextView.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                FooterFragment.this.privacyLink();
            }
        });

        TextView calPpTextView = (TextView) view.findViewById(R.id.cali_pp_textview);
        calPpTextView.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                FooterFragment.this.caPrivacyLink();
            }
        });

        // Hides the California link when its override string is empty, so only a configured URL is
        // offered.
        if ((getResources().getString(R.string.ca_external_override_url) == null) || ("".equals(
                getResources().getString(R.string.ca_external_override_url)))) {
            calPpTextView.setVisibility(View.GONE);
        }

        boolean showTermsUnderline = this.getResources().getBoolean(R.bool.terms_pp_underline);

        if (showTermsUnderline) {
            // OR-ing in the underline flag keeps the view's other paint flags.
            termsTextView.setPaintFlags(termsTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            privacyTextView.setPaintFlags(privacyTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            calPpTextView.setPaintFlags(calPpTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        return view;
    }

    /**
     * Terms and Conditions link
     */
    public void termsLink() {

        // The lookup only decides the branch; the URL that is opened is read from the
        // tou_external_override_url string resource.
        if (ConfigLookup.getTouUrlOverride(getContext()) != null) {
            Intent openLink = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(R.string.tou_external_override_url)));
            startActivity(openLink);
        } else {
            Intent legalTermsIntent = new Intent(getActivity(), LegalInfoActivity.class);
            // The extra tells LegalInfoActivity which legal text to show; the privacy branch uses
            // the same key with a different constant.
            legalTermsIntent.putExtra("intent_for_legal_activity", Constants.START_LEGAL_FOR_TERMS);
            startActivity(legalTermsIntent);
        }
    }

    /**
     * Privacy and policy link
     */
    public void privacyLink() {
        // The lookup only decides the branch; the URL that is opened comes from the
        // pp_external_override_url string resource.
        if (ConfigLookup.getPpUrlOverride(getContext()) != null) {
            Intent openLink = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(R.string.pp_external_override_url)));
            startActivity(openLink);
        } else {
            Intent legalPrivacyIntent = new Intent(getActivity(), LegalInfoActivity.class);
            legalPrivacyIntent.putExtra("intent_for_legal_activity", Constants.START_LEGAL_FOR_PRIVACY);
            startActivity(legalPrivacyIntent);
        }
    }

    /**
     * California Privacy and policy link
     */
    public void caPrivacyLink() {
        // An empty override string makes the click do nothing, which matches the link being hidden
        // in onCreateView.
        if ((getResources().getString(R.string.ca_external_override_url) != null) && !"".equals(
                getResources().getString(R.string.ca_external_override_url))) {
            Intent openLink = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(R.string.ca_external_override_url)));
            startActivity(openLink);
        }
    }
}
