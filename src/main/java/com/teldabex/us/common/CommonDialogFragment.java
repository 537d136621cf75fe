package com.teldabex.us.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teldabex.us.R;

/**
 * class that contains the information for Teldabex dialog to display
 */
public class CommonDialogFragment extends DialogFragment implements View.OnClickListener {

    private OnClickButtonListener negativieButtonListener;
    private OnClickButtonListener positiveButtonListener;
    private String mTitle;
    private CharSequence mMessage;
    private TextView mTitleTv;
    private TextView mMessageTv;
    private Button mPositiveBtn;
    private Button mNegativeBtn;
    private Context mContext;
    private boolean userActionEvent;

    /**
     * An empty name means "use the default". onCreateView replaces it with the cancel or confirm
     * string. Names must not be null, because onCreateView calls equals on them.
     */
    private CharSequence negativeButtonName = "";
    private CharSequence positiveButtonName = "";

    /**
     * Build CommonDialogFragment
     *
     * @param message the content of dialog
     * @return a dialog instance with the content
     */
    public static CommonDialogFragment build(CharSequence message) {
        CommonDialogFragment dlg = new CommonDialogFragment();
        dlg.setMessage(message);

        return dlg;
    }

    /**
     * call when android os create the instance
     *
     * @param savedInstanceState bundle object
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.gcm_popup_dialog);
    }

    /**
     * call when Fragment should create its View object hierarchy
     *
     * @param inflater           the LayoutInflater object that can be used to inflate any views in the fragment
     * @param container          parent view that the fragment’s UI will be attached to
     * @param savedInstanceState bundle containing the saved state
     * @return returns the View for the fragment’s UI
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        v = inflater.inflate(R.layout.fragment_popup, container);
        mTitleTv = (TextView) v.findViewById(R.id.title_tv);
        mMessageTv = (TextView) v.findViewById(R.id.message_tv);
        mPositiveBtn = (Button) v.findViewById(R.id.positive_btn);
        mNegativeBtn = (Button) v.findViewById(R.id.negative_btn);

        if (negativeButtonName.equals("")) {
            negativeButtonName = getActivity().getString(R.string.payment_cancel);
        }
        if (positiveButtonName.equals("")) {
            positiveButtonName = getActivity().getString(R.string.confirm);
        }
        // A null title or message hides its view. An empty string still shows an empty view.
        if (mTitle == null) {
            mTitleTv.setVisibility(View.GONE);
        } else {
            mTitleTv.setText(mTitle);
        }
        if (mMessage == null) {
            mMessageTv.setVisibility(View.GONE);
        } else {
            mMessageTv.setText(mMessage);
        }

        mPositiveBtn.setText(positiveButtonName);
        mNegativeBtn.setText(negativeButtonName);
        mPositiveBtn.setOnClickListener(this);
        mNegativeBtn.setOnClickListener(this);

        // The positive button is always shown. The negative one appears only when a listener was
        // given.
        if (negativieButtonListener == null) {
            mNegativeBtn.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Both buttons run their listener first and then close the dialog.
        switch (v.getId()) {
            case R.id.positive_btn:
                onClickPositiveButton();
                break;
            case R.id.negative_btn:
                onClickNegativeButton();
                dismiss();
                break;
        }
    }

    /**
     * Getter of negativeButtonListener
     *
     * @return the object of negativeButtonListener
     */
    public OnClickButtonListener getNegativieButtonListener() {
        return negativieButtonListener;
    }

    /**
     * Method for acting when click positive button
     * which calls lientener of positive button
     */
    protected void onClickPositiveButton() {
        if (positiveButtonListener != null) {
            positiveButtonListener.onButtonClick(this);
        }
        userActionEvent = true;
        dismiss();
        return;
    }


    /**
     * Method for acting when click negative button
     * which calls lientener of negative button
     */
    protected void onClickNegativeButton() {
        if (negativieButtonListener != null) {
            negativieButtonListener.onButtonClick(this);            
        }
        userActionEvent = true;
        dismiss();
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Setter of negative button listener
     *
     * @param negativieButtonListener object
     * @return this object for method chaining
     */
    public CommonDialogFragment setNegativieButtonListener(OnClickButtonListener negativieButtonListener) {
        this.negativieButtonListener = negativieButtonListener;
        return this;
    }

    /**
     * Sets the button label along with the listener. The label must not be null.
     */
    public CommonDialogFragment setNegativieButtonListener(CharSequence name, OnClickButtonListener negativieButtonListener) {
        this.negativeButtonName = name;
        this.negativieButtonListener = negativieButtonListener;
        return this;
    }

    public OnClickButtonListener getPositiveButtonListener() {
        return positiveButtonListener;
    }

    public CommonDialogFragment setPositiveButtonListener(OnClickButtonListener positiveButtonListener) {
        this.positiveButtonListener = positiveButtonListener;
        return this;
    }

    public CommonDialogFragment setPositiveButtonListener(CharSequence name, OnClickButtonListener positiveButtonListener) {
        this.positiveButtonName = name;
        this.positiveButtonListener = positiveButtonListener;
        return this;
    }

    /**
     * Works before or after the view exists. Before, the value is applied when the view is built;
     * after, the view is updated at once.
     */
    public CommonDialogFragment setTitle(String title) {
        this.mTitle = title;
        if (mTitleTv != null) {
            mTitleTv.setText(mTitle);
            mTitleTv.setVisibility(mTitle == null ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /**
     * set dialog message
     */
    public CommonDialogFragment setMessage(CharSequence message) {
        this.mMessage = message;
        if (mMessageTv != null) {
            mMessageTv.setText(message);
            mMessageTv.setVisibility(message == null ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /**
     * With false, the back key and outside touches cannot close the dialog, so only the buttons
     * can.
     */
    public CommonDialogFragment setDialogCancelable(boolean cancleAble) {
        setCancelable(cancleAble);
        return this;
    }


    /**
     * get the message of a popup
     *
     * @return the message of a popup
     */
    public CharSequence getMessage() {
        return mMessage;
    }
    public void show(FragmentManager fragmentManager) {
        // Shows the dialog with no fragment tag.
        show(fragmentManager, null);
    }


    public interface OnDismissListener {
        void onDismiss(CommonDialogFragment dlg);
    }

    public interface OnClickButtonListener {
        void onButtonClick(CommonDialogFragment dlg);
    }


}
