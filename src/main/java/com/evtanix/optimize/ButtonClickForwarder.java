/*
 * Click listener that forwards every click it receives to the ImageButton given at construction by
 * calling that button's callOnClick, so the button's own click listener runs instead.
 */
package com.evtanix.optimize;

import android.view.View;
import android.widget.ImageButton;

import com.evtanix.android.component.caitong.firstpage.FirstpageDynamicCT;

public class ButtonClickForwarder implements View.OnClickListener {
    final FirstpageDynamicCT dynamicPage;
    final ImageButton button;
    
    public ButtonClickForwarder(FirstpageDynamicCT page, ImageButton button) {
        this.dynamicPage = page;
        this.button = button;
    }
    
    @Override
    public void onClick(View view) {
        button.callOnClick();
    }
}
