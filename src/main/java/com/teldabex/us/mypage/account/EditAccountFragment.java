/*
 * Edits account details: first and last name, email, an optional birthday split into month, day
 * and year fields, and a password confirmation. init fills the fields from the fragment arguments.
 * The save button checks the required fields and the birthday before saveAccount hands the values
 * to MyPageManager. The server's reply comes back through the "noti/edit/personal" listener, which
 * either returns the new login data to the hosting activity or shows an error toast. Month and day
 * watchers move focus to the next birthday field once two characters are typed.
 */
package com.teldabex.us.mypage.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.teldabex.us.R;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.manager.MyPageManager;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class EditAccountFragment extends ContentFragment {

    /**
     * Sentinel for checkAccountValidaction meaning no empty required field. A value of 0 or more
     * is the index of the first empty field, and -2 means the required list is empty.
     */
    private static final int VALID = -1;

    private EditText mFirstName;
    private EditText mLastName;
    private EditText mEmail;
    private EditText mMonth;
    private EditText mDate;
    private EditText mYear;
    private EditText mConfirmPassword;

    /**
     * Raw birthday string from the arguments; setBirthDayView parses it with DataUtil.getDate.
     */
    private String mBirthday;
    private List<EditText> mRequiredEditTextList;

    public static final int requestCode = 2016;

    private boolean isProcessing = false;


    @Override
    public void onResume() {
        super.onResume();
        TrackerUtil.sendView("edit_account");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_account_edit, container, false);
        mRequiredEditTextList = null;

        mFirstName = (EditText) v.findViewById(R.id.first_name);
        mLastName = (EditText) v.findViewById(R.id.last_name);
        mEmail = (EditText) v.findViewById(R.id.email);

        mMonth = (EditText) v.findViewById(R.id.month);
        mMonth.addTextChangedListener(monthWatcher);

        mDate = (EditText) v.findViewById(R.id.date);
        mDate.addTextChangedListener(dayWatcher);

        mYear = (EditText) v.findViewById(R.id.year);

        mConfirmPassword = (EditText) v.findViewById(R.id.confirm_password);

        v.findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both checks run on every click. The branches below give required fields
                // priority, so an empty field is reported even when the birthday is also wrong. A
                // result of -2 with a valid date shows nothing.
                int returnInt = checkAccountValidaction();
                boolean isDataValid = checkDateOfBirthValidation();

                if (VALID == returnInt && isDataValid) {
                    saveAccount();
                } else if (returnInt >= 0) {
                    // Index follows list order: 0 first name, 1 last name, 2 email, 3 confirm
                    // password. For example, an empty last name gives 1, which focuses mLastName.
                    EditText selected = mRequiredEditTextList.get(returnInt);
                    selected.requestFocus();
                    Toast.makeText(getContext(), getResources().getString(R.string.notice_fill_out_review), Toast.LENGTH_SHORT).show();
                } else if (!isDataValid) {
                    Toast.makeText(getContext(), getResources().getString(R.string.account_date_of_birth_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // List order defines the indices returned by checkAccountValidaction. The list is rebuilt
        // with each new view.
        if (mRequiredEditTextList == null) {
            mRequiredEditTextList = new ArrayList<EditText>() {
                {
                    add(mFirstName);
                    add(mLastName);
                    add(mEmail);
                    add(mConfirmPassword);
                }
            };
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init writes into views that onCreateView has already found, so it must run after the
        // view exists.
        init();
    }

    private void saveAccount() {
        // Email and password are trimmed but names are sent as typed; the birthday argument is
        // null unless all three date fields have text.
        MyPageManager.get().updateAccount(mFirstName.getText().toString(), mLastName.getText().toString(),
                mEmail.getText().toString().trim(), getBirthdayString(), mConfirmPassword.getText().toString().trim());
    }

    private void init() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            mFirstName.setText(getArguments().getString("firstName"));
            mLastName.setText(getArguments().getString("lastName"));
            mEmail.setText(getArguments().getString("email"));
            mBirthday = getArguments().getString("birthday");

            if (!TextUtils.isEmpty(mBirthday)) {
                setBirthDayView();
            }
        }
    }

    private void setBirthDayView() {
        BoxLog.e("birthday : " + mBirthday);
        Date birthday = DataUtil.getDate(mBirthday);
        // Fields are read in GMT. Calendar.MONTH is zero-based, hence the +1 below, so March (2)
        // is shown as "03".
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        cal.setTime(birthday);

        StringBuilder month = new StringBuilder();

        if (cal.get(Calendar.MONTH) + 1 < 10) {
            month.append("0").append(cal.get(Calendar.MONTH) + 1);
        } else {
            month.append(cal.get(Calendar.MONTH) + 1);
        }

        mMonth.setText(month);

        StringBuilder date = new StringBuilder();

        // The day is zero-padded, so 7 becomes "07". This matches the two-character length
        // checkDateOfBirthValidation requires.
        if (cal.get(Calendar.DATE) < 10) {
            date.append("0").append(cal.get(Calendar.DATE));
        } else {
            date.append(cal.get(Calendar.DATE));
        }

        mDate.setText(date);
        mYear.setText(String.valueOf(cal.get(Calendar.YEAR)));
    }

    private int checkAccountValidaction() {
        int returnInt = VALID;

        if (!mRequiredEditTextList.isEmpty()) {
            for (int i = 0; i < mRequiredEditTextList.size(); i++) {
                // Whitespace-only text counts as empty; the loop stops at the first empty field,
                // so only one index is reported.
                if (mRequiredEditTextList.get(i).getText().toString().trim().length() == 0) {
                    returnInt = i;
                    break;
                }
            }
        } else {
            returnInt = -2;
        }

        return returnInt;
    }

    private boolean checkDateOfBirthValidation() {
        boolean isValid = false;
        String month = mMonth.getText().toString().trim();
        String day = mDate.getText().toString().trim();
        String year = mYear.getText().toString().trim();

        //입력한 값이 없음.
        if(month.length() == 0 && day.length() == 0 && year.length() == 0){
            isValid = true;
        } else if (!(month.length() != 2 || day.length() != 2 || year.length() != 4)) {
            int intMonth = Integer.valueOf(month);
            int intDay = Integer.valueOf(day);
            int intYear = Integer.valueOf(year);

            int currentYear = Calendar.getInstance().get(Calendar.YEAR);

            // Range test only: day 1 to 31 is accepted for any month and the year may not pass the
            // current one, so 02/30/1990 is accepted.
            if (intMonth > 0 && intMonth < 13
                    && intDay > 0 && intDay < 32
                    && intYear <= currentYear) {
                isValid = true;
            }
        }

        return isValid;
    }

    private TextWatcher monthWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires once the month holds two characters, moving the cursor to the day field;
            // dayWatcher does the same from day to year.
            if (s.length() == 2) {
                if (mDate != null)
                    mDate.requestFocus();
            }
        }
    };

    private TextWatcher dayWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 2) {
                if (mYear != null)
                    mYear.requestFocus();
            }
        }
    };

    /**
     * Joins the untrimmed field text as year-month-day, e.g. "1990", "03", "07" gives
     * "1990-03-07". It returns null if any field is empty.
     */
    private String getBirthdayString() {
        String birthday = null;

        if (!TextUtils.isEmpty(mYear.getText().toString()) &&
                !TextUtils.isEmpty(mMonth.getText().toString()) &&
                !TextUtils.isEmpty(mDate.getText().toString())) {

                StringBuilder birthdayBuilder = new StringBuilder();
                birthdayBuilder.append(mYear.getText())
                        .append("-")
                        .append(mMonth.getText())
                        .append("-")
                        .append(mDate.getText());
                birthday = birthdayBuilder.toString();
        }
        return birthday;
    }

    @Listener("noti/edit/personal")
    public void accountChanged(INotification notification) {
        // The notification body is expected to be the volley NetworkResponse of the update
        // request.
        NetworkResponse response = (NetworkResponse) notification.getBody();
        isProcessing = false;

        try {
            // Any 2xx status counts as success; the activity gets RESULT_OK with the new login
            // email and password so the caller can use them.
            if (response.statusCode >= 200 && response.statusCode < 300 ) {
                Intent intent = new Intent();
                // Compares the untrimmed email with the session email, while loginId below is the
                // trimmed value.
                intent.putExtra("isEmailAddressChanged", isEmailAddressChanged(mEmail.getText().toString()));
                intent.putExtra("loginId", mEmail.getText().toString().trim());
                intent.putExtra("password", mConfirmPassword.getText().toString().trim());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();

            } else {
                // Error bodies are decoded as UTF-8 JSON and the "Error" field is shown. A body
                // that is not JSON throws into the catch below, so no toast appears.
                String body = new String(response.data, "UTF-8");
                JSONObject object = new JSONObject(body);
                String errorMessage = object.optString("Error");

                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = getResources().getString(R.string.response_error_msg_refresh);
                }

                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a case-sensitive equals, so only a change in letter case still counts as a change.
     */
    private boolean isEmailAddressChanged(String newEmailAddress) {
        boolean isChanged = false;
        if (!newEmailAddress.equals(getSession().getUserEmail())) {
            isChanged = true;
        }
        return isChanged;
    }
}
