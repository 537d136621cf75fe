/*
 * Collects an address on a form, checks it locally and sends it for verification, then saves it
 * and makes it the default address before closing with RESULT_OK. The save button runs
 * checkValidtoSubmit and, if that passes, verifyAddress. After that the listener methods take
 * over: addressVerified either saves directly, offers the verified version, or asks whether to
 * save an address that was not found. addressSaved then asks for the saved id to become the
 * default, and defualtAddressChanged finishes the screen. The form views are the shared state,
 * because every save path reads the current field and spinner values, so verified values are
 * written into the fields before saving.
 */
package com.teldabex.us.mypage.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.teldabex.us.R;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.ProgressViewActivity;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.manager.MyPageManager;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.mypage.Address;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressInputActivity extends ProgressViewActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    private ScrollView mScrollView;
    private EditText mFullName;
    private EditText mAddress;
    private EditText mSpecificAddress;
    private Spinner mStateSpinner;
    private EditText mZipCode;
    private EditText mCity;
    private EditText mBusinessName;

    private Address mEditAddress;
    private StateAdapter mStateAdapter;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Required fields, in the order checkValidtoSubmit scans them. The index it returns is used in
     * onClick to scroll to and focus the same view, so reordering changes which field is reported.
     * The specific-address field is in the list but its "specific" tag excludes it from the blank
     * check, and the business name is not in the list at all.
     */
    private List<EditText> editTextList;

    private boolean isEdit = false;
    /**
     * Returned by checkValidtoSubmit when every check passes. The other negative results are -2
     * for an empty field list and -3 for an unselected state, while 0 and above are field indexes.
     */
    private static final int VALID = -1;
    private static int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1985;

    private static int ADD_ADDRESS_REQUEST_CODE = 1954;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // isEdit is set from the intent in onCreate before the first resume. Flipping it here
        // means this call happens only on the first resume of a screen not opened for editing;
        // later resumes skip it.
        if (!isEdit) {
            isEdit = true;
            loadGooglePlaceSearch();
        }

        TrackerUtil.sendView("address_input");
    }

    public static final int REQUEST_BILLING = 10;
    public static final int REQUEST_SHIPPING = 11;
    public static int EDIT = 20;
    public static int NEW = 21;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_input);

        // initView must run before initData, which writes the intent's address into the views that
        // initView looks up.
        initGoogleClient();
        initToolbar();
        initView();
        initData();
    }

    private void initGoogleClient() {
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        // Only the custom view is displayed, so the inflated actionbar_address_input layout takes
        // the place of the default title and up button.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View customBar = getLayoutInflater().inflate(R.layout.actionbar_address_input, null);
        actionBar.setCustomView(customBar);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        findViewById(R.id.container_left).setOnClickListener(this);

        TextView searchText = (TextView) findViewById(R.id.search_text);
        searchText.setText(getResources().getString(R.string.address_find_place));
        searchText.setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.bottom_line).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        mFullName = (EditText) findViewById(R.id.full_name);
        mAddress = (EditText) findViewById(R.id.address);
        mSpecificAddress = (EditText) findViewById(R.id.specific_name);
        mSpecificAddress.setTag("specific");
        mZipCode = (EditText) findViewById(R.id.zipcode);
        mCity = (EditText) findViewById(R.id.city);
        mBusinessName = (EditText) findViewById(R.id.business_name);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);

        mStateSpinner = (Spinner) findViewById(R.id.state_spinner);
        // The spinner items are the state_codes strings. Verifying, saving and isAddressSame use
        // the selected item string directly, and initData and saveAddressWithVerifiedAddress
        // select a state by looking up its string's position in this adapter.
        mStateAdapter = new StateAdapter(this, -1, getResources().getStringArray(R.array.state_codes));
        mStateSpinner.setAdapter(mStateAdapter);

        mStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        findViewById(R.id.save_btn).setOnClickListener(this);

        // Built only once; the double-brace form is an anonymous ArrayList subclass that fills
        // itself in its initializer.
        if(editTextList == null) {
            editTextList = new ArrayList<EditText>() {{
                add(mFullName);
                add(mAddress);
                add(mSpecificAddress);
                add(mZipCode);
                add(mCity);
            }};
        }

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // An address passed in pre-fills the form. The business name is not restored, and the
            // state is chosen by finding the stored state string in the adapter.
            mEditAddress = intent.getParcelableExtra("address");
            isEdit = intent.getBooleanExtra("isEdit", false);

            if (mEditAddress != null) {
                mFullName.setText(mEditAddress.getFullName());
                mAddress.setText(mEditAddress.getAddress1());
                mSpecificAddress.setText(mEditAddress.getAddress2());
                mZipCode.setText(mEditAddress.getZip5());
                mCity.setText(mEditAddress.getCity());

                mStateSpinner.setSelection(mStateAdapter.getPosition(mEditAddress.getState()));
            }
        }
    }

    /**
     * Example: with the full name filled and the address blank, the loop stops at index 1 and
     * returns 1. With all required fields filled it returns VALID (-1), unless the spinner still
     * shows "Select a state", which gives -3. An empty list gives -2, which the spinner check can
     * also turn into -3.
     */
    private int checkValidtoSubmit() {
        int returnInt = VALID;
        if (!editTextList.isEmpty()) {
            for (int i = 0; i < editTextList.size(); i++) {
                Object tag = editTextList.get(i).getTag();

                // The tag test lets only the field tagged "specific" skip the blank check;
                // untagged fields and non-string tags are always checked. Text is trimmed, so a
                // field holding only spaces counts as blank.
                if (tag == null || !(tag instanceof String) || !"specific".equals(tag)) {
                    if (editTextList.get(i).getText().toString().trim().length() == 0) {
                        returnInt = i;
                        break;
                    }
                }
            }
        } else {
            returnInt = -2; // error
        }

        // Any negative result, including the -2 error, goes on to the spinner check; a field index
        // is returned unchanged.
        if (returnInt < 0) { // After check editTextList, check spinner
            if ("Select a state".equals(mStateSpinner.getSelectedItem())) {
                returnInt = -3;
            }
        }

        return returnInt;
    }

    /**
     * Sends the untrimmed field texts and the selected state string; the full name and business
     * name take no part in verification.
     */
    private void verifyAddress() {
        MyPageManager.get().verifyAddress(
                mAddress.getText().toString(),
                mSpecificAddress.getText().toString(),
                mZipCode.getText().toString(),
                mCity.getText().toString(),
                (String) mStateSpinner.getSelectedItem()
        );
    }

    /**
     * address is the verified Address when the user accepted the verified version, and null when
     * the typed values are saved as they are. The street lines and city are upper-cased, while the
     * zip, full name and business name are sent as typed.
     */
    private void saveAddress(Address address) {
        String businessName = mBusinessName.getText().toString();

        String selectedState = (String) mStateSpinner.getSelectedItem();
        MyPageManager.get().saveAddress(
                mAddress.getText().toString().toUpperCase(),
                mSpecificAddress.getText().toString().toUpperCase(),
                mZipCode.getText().toString(),
                mCity.getText().toString().toUpperCase(),
                selectedState,
                mFullName.getText().toString(),
                address,
                businessName);
    }

    private void editAddress() {

    }





    @Listener("noti/address/verify")
    public void addressVerified(INotification notification) {
        // The sender holds a VolleyError on failure and is null on success, in which case the body
        // carries the verified Address.
        VolleyError serviceError = (VolleyError) notification.getSender();
        if (serviceError != null) {
            if (serviceError.networkResponse != null) {
                // A 404 means the address was not found; showConfirmDialog still lets the user
                // save it as typed.
                if (serviceError.networkResponse.statusCode == 404) {
                    showConfirmDialog();
                } else {
                    // Any other status carries a JSON body whose "Error" value is shown to the
                    // user. A parse or encoding failure is logged and a generic message is shown.
                    try {
                        String data = new String(serviceError.networkResponse.data, "UTF-8");
                        String errorMessage = new JSONObject(data).optString("Error");

                        BoxLog.e("data : " + data);
                        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Address verification failed", Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Address verification failed", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // With no network response there is no body to read, so only a generic short
                // message is shown.
                Toast.makeText(notification.getContext(), "Address verification failed", Toast.LENGTH_SHORT).show();
            }
        } else {
            final Address verfiedAddress = (Address) notification.getBody();
            // An exact match saves at once; any difference lets the user choose between the typed
            // and the verified address.
            boolean isSame = isAddressSame(verfiedAddress);

            if (isSame) {
                saveAddressWithVerifiedAddress(verfiedAddress);
            } else {
                showConfirmDifferentAddressDialog(verfiedAddress);
            }
        }
    }

    /**
     * Compares field by field, ignoring case, and logs the name of each field that differs; every
     * field is checked even after a mismatch. The verified getAddress2 is matched against the
     * address field and getAddress1 against the specific-address field, the same pairing used when
     * showing and applying the verified address. Only the city is trimmed first, so a verified
     * "Austin" equals a typed "austin ". A null verified address counts as the same.
     */
    private boolean isAddressSame(Address verfiedAddress) {
        boolean isSame = true;
        if (verfiedAddress != null) {
            if (!verfiedAddress.getAddress2().equalsIgnoreCase(mAddress.getText().toString())) {
                BoxLog.e("address");
                isSame = false;
            }
            if (!verfiedAddress.getAddress1().equalsIgnoreCase(mSpecificAddress.getText().toString())) {
                BoxLog.e("mSpecificAddress");
                isSame = false;
            }
            if (!verfiedAddress.getZip5().equalsIgnoreCase(mZipCode.getText().toString())) {
                BoxLog.e("zipcode");
                isSame = false;
            }
            if (!verfiedAddress.getCity().equalsIgnoreCase(mCity.getText().toString().trim())) {
                BoxLog.e("city");
                isSame = false;
            }
            if (!verfiedAddress.getState().equalsIgnoreCase((String) mStateSpinner.getSelectedItem())) {
                BoxLog.e("state");
                isSame = false;
            }
        }
        return isSame;
    }

    /**
     * Shows the typed and verified addresses as two radio rows. Tapping a row selects it through
     * setRadioSelect and records the choice in isCurrentOneSelected, which the positive button
     * reads to decide how to save.
     */
    private void showConfirmDifferentAddressDialog(final Address verfiedAddress) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View contentView = getLayoutInflater().inflate(R.layout.view_popup_address_not_correct, null);

        final AppCompatRadioButton current_radio_button = (AppCompatRadioButton)contentView.findViewById(R.id.current_radio_button);
        final AppCompatRadioButton recommend_radio_button = (AppCompatRadioButton)contentView.findViewById(R.id.recommend_radio_button);
        final TextView current_address_tv = (TextView) contentView.findViewById(R.id.current_address_tv);
        final TextView recommend_address_tv = (TextView) contentView.findViewById(R.id.recommend_address_tv);
        final TextView current_title = (TextView) contentView.findViewById(R.id.current_title);
        final TextView recommend_title = (TextView) contentView.findViewById(R.id.recommend_title);

        contentView.findViewById(R.id.current_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRadioSelect(current_radio_button, current_title, current_address_tv,
                        recommend_radio_button, recommend_title, recommend_address_tv);

                isCurrentOneSelected = true;
            }
        });

        contentView.findViewById(R.id.recommend_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRadioSelect(recommend_radio_button, recommend_title, recommend_address_tv,
                        current_radio_button, current_title, current_address_tv);

                isCurrentOneSelected = false;
            }
        });


        // The typed address is shown upper-cased, in the same case in which saveAddress sends its
        // street lines and city; the verified one is shown as returned.
        current_address_tv.setText(DataUtil.getFullAddress(
                mAddress.getText(), mSpecificAddress.getText(),
                mCity.getText(), (String) mStateSpinner.getSelectedItem(), mZipCode.getText()).toString().toUpperCase());

        recommend_address_tv.setText(DataUtil.getFullAddress(
                verfiedAddress.getAddress2(), verfiedAddress.getAddress1(), verfiedAddress.getCity(), verfiedAddress.getState(), verfiedAddress.getZip5())
        );


        builder.setView(contentView);
        builder.setPositiveButton(getResources().getString(R.string.address_correction_use_selected_address), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isCurrentOneSelected) {
                    saveAddress(null);
                } else {
                    saveAddressWithVerifiedAddress(verfiedAddress);
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Each showing starts with the typed address selected, which resets any choice left over
        // from an earlier dialog.
        setRadioSelect(current_radio_button, current_title, current_address_tv, recommend_radio_button, recommend_title, recommend_address_tv);
        isCurrentOneSelected = true;

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Checks one radio button and bolds its title and address, then unchecks the other and sets
     * its text to the normal face, so the two buttons stay exclusive without a RadioGroup.
     */
    private void setRadioSelect(AppCompatRadioButton enabledButton,
                                TextView enabledText,
                                TextView enabledAddress,
                                AppCompatRadioButton disabledButton,
                                TextView disabledText,
                                TextView disabledAddress) {
        enabledButton.setChecked(true);
        enabledText.setTypeface(Typeface.DEFAULT_BOLD);
        enabledAddress.setTypeface(Typeface.DEFAULT_BOLD);

        disabledButton.setChecked(false);
        disabledText.setTypeface(Typeface.DEFAULT);
        disabledAddress.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Shared between the dialog's row listeners and its positive button; true means the typed
     * address is saved with a null verified address.
     */
    private boolean isCurrentOneSelected = true;

    /**
     * Used when verification returns 404. It shows the typed address, and yes saves it as typed
     * with no verified address, while no leaves the form open.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View contentView = getLayoutInflater().inflate(R.layout.view_popup_address_not_found, null);
        TextView address = (TextView) contentView.findViewById(R.id.address_tv);
        address.setText(DataUtil.getFullAddress(
                mAddress.getText().toString(),
                mSpecificAddress.getText().toString(),
                mCity.getText().toString(),
                (String) mStateSpinner.getSelectedItem(),
                mZipCode.getText().toString()
        ));
        builder.setView(contentView);

        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                saveAddress(null);
            }
        }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The verified values go into the fields first because saveAddress reads everything from the
     * views; the specific-address field and the name are left as typed. The state is selected by
     * looking up the verified state string in the adapter.
     */
    private void saveAddressWithVerifiedAddress(Address verfiedAddress) {
        mAddress.setText(verfiedAddress.getAddress2());
        mCity.setText(verfiedAddress.getCity());
        mStateSpinner.setSelection(mStateAdapter.getPosition(verfiedAddress.getState()));
        mZipCode.setText(verfiedAddress.getZip5());

        saveAddress(verfiedAddress);
    }

    /**
     * A failed save only shows a message and leaves the form open. A successful save at once asks
     * for the new address id to become the default, so each address saved here becomes the
     * default.
     */
    @Listener("noti/address/save")
    public void addressSaved(INotification notification) {
        VolleyError error = (VolleyError) notification.getSender();
        if (error != null) {
            BoxLog.i("error on ADDRESS_SAVE");
            Toast.makeText(this, "Address saving failed", Toast.LENGTH_LONG).show();
        } else {
            Address newAddress = (Address) notification.getBody();
            MyPageManager.get().updateDefaultAddress(newAddress.getId());
        }

    }

    @Listener("noti/address/default/update")
    public void defualtAddressChanged(INotification notification) {
        // Skipped once the activity is finishing, so a late notification neither sets a result nor
        // shows a message on a closing screen.
        if (!isFinishing()) {
            try {
                // The body is unboxed from Integer. A null or non-Integer body throws, and the
                // catch logs it and shows a message. A non-2xx code also shows a message.
                int responseCode = (Integer) notification.getBody();
                if (responseCode >= 200 && responseCode < 300) {
                    // On a 2xx code the user session is refreshed, the caller gets RESULT_OK, and
                    // the screen closes.
                    SessionManager.get().requestUser();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(this, "Default address update failed", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(this, "Default address update failed", Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Shows a confirm dialog if any input field has text, otherwise closes right away.
     */
    private void checkFinish() {
        // Only the five fields in editTextList are checked, so text in the business name alone
        // closes the screen without asking.
        boolean needDialog = false;

        if (editTextList.isEmpty()) {
            needDialog = false;
        } else {
            for(EditText editText : editTextList) {
                if(!TextUtils.isEmpty(editText.getText())) {
                    needDialog = true;
                    break;
                }
            }
        }
        if(!needDialog) {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        } else {
            // The negative button reaches this listener too. Since only BUTTON_POSITIVE is
            // handled, declining just closes the dialog and keeps the form.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                }
            };

            new AlertDialog.Builder(this).
                    setMessage(getResources().getString(R.string.cart_delete_confirm)).
                    setPositiveButton(getResources().getString(R.string.cart_delete_yes), dialogClickListener).
                    setNegativeButton(getResources().getString(R.string.cart_delete_no), dialogClickListener)
                    .show();
        }

    }

    /**
     * container_left is the back area, search_text reopens the place search, and save_btn
     * validates the form before verifying.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_left:
                checkFinish();
                break;

            case R.id.search_text:
                loadGooglePlaceSearch();
                break;

            case R.id.save_btn:
                int value = checkValidtoSubmit();

                if (VALID == value) {
                    verifyAddress();
                } else if (value >= 0) {
                    View view = editTextList.get(value);
                    mScrollView.smoothScrollTo(0, view.getTop());
                    view.requestFocus();

                    Toast.makeText(this, getResources().getString(R.string.notice_fill_out_review), Toast.LENGTH_SHORT).show();
                } else if (value == -3) {
                    Toast.makeText(this, getResources().getString(R.string.notice_select_state), Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    private void loadGooglePlaceSearch() {
    }
}
