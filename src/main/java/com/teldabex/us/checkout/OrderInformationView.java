/*
 * A row of three text views (title on the left, extra in the middle, total on the right) inflated
 * from its own layout. The title, content and two-argument extra setters skip empty text and keep
 * the old value. The one-argument setExtra writes any text, including null.
 */
package com.teldabex.us.checkout;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldabex.us.R;

public class OrderInformationView extends RelativeLayout {
	private TextView title;
    private TextView total;
    private TextView extra;
    private Context mContext;

    public OrderInformationView(Context context) {
        this(context, null);
    }

    public OrderInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_checkout_order_information, this, true);
        // Field names differ from the layout ids: right_text is the total, left_text is the title
        // and middle_text is the extra.
        total = (TextView) findViewById(R.id.right_text);
        title = (TextView)findViewById(R.id.left_text);
        extra = (TextView)findViewById(R.id.middle_text);
    }

	public void setTitle(CharSequence text) {
		if (!TextUtils.isEmpty(text) && title != null) {
			title.setText(text);
		}
	}

	public void setTitleBold() {
		if(title!= null) {
			title.setTypeface(Typeface.DEFAULT_BOLD);
		}
	}

	public void setTextToBlack() {
		// The context is needed for the color lookup; without it none of the three colors change.
		if(mContext == null) return;

		if(title!= null) {
			title.setTextColor(mContext.getResources().getColor(R.color.box_black));
		}

		if(total != null) {
			total.setTextColor(mContext.getResources().getColor(R.color.box_black));
		}

		if(extra != null) {
			extra.setTextColor(mContext.getResources().getColor(R.color.box_black));
		}
	}

    public void setContentBold() {
        if(total!= null) {
			total.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public void setContent(CharSequence text) {
		if (!TextUtils.isEmpty(text) && total != null) {
			total.setText(text);
		}
    }

	public void setExtra(CharSequence text) {
		if (extra != null) {
			extra.setText(text);
		}
	}

	public void setExtra(CharSequence text , int drawable) {
		if (!TextUtils.isEmpty(text) && extra != null) {
			extra.setText(text);
			// The zeros clear any left, top and bottom drawables, and passing 0 as drawable clears
			// the right one as well.
			extra.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
		}
	}

}
