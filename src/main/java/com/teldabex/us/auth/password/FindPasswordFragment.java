/*
 * Collects an email address and asks ProductProxy to start password recovery. It reports the
 * outcome when the "noti/find/password" notification arrives, carrying a Volley NetworkResponse as
 * its body. The isProcessing flag links the two halves: sendEmail sets it after issuing a request
 * and ignores further submits until findPassword clears it. This keeps the button and the keyboard
 * action from queuing duplicate requests.
 */
package com.teldabex.us.auth.password;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.teldabex.us.R;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.manager.ProductProxy;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;

public class FindPasswordFragment extends ContentFragment implements TextView.OnEditorActionListener {

    private EditText mEmail;
    private boolean isProcessing = false;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search, done or a hardware Enter key all submit. Returning true consumes the action so
        // the keyboard does not handle it further.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Enter arrives as separate down and up events. Acting only on ACTION_DOWN, or on a
            // null event as IME actions send, submits once per key press instead of twice.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                sendEmail();
            }
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackerUtil.sendView("find_password");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_find_password, container, false);
        mEmail = (EditText) v.findViewById(R.id.email_edittext);
        mEmail.setOnEditorActionListener(this);

        v.findViewById(R.id.submit_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });

        return v;
    }

    private void sendEmail() {
        if (!isProcessing) {
            // Whitespace-only input counts as empty; it shows a prompt and leaves isProcessing
            // unchanged.
            if (!TextUtils.isEmpty(mEmail.getText().toString().trim())) {
                ProductProxy.get().findPassword(mEmail.getText().toString().trim());
                // Stays true until the result notification arrives; until then every submit from
                // the button or keyboard is ignored.
                isProcessing = true;
            } else {
                Toast.makeText(getBaseActivity(), getResources().getString(R.string.notice_enter_email), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Listener("noti/find/password")
    public void findPassword(INotification notification) {
        NetworkResponse response = (NetworkResponse) notification.getBody();
        // Cleared before the response is inspected, so even a failure below allows another
        // attempt.
        isProcessing = false;
        try {
            // Only status 200 counts as success; any other status shows a generic error. A null
            // body throws inside the try and is only printed, so no toast appears.
            if (response.statusCode == 200) {
                Toast.makeText(getContext(), "email has been sent to your account", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), "error has occured", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
