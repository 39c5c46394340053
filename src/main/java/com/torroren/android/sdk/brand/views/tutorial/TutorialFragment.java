package com.torroren.android.sdk.brand.views.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torroren.android.R;

/** The first-run tutorial in its start layout. */
public class TutorialFragment extends TutorialStartTemplateFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_start, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vpSlider = view.findViewById(R.id.vpSlider);
        cpiIndicator = view.findViewById(R.id.cpiIndicator);
        init();
    }
}
