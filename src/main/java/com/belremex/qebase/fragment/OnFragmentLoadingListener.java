/*
 * Callback pair marking the start and end of loading for a given loader view.
 */
package com.belremex.qebase.fragment;

import android.view.ViewGroup;

public interface OnFragmentLoadingListener {
    void loadingStart(ViewGroup loader);

    void loadingEnd(ViewGroup loader);
}
