/*
 * Returns the shared plain layout, inflated unattached with the container used only for layout
 * parameters, as its whole view; TAG is a public string equal to the class's simple name.
 */
package com.velnenor.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.R;

import core.base.ui.BaseFragment;

/** A screen of the app that is not part of this code: a plain fragment. */
public class NewNoticeFragmentCoordinator extends BaseFragment {

    public static String TAG = "NewNoticeFragmentCoordinator";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plain, container, false);
    }
}
