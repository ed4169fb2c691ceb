package com.evtanix.plat.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The sign-in and registration screen of the broker builds that log in before the main screen.
 * It shows pages by layout, one on top of the other.
 */
public class LoginAndRegisterActivity extends BaseActivity {
    /** showPage mode: the page goes on top of the shown ones. */
    public static final int PAGE_PUSH = 0;

    private FrameLayout container;
    private final ArrayList<View> pages = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
    }

    /**
     * Shows the page whose layout is given: mode 0 puts it on top of the shown pages, any other
     * mode replaces them all.
     */
    public void showPage(int layoutId, int mode) {
        if (mode != PAGE_PUSH) {
            container.removeAllViews();
            pages.clear();
        } else if (!pages.isEmpty()) {
            pages.get(pages.size() - 1).setVisibility(View.GONE);
        }
        View page = LayoutInflater.from(this).inflate(layoutId, container, false);
        container.addView(page);
        pages.add(page);
    }

    /** Closes the top page; closing the last one closes the screen. */
    public void goBack() {
        if (pages.size() <= 1) {
            finish();
            return;
        }
        container.removeView(pages.remove(pages.size() - 1));
        pages.get(pages.size() - 1).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }
}
