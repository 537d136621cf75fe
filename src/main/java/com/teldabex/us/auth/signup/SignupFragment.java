/*
 * Presents a five-field signup form, checks that every field is filled and that the two passwords
 * match, then passes names, email and password to SessionManager.signup. editTextList holds the
 * fields in form order. checkValidtoSubmit returns an index into it, which both the submit handler
 * and setFocus use to reach the first empty field. The list is cleared in onCreateView and rebuilt
 * in onActivityCreated, so index lookups rely on onActivityCreated having run after the latest
 * view was created. Tapping the agreement text opens a two-item dialog leading to the terms or the
 * privacy web page.
 */
package com.teldabex.us.auth.signup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldabex.us.R;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.product.CountAlertDialogAdpater;

import java.util.ArrayList;
import java.util.List;

public class SignupFragment extends ContentFragment {

    /**
     * Sentinel meaning no empty field. Real results are indexes of 0 or more, or -2 for an empty
     * list, so -1 cannot clash with them.
     */
    private static final int VALID = -1;

    private ScrollView mScrollView;
    private EditText mFisrtName, mLastName, mEmail, mPassword, mPasswordConfirm;
    private TextView mSignupAgreement;
    private List<EditText> editTextList;
    /**
     * Kept so the item click listener can dismiss the dialog it belongs to; each call to
     * showChoiceAlert replaces it.
     */
    private Dialog dialog;


    @Override
    public void onResume() {
        super.onResume();
        TrackerUtil.sendView("sign_up");
    }

    public static Fragment newInstance(Bundle bundle) {
        SignupFragment f = new SignupFragment();
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_signup, container, false);
        // Dropped so onActivityCreated rebuilds the list from this view's EditTexts instead of
        // keeping ones from an earlier, destroyed view.
        editTextList = null;

        mScrollView = (ScrollView) v.findViewById(R.id.scrollview);

        mFisrtName = (EditText) v.findViewById(R.id.first_name);
        mLastName = (EditText) v.findViewById(R.id.last_name);
        mEmail = (EditText) v.findViewById(R.id.email);


        mPassword = (EditText) v.findViewById(R.id.password);
        mPasswordConfirm = (EditText) v.findViewById(R.id.confirm_password);


        mSignupAgreement = (TextView) v.findViewById(R.id.signup_agreement);
        // Rendered as HTML so the two link phrases take the accent colour. The whole TextView is a
        // single click target that opens the choice dialog.
        mSignupAgreement.setText(Html.fromHtml("By signing up, I agree to the" + "<font color=#ff5073 >" + " Terms and Conditions" + "</font> and " + "<font color=#ff5073 >" + "Privacy Policy" + "</font>"));

        mSignupAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoiceAlert();
            }
        });


        v.findViewById(R.id.submit_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: first and last name filled but email empty returns 2, so the form
                // scrolls to and focuses the email field.
                int value = checkValidtoSubmit();

                if (VALID == value) {
                    proccessSignup();
                } else {
                    // A result of -2 (no fields) fails this check and does nothing. isAdded guards
                    // getResources and getContext, which need an attached fragment.
                    if (value >= 0 && isAdded()) {
                        EditText selected = editTextList.get(value);
                        // Scrolls vertically to the field's top before focusing it, so the empty
                        // field is visible when the toast appears.
                        mScrollView.smoothScrollTo(0, selected.getTop());
                        selected.requestFocus();
                        Toast.makeText(getContext(), getResources().getString(R.string.notice_fill_out_review), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });


        return v;
    }


    private void showChoiceAlert() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());

        List<String> choiceList = new ArrayList<>();

        choiceList.add(getResources().getString(R.string.signup_terms_and_conditions));
        choiceList.add(getResources().getString(R.string.signup_privacy_policy));

        // Inflated without a parent; the layout must contain a ListView with the id
        // android.R.id.list for the lookup below.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.view_popup_listview, null);
        ListView lv = (ListView) contentView.findViewById(android.R.id.list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 matches the first string added, the terms; any other position opens
                // the privacy page. The dialog is dismissed after navigating.
                if (position == 0) {
                    NavigationUtil.goWeb(getContext(), "https://shop.example/terms-and-conditions", false);
                } else {
                    NavigationUtil.goWeb(getContext(), "https://shop.example/privacy", false);
                }
                dialog.dismiss();
            }
        });

        CountAlertDialogAdpater adapter = new CountAlertDialogAdpater(getContext(), choiceList);
        lv.setAdapter(adapter);
        builder.setView(contentView);
        // show() both builds and displays the dialog; the result is stored so the item listener
        // above can dismiss it.
        dialog = builder.show();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (editTextList == null) {
            // The insertion order fixes the indexes checkValidtoSubmit reports: 0 first name, 1
            // last name, 2 email, 3 password, 4 confirmation.
            editTextList = new ArrayList<EditText>() {{
                add(mFisrtName);
                add(mLastName);
                add(mEmail);
                add(mPassword);
                add(mPasswordConfirm);
            }
            };
        }

        mFisrtName.requestFocus();
    }


    /**
     * Only moves focus to the first empty field, with no scroll or toast. It does nothing while
     * the fragment is detached or when every field is filled.
     */
    public void setFocus() {
        if (isAdded()) {
            int focus = checkValidtoSubmit();
            BoxLog.e("focus : " + focus);
            if (focus >= 0) {
                EditText selected = editTextList.get(focus);
                selected.requestFocus();
            }
        }

    }

    /**
     * Returns the index of the first empty field, VALID if all are filled, or -2 if there are no fields.
     */
    private int checkValidtoSubmit() {
        int returnInt = VALID;

        if (!editTextList.isEmpty()) {
            for (int i = 0; i < editTextList.size(); i++) {
                // Trimming makes whitespace-only fields count as empty; the break keeps the first
                // such index rather than the last.
                if (editTextList.get(i).getText().toString().trim().length() == 0) {
                    returnInt = i;
                    break;
                }
            }
        } else {
            returnInt = -2;
        }


        return returnInt;
    }


    private void proccessSignup() {

        // Both passwords are trimmed before comparing, matching the trimmed value that is sent, so
        // trailing spaces alone never cause a mismatch.
        if (mPassword.getText().toString().trim().equals(mPasswordConfirm.getText().toString().trim())) {

            // Checked on the untrimmed text; whitespace has no case, so the result matches the
            // trimmed email that is sent.
            if(hasUpperCase(mEmail.getText().toString())){
                Toast.makeText(getContext(), "Please use only lowercase letter for email address", Toast.LENGTH_SHORT).show();
                return;
            }

            // Names are sent as typed while email and password are trimmed. The result arrives
            // later as a session notification.
            SessionManager.get().signup(mFisrtName.getText().toString(),
                    mLastName.getText().toString(),
                    mEmail.getText().toString().trim(),
                    mPassword.getText().toString().trim());
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.signup_check_password), Toast.LENGTH_SHORT).show();
        }
    }

    @Listener("noti/session/changed")
    public void signupCompleted(INotification notification) {
        // Only logs the current login state; any navigation after signup is not handled in this
        // class.
        BoxLog.e("signupCompleted : " + getSession().isLogined());
    }

    private boolean hasUpperCase(String text){
        return !text.equals(text.toLowerCase());
    }



    private boolean isBothStringLenghtZero(Editable editable, String string) {
        return editable.length() == 0 && string.length() == 0;
    }


}
