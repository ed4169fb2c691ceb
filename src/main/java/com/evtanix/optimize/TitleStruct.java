package com.evtanix.optimize;

import android.view.View;

/**
 * What a page puts in the main screen's title bar: whether the bar shows at all, its title, a view
 * of the page's own in place of the title (the middle view, shown unless the page turns it off),
 * whether the back button shows, and a view at the right (shown unless the page turns it off).
 */
public class TitleStruct {
    private boolean titleBarVisible = true;
    private String title;
    private View middleView;
    private boolean middleVisible = true;
    private boolean leftVisible = true;
    private View rightView;
    private boolean rightVisible = true;

    public boolean isTitleBarVisible() {
        return titleBarVisible;
    }

    public void setTitleBarVisible(boolean visible) {
        titleBarVisible = visible;
    }

    public void setVisible(boolean visible) {
        setTitleBarVisible(visible);
    }

    public void setTitleVisible(boolean visible) {
        setTitleBarVisible(visible);
    }

    public void setHideTitleBar(boolean hide) {
        setTitleBarVisible(!hide);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The page's view for the middle of the bar, or null to show the title. */
    public View getMiddleView() {
        return middleView;
    }

    public void setMiddleView(View view) {
        middleView = view;
    }

    public void setTitleView(View view) {
        setMiddleView(view);
    }

    public void setCustomView(View view) {
        setMiddleView(view);
    }

    public void setTitleBarView(View view) {
        setMiddleView(view);
    }

    public void setNaviBarView(View view) {
        setMiddleView(view);
    }

    /** Whether the middle view, when there is one, shows in place of the title. */
    public boolean isMiddleVisible() {
        return middleVisible;
    }

    public void setMiddleVisible(boolean visible) {
        middleVisible = visible;
    }

    public void setMiddleCustomized(boolean visible) {
        setMiddleVisible(visible);
    }

    public void setCenterVisible(boolean visible) {
        setMiddleVisible(visible);
    }

    public void setCustomViewVisible(boolean visible) {
        setMiddleVisible(visible);
    }

    public void setCustomTitleEnabled(boolean visible) {
        setMiddleVisible(visible);
    }

    public void setNaviBarViewEnabled(boolean visible) {
        setMiddleVisible(visible);
    }

    public void setTitleEnabled(boolean visible) {
        setMiddleVisible(visible);
    }

    public boolean isLeftVisible() {
        return leftVisible;
    }

    public void setLeftVisible(boolean visible) {
        leftVisible = visible;
    }

    public void setBackVisible(boolean visible) {
        setLeftVisible(visible);
    }

    /** The page's view for the right of the bar (a button), or null for none. */
    public View getRightView() {
        return rightView;
    }

    public void setRightView(View view) {
        rightView = view;
    }

    public void setActionView(View view) {
        setRightView(view);
    }

    /** Whether the right view, when there is one, shows. */
    public boolean isRightVisible() {
        return rightVisible;
    }

    public void setRightVisible(boolean visible) {
        rightVisible = visible;
    }

    public void setSearchVisible(boolean visible) {
        setRightVisible(visible);
    }
}
