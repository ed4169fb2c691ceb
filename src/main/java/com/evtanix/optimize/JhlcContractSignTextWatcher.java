/*
 * Keeps the product box in step with a typed product code. After each edit, the trimmed text is
 * compared with each contract item's product code. The index of the first exact match goes to the
 * sign page's updateSpinner, together with the product box, the product names and false.
 */
package com.evtanix.optimize;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.android.component.jhlc.JhlcContractSign;

import java.util.List;

/**
 * The product code typed: the product of that code becomes the one chosen in the product box.
 */
public class JhlcContractSignTextWatcher implements TextWatcher {
    final JhlcContractSign sign;

    public JhlcContractSignTextWatcher(JhlcContractSign sign) {
        this.sign = sign;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The items are read fresh on every edit, so a list replaced on the sign page is matched
        // at once.
        List<?> items = JhlcContractSign.getContractItems(sign);
        // Spaces typed around the code are trimmed off first, so "000124 " still matches an item
        // coded "000124".
        String code = s.toString().trim();
        // A null item list is treated like an empty one: nothing matches and the box stays as it
        // was.
        for (int i = 0; items != null && i < items.size(); i++) {
            // The match is exact and case-sensitive. With codes "000123" and "000124", typing
            // "000124" picks index 1.
            if (((JhlcContractSign.ProductItem) items.get(i)).getProductCode().equals(code)) {
                JhlcContractSign.updateSpinner(sign, JhlcContractSign.getProductSpinner(sign),
                        JhlcContractSign.getProductNames(sign), i, false);
                // The loop stops at the first match, so if two items share a code the earlier one
                // is chosen.
                return;
            }
        }
    }
}
