/*
 * Inflates the login layout and adds no listeners or state of its own.
 */
package com.belremex.qebase.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belremex.qebase.R;
import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;

/**
 * A placeholder fragment containing a simple view.
 */
public class LoginActivityFragment extends LogSupportAppCompatFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_login, container, false);

    }
}
