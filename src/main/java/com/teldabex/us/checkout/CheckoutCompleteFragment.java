/*
 * Shows the order-complete screen. onCreate reads the order number from the arguments,
 * onCreateView inflates the layout and keeps its info text view, and onActivityCreated sets a
 * purchase flag in settings and then formats the number into that text. onResume reports the
 * screen view to analytics.
 */
package com.teldabex.us.checkout;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.manager.SettingManager;

public class CheckoutCompleteFragment extends ContentFragment implements View.OnClickListener {

    private long orderId;

    private TextView mPurchaseInfo;

    @Override
    public void onResume() {
        super.onResume();
        TrackerUtil.sendView("checkout_complete");
    }

    @Override
    public void onReady() {
        super.onReady();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing key gives 0, and with no arguments at all orderId keeps its default of 0,
            // so the text then shows 0.
            orderId = getArguments().getLong("confirmationID" , 0);
            BoxLog.e("orderId : " + orderId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_checkout_complete, container, false);
        v.findViewById(R.id.view_order).setOnClickListener(this);

        mPurchaseInfo = (TextView) v.findViewById(R.id.purchase_complete_text);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setPopupConfig();

        // This runs after onCreateView, so mPurchaseInfo is already set; the string resource needs
        // a format specifier that accepts a long.
        mPurchaseInfo.setText(String.format(getResources().getString(R.string.payment_complete_order_info), orderId));
    }

    private void setPopupConfig() {
        // The flag is only written while it is unset, so later completions leave the setting as it
        // is.
        if (!SettingManager.get().getPurchase()) {
            SettingManager.get().setPurchase(true);
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

}
