/*
 * Keeps the home page's nodes in one vertical container inside the scroll view, adopted or created
 * once inflation finishes. The static refresh walks that container and asks each home-page node
 * for content, while the lifecycle calls pass foreground, background and removal on to each child
 * that implements the lifecycle. Coming to the foreground also posts a refresh task for the page.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evtanix.android.component.firstpage.AbsFirstpageNode;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.FirstPageQSRefreshTask;

/**
 * The broker home page of another version of the app: its nodes one under another; each time it
 * shows, every node asks for its content again. Only what its extracted listeners use.
 */
public class FirstPageQS extends ScrollView implements DefaultComponentLifecycle {
    /**
     * Holds the page's nodes as children; it is null until inflation finishes, so each loop checks
     * it first.
     */
    private LinearLayout nodeContainer;

    public FirstPageQS(Context context) {
        super(context);
    }

    public FirstPageQS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Every node of the page asks for its content anew. */
    public static void refreshData(FirstPageQS page) {
        if (page.nodeContainer == null) {
            return;
        }
        for (int i = 0; i < page.nodeContainer.getChildCount(); i++) {
            View child = page.nodeContainer.getChildAt(i);
            // Children that are not home-page nodes are skipped.
            if (child instanceof AbsFirstpageNode) {
                ((AbsFirstpageNode) child).requestContent(true);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A scroll view holds a single child, so a LinearLayout given by the layout is used as the
        // container; otherwise an empty vertical one is added.
        if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
            nodeContainer = (LinearLayout) getChildAt(0);
        } else {
            nodeContainer = new LinearLayout(getContext());
            nodeContainer.setOrientation(LinearLayout.VERTICAL);
            addView(nodeContainer);
        }
    }

    @Override
    public void onForeground() {
        // The posted task runs on the view's queue only after this method returns, so the children
        // below get onForeground first.
        post(new FirstPageQSRefreshTask(this));
        for (int i = 0; nodeContainer != null && i < nodeContainer.getChildCount(); i++) {
            View child = nodeContainer.getChildAt(i);
            if (child instanceof ComponentLifecycle) {
                ((ComponentLifecycle) child).onForeground();
            }
        }
    }

    @Override
    public void onBackground() {
        for (int i = 0; nodeContainer != null && i < nodeContainer.getChildCount(); i++) {
            View child = nodeContainer.getChildAt(i);
            if (child instanceof ComponentLifecycle) {
                ((ComponentLifecycle) child).onBackground();
            }
        }
    }

    @Override
    public void onRemove() {
        for (int i = 0; nodeContainer != null && i < nodeContainer.getChildCount(); i++) {
            View child = nodeContainer.getChildAt(i);
            if (child instanceof ComponentLifecycle) {
                ((ComponentLifecycle) child).onRemove();
            }
        }
    }
}
