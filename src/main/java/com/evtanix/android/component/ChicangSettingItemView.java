package com.evtanix.android.component;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.optimize.ChicangTextWatcher;

import java.util.regex.Pattern;

/**
 * A row of the holdings settings (持仓设置) of another version of the app: a label and an input of
 * a number, which takes only what one of the two patterns allows. Only what its extracted listeners
 * use.
 */
public class ChicangSettingItemView extends LinearLayout {
    /** A whole number of up to 9 digits. */
    private static final Pattern PRIMARY_PATTERN = Pattern.compile("\\d{1,9}");
    /** A decimal of up to 9 digits before the point and 3 after (the point may end it while typing). */
    private static final Pattern SECONDARY_PATTERN = Pattern.compile("\\d{1,9}\\.\\d{0,3}");

    private TextView labelView;
    private EditText inputEdit;

    public ChicangSettingItemView(Context context) {
        super(context);
        init(context);
    }

    public ChicangSettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        labelView = new TextView(context);
        inputEdit = new EditText(context);
        inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputEdit.addTextChangedListener(new ChicangTextWatcher(this));
        addView(labelView);
        addView(inputEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public static EditText getInputEdit(ChicangSettingItemView view) {
        return view.inputEdit;
    }

    public static Pattern getPrimaryPattern() {
        return PRIMARY_PATTERN;
    }

    public static Pattern getSecondaryPattern() {
        return SECONDARY_PATTERN;
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public String getValue() {
        return inputEdit.getText().toString();
    }
}
