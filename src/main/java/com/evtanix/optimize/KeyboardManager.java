package com.evtanix.optimize;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard of a page's inputs. Each input is added with the kind of keyboard it takes (0 a
 * stock code, 2 a price, 3 and 4 a volume, 7 an account or password); when one takes the focus,
 * the system keyboard shows for it with that kind of input, the page's {@link
 * SoftKeyboardHelper.KeyboardListener} hears of it and may move the inputs up (by the Integer it
 * sets as the parent's tag), and the page's {@link OnKeyEventListener} hears of the focus change
 * and of the input's keys. A key that puts the keyboard down is told to the page's {@link
 * KeyboardHelper.KeyboardListener}, and the action key of an input's keyboard moves on to the
 * inputs after it ({@link SwitchListener}).
 */
public class KeyboardManager {

    /** An input and the kind of keyboard it takes. */
    public static class InputItem {
        private final View view;
        private int inputType;

        public InputItem(View view, int inputType) {
            this.view = view;
            this.inputType = inputType;
        }

        public View getView() {
            return view;
        }

        public int getInputType() {
            return inputType;
        }

        /** Changes the kind of keyboard; it takes effect the next time the input gets the focus. */
        public void setInputType(int inputType) {
            this.inputType = inputType;
        }

        public void setState(int inputType) {
            setInputType(inputType);
        }
    }

    /** Another name for {@link InputItem}. */
    public static class InputEntry extends InputItem {
        public InputEntry(View view, int inputType) {
            super(view, inputType);
        }
    }

    /**
     * Told of an action on one of a page's inputs by its code (e.g. 4: the keyboard came up over
     * it), and of the long action that undoes it (the keyboard went down).
     */
    public interface ViewActionListener {
        void onViewAction(int action, View view);

        void onViewLongAction(int action, View view);
    }

    /** Told, on the action key of an input's keyboard, of the inputs after it (none after the last). */
    public interface SwitchListener {
        void switchKeyboard(List<View> views);
    }

    /** Told of the focus changes and the keys of the inputs. */
    public interface OnKeyEventListener {
        boolean onKeyEvent(View view, int keyCode, KeyEvent event);

        void onFocusChange(View view, boolean hasFocus);
    }

    private final Context context;
    private final List<InputItem> items = new ArrayList<InputItem>();
    private SoftKeyboardHelper.KeyboardListener keyboardListener;
    private OnKeyEventListener keyEventListener;
    private KeyboardHelper.KeyboardListener stateListener;
    private SwitchListener switchListener;
    private View focusedView;
    private boolean showing;
    private boolean available = true;

    public KeyboardManager(Context context) {
        this.context = context;
    }

    /** Takes over the input's focus changes, keys and action key. */
    public void addInputItem(final InputItem item) {
        items.add(item);
        View view = item.getView();
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedView = v;
                    show(item);
                }
                if (keyEventListener != null) {
                    keyEventListener.onFocusChange(v, hasFocus);
                }
            }
        });
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean wasShowing = showing;
                boolean handled = keyEventListener != null && keyEventListener.onKeyEvent(v, keyCode, event);
                if (wasShowing && !showing && stateListener != null) {
                    stateListener.onKeyboardStateChanged(item.getInputType(), KeyboardHelper.KEYBOARD_HIDDEN);
                }
                return handled;
            }
        });
        if (view instanceof TextView) {
            ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (switchListener != null) {
                        List<View> next = new ArrayList<View>();
                        for (int i = items.indexOf(item) + 1; i < items.size(); i++) {
                            next.add(items.get(i).getView());
                        }
                        switchListener.switchKeyboard(next);
                    }
                    return false;
                }
            });
        }
    }

    public void register(InputEntry entry) {
        addInputItem(entry);
    }

    /** The item of the input, or null when it was not added. */
    public InputItem findInputItem(View view) {
        for (InputItem item : items) {
            if (item.getView() == view) {
                return item;
            }
        }
        return null;
    }

    public InputItem getInputItem(View view) {
        return findInputItem(view);
    }

    /** The input that last had the focus, or null. */
    public View getFocusedView() {
        return focusedView;
    }

    public void setKeyboardListener(SoftKeyboardHelper.KeyboardListener listener) {
        keyboardListener = listener;
    }

    public void setKeyboardListener(KeyboardHelper.KeyboardListener listener) {
        stateListener = listener;
    }

    public void setSwitchListener(SwitchListener listener) {
        switchListener = listener;
    }

    public void setOnKeyEventListener(OnKeyEventListener listener) {
        keyEventListener = listener;
    }

    public void setImeActionListener(OnKeyEventListener listener) {
        setOnKeyEventListener(listener);
    }

    /** Whether the manager still serves its page (not {@link #release()}d). */
    public boolean isAvailable() {
        return available;
    }

    public boolean isValid() {
        return isAvailable();
    }

    private void show(InputItem item) {
        View view = item.getView();
        if (view instanceof EditText) {
            int type = inputTypeOf(item.getInputType());
            if (type != InputType.TYPE_NULL) {
                ((EditText) view).setRawInputType(type);
            }
        }
        showing = true;
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
        View parent = view.getRootView();
        if (keyboardListener != null) {
            keyboardListener.onShow(this, parent);
        }
        Object moveY = parent.getTag();
        parent.scrollTo(0, moveY instanceof Integer && (Integer) moveY > 0 ? (Integer) moveY : 0);
    }

    private static int inputTypeOf(int kind) {
        switch (kind) {
            case 2:
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            case 3:
            case 4:
                return InputType.TYPE_CLASS_NUMBER;
            default:
                return InputType.TYPE_NULL;
        }
    }

    /** Hides the keyboard; true when it was showing. */
    public boolean hideKeyboard() {
        if (!showing) {
            return false;
        }
        showing = false;
        View view = focusedView;
        if (view != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
            View parent = view.getRootView();
            parent.scrollTo(0, 0);
            if (keyboardListener != null) {
                keyboardListener.onHide(this, parent);
            }
        }
        return true;
    }

    public boolean hide() {
        return hideKeyboard();
    }

    /** Hides the keyboard and lets go of the inputs; the page builds a new manager to use one. */
    public void release() {
        hideKeyboard();
        for (InputItem item : items) {
            item.getView().setOnFocusChangeListener(null);
            item.getView().setOnKeyListener(null);
            if (item.getView() instanceof TextView) {
                ((TextView) item.getView()).setOnEditorActionListener(null);
            }
        }
        items.clear();
        available = false;
    }

    /** Whether the keyboard shows for one of the inputs. */
    public boolean isShowing() {
        return showing;
    }
}
