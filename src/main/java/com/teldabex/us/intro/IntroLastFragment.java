/*
 * Final intro page fragment: newInstance attaches the given Bundle as arguments, and onCreateView
 * only inflates fragment_intro_last without reading them.
 */
package com.teldabex.us.intro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldabex.us.R;

/**
 * Last intro page. The start button that leaves the intro belongs to IntroductionActivity.
 */
public class IntroLastFragment extends Fragment {

    public static IntroLastFragment newInstance(Bundle args) {
        IntroLastFragment fragment = new IntroLastFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        return inflater.inflate(R.layout.fragment_intro_last, container, false);
    }
}
