/*
 * Lists benefits vertically and opens a benefit's product category when a row is tapped.
 * ProductProxy.loadBenfits requests the data, which comes back through the "noti/benefits/loaded"
 * notification. A List body is kept in mBenefits and bound by the inner BenefitAdapter, and a
 * String body is shown as a toast. Pull-to-refresh drops the adapter and repeats the request. Each
 * row's click listener hands the benefit's id and name to NavigationUtil.goCategoryBenefit.
 */
package com.teldabex.us.category;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.teldabex.us.R;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.manager.ProductProxy;
import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BenefitFragment extends ContentFragment {
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private BenefitAdapter mListAdapter;
    /**
     * Read from the arguments in init and only logged; the load request takes no id.
     */
    private int mBenefitId;
    private ImageLoader mImageLoader;
    /**
     * BenefitAdapter reads this field on every bind and count. Assigning a new list and notifying
     * the adapter is therefore enough to show new data.
     */
    private List<Benefit> mBenefits;
    private LinearLayoutManager mLayoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_benefits, container, false);

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.benefit_recyclerview);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mRecyclerView.setLayoutManager(mLayoutManager);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        initRefreshView();
        // A list kept from an earlier notification is shown at once, without a new request.
        if (mBenefits != null) {
            setListView();
        } else {
            loadData();
        }
    }

    private void init() {
        // Set before any binding, because onBindViewHolder uses the loader to display icons.
        mImageLoader = NetworkClient.getImageLoader();
        mBenefitId = getArguments().getInt("benefitId");
        BoxLog.e("init mCategoryId : " + mBenefitId);
    }

    private void initRefreshView() {
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.box_pink));
    }

    public void refresh() {
        // Dropping the adapter makes setListView build a new one once the reload's notification
        // arrives.
        if (mListAdapter != null) {
            mListAdapter = null;
        }
        mRecyclerView.setAdapter(null);
        loadData();
    }

    private void setListView() {
        // After refresh has nulled the adapter, a new one is created. Otherwise the same adapter
        // is notified, and it picks up the new list because it reads mBenefits directly.
        if (mListAdapter == null) {
            mListAdapter = new BenefitAdapter();
        } else {
            mListAdapter.notifyDataSetChanged();
        }
        mRecyclerView.setAdapter(mListAdapter);

    }

    private void loadData() {
        // The answer comes back as a notification handled by benefitesLoaded.
        ProductProxy.get().loadBenfits();
    }

    @Listener("noti/benefits/loaded")
    public void benefitesLoaded(INotification notification) {
        // Notifications can arrive after the fragment is detached, when getContext and the views
        // must not be used.
        if (!this.isAdded()) {
            return;
        }
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
        Object response = notification.getBody();
        // A List body replaces mBenefits and a String body is treated as a message for the user. A
        // null body or any other type only stops the spinner.
        if (response != null) {
            if (response instanceof List) {
                mBenefits = (List<Benefit>) response;
                setListView();
            } else if (response instanceof String) {
                Toast.makeText(getContext(), (String) response, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class BenefitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        public BenefitAdapter() {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listrow_benefits_item, parent, false);

            ViewHolder.BenefitViewHolder benefitViewHolder = new ViewHolder.BenefitViewHolder(itemView);
            return benefitViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ViewHolder.BenefitViewHolder benefitViewHolder = (ViewHolder.BenefitViewHolder) holder;
            // position indexes mBenefits directly, and getItemCount keeps it within the list's
            // size.
            Benefit benefit =  mBenefits.get(position);
            // A null or empty URL hides the image. Visibility is set in both branches because a
            // recycled holder keeps the previous row's state.
            if(TextUtils.isEmpty(benefit.getIconUrl())) {
                benefitViewHolder.benefit_image.setVisibility(View.GONE);
            }else{
                mImageLoader.displayImage(benefit.getIconUrl(), benefitViewHolder.benefit_image);
                benefitViewHolder.benefit_image.setVisibility(View.VISIBLE);
            }
            if(TextUtils.isEmpty(benefit.getBenefitName())) {
                benefitViewHolder.benefit_text.setVisibility(View.GONE);
            }else{
                benefitViewHolder.benefit_text.setVisibility(View.VISIBLE);
                benefitViewHolder.benefit_text.setText(benefit.getBenefitName());
            }
            // Each bind creates a listener holding this row's id and name, so a reused holder
            // opens the category of the row it currently shows.
            benefitViewHolder.itemView.setOnClickListener(new OnItemClickListener(benefit.getId(), benefit.getBenefitName()));

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so nothing is bound before the first load.
            return mBenefits == null ? 0 : mBenefits.size();
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Clearing the bitmap stops a recycled row from showing the previous icon while the
            // next one loads.
            if(holder instanceof ViewHolder.BenefitViewHolder){
                ((ViewHolder.BenefitViewHolder) holder).benefit_image.setImageBitmap(null);
            }
            super.onViewRecycled(holder);
        }

        /**
         * Keeps the id and name captured at bind time and passes them to
         * NavigationUtil.goCategoryBenefit on a tap.
         */
        private class OnItemClickListener implements View.OnClickListener {

            private int id;
            private String name;

            public OnItemClickListener(int id, String name) {
                this.id = id;
                this.name  = name;
            }
            @Override
            public void onClick(View v) {
                BoxLog.e("click : " + name);
                NavigationUtil.goCategoryBenefit(v.getContext(), id, name);
            }
        }
    }
}
