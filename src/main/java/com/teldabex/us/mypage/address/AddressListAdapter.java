/*
 * Lists addresses in a RecyclerView between a zero-height header at position 0 and an "Add
 * address" footer at the last position, so the data row at position p shows list entry p - 1. The
 * footer opens the address input screen for a new address. Tapping a row that is not the default
 * shipping address asks the AddressCallback to make it the default, and long-pressing such a row
 * offers a one-item popup that asks the callback to delete it. The default address can be neither
 * made default again nor deleted from here.
 */
package com.teldabex.us.mypage.address;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.teldabex.us.R;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.mypage.Address;
import com.teldabex.us.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER_TYPE = 0;
    private static final int DATA_TYPE = 1;
    private static final int FOOTER_TYPE = 2;

    private AddressCallback addressCallback;

    private List<Address> mAddressList;

    public AddressListAdapter(List<Address> addressList, AddressCallback addressCallback) {
        this.mAddressList = addressList;
        this.addressCallback = addressCallback;
    }

    /**
     * One listener serves both the footer's add_layout and every data row's container, told apart
     * by view id; a row's Address comes from the tag set in onBindViewHolder.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.add_layout:
                    Bundle arguments = new Bundle();
                    arguments.putBoolean("isEdit", false);
                    // The bundle marks the input screen as not editing, and
                    // AddressInputActivity.NEW is passed along with it.
                    NavigationUtil.goInputAddress(v.getContext(), arguments, AddressInputActivity.NEW);
                    break;
                case R.id.container:
                    Address address = (Address) v.getTag();
                    if (!address.isDefaultShipping()) {
                        addressCallback.updateDefaultCallback(address.getId());
                    }
                    break;
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.container:
                    Address address = (Address) v.getTag();
                    if (!address.isDefaultShipping()) { // the default address cannot be deleted
                        showPopup(v.getContext(), address);
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Header and footer holders are fully set up here because onBindViewHolder binds only data
     * rows. The default case is not reached, since getItemViewType returns only the three types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case DATA_TYPE:
                 View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listrow_address, parent, false);
                holder = new ViewHolder.AddressViewHolder(view);
                break;

            case FOOTER_TYPE:
                View footer = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listrow_add, parent, false);
                ViewHolder.AddressAddViewHolder holder2 = new ViewHolder.AddressAddViewHolder(footer);
                holder2.title_add.setText("Add address");
                holder2.add_address_layout.setOnClickListener(clickListener);
                holder = holder2;
                break;

            case HEADER_TYPE:
                View header = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listview_type_height_none, parent, false);
                holder = new ViewHolder.NoneHeightViewHolder(header);
                break;
            default:
                holder = null;
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case DATA_TYPE:
                ViewHolder.AddressViewHolder addressViewHolder = (ViewHolder.AddressViewHolder) holder;
                // Position 0 is the header, so data rows are shifted by one: with three addresses,
                // positions 1 to 3 show entries 0 to 2.
                Address address = mAddressList.get(position - 1);

                if (!TextUtils.isEmpty(address.getFullName())) {
                    addressViewHolder.name.setVisibility(View.VISIBLE);
                    addressViewHolder.name.setText(address.getFullName());
                } else {
                    addressViewHolder.name.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(DataUtil.getFullAddress(address))) {
                    addressViewHolder.address.setText(DataUtil.getFullAddress(address));
                } else {
                    addressViewHolder.address.setText("");
                }

                if (address.isDefaultShipping()) {
                    addressViewHolder.shipping_button.setVisibility(View.VISIBLE);
                } else {
                    addressViewHolder.shipping_button.setVisibility(View.GONE);
                }
                // The listeners are attached on every bind and read the address from this tag, so
                // a recycled view acts on the address it currently shows.
                addressViewHolder.container.setTag(address);

                addressViewHolder.container.setOnClickListener(clickListener);
                addressViewHolder.container.setOnLongClickListener(longClickListener);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Adds two for the header and footer. A null list shows nothing, while an empty list still
        // shows the header and footer. Example: three addresses give 5 items, with the footer at
        // position 4.
        return mAddressList != null ? mAddressList.size() + 2 : 0;
    }

    public boolean isPositionHeader(int position) {
        return position == 0;
    }

    public boolean isPositionFooter(int position) {
        return position == getItemCount() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? HEADER_TYPE : isPositionFooter(position) ? FOOTER_TYPE : DATA_TYPE;
    }

    private String getDefaultShippingId() {
        return null;
    }

    private String getDefaultBillingId() {
        return null;
    }

    /**
     * Builds a one-entry list dialog. which indexes into the same list, so the delete text at
     * index 0 leads to deleteAddressCallback with the address id. Any exception while building or
     * showing the dialog is caught and only logged.
     */
    private void showPopup(final Context context, final Address address) {
        try {
            String delete = context.getResources().getString(R.string.address_delete);
            final List<String> list = new ArrayList<>();
            list.add(delete);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setItems(list.toArray(new String[list.size()]),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String selectedText = list.get(which);
                            if (selectedText.equals(list.get(0))) { // delete
                                addressCallback.deleteAddressCallback(address.getId());
                            }
                        }
                    });
            AlertDialog dialog = builder.create();
            ListView listView = dialog.getListView();
            listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.light_grey)));
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both methods receive the address id rather than a list position.
     */
    public interface AddressCallback {
        void deleteAddressCallback(int addressId);

        void updateDefaultCallback(int addressId);
    }
}
