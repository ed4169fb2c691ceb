/*
 * Input check for a holdings setting field. beforeTextChanged stores the text as it was.
 * afterTextChanged tests the new text against the view's two patterns and, when neither matches,
 * removes the character before the cursor and writes the text back. The check is skipped while the
 * stored previous text is empty, so the first character typed into an empty field is always kept.
 */
package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.android.component.ChicangSettingItemView;

import java.util.regex.Matcher;

/**
 * 持仓设置项输入校验
 */
public class ChicangTextWatcher implements TextWatcher {

    final ChicangSettingItemView view;
    /**
     * Text before the latest edit; null until the first beforeTextChanged call.
     */
    private CharSequence previousText;
    private int selectionEnd, selectionStart;

    public ChicangTextWatcher(ChicangSettingItemView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        selectionStart = ChicangSettingItemView.getInputEdit(view).getSelectionStart();
        selectionEnd = ChicangSettingItemView.getInputEdit(view).getSelectionEnd();
        if (previousText != null && !"".equals(previousText) &&
                !matchesPattern(ChicangSettingItemView.getInputEdit(view).getText()
                        .toString())) {
            if (selectionStart >= 1) {
                // Deletes from one before the cursor up to the selection end, which for a plain
                // keystroke is the single character just typed.
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart;
                // The cursor is put back at the position recorded before the delete.
                ChicangSettingItemView.getInputEdit(view).setText(s);
                ChicangSettingItemView.getInputEdit(view).setSelection(tempSelection);
            }
        }
    }

    /**
     * Returns true when the whole text matches either the primary or the secondary pattern of the
     * view; null text gives false.
     */
    public boolean matchesPattern(CharSequence text) {
        if (text != null) {
            Matcher matcher = ChicangSettingItemView.getPrimaryPattern().matcher(text);
            Matcher matcher2 = ChicangSettingItemView.getSecondaryPattern().matcher(text);
            if (matcher.matches() || matcher2.matches()) {
                return true;
            }
        }
        return false;
    }
}
