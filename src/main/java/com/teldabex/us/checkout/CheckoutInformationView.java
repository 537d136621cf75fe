/*
 * A compound checkout row that inflates its own layout and exposes setters for an icon, a title, a
 * content title, a trailing "more" text and a right button. The title, content title and more
 * setters hide their view on empty text and show it otherwise, so callers clear a part by passing
 * null. setCard and setPaypal fill the row from a payment method, and refreshAndSetTitle resets it
 * to just a content title.
 */
package com.teldabex.us.checkout;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.mypage.Card;

public class CheckoutInformationView extends FrameLayout {
	private ImageView left_icon;
	private ImageView rightBtn;
	private TextView title;
	private TextView content_title;
	private TextView more;

	private Context mContext;

	public CheckoutInformationView(Context context) {
		// Passes null attrs so that both constructors share the inflation done in init.
		this(context, null);
	}

	public CheckoutInformationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		// Attaching to this view makes the inflated layout its child, so the findViewById calls
		// below search that layout.
		LayoutInflater.from(getContext()).inflate(R.layout.view_checkout_information, this, true);
		left_icon = (ImageView) findViewById(R.id.left_icon);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		title = (TextView) findViewById(R.id.title);
		content_title = (TextView) findViewById(R.id.content_title);
		more = (TextView) findViewById(R.id.more);
	}

	public void setLeftIcon(int resId) {
		try {
			if (left_icon != null) {
				// Zero or a negative id clears the image instead of loading one;
				// refreshAndSetTitle passes 0 to remove the icon.
				if (resId > 0) {
					left_icon.setImageResource(resId);
				} else {
					left_icon.setImageDrawable(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setTitle(CharSequence text) {
		if (title != null) {
			if (TextUtils.isEmpty(text)) {
				title.setVisibility(View.GONE);
			} else {
				title.setText(text);
				title.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setContentTitle(CharSequence text) {
		if (content_title != null) {
			if (TextUtils.isEmpty(text)) {
				content_title.setVisibility(View.GONE);
			} else {
				content_title.setVisibility(View.VISIBLE);
				content_title.setText(text);
			}
		}
	}

	public void refreshAndSetTitle(CharSequence text) {
		if(content_title != null) {
			// Unlike setContentTitle, this always shows the view, even for empty text.
			content_title.setVisibility(View.VISIBLE);
			content_title.setText(text);

			setMore(null);
			setLeftIcon(0);
		}
	}

	public void setMore(CharSequence text) {
		if (more != null) {
			if (!TextUtils.isEmpty(text)) {
				more.setText(text);
				more.setVisibility(View.VISIBLE);
			} else {
				more.setVisibility(View.GONE);
			}
		}
	}

	public void setContentTitleBold() {
		if (content_title != null) {
			content_title.setTypeface(Typeface.DEFAULT_BOLD);
		}
	}

	public void setContentTitleMaxEms(int maxEms) {
		if (content_title != null) {
			content_title.setMaxEms(maxEms);
		}
	}

	public void setCard(Card card) {
		if (card != null) {
			// The result is used as a drawable id, and a result of zero or below clears the icon.
			setLeftIcon(DataUtil.getCardTypeByName(card.getType()));
			setContentTitle(card.getType());

			StringBuilder builder = new StringBuilder();
			builder.append("**** ");
			builder.append(appendZeroIfStartsWithZero(card.getLastFour()));
			setMore(builder);
		}
	}

	private CharSequence appendZeroIfStartsWithZero(int lastFour) {
		// %04d left-pads with zeros to four digits, so 42 becomes 0042 and the row reads "****
		// 0042"; values above 9999 print in full.
		return String.format("%04d", lastFour);
	}

	public void setPaypal() {
		// The context is needed to look up the label string, so without it the row is left
		// unchanged.
		if(mContext == null) return;

		setLeftIcon(R.drawable.paypal);
		setContentTitle(mContext.getResources().getString(R.string.payment_paypal));
		setMore(null);
	}

	public void setContentTitleEllipsize(TextUtils.TruncateAt truncateAt) {
		if (content_title != null) {
			content_title.setEllipsize(truncateAt);
		}
	}

	public void setRightBtnVisibility(boolean show) {
		if(rightBtn != null) {
			if(show) {
				rightBtn.setVisibility(View.VISIBLE);
			}else {
				rightBtn.setVisibility(View.GONE);
			}
		}
	}

}
