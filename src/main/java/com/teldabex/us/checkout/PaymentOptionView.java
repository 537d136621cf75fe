/*
 * A payment option block with a title, an action button and a discount description, inflated from
 * its own layout. Each setter hides its view on empty text and shows it with the text otherwise.
 * setButtonClickListener attaches the caller's handler to the button, and getDiscountDescription
 * reads the current discount text back.
 */
package com.teldabex.us.checkout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teldabex.us.R;

public class PaymentOptionView extends FrameLayout {
    private TextView title;
    private TextView button;
    private TextView discount_description;

	public PaymentOptionView(Context context) {
		this(context, null);
	}

	public PaymentOptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_payment_option, this, true);
        button = (TextView)findViewById(R.id.button);
        title = (TextView)findViewById(R.id.title);
        discount_description = (TextView) findViewById(R.id.discount_description);
	}


    public void setTitle(CharSequence text) {
        if(title != null) {
            if(TextUtils.isEmpty(text)) {
                title.setVisibility(View.GONE);
            }else {
                title.setText(text);
                title.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setButton(CharSequence text) {
        if(button != null) {
            if(TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
            }else {
                button.setText(text);
                button.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setDiscount(CharSequence description) {
        if(discount_description != null) {
            if(TextUtils.isEmpty(description)) {
                discount_description.setVisibility(View.GONE);
            }else {
                discount_description.setText(description);
                discount_description.setVisibility(View.VISIBLE);
            }
        }
    }

    public String getDiscountDescription() {
		// Returns null only when the view is missing; a hidden discount view still returns its
		// current text, because setDiscount hides it without clearing it.
		String description = null;

		if(discount_description != null) {
			description = discount_description.getText().toString();
		}

		return description;
    }

    public void setButtonClickListener(OnClickListener listener) {
        if(button != null) {
            // Only the button gets the listener, not the whole option view; if the button is
            // missing, clicks are not wired at all.
            button.setOnClickListener(listener);
        }
    }
}
