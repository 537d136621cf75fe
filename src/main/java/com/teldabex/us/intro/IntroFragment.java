/*
 * Intro page fragment created through newInstance, which stores the given Bundle as the fragment's
 * arguments. onCreateView reads the "position" int and uses it as an index into both the
 * intro_titles and intro_descriptions string arrays.
 */
package com.teldabex.us.intro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldabex.us.R;

/**
 * One of the first intro pages: shows the title and description for its "position" argument.
 */
public class IntroFragment extends Fragment {

    public static IntroFragment newInstance(Bundle args) {
        IntroFragment fragment = new IntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        // Missing arguments, or a missing key (for which getInt returns 0), show the first page.
        // The position must be a valid index in both arrays.
        int position = getArguments() != null ? getArguments().getInt("position") : 0;
        ((TextView) view.findViewById(R.id.intro_title)).setText(getResources().getStringArray(R.array.intro_titles)[position]);
        ((TextView) view.findViewById(R.id.intro_description)).setText(getResources().getStringArray(R.array.intro_descriptions)[position]);
        return view;
    }
}
