package com.evtanix.optimize;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The keyboard of one input of a trade page: of the kind the input takes (0 a stock code, 1 a
 * price, 2 a volume), shown for it and hidden again by the page (one at a time). The
 * system keyboard serves (no keyboard of the app's own): its action key goes to the listener.
 */
public class TradeWidget {

    /** Told of the action key of the input's keyboard; asked to hide the page's keyboards. */
    public interface Listener {
        void onImeAction(int actionId);

        boolean hideSoftKeyboard();
    }

    /** Told of the action key of the input's keyboard only. */
    public interface ImeActionListener {
        void onImeAction(int actionId);
    }

    /**
     * Told when the keyboard comes up over the page (its mode, the keyboard's type, entered) and
     * goes down again (left), e.g. to move the page so the input stays in view.
     */
    public interface ModeListener {
        void onEnterMode(int type);

        void onExitMode(int type);
    }

    private final Context context;
    private final int type;
    private EditText input;
    private Listener listener;
    private boolean showing;
    private ModeListener modeListener;

    public TradeWidget(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /** The input the keyboard serves; it takes the kind of text of the keyboard's type. */
    public void attachEditText(EditText input) {
        this.input = input;
        if (type == 1) {
            input.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (type == 2) {
            input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        }
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (listener == null) {
                    return false;
                }
                listener.onImeAction(actionId);
                return true;
            }
        });
    }

    public void attach(EditText input) {
        attachEditText(input);
    }

    public void attachView(EditText input) {
        attachEditText(input);
    }

    public void bindEditText(EditText input) {
        attachEditText(input);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows the keyboard for the input, giving it the focus first when asked. */
    public void show(boolean requestFocus, Context context) {
        if (input == null) {
            return;
        }
        if (requestFocus) {
            input.requestFocus();
        }
        showing = true;
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, 0);
    }

    public void activate(boolean requestFocus, Context context) {
        show(requestFocus, context);
    }

    /** Shows the keyboard as {@link #show(boolean, Context)} does, telling the listener it came up (and, at {@link #hide()}, went down). */
    public void show(boolean requestFocus, Context context, ModeListener listener) {
        show(requestFocus, context);
        modeListener = listener;
        if (showing && listener != null) {
            listener.onEnterMode(type);
        }
    }

    public void hide() {
        if (showing && input != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        if (showing && modeListener != null) {
            modeListener.onExitMode(type);
        }
        modeListener = null;
        showing = false;
    }

    public void stop() {
        hide();
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isActive() {
        return isShowing();
    }

    /** Whether the keyboard is one of the app's own (never: the system keyboard serves). */
    public boolean isCustomKeyboard() {
        return false;
    }

    /** Lets go of the input: it keeps its text but no longer reports its action key. */
    public void destroy() {
        if (input != null) {
            input.setOnEditorActionListener(null);
        }
        input = null;
        listener = null;
        showing = false;
    }

    public void release() {
        destroy();
    }
}
