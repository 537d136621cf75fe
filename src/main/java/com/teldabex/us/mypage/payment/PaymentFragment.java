/*
 * Shows the stored credit cards in a list and handles card deletion. Cards come from
 * SessionManager and are filtered by DataUtil.processFilteringCard before a PaymentListAdapter
 * shows them. A delete chosen in the adapter goes to CheckoutManager, and its outcome arrives at
 * cardDeleted. cardDeleted shows an error body as a toast, or else asks SessionManager to reload
 * the user. The user notification that follows rebuilds the list from that user's cards.
 */
package com.teldabex.us.mypage.payment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.teldabex.us.R;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.manager.CheckoutManager;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.mypage.Card;
import com.teldabex.us.mypage.DividerItemDecoration;
import com.teldabex.us.mypage.User;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class PaymentFragment extends ContentFragment {

    //RecyclerView 매니저
    private RecyclerView.LayoutManager mLayoutManager;

    //CardList Adapter
    private PaymentListAdapter mPaymentListAdapter;

    //Layout
    private RecyclerView mRecyclerView;

    private List<Card> cardList;

    public PaymentFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payment, container, false);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.card_recyclerview);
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
        setView();

    }

    private void init() {
        this.cardList = SessionManager.get().getCreditCards();
        if (this.cardList == null) {
            // With no cards the host activity is closed. setView still runs after this, and the
            // adapter reports zero rows for the null list.
            Toast.makeText(getContext(), "There is no card data ", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else {
            cardList = DataUtil.processFilteringCard(cardList);
        }
    }

    private void setView() {
        // A new adapter replaces the previous one on each call, so this method also redraws the
        // list after the cards change.
        mPaymentListAdapter = new PaymentListAdapter(getContext(), this.cardList, new PaymentListAdapter.PaymentCallback() {
            @Override
            public void deleteCard(int cardId) {
                CheckoutManager.get().deleteCard(cardId);
            }
        });
        mRecyclerView.setAdapter(mPaymentListAdapter);
    }

    @Listener("noti/card/delete")
    public void cardDeleted(INotification notification) {
        // Notifications can arrive after the fragment is detached, when getContext would return
        // null, so such events are ignored.
        if (!isAdded()) return;
        Object response = notification.getBody();

        // a NetworkResponse body carries the error message of a failed delete
        if ( response instanceof NetworkResponse ) {
            NetworkResponse networkResponse = (NetworkResponse) response;
            try {
                // The error body is decoded as UTF-8 and shown as it is. If decoding throws,
                // nothing is shown.
                String errorString = new String(networkResponse.data, "UTF-8");
                Toast.makeText(getContext(), errorString, Toast.LENGTH_SHORT).show();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // Any other body counts as success. Reloading the user brings the updated card list
            // through userInfoLoaded.
            SessionManager.get().requestUser();
        }
    }

    @Listener("noti/user/loaded")
    public void userInfoLoaded(INotification notification) {
        if (!isAdded()) return;

        User user = (User) notification.getBody();
        // A null user leaves the current list on screen.
        if (user != null) {
            cardList = DataUtil.processFilteringCard(user.getCreditCards());
            setView();
        }
    }
}
