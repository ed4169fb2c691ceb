package com.evtanix.optimize;

/**
 * The pages that host the app's web views. A page that shows a web view is a
 * {@link ProcessListener}: the view's addresses are handled on its behalf ({@link UrlChecker}),
 * and it hears when a payment made from its pages has gone through.
 */
public class ViewHostManager {

    /** A page hosting a web view. */
    public interface ProcessListener {
        /** A payment made from the page's web view went through: the page shows the user's zone again. */
        void notifyPaySuccess();
    }
}
