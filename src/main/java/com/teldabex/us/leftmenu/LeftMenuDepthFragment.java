/*
 * Shows one nested level of the side menu. The category passed in the arguments becomes a header
 * with a back button, and its subcategories fill the list. Choosing a subcategory that has
 * children of its own stacks another instance of this fragment into this fragment's child
 * container with a back stack entry, so levels nest recursively. The back button calls
 * removeFragment, which unwinds a deeper level before this one.
 */
package com.teldabex.us.leftmenu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.base.BaseFragment;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.data.config.CategoryItem;
import com.teldabex.us.view.widget.ResolveImageView;

public class LeftMenuDepthFragment extends BaseFragment implements View.OnClickListener, LeftDepthMenuEventListener {

    private Bundle mBundle;
    private ListView mListView;
    private RelativeLayout mHeader;
    private LeftMenuDepthListAdapter mListAdapter;
    private TextView mName;
    private ImageButton mBackImage;
    private CategoryItem categoryItem;


    private TextView mNameLoginText;
    private ResolveImageView mDepthImage;
    private LeftDepthMenuEventListener onReceiveListener;

    /**
     * The bundle must carry a CategoryItem under the subs key, which init reads.
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment f = new LeftMenuDepthFragment();
        f.setArguments(bundle);

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_left_menu_depth, container, false);

        mListView = (ListView) v.findViewById(R.id.left_menu_depth_list);

        return v;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init must run first because setListView builds the header and adapter from categoryItem;
        // mListView already exists, since onCreateView runs before this callback.
        init();
        setListView();
    }

    private void init() {
        mBundle = getArguments();
        categoryItem = mBundle.getParcelable("subs");
    }

    private void setHeader() {

        // Inflated with no parent, so the header is a standalone row that the ListView takes over.
        mHeader = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.left_menu_depth_header, null, false);

        mName = (TextView) mHeader.findViewById(R.id.depth_name);

        mBackImage = (ImageButton) mHeader.findViewById(R.id.back_image);
        mBackImage.setOnClickListener(this);
        mName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        mName.setText(categoryItem.getName());

        // Added before setAdapter is called in setListView, which older ListView versions require;
        // the header takes list position 0.
        mListView.addHeaderView(mHeader);
    }


    private void setListView() {

        setHeader();

        // The adapter sees only the subcategories, so list positions are shifted by one for the
        // header.
        mListAdapter = new LeftMenuDepthListAdapter(getActivity(), categoryItem.getSubCategories());
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(handlerItemClick);
    }


    private AdapterView.OnItemClickListener handlerItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Because position 0 is the header, the adapter index is position - 1; for example,
            // tapping position 2 opens subcategory index 1.
            if (position == 0) {
                BoxLog.i("onItemClick", "header");  // header

            } else {
                CategoryItem categoryItem = (CategoryItem) mListAdapter.getItem(position - 1);

                // Only items with a non-empty subcategory list open a deeper level, which matches
                // the marker the adapter shows.
                if (categoryItem.getSubCategories() != null && categoryItem.getSubCategories().size() > 0) {
                    BoxLog.i("onItemClick", categoryItem.getName());
                    loadDepthFragment(categoryItem);


                } else {

                    if (categoryItem.getId() > 0) {

                    }
                }

            }
        }
    };


    private void loadDepthFragment(CategoryItem subs) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("subs", subs);

        FragmentTransaction tr = getChildFragmentManager().beginTransaction();

        // Enter and exit both slide in, while pop enter and pop exit slide out, so stepping back
        // slides the level away.
        tr.setCustomAnimations(R.anim.set_slide_right_in, R.anim.set_slide_right_in, R.anim.set_slide_right_out, R.anim.set_slide_right_out);

        LeftMenuDepthFragment depthFragment = (LeftMenuDepthFragment) newInstance(bundle);

        // The new level reports depth clicks to this fragment.
        depthFragment.setOnDepthClickListener(this);

        // Added inside this fragment's own child container and tagged with the category name; the
        // back stack entry is what removeFragment later pops.
        tr.add(R.id.left_menu_depth_layout, depthFragment, subs.getName());
        tr.addToBackStack(null);
        tr.commit();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                BoxLog.i("back image");

                removeFragment();
                break;
        }
    }


    /**
     * Pops the top nested level if there is one. Otherwise this fragment pops itself off its parent's back stack. Does
     * nothing while the fragment is not added.
     */
    public void removeFragment() {

        if (isAdded()) {

            // The child manager holds the deeper levels opened from this one.
            FragmentManager fm = getChildFragmentManager();

            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();

            } else {
                getFragmentManager().popBackStack();
            }
        }

    }

    /**
     * Stores the receiver; loadDepthFragment passes the parent level here.
     */
    public void setOnDepthClickListener(LeftDepthMenuEventListener onReceiveListener) {
        this.onReceiveListener = onReceiveListener;
    }

    @Override
    public void onItemDepthClick(String actionUri) {

    }

}
