/*
 * Scrolls the condition's scroll view so that the given input box sits about a third of the way
 * down its visible height. It does nothing when the page has no scroll view.
 */
package com.evtanix.optimize;

import android.graphics.Rect;
import android.widget.EditText;
import android.widget.ScrollView;

import com.evtanix.android.component.PrewarningCondition;

/** Scrolls the alert page so that the condition's input box shows. */
public class ScrollToEditRunnable implements Runnable {
    final PrewarningCondition condition;
    final EditText editText;

    public ScrollToEditRunnable(PrewarningCondition condition, EditText editText) {
        this.condition = condition;
        this.editText = editText;
    }

    @Override
    public void run() {
        ScrollView scroll = PrewarningCondition.getConditionParent(condition);
        if (scroll == null) {
            return;
        }
        Rect box = new Rect();
        editText.getDrawingRect(box);
        // The drawing rect is in the box's own coordinates; converting it gives the box's offset
        // within the scrolled content.
        scroll.offsetDescendantRectToMyCoords(editText, box);
        // With the box top at 900 px and a 600 px-high view, it scrolls to 700; a box near the top
        // clamps to 0.
        scroll.smoothScrollTo(0, Math.max(0, box.top - scroll.getHeight() / 3));
    }
}
