package com.evtanix.optimize;

/**
 * What a page puts in the main screen's title bar: its title and whether the back button shows.
 */
public class TitleStruct {
    private String title;
    private boolean leftVisible = true;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isLeftVisible() {
        return leftVisible;
    }

    public void setLeftVisible(boolean visible) {
        leftVisible = visible;
    }
}
