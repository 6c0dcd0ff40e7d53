/*
 * Shows the summary contact card by inflating fragment_summary_contact. It holds no state, reads
 * no arguments and binds no clicks, so its content is whatever the layout defines.
 */
package com.belremex.qebase.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belremex.qebase.R;

public class SummaryContactFragment extends Fragment {
    public SummaryContactFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_summary_contact, container, false);
    }
}
