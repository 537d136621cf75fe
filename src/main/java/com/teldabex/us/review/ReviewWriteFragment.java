/*
 * Lets a user rate a product and write a titled review, then sends it through ProductProxy. The
 * rating bar listener keeps mRatingPoint in step with the bar and with the label above it. The
 * save button first runs validation, which also captures the trimmed review text, and only then
 * calls writeReview. The outcome arrives later on "noti/review/written": a 2xx status closes the
 * activity, and anything else allows saving again.
 */
package com.teldabex.us.review;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.teldabex.us.R;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.manager.ProductProxy;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;

public class ReviewWriteFragment extends ContentFragment implements View.OnClickListener, TextWatcher {

    private static final String TAG = ReviewWriteFragment.class.getSimpleName();

    private RatingBar mRatingBar;
    private TextView mPointText;
    private EditText mReviewEditText;
    private EditText mTitleEditText;
    private int mProductId;
    private String mProductName;

    /**
     * A boxed Float; init sets it to 5.0, so the zero comparison in isAbleToWrite has a value to
     * unbox once the activity is created.
     */
    private Float mRatingPoint;
    private String mContents;
    private int mStringLength = 0;
    private boolean isSaving = false;
    private RatingBar.OnRatingBarChangeListener listener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // Only user touches are handled. The setRating call below fires this listener again
            // with fromUser false, and that call stops here instead of looping.
            if (fromUser) {
                mRatingPoint = rating;
                // Dragging to 0 snaps to 0.5, so this listener never stores a zero rating.
                if (mRatingPoint == 0) mRatingPoint = 0.5f;
                mRatingBar.setRating(mRatingPoint);
                setTopText(mRatingPoint);
            }
        }
    };

    public static Fragment newInstance(Bundle bundle) {
        ReviewWriteFragment fragment = new ReviewWriteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_write_review, container, false);
        mPointText = (TextView) v.findViewById(R.id.rating_text);
        mRatingBar = (RatingBar) v.findViewById(R.id.star_rating);
        mTitleEditText = (EditText) v.findViewById(R.id.input_title);
        mReviewEditText = (EditText) v.findViewById(R.id.text_input);
        mRatingBar.setOnRatingBarChangeListener(listener);

        v.findViewById(R.id.review_write_save).setOnClickListener(this);
        mReviewEditText.addTextChangedListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        init();
    }

    private void init() {
        // Starts at the full 5 points; mPointText is not set here, so the label keeps its layout
        // text until the user changes the rating.
        mRatingPoint = 5.0f;
        mProductName = getArguments().getString("name");
        mProductId = getArguments().getInt("productId");
    }

    /**
     * Each band excludes its lower bound: 4.5 gives best, 4.0 gives good, 2.5 gives soso, and 1.0
     * gives worst; a negative point leaves the text unchanged.
     */
    private void setTopText(float point) {
        if (point > 4) mPointText.setText(getResources().getString(R.string.best_grades));
        else if (point > 3) mPointText.setText(getResources().getString(R.string.good_grades));
        else if (point > 2) mPointText.setText(getResources().getString(R.string.soso_grades));
        else if (point > 1) mPointText.setText(getResources().getString(R.string.bad_grades));
        else if (point >= 0) mPointText.setText(getResources().getString(R.string.worst_grades));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.review_write_save:
                saveReview();
                break;
            default:
                break;
        }
    }

    private void saveReview() {
        if (isAbleToWrite()) {
            // mContents is filled by isAbleToWrite, so that call must come first in this
            // condition; the title is read and trimmed again here.
            ProductProxy.get().writeReview(mContents, mRatingPoint, mProductId, mTitleEditText.getText().toString().trim());
        }
    }


    private boolean isAbleToWrite() {
        boolean isAbleToWrite = false;
        // Once a save passes validation, isSaving stays set until an error reply clears it. Further
        // taps are refused meanwhile, so the review is not sent twice.
        if(!isSaving) {
            String titleEditString = mTitleEditText.getText().toString().trim();

            mContents = mReviewEditText.getText().toString().trim();
            // The text is checked after trimming, so input made only of spaces counts as empty.
            if (mContents.length() == 0 || titleEditString.length() == 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.notice_fill_out_review), Toast.LENGTH_SHORT).show();
            } else if (mRatingPoint == 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.notice_check_overall), Toast.LENGTH_SHORT).show();
            } else {
                isSaving = true;
                isAbleToWrite = true;
            }
        }
        return isAbleToWrite;
    }

    @Listener("noti/review/written")
    public void reviewWriteLoadedListener(INotification notification) {
        if (isAdded()) {
            // The body is cast to NetworkResponse; a null body falls into the failure branch
            // below.
            final NetworkResponse response = (NetworkResponse)notification.getBody();
            //success
            if(response != null && response.statusCode >= 200 && response.statusCode < 300) {
                Toast.makeText(getContext(), getResources().getString(R.string.review_success_write), Toast.LENGTH_SHORT).show();
                // Success closes the activity; isSaving stays set, so no second save can be sent
                // in the meantime.
                getActivity().finish();
            } else {
                // Any non-2xx or missing response clears the flag, so the user can tap save again.
                isSaving = false;
                Toast.makeText(getActivity(), getResources().getString(R.string.review_upload_error), Toast.LENGTH_SHORT).show();
            }

        }
    }





    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
