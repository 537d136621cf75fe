/*
 * Shows the user's saved addresses that are not deleted and lets the user delete one or make one
 * the default. On creation it reads the address list cached in SessionManager; if none is cached
 * it asks SessionManager to reload the user and waits for the "noti/user/loaded" listener, which
 * filters the list and rebuilds the adapter. Delete and set-default taps show a progress dialog
 * and call MyPageManager; their result listeners hide the dialog and, on a 2xx status, reload the
 * user so the list refreshes through the same path. Each listener returns early once the fragment
 * is no longer added.
 */
package com.teldabex.us.mypage.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.manager.MyPageManager;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.mypage.Address;
import com.teldabex.us.mypage.DividerItemDecoration;
import com.teldabex.us.mypage.User;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.view.ProgressView;

import java.util.ArrayList;
import java.util.List;

public class AddressListFragment extends ContentFragment {

    // ui
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private AddressListAdapter mAdapter;

    // data
    private List<Address> mAddressList;
    /**
     * Subset of mAddressList whose deletedAt is null or empty; mAddressList itself still includes
     * deleted entries and serves only as the source for this filter.
     */
    private List<Address> mExistingAddressList;

    @Override
    public void onResume() {
        super.onResume();
        TrackerUtil.sendView("address_list");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses any progress dialog so it does not stay on screen while the fragment is
        // stopped.
        hideProgressBar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BoxLog.e("requestCode : " + requestCode);
        BoxLog.e("resultCode : " + resultCode);
        // Only a successful return from the new-address screen triggers a reload; the refreshed
        // list then arrives through userInfoLoaded.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AddressInputActivity.NEW) {
                SessionManager.get().requestUser();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_edit_address, container, false);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.edit_address_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        init();

        // A cached list is shown at once; with none cached the RecyclerView has no adapter until
        // the user reload completes.
        if (mAddressList != null) {
            setExistingList();
            setView();
        } else {
            loadData();
        }
    }

    // methods
    private void init() {
        mAddressList = SessionManager.get().getAddresses();
    }

    private void setExistingList() {

        mExistingAddressList = null;
        // A new list each time, so the list held by an earlier adapter is left as it was, and
        // setView then replaces that adapter.
        mExistingAddressList = new ArrayList<>();
        for (Address address : mAddressList) {
            // TextUtils.isEmpty is true for both null and "", so an address with no deletion
            // timestamp counts as existing.
            if (TextUtils.isEmpty(address.getDeletedAt())) {
                mExistingAddressList.add(address);
            }
        }
    }

    private void loadData() {
        SessionManager.get().requestUser();
    }

    private void setView() {

        // Both callbacks only start the request; the outcome comes back through the matching
        // @Listener method below.
        mAdapter = new AddressListAdapter(mExistingAddressList, new AddressListAdapter.AddressCallback() {
            @Override
            public void deleteAddressCallback(int addressId) {
                showProgressBar();
                MyPageManager.get().deleteAddress(addressId);
            }

            @Override
            public void updateDefaultCallback(int addressId) {
                showProgressBar();
                MyPageManager.get().updateDefaultAddress(addressId);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    // event
    @Listener("noti/address/delete")
    public void deleteAddressComplete(INotification noti) {

        // Listener calls can arrive after the fragment has been detached; returning early avoids
        // touching resources and views then.
        if (!isAdded()) {
            return;
        }

        hideProgressBar();
        int status = (int) noti.getBody();
        // Accepts 200 through 299: a 204 shows the toast and reloads the user, while a 404 only
        // leaves the progress dialog hidden.
        if (status >= 200 && 300 > status) {
            Toast.makeText(getContext(), getResources().getString(R.string.address_delete_complete), Toast.LENGTH_SHORT).show();
            SessionManager.get().requestUser();
        }
    }

    @Listener("noti/user/loaded")
    public void userInfoLoaded(INotification noti) {

        if (!isAdded()) {
            return;
        }

        try {
            hideProgressBar();
            User user = (User) noti.getBody();
            // A null user leaves the current list and adapter as they are; a body that is not a
            // User is caught below and only logged.
            if (user != null) {
                mAddressList = user.getAddresses();

                setExistingList();

                setView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Listener("noti/address/default/update")
    public void defualtAddressChanged(INotification noti) {

        if (!isAdded()) {
            return;
        }

        try {
            hideProgressBar();
            int status = (int) noti.getBody();

            // On a non-2xx status no reload is requested and a long toast is shown instead.
            if (status >= 200 && status < 300) {
                SessionManager.get().requestUser();
            } else {
                Toast.makeText(getContext(), "Default address update failed", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // progressbar
    private void showProgressBar() {

        BoxLog.i(AddressListFragment.class.getSimpleName(), "showProgressBar");

        // Creates a dialog only when isShowingProgress() is false, so overlapping delete and
        // default requests share one dialog; construction errors are logged and swallowed.
        if (!isShowingProgress()) {
            try {
                progressView = new ProgressView(getContext());
                progressView.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void hideProgressBar() {

        if (isShowingProgress()) {
            progressView.dismiss();
        }
        // The reference is cleared even when nothing was showing, so the next showProgressBar
        // builds a new dialog.
        progressView = null;
    }
}
