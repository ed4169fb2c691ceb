package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.evtanix.optimize.ActivityHost;

/**
 * A trade page's stock code input with its suggestions ({@link ActivityHost}): the keyboard's
 * action (done, go) goes to the page that the suggestions' adapter names, which then takes the
 * first suggestion or the code typed.
 */
public class StockSearchAutoCompleteTextView extends AutoCompleteTextView {

    /**
     * The page of the input: told of the keyboard's action on it (the action id and the input),
     * and asked to hide its keyboard once a suggestion is chosen.
     */
    public interface OnImeActionListener {
        void handleOnImeActionEvent(int actionId, View view);

        boolean hideSoftKeyboard();
    }

    /** Another name for {@link OnImeActionListener}. */
    public interface ImeActionHandler extends OnImeActionListener {
    }

    /**
     * A page that hears of its input's keyboard action itself (through its keyboard,
     * {@link com.evtanix.optimize.TradeWidget}) and is asked here only to hide its keyboard once a
     * suggestion is chosen.
     */
    public interface Listener {
        void onImeAction(int actionId);

        boolean hideSoftKeyboard();
    }

    /** Another name for {@link Listener}. */
    public interface SuggestListener extends Listener {
    }

    public StockSearchAutoCompleteTextView(Context context) {
        super(context);
    }

    public StockSearchAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page told of the input, or null. */
    private OnImeActionListener listener() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof ActivityHost ? ((ActivityHost) adapter).getOnImeActionListener() : null;
    }

    @Override
    protected void replaceText(CharSequence text) {
        super.replaceText(text);
        OnImeActionListener listener = listener();
        if (listener != null) {
            listener.hideSoftKeyboard();
        }
        ListAdapter adapter = getAdapter();
        Listener component = adapter instanceof ActivityHost ? ((ActivityHost) adapter).getComponent() : null;
        if (component != null) {
            component.hideSoftKeyboard();
        }
    }

    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
        OnImeActionListener listener = listener();
        if (listener != null) {
            listener.handleOnImeActionEvent(actionCode, this);
        }
    }
}
