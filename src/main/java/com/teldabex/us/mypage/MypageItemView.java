/*
 * Builds one settings-style row by inflating a layout into itself and exposing its title, extra
 * text, chevron and switch through setters. A row shows either the extra text or the switch:
 * setExtra makes the text visible, while setSwitch hides the text and shows the switch.
 */
package com.teldabex.us.mypage;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldabex.us.R;

public class MypageItemView extends RelativeLayout {
    private TextView extra;
    private TextView title;
    private ImageView chevron;
    private SwitchCompat switchCompat;

    public MypageItemView(Context context) {
        this(context, null);
    }

    public MypageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // With attachToRoot true, this view becomes the parent, so the lookups below search the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.listrow_mypage_item, this, true);
        title = (TextView) findViewById(R.id.title);
        extra = (TextView) findViewById(R.id.extra);
        switchCompat = (SwitchCompat) findViewById(R.id.switch_compat);
        chevron = (ImageView) findViewById(R.id.chevron_right);
    }

    public void setTitle(CharSequence contents) {
        // Null or empty titles are ignored, leaving whatever text the layout already shows.
        if (TextUtils.isEmpty(contents)) return;
        if (title != null) {
            title.setText(contents);
        }
    }

    public void setTitleBold() {
        if (title != null) {
            title.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public void setSwitchListener(CompoundButton.OnCheckedChangeListener listener) {
        if(switchCompat != null) {
            switchCompat.setOnCheckedChangeListener(listener);
        }
    }

    public void setExtra(CharSequence contents) {
        // Each setter checks its view for null, so a layout missing an id turns the call into a
        // no-op.
        if (extra != null) {
            extra.setText(contents);
            extra.setVisibility( VISIBLE);
        }
    }

    public void setSwitch(boolean checked) {
        // Needs both views. setChecked notifies any listener attached by setSwitchListener when
        // the state actually changes.
        if(extra != null && switchCompat != null) {
            extra.setVisibility( GONE);
            switchCompat.setVisibility(VISIBLE);
            switchCompat.setChecked(checked);
        }
    }

    public void setChevron(boolean visible) {
        if (chevron != null) {
            if (visible)
                chevron.setVisibility(VISIBLE);
            else
                chevron.setVisibility(GONE);
        }
    }
}
