package com.evtanix.optimize;

import android.content.Context;
import android.widget.EditText;

/**
 * The keyboard of the trading sign-in's fields ({@link KeyboardManager}): each field is bound with
 * its kind of keyboard, the account field marked as such; the sign-in hears of the fields' keys
 * ({@link KeyboardActionListener}) and moves its form above the keyboard
 * ({@link ScrollHeightProvider}).
 */
public class HexinKeyboard extends KeyboardManager {

    /** A field and its kind of keyboard; the account field takes letters and digits. */
    public static class EditBinding extends KeyboardManager.InputItem {
        private boolean accountInput;

        public EditBinding(EditText edit, int inputType) {
            super(edit, inputType);
        }

        public void setAccountInput(boolean accountInput) {
            this.accountInput = accountInput;
        }

        public boolean isAccountInput() {
            return accountInput;
        }
    }

    public HexinKeyboard(Context context) {
        super(context);
    }

    public void addEditBinding(EditBinding binding) {
        addInputItem(binding);
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        setOnKeyEventListener(listener);
    }

    public void setScrollHeightProvider(ScrollHeightProvider provider) {
        setKeyboardListener(provider);
    }
}
