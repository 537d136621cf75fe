/*
 * Shows the shopping cart as a list, lets the user delete items or change quantities, and starts
 * checkout. Every request to CartManager (load, delete, update) first shows the progress bar; the
 * @Listener-annotated handlers hide it and redraw through setListView. setListView builds
 * CartAdapter on first use and afterwards feeds it the current mCartList. The adapter's callbacks
 * lead back here: delete goes straight to CartManager, while quantity opens a picker dialog and
 * possibly a manual-entry dialog, both ending in updateProduct. mCartList, mAdapter and the single
 * dialog field are the state these paths share.
 */
package com.teldabex.us.cart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldabex.us.R;
import com.teldabex.us.common.ProgressViewActivity;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.manager.CartManager;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.product.CountAlertDialogAdpater;

import java.util.ArrayList;
import java.util.List;

public class CartActivity extends ProgressViewActivity implements View.OnClickListener {

    private static final String TAG = CartActivity.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Built once by setListView and reused; refresh clears it so the next load builds a new one.
     */
    private CartAdapter mAdapter;
    /**
     * Last list set by cartLoaded; null until then, and setListView replaces null with an empty
     * list.
     */
    private List<CartItem> mCartList;
    private Button mCheckoutBtn;
    /**
     * The dialog currently shown, either the picker or the manual-entry one; the picker's click
     * handler reads and clears it.
     */
    private Dialog dialog;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Largest row in the quantity picker; the row with this number is labelled with a trailing
     * "+".
     */
    private final int MAX_DIALOG_QUANTITY=5;
    private int cartItemCount = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every return to the foreground, not only on first creation.
        TrackerUtil.sendView("cart");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // Order matters: initRefreshView uses mSwipeLayout set by initView, and loadData comes
        // last so the views exist before any result arrives.
        init();
        initToolbar();
        initView();
        initRefreshView();
        loadData();
    }


    private void init(){

    }


    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // remove left spaces (toolbar padding)
        toolbar.setContentInsetsAbsolute(0,0);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View customBar = getLayoutInflater().inflate(R.layout.actionbar_container, null);
        // The custom view is set before the findViewById below, since the title is looked up
        // through the activity's view tree.
        actionBar.setCustomView(customBar);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        TextView titleTextView = (TextView) findViewById(R.id.container_title_text);
        titleTextView.setText(getResources().getString(R.string.title_cart));
        // The bottom divider shows only below Lollipop.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            findViewById(R.id.bottom_line).setVisibility(View.GONE);
        else
            findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        findViewById(R.id.container_left).setOnClickListener(this);
    }

    private void initView(){
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mRecyclerView= (RecyclerView) findViewById(R.id.cart_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        findViewById(R.id.actionbar_cart_btn).setVisibility(View.GONE);
        mCheckoutBtn = (Button)findViewById(R.id.process_checkout);
        mCheckoutBtn.setOnClickListener(this);
    }

    private void initRefreshView(){
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.box_pink));
    }



    /**
     * Picks the adapter's header and footer flags from the list. Example: three items, none
     * blocked, gives no header, a footer and a visible checkout button; one item over its max
     * hides checkout; an empty or null list shows the empty-cart header, no footer and no
     * checkout.
     */
    private void setListView(){
        boolean header = false;
        boolean footer = false;

        if(mCartList != null){
            if(mCartList.size()>0) {
                footer = true;
                if(checkItemListSoldOut()){
                    mCheckoutBtn.setVisibility(View.GONE);
                }else{
                    mCheckoutBtn.setVisibility(View.VISIBLE);
                }
            }else{
                header = true;
                mCheckoutBtn.setVisibility(View.GONE);
            }
        }else{
            header = true;
            mCheckoutBtn.setVisibility(View.GONE);
            // A null list becomes an empty one so the adapter still counts its two fixed rows.
            mCartList = new ArrayList<CartItem>();
        }

        // The adapter is created once; later passes swap its data and notify. setAdapter runs on
        // both paths, which also reattaches the adapter after refresh detached it.
        if(mAdapter == null){
            mAdapter = new CartAdapter(CartActivity.this,header,mCartList,footer,new CartAdapter.CartCallback() {
                @Override
                public void deleteCallback(CartItem m) {
                    // Delete shows the progress bar at once; the cart-deleted handler hides it.
                    showProgressBar();
                    CartManager.get().deleteCartItem(m.getProductId());
                }

                @Override
                public void quaintityCallback(CartItem m) {
                    // The picker opens only while the list has items.
                    if(mCartList != null && mCartList.size()>0 ){
                        showDialogforQuantitiy(m);
                    }
                }
            });
        }else{
            mAdapter.setData(header, mCartList, footer);
            mAdapter.notifyDataSetChanged();
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    @Listener("noti/cart/loaded")
    public void cartLoaded(INotification notification) {
        try {
            hideProgressBar();
            // Stops the pull-to-refresh spinner when this load came from refresh.
            if(mSwipeLayout != null && mSwipeLayout.isRefreshing()){
                mSwipeLayout.setRefreshing(false);
            }
            // A body that is not a List throws at the cast, and the catch below only prints it. A
            // null body skips the redraw, so the adapter keeps the rows it had.
            mCartList = (List<CartItem>) notification.getBody();
            if (mCartList != null) {
                setListView();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
     *  Cart Delete Callback
     */
    @Listener("noti/cart/deleted")
    public void cartDeleted(INotification notification) {
        hideProgressBar();
        // A String sender is taken as a message and only toasted. Otherwise, when the body is a
        // List, the rows are redrawn from mCartList; only the body's type is checked here.
        if (notification.getSender() instanceof String) {
            String message = (String) notification.getSender();
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        } else if (notification.getBody() instanceof List && mCartList != null) {
            setListView();
        }
    }


    /**
     * Cart Modifed Callback
     */
    @Listener("noti/cart/modified")
    public void cartModifed(INotification notification) {
        hideProgressBar();
        // Same handling as cartDeleted: a String sender is toasted, otherwise a List body triggers
        // a redraw from mCartList.
        if (notification.getSender() instanceof String) {
            String message = (String) notification.getSender();
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        } else if (notification.getBody() instanceof List && mCartList != null) {
            setListView();
        }
    }

    private void showDialogforQuantitiy(final CartItem item) {
        final List<String> quantityList = new ArrayList<>();
        // Example: a max of 3 gives rows "1", "2", "3"; a max of 0 (no limit) or of 8 gives "1" to
        // "4" and then "5+".
        int maxQuantityToShow =0;
        if(item.getDetails().getMaxCartQuantity()!=0){
            maxQuantityToShow = item.getDetails().getMaxCartQuantity();
        }else{
            maxQuantityToShow = MAX_DIALOG_QUANTITY;
        }

        if(maxQuantityToShow>MAX_DIALOG_QUANTITY){
            maxQuantityToShow = MAX_DIALOG_QUANTITY;
        }

        for (  int i=1; i<=maxQuantityToShow; ++i) {

            if(i==MAX_DIALOG_QUANTITY){
                quantityList.add(i+"+");
            }else {
                quantityList.add(""+i);
            }
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View contentView = getLayoutInflater().inflate(R.layout.view_popup_quantity, null);
        ListView lv = (ListView)contentView.findViewById(android.R.id.list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checking and clearing the field means a second tap after dismissal does nothing.
                if(dialog!=null){
                    dialog.dismiss();
                    dialog = null;
                    // Only the last row labelled with a trailing "+" opens manual entry; a plain
                    // number, such as "3" for a max of 3, sets that quantity.
                    if(quantityList!=null && quantityList.size() == (position+1) && quantityList.get(position).endsWith("+")){
                        showOverMaxQuantityDialog(item);
                    }else {
                        // Rows are zero-based, so the quantity is position+1; the row "2" sits at
                        // position 1.
                        updateProduct(item.getProductId(),position+1);
                    }
                }
            }
        });
        CountAlertDialogAdpater adapter = new CountAlertDialogAdpater(this, quantityList);
        lv.setAdapter(adapter);
        builder.setView(contentView);
        dialog = builder.show();
    }


    private void showOverMaxQuantityDialog(final CartItem item) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View contentView = getLayoutInflater().inflate(R.layout.view_quantity_select, null);
        final EditText input = (EditText) contentView.findViewById(R.id.quantity_input);
        // A max of 0 means no limit, so no message is shown and any quantity passes the check
        // below.
        final int maxQuantity = item.getDetails().getMaxCartQuantity();
        if(maxQuantity!=0)
        builder.setMessage(String.format(getResources().getString(R.string.cart_max_quantity_able),maxQuantity));

        builder.setView(contentView);
        builder.setPositiveButton(getResources().getString(R.string.cart_update), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // isDigitsOnly is true for empty text, so an empty input reaches
                    // Integer.valueOf. That call throws NumberFormatException, as it does for
                    // numbers beyond int range, and the exception is caught, logged and shown to
                    // the user. Zero passes the check.
                    if (TextUtils.isDigitsOnly(input.getText())) {
                        final int inputQuantity =  Integer.valueOf(input.getText().toString()) ;
                        // Example with a max of 10: entering 12 shows the max toast and sends
                        // nothing, while entering 7 goes to CartManager.
                        if (maxQuantity != 0 && inputQuantity > maxQuantity) {
                            Toast.makeText(CartActivity.this, String.format(getResources().getString(R.string.cart_max_quantity),maxQuantity), Toast.LENGTH_SHORT).show();
                        } else {
                            updateProduct(item.getProductId(), inputQuantity);
                            // This dialog is the callback's DialogInterface parameter, which hides
                            // the field of the same name.
                            dialog.dismiss();
                        }
                    } else {
                        Toast.makeText(CartActivity.this, getResources().getString(R.string.cart_number_only), Toast.LENGTH_SHORT).show();
                    }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                    Toast.makeText(CartActivity.this, getResources().getString(R.string.cart_number_only), Toast.LENGTH_SHORT).show();
                }catch (Resources.NotFoundException e){
                    e.printStackTrace();
                }

            }
        });

        // The field now holds this dialog, replacing the picker that the click handler already
        // cleared.
        dialog = builder.create();
        // show keyboard
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The soft input mode is set before show so the keyboard opens together with the dialog.
        dialog.show();
    }


    /**
     * The cart-modified handler hides the progress bar and redraws.
     */
    private void updateProduct(final int productId, final int quantity) {
        showProgressBar();
        CartManager.get().updateCartItem(productId, quantity);
    }

    private void loadData() {
        showProgressBar();
        CartManager.get().loadCart();
    }

    /**
     * Dropping and detaching the adapter makes the next setListView build a new CartAdapter, so
     * its header and footer holders are created anew.
     */
    private void refresh(){
        mAdapter = null;
        mRecyclerView.setAdapter(null);
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.container_left:
                finish();
                break;
            case R.id.process_checkout:
                // Checkout needs a session; without one the user goes to login or signup first.
                if(SessionManager.get().isLogined()){
                    NavigationUtil.goCheckout(this);
                }else{
                    NavigationUtil.goLoginSignup(this);
                }
                break;
        }
    }


    /**
     * True when any item is out_of_stock, inactive or held above its max quantity; false for a
     * null or empty list. The loop stops at the first such item.
     */
    private boolean checkItemListSoldOut(){
        if(mCartList!=null){
            boolean isSoldout = false;
            for(CartItem item : mCartList ){
                if("out_of_stock".equals(item.getDetails().getAvailability()) || !item.getDetails().isActive() || ! isAvailableToPurchaseCompareWithMaxQuantity(item)){
                    isSoldout = true;
                    break;
                }
            }
            return  isSoldout;
        }

        return false;
    }

    /**
     * A max of 0 or less means no limit. Example: a max of 5 with quantity 5 is available, with
     * quantity 6 it is not. The adapter keeps its own copy of this rule for the row status.
     */
    private boolean isAvailableToPurchaseCompareWithMaxQuantity(final CartItem item){
        boolean isAvailable = false;
        if(item.getDetails().getMaxCartQuantity()<=0){
            isAvailable = true;
        }else if(item.getDetails().getMaxCartQuantity()>=item.getQuantity()){
            isAvailable = true;
        }
        return isAvailable;
    }
}
