/*
 * A selectable payment-option row with a radio button, a title and a right-side icon, inflated
 * from its own layout. setSelected is the one entry point for selection state: it sets the view's
 * own selected flag, then checks the radio button, bolds the title and switches its color
 * together. getRadioButtonActive reads the radio button back.
 */
package com.teldabex.us.checkout;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldabex.us.R;

public class CheckoutPaymentOptionItemView extends RelativeLayout {

    private AppCompatRadioButton radio_button;
    private TextView title;
    private ImageView right_image;

    private Context mContext;

    public CheckoutPaymentOptionItemView(Context context) {
        this(context, null);
    }

    public CheckoutPaymentOptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_checkout_payment_radio, this, true);
        radio_button = (AppCompatRadioButton) findViewById(R.id.radio_button);
        title = (TextView) findViewById(R.id.title);
        right_image = (ImageView) findViewById(R.id.right_image);
    }

    public void setTitle(CharSequence text) {
        // Empty text is ignored, so the previous title stays in place instead of being cleared.
        if (!TextUtils.isEmpty(text) && title != null) {
            title.setText(text);
        }
    }

    private void setTitleBold(boolean setTypefaceAsBold) {
        if (title != null) {
            if(setTypefaceAsBold) {
                title.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                title.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    public void setRightIcon(int resId) {
        // Any exception thrown while setting the resource is caught and printed instead of being
        // passed to the caller.
        try {
            if (right_image != null) {
                right_image.setImageResource(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRadioButtonActive(boolean activate) {
        if (radio_button != null) {
            radio_button.setChecked(activate);
        }
    }

    private void setTextColor(boolean activate) {
        if(title != null && mContext != null) {
            if(activate) {
                // Selected rows use box_black and unselected rows use box_black_60.
                title.setTextColor(mContext.getResources().getColor(R.color.box_black));
            }else {
                title.setTextColor(mContext.getResources().getColor(R.color.box_black_60));
            }
        }
    }

    public boolean getRadioButtonActive() {
        // Returns false when the radio button was not found in the layout.
        return radio_button != null ? radio_button.isChecked() : false;
    }

    @Override
    public void setSelected(boolean selected) {
        // Calling super first keeps the view's own selected state, which drives its drawable
        // state, in step with the radio button.
        super.setSelected(selected);
        setRadioButtonActive(selected);
        setTitleBold(selected);
        setTextColor(selected);
    }
}
