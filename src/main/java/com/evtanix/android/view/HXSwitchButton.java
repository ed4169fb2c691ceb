package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

/**
 * An on/off switch of the settings and forms: a toggle that tells its {@link OnChangedListener}
 * each time it turns on or off, by a tap or by {@link #setChecked}.
 */
public class HXSwitchButton extends ToggleButton {

    /** Hears the switch turn on or off. */
    public interface OnChangedListener {
        void onChanged(HXSwitchButton button, boolean checked);
    }

    public HXSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTheme();
    }

    public void setOnChangedListener(final OnChangedListener listener) {
        setOnCheckedChangeListener(listener == null ? null : new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onChanged(HXSwitchButton.this, isChecked);
            }
        });
    }

    /** Takes the colours of the theme in use. */
    public void initTheme() {
        setTextColor(ThemeUtils.getColor(getContext(), R.color.text_dark_color));
    }

    /** Lets go of the listener, as the page that held the switch is removed. */
    public void clear() {
        setOnCheckedChangeListener(null);
    }
}
