package com.evtanix.optimize;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.evtanix.android.component.CheckPreWarningListView;

/** The pictures an alert's text names (img src="name"): the app's drawable of that name, at its own size. */
public class WarningImageGetter implements Html.ImageGetter {
    final CheckPreWarningListView owner;

    public WarningImageGetter(CheckPreWarningListView owner) {
        this.owner = owner;
    }

    @Override
    public Drawable getDrawable(String source) {
        int id = owner.getResources().getIdentifier(source, "drawable", owner.getContext().getPackageName());
        if (id == 0) {
            return null;
        }
        Drawable drawable = owner.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
