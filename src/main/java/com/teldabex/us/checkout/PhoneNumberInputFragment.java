/*
 * Collects a phone number in three boxes of 3, 3 and 4 digits and moves focus forward once each of
 * the first two boxes holds three digits. On save it sends the number, joined with hyphens, to
 * CheckoutManager for the address id taken from the arguments. When the save reports success and
 * the fragment is still added, the activity finishes with RESULT_OK and returns the number along
 * with the selected option id from the arguments. Invalid input shows a toast instead of sending a
 * request.
 */
package com.teldabex.us.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.teldabex.us.R;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.manager.CheckoutManager;

public class PhoneNumberInputFragment extends ContentFragment{
    public static int REQUEST_CODE_NUMBER_INPUT = 0x56;

    private EditText mPhoneNumberFirst;
    private EditText mPhoneNumberSecond;
    private EditText mPhoneNumberThird;
    /**
     * Both ids are read from the arguments in init, and each is 0 when its key is absent.
     */
    private int mAddressId;
    private int mSelectedOptionId;

    @Override
    public void onResume() {
        super.onResume();
        TrackerUtil.sendView("phone_number_input");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_phone_number_input, container, false);

        mPhoneNumberFirst = (EditText) v.findViewById(R.id.phone_number_first);
        mPhoneNumberSecond = (EditText) v.findViewById(R.id.phone_number_second);
        mPhoneNumberThird = (EditText) v.findViewById(R.id.phone_number_third);

        mPhoneNumberFirst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only digits are counted here, so separators don't count toward the three. Focus
                // moves only while exactly three digits are present; a fourth digit does not move
                // it again.
                String processed = s.toString().replaceAll("\\D","");
                if(processed.length() == 3) {
                    mPhoneNumberSecond.requestFocus();
                }
            }
        });

        mPhoneNumberSecond.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String processed = s.toString().replaceAll("\\D","");
                if(processed.length() == 3) {
                    mPhoneNumberThird.requestFocus();
                }
            }
        });

        v.findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the focus watchers, validation counts raw characters, not just digits.
                if (mPhoneNumberFirst != null && isValidateNumber()) {
                    CheckoutManager.get().savePhoneNumber(mAddressId, getPhoneNumber(), phoneNumberCallback);
                } else {
                    Toast.makeText(v.getContext(), "Check if the the phone number is valid", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        // This runs in onActivityCreated, before any save click can happen. getArguments() must
        // not be null, or this throws.
        mAddressId = getArguments().getInt("addressId");
        mSelectedOptionId = getArguments().getInt("selectedOptionId");
    }

    private boolean isValidateNumber() {
       // Each box must hold exactly its length: 555, 123, 4567 passes, while 555, 12, 4567 fails
       // on the second box.
       return isCheckValidationForEditText(mPhoneNumberFirst, 3) && isCheckValidationForEditText(mPhoneNumberSecond, 3) && isCheckValidationForEditText(mPhoneNumberThird, 4);
    }

    private boolean isCheckValidationForEditText(EditText editText, int maxLength) {
        if(editText != null) {
            String input = editText.getText().toString();
            // The match is exact, so both shorter and longer input fail; maxLength is the required
            // length, not an upper bound.
            if (!TextUtils.isEmpty(input) && maxLength == input.length()) {
                return true;
            }
        }
        return false;
    }

    private CheckoutManager.PhoneNumberCallback phoneNumberCallback = new CheckoutManager.PhoneNumberCallback() {
        @Override
        public void onResult(boolean isSuccuess, String erroStr) {
            // isAdded skips the result once the fragment has left its activity, when getActivity()
            // would be null. A failure result does nothing here, so the screen stays open with no
            // message.
            if (isAdded() && isSuccuess) {
                Intent intent = new Intent();
                // The number is rebuilt from the boxes when the callback runs, so it reflects
                // their contents at that moment.
                intent.putExtra("phoneNumber", getPhoneNumber());
                intent.putExtra("selectedOptionId", mSelectedOptionId);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    };

    private String getPhoneNumber() {
        // Joins the three boxes with hyphens, so 555, 123 and 4567 give 555-123-4567; toString
        // returns plain text without spans.
        SpannableStringBuilder phoneNumber = new SpannableStringBuilder();
        phoneNumber.append(mPhoneNumberFirst.getText());
        phoneNumber.append("-");
        phoneNumber.append(mPhoneNumberSecond.getText());
        phoneNumber.append("-");
        phoneNumber.append(mPhoneNumberThird.getText());
        return phoneNumber.toString();
    }
}
