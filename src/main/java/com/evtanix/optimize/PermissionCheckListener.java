package com.evtanix.optimize;

import android.view.View;
import android.widget.CompoundButton;

import com.evtanix.android.weituo.component.microloan.MicroLoanPermissionOpen;

/**
 * The check box of a row of the loan permission list: the row's item takes the checked state,
 * and a row checked on the page becomes the page's selected row (the one the apply button opens).
 */
public class PermissionCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MicroLoanPermissionOpen.PermissionAdapter adapter;
    final int position;

    public PermissionCheckListener(MicroLoanPermissionOpen.PermissionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((MicroLoanPermissionOpen.PermissionItem) adapter.getItem(position)).setChecked(isChecked);
        if (isChecked) {
            // A row being bound is not on the page yet; only a row on the page is chosen.
            for (View v = buttonView; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v instanceof MicroLoanPermissionOpen) {
                    MicroLoanPermissionOpen.setSelectedIndex((MicroLoanPermissionOpen) v, position);
                    break;
                }
            }
        }
    }
}
