package com.teldabex.us.campaign;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldabex.us.common.ContentFragment;

/**
 * Campaign screen opened by NavigationUtil.goCampagin with "campaignId" and "name" arguments.
 * For now it only shows the campaign's name.
 */
public class CampaignFragment extends ContentFragment {

    private int mCampaignId;
    private String mName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mCampaignId = args.getInt("campaignId");
            mName = args.getString("name");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(mName);
        return view;
    }
}
