/*
 * A soft keyboard service that keeps up to eight lazily built KeyboardLayout instances, one for
 * each keyboardMode from 0 to 7, and puts the one in currentKeyboard onto the KeyboardView. Key
 * presses arrive through onKey. Separators and newlines become committed text or key events,
 * special negative codes become mode switches, fixed strings or listener calls, and other letters
 * go into a composing buffer when suggestions are on. The composing buffer, candidate view and
 * shift state are shared by all handlers, and most edit paths end by refreshing candidates and
 * shift. onStartInput sets the suggestion and completion flags from the editor's input type, and
 * onStartInputView then pushes currentKeyboard to the view.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evtanix.android.view.inputmethod.CandidateView;
import com.evtanix.android.view.inputmethod.HexinKeyboardView;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnKeyboardActionListener itself so that onCreateInputView can register this instance
 * on the inflated view; onKey, onText, onPress, onRelease and the swipe methods are those
 * callbacks.
 */
public class SoftKeyboard extends BaseImeService implements
        KeyboardView.OnKeyboardActionListener {

    private static final String TAG = "SoftKeyboard";

    private KeyListener keyListener;
    private ActionListener actionListener;
    private ModeChangeListener modeListener;
    private KeyboardView keyboardView;
    private CandidateView candidateView;

    /**
     * Shift latch set by the shift key; updateShiftState ORs it with the cursor caps mode, so
     * while it is true the view stays shifted whatever the field asks for.
     */
    private boolean shifted;
    private long sessionStartTime;
    /**
     * Last value of getKeyboardLayoutMode seen by updateKeyboard; while a keyboard exists, an
     * unchanged value makes updateKeyboard return without rebuilding.
     */
    private int cachedLayoutMode;

    /**
     * Loaded from resources in onInitialize; isSeparator searches it for every key code, so it
     * must be loaded before any key arrives.
     */
    private String wordSeparators;
    /**
     * True when the editor asks for auto-complete and isCompletionEnabled allows it; then
     * updateCandidates leaves the candidate view alone and pickCandidate commits entries from
     * completions.
     */
    private boolean completionMode;
    /**
     * True only for text-class fields that are not password, email, URI, filter or auto-complete
     * fields; handleKeyPress composes letters only while it is set.
     */
    private boolean suggestionsEnabled;

    /**
     * Letters typed but not yet committed; handleKeyPress and handleDelete mirror it into the
     * editor with setComposingText, and separators, onText, close and candidate picks commit it.
     */
    private StringBuilder composingText = new StringBuilder();
    /**
     * Reset to null in onStartInput; pickCandidate uses an entry only when this is non-null and
     * the index lies inside it.
     */
    private CompletionInfo[] completions;

    Button actionButton;
    ImageButton deleteButton;

    /**
     * Starts true; onCreateInputView sets it to true after a successful inflate and to false when
     * inflating throws.
     */
    private boolean keyboardReady = true;
    /**
     * Layout the view shows or is about to show; mode switches and the number, datetime and phone
     * branches of onStartInput replace it, and onStartInput dereferences it without a null check.
     */
    KeyboardLayout currentKeyboard;
    /**
     * Per-mode cache: setKeyboardMode builds each field the first time its mode is needed and
     * reuses it after that, while updateKeyboard always builds a fresh one for the mode.
     */
    private KeyboardLayout volumeKeyboard;
    private KeyboardLayout alphaKeyboard;
    private KeyboardLayout numericKeyboard;
    private KeyboardLayout buySellKeyboard;
    private KeyboardLayout priceKeyboard;
    private KeyboardLayout loginSymbolKeyboard;
    private KeyboardLayout loginAbcKeyboard;
    private KeyboardLayout loginNumberKeyboard;

    /**
     * Sets a theme on the given context before use: Holo on API level 14 and above, otherwise the
     * app's own style.
     */
    public SoftKeyboard(Context ctx, int style) {
        super(ctx, style);
        if (Build.VERSION.SDK_INT >= 14) {
            ctx.setTheme(android.R.style.Theme_Holo);
        } else {
            ctx.setTheme(R.style.hexinTheme);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onInitialize() {
        super.onInitialize();

        Resources res = context.getResources();
        wordSeparators = res.getString(R.string.word_separators);
    }

    /**
     * Builds a fresh layout for keyboardMode and makes it current. Once a keyboard exists, it
     * rebuilds only when getKeyboardLayoutMode differs from the cached value. The first call skips
     * that check and does not record the mode, so a second call with a layout mode of 0 matches
     * the initial cache and returns. A keyboardMode outside 0 to 7 builds nothing and leaves
     * currentKeyboard as it was.
     */
    @Override
    public void updateKeyboard() {
        if (currentKeyboard != null) {
            int currentMode = getKeyboardLayoutMode();
            if (currentMode == cachedLayoutMode) {
                return;
            }
            cachedLayoutMode = currentMode;
        }
        if (keyboardMode == 0) {
            currentKeyboard = new KeyboardLayout(context,
                    R.xml.numbertoabckeyboard);
            numericKeyboard = currentKeyboard;
        } else if (keyboardMode == 1) {
            currentKeyboard = new KeyboardLayout(context,
                    R.xml.abctonumberkeyboard);
            alphaKeyboard = currentKeyboard;
        } else if (keyboardMode == 2) {
            currentKeyboard = new KeyboardLayout(context,
                    R.xml.hexin_transaction_price);
            priceKeyboard = currentKeyboard;
        } else if (keyboardMode == 3) {
            currentKeyboard = new KeyboardLayout(context,
                    R.xml.hexin_transaction_volume);
            volumeKeyboard = currentKeyboard;
        } else if (keyboardMode == 4) {
            currentKeyboard = new KeyboardLayout(context,
                    R.xml.buy_or_sale_keyboard);
            buySellKeyboard = currentKeyboard;
        } else if (keyboardMode == 5) {
            currentKeyboard = new KeyboardLayout(context,
                    R.xml.weituologin_charactor_keyboard);
            loginSymbolKeyboard = currentKeyboard;
        } else if (keyboardMode == 6) {
            currentKeyboard = new KeyboardLayout(context,
                    R.xml.weituologin_abc_keyboard);
            loginAbcKeyboard = currentKeyboard;
        } else if (keyboardMode == 7) {
            currentKeyboard = new KeyboardLayout(context,
                    R.xml.weituologin_number_keyboard);
            loginNumberKeyboard = currentKeyboard;
        }
    }

    /**
     * Inflates the view, attaches this service as its key listener and shows currentKeyboard. If
     * an exception is thrown, keyboardReady is cleared and keyboardView is returned as it stands,
     * which is null if no earlier call succeeded.
     */
    @Override
    public View onCreateInputView() {
        try {
            keyboardView = (KeyboardView) getLayoutInflater().inflate(
                    R.layout.input, null);
            keyboardView.setOnKeyboardActionListener(this);
            keyboardView.setKeyboard(currentKeyboard);
            keyboardReady = true;
            // A long press on any key of the custom view clears the whole field, and returning
            // true marks the press as handled.
            if (keyboardView instanceof HexinKeyboardView) {
                ((HexinKeyboardView) keyboardView)
                        .setOnHexinKeyLongClickListener((key) -> {
                            clearText();
                            return true;
                        });
            }
        } catch (Exception e) {
            keyboardReady = false;
        }
        return keyboardView;
    }

    @Override
    public View createRightFrame() {
        // Inflates the side column with the delete and action buttons. One click listener serves
        // both and tells them apart by identity, so these fields must hold the inflated buttons
        // before any click. Only delete gets a long-press listener.
        LinearLayout output = (LinearLayout) getLayoutInflater().inflate(
                R.layout.view_keyboard_right_frame, containerView, false);
        KeyButtonClickListener keyClickListener = new KeyButtonClickListener();
        DeleteLongClickListener deleteLongClickListener = new DeleteLongClickListener();

        deleteButton = (ImageButton) output.findViewById(R.id.keyboard_key_del);
        deleteButton.setBackgroundResource(R.drawable.keyboard_right_key_bg);
        deleteButton.setOnClickListener(keyClickListener);
        deleteButton.setOnLongClickListener(deleteLongClickListener);
        actionButton = (Button) output.findViewById(R.id.keyboard_key_imeaction);
        actionButton.setBackgroundResource(R.drawable.keyboard_right_key_bg);
        actionButton.setOnClickListener(keyClickListener);
        return output;
    }

    @Override
    public View onCreateCandidatesView() {
        // Kept in candidateView so that setSuggestions and pickCandidate can update or clear it;
        // both skip it while it is null.
        candidateView = new CandidateView(context);
        candidateView.setService(this);
        return candidateView;
    }

    /**
     * Resets the composing and completion state for the new field, then derives the flags from
     * inputType. In the text class, suggestions are on unless the variation is password, email,
     * URI or filter, and the auto-complete flag turns suggestions off and completion mode on if it
     * is enabled. Number, datetime and phone fields switch to the volume layout without changing
     * keyboardMode.
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);

        composingText.setLength(0);
        updateCandidates();

        // A restart within the same field keeps sessionStartTime; a fresh start resets it to 0.
        if (!restarting) {
            sessionStartTime = 0;
        }

        suggestionsEnabled = false;
        completionMode = false;
        completions = null;

        // Masking with TYPE_MASK_CLASS keeps only the class bits, so a number field with the
        // signed flag still lands in TYPE_CLASS_NUMBER.
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_TEXT:
                suggestionsEnabled = true;
                // The variation bits tell password and address-like fields apart within the text
                // class; each check below can only switch suggestions off.
                int variation = attribute.inputType
                        & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    suggestionsEnabled = false;
                }

                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_URI
                        || variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    suggestionsEnabled = false;
                }
                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    suggestionsEnabled = false;
                    completionMode = isCompletionEnabled();
                }
                // updateShiftState acts only when the view already shows currentKeyboard, so on
                // the first start before any view exists it does nothing.
                updateShiftState(attribute);
                break;

            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
                // Reuses a volume layout built earlier by mode 3 or a previous start; otherwise
                // builds one with the themed context.
                if (volumeKeyboard == null) {
                    volumeKeyboard = new KeyboardLayout(getThemedContext(),
                            R.xml.hexin_transaction_volume);
                }
                currentKeyboard = volumeKeyboard;
                break;

            case InputType.TYPE_CLASS_PHONE:
                if (volumeKeyboard == null) {
                    volumeKeyboard = new KeyboardLayout(getThemedContext(),
                            R.xml.hexin_transaction_volume);
                }
                currentKeyboard = volumeKeyboard;
                break;
            default:
                updateShiftState(attribute);
        }
        // currentKeyboard is dereferenced unconditionally, so a layout must already be in place
        // for the chosen branch. For number, datetime and phone fields volumeKeyboard is built
        // above when mode 3 has not built it yet.
        currentKeyboard.applyEditorInfo(context.getResources(), attribute);
    }

    /**
     * Empties the composing buffer here without committing it, then refreshes candidates, hides
     * the strip and closes any open popup on the view.
     */
    @Override
    public void onFinishInput() {
        super.onFinishInput();
        composingText.setLength(0);
        updateCandidates();
        setCandidateViewShown(false);
        if (keyboardView != null) {
            keyboardView.closing();
        }
    }

    /**
     * While the side frame is visible, labels the action button. For IME_ACTION_DONE it uses the
     * editor's actionLabel, falling back to the OK string when that is null or empty; any other
     * actionId shows the next label. Without a visible frame or an editor it reapplies the editor
     * info to currentKeyboard instead, passing null if there is no editor.
     */
    private void updateActionKey() {
        if (getCurrentEditorInfo() != null && actionButton != null
                && containerView.getVisibility() == View.VISIBLE) {
            if (getCurrentEditorInfo().actionId == EditorInfo.IME_ACTION_DONE) {
                CharSequence text = getCurrentEditorInfo().actionLabel;
                if (text == null || "".equals(text))
                    text = context.getResources().getString(
                            R.string.label_ok_key);
                actionButton.setText(text);
            } else {
                actionButton.setText(context.getResources().getString(
                        R.string.keyboard_key_next));
            }
        } else if (currentKeyboard != null) {
            currentKeyboard.applyEditorInfo(context.getResources(), getCurrentEditorInfo());
        }
    }

    /**
     * Pushes currentKeyboard to the view on every start, so a layout chosen in onStartInput shows
     * up; closing() dismisses popups left open from before.
     */
    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        updateActionKey();
        if (keyboardView != null) {
            keyboardView.setKeyboard(currentKeyboard);
            keyboardView.closing();
        }
    }

    /**
     * Commits the buffer with the cursor after it and empties it. With an empty buffer it does
     * nothing, and only in that case may ic be null.
     */
    private void commitComposing(InputConnection ic) {
        if (composingText.length() > 0) {
            ic.commitText(composingText, 1);
            composingText.setLength(0);
            updateCandidates();
        }
    }

    /**
     * Shifts the view when the latch is on or the editor reports a caps mode at the cursor. It
     * acts only when the view shows currentKeyboard. It asks for the caps mode only when the
     * current editor has a non-null input type, and it takes the flags from the info passed in.
     */
    private void updateShiftState(EditorInfo info) {
        if (info != null && keyboardView != null
                && currentKeyboard == keyboardView.getKeyboard()) {
            int caps = 0;
            EditorInfo ei = getCurrentEditorInfo();
            if (ei != null && ei.inputType != InputType.TYPE_NULL) {
                caps = getInputConnection().getCursorCapsMode(info.inputType);
            }
            keyboardView.setShifted(shifted || caps != 0);
        }
    }

    private boolean isLetterCode(int code) {
        return Character.isLetter(code);
    }

    /**
     * Sends a down event and then an up event, so the editor sees one complete press of the key.
     */
    private void sendKeyCode(int keyCode) {
        getInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        getInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * A newline becomes an Enter key event, a digit becomes its key event, and anything else is
     * committed as text. For example, '7' (55) gives 55 - 48 + KEYCODE_0, which is KEYCODE_7,
     * because the digit key codes are consecutive.
     */
    private void handleCharacter(int primaryCode) {
        switch (primaryCode) {
            case '\n':
                sendKeyCode(KeyEvent.KEYCODE_ENTER);
                break;
            default:
                if (primaryCode < '0' || primaryCode > '9') {
                    getInputConnection().commitText(
                            String.valueOf((char) primaryCode), 1);
                } else {
                    sendKeyCode(primaryCode - '0' + KeyEvent.KEYCODE_0);
                }
                break;
        }
    }

    /**
     * Receives a callback when the user presses a key on the keyboard
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Logger.d(TAG, "primaryCode" + primaryCode);
        // A separator first flushes the composing word so that the separator lands after it, then
        // refreshes shift, for example for auto caps after a period.
        if (isSeparator(primaryCode)) {
            if (composingText.length() > 0) {
                commitComposing(getInputConnection());
            }
            handleCharacter(primaryCode);
            updateShiftState(getCurrentEditorInfo());
        } else {
            switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE: { // Delete
                    handleDelete();
                    break;
                }
                case Keyboard.KEYCODE_CANCEL: {
                    handleClose();
                    break;
                }
                case Keyboard.KEYCODE_MODE_CHANGE: {

                    // The mode-change key only flips between modes 0 and 1; in any other mode it
                    // does nothing.
                    if (keyboardMode == 1) {
                        setKeyboardMode(0);
                    } else if (keyboardMode == 0) {
                        setKeyboardMode(1);
                    }
                    break;
                }
                // -101 goes to the action listener, the same code the side action button sends.
                case -101: {
                    if (currentKeyboard != null) {
                        notifyAction(-101, inputTarget);
                    }
                    break;
                }
                case -100: {
                    handleEnter();
                    break;
                }
                case Keyboard.KEYCODE_SHIFT: {
                    toggleShift();
                    break;
                }
                // Each of these codes commits a fixed digit string in one text commit; for
                // example, -50001 inserts 000.
                case -10000: {
                    commitString(primaryCode, "600", keyCodes);
                    break;
                }
                case -50000: {
                    commitString(primaryCode, "00", keyCodes);
                    break;
                }
                case -50001: {
                    commitString(primaryCode, "000", keyCodes);
                    break;
                }

                case -30000: {
                    commitString(primaryCode, "300", keyCodes);
                    break;
                }
                // These three codes switch among the login layouts: -104 to mode 7, -103 to mode 5
                // and -102 to mode 6.
                case -104: {
                    setKeyboardMode(7);
                    break;
                }
                case -103: {
                    setKeyboardMode(5);
                    break;
                }
                case -102: {
                    setKeyboardMode(6);
                    break;
                }
                // Codes -60000 to -60003 go only to the key listener, and nothing is committed
                // here. Afterwards the caret of an EditText target is moved to the end of whatever
                // text the listener left.
                case -60000:
                case -60001:
                case -60002:
                case -60003: {
                    if (keyListener != null) {
                        keyListener.onKeyAction(primaryCode,
                                getCurrentInputView(), keyCodes);
                        if (inputTarget instanceof EditText) {
                            EditText et = (EditText) inputTarget;
                            String result = et.getText().toString();
                            et.setSelection(result != null ? result.length() : 0);
                        }
                    }
                    break;
                }

                // Any other code is treated as a character key.
                default: {
                    handleKeyPress(primaryCode, keyCodes);
                    break;
                }
            }
        }
    }

    /**
     * Only an EditText target is cleared: its text is set directly, then an empty string is
     * committed through the connection.
     */
    public void clearText() {
        if (inputTarget instanceof EditText) {
            ((EditText) inputTarget).setText("");
            getInputConnection().commitText("", 1);
        }
    }

    /**
     * Switches to the layout for newMode, building and caching it on first use, then tells the
     * mode listener the old and new modes. Modes 0, 1, 5, 6 and 7 build with context, and modes 2,
     * 3 and 4 build with the themed context. A call with the current mode does nothing. An unknown
     * mode changes no layout but still reaches the listener. Mode 7 calls setInputViewShown(true);
     * every other case passes false.
     */
    public void setKeyboardMode(int newMode) {
        if (keyboardMode != newMode) {
            int oldMode = keyboardMode;

            switch (newMode) {
                case 1:
                    if (alphaKeyboard == null) {
                        alphaKeyboard = new KeyboardLayout(
                                context,
                                R.xml.abctonumberkeyboard);
                    }
                    keyboardMode = 1;
                    if (keyboardView != null) {
                        keyboardView.setKeyboard(alphaKeyboard);
                    }
                    currentKeyboard = alphaKeyboard;
                    setInputViewShown(false);
                    updateActionKey();
                    break;

                case 0:
                    if (numericKeyboard == null) {
                        numericKeyboard = new KeyboardLayout(
                                context,
                                R.xml.numbertoabckeyboard);
                    }
                    keyboardMode = 0;
                    if (keyboardView != null) {
                        keyboardView.setKeyboard(numericKeyboard);
                    }
                    currentKeyboard = numericKeyboard;
                    setInputViewShown(false);
                    updateActionKey();
                    break;

                case 2:
                    if (priceKeyboard == null) {
                        priceKeyboard = new KeyboardLayout(
                                getThemedContext(),
                                R.xml.hexin_transaction_price);
                    }

                    keyboardMode = 2;
                    if (keyboardView != null) {
                        keyboardView.setKeyboard(priceKeyboard);
                    }
                    currentKeyboard = priceKeyboard;
                    setInputViewShown(false);
                    updateActionKey();
                    break;

                case 3:
                    if (volumeKeyboard == null) {
                        volumeKeyboard = new KeyboardLayout(
                                getThemedContext(),
                                R.xml.hexin_transaction_volume);
                    }
                    keyboardMode = 3;

                    if (keyboardView != null) {
                        keyboardView.setKeyboard(volumeKeyboard);
                    }
                    currentKeyboard = volumeKeyboard;
                    setInputViewShown(false);
                    updateActionKey();
                    break;

                case 4:
                    if (buySellKeyboard == null) {
                        buySellKeyboard = new KeyboardLayout(
                                getThemedContext(),
                                R.xml.buy_or_sale_keyboard);
                    }
                    keyboardMode = 4;

                    if (keyboardView != null) {
                        keyboardView.setKeyboard(buySellKeyboard);
                    }
                    currentKeyboard = buySellKeyboard;
                    setInputViewShown(false);
                    updateActionKey();
                    break;

                case 6:
                    if (loginAbcKeyboard == null) {
                        loginAbcKeyboard = new KeyboardLayout(context,
                                R.xml.weituologin_abc_keyboard);
                    }
                    keyboardMode = 6;
                    if (keyboardView != null) {
                        keyboardView.setKeyboard(loginAbcKeyboard);
                    }
                    currentKeyboard = loginAbcKeyboard;
                    setInputViewShown(false);
                    updateActionKey();
                    break;
                case 7:
                    if (loginNumberKeyboard == null) {
                        loginNumberKeyboard = new KeyboardLayout(context,
                                R.xml.weituologin_number_keyboard);
                    }
                    keyboardMode = 7;
                    if (keyboardView != null) {
                        keyboardView.setKeyboard(loginNumberKeyboard);
                    }
                    currentKeyboard = loginNumberKeyboard;
                    setInputViewShown(true);
                    updateActionKey();
                    break;

                case 5:
                    if (loginSymbolKeyboard == null) {
                        loginSymbolKeyboard = new KeyboardLayout(context,
                                R.xml.weituologin_charactor_keyboard);
                    }
                    keyboardMode = 5;
                    if (keyboardView != null) {
                        keyboardView.setKeyboard(loginSymbolKeyboard);
                    }
                    currentKeyboard = loginSymbolKeyboard;
                    setInputViewShown(false);
                    updateActionKey();
                    break;
            }

            if (modeListener != null) {
                modeListener.onModeChanged(oldMode, newMode, inputTarget);
            }
        }
    }

    /**
     * Receives multi-character key output. Inside one batch edit it flushes the composing word and
     * commits the text. A newCursorPosition of 0 places the cursor at the start of the inserted
     * text under the InputConnection rules. With no connection it returns at once.
     */
    public void onText(CharSequence text) {
        InputConnection ic = getInputConnection();
        if (ic == null)
            return;
        ic.beginBatchEdit();
        if (composingText.length() > 0) {
            commitComposing(ic);
        }
        ic.commitText(text, 0);
        ic.endBatchEdit();
        updateShiftState(getCurrentEditorInfo());
    }

    /**
     * Outside completion mode, shows the composing word as the single candidate, or clears the
     * suggestions when the buffer is empty; in completion mode it changes nothing.
     */
    private void updateCandidates() {
        if (!completionMode) {
            if (composingText.length() > 0) {
                ArrayList<String> list = new ArrayList<String>();
                list.add(composingText.toString());
                setSuggestions(list, true, true);
            } else {
                setSuggestions(null, false, false);
            }
        }
    }

    /**
     * Shows the candidate strip when there are suggestions or hasCandidates reports some, but
     * never hides it here; a null or empty list is still passed on to the view.
     */
    public void setSuggestions(List<String> suggestions, boolean completions,
            boolean typedWordValid) {
        if (suggestions != null && suggestions.size() > 0) {
            setCandidateViewShown(true);
        } else if (hasCandidates()) {
            setCandidateViewShown(true);
        }
        if (candidateView != null) {
            candidateView
                    .setSuggestions(suggestions, completions, typedWordValid);
        }
    }

    /**
     * Deletes from the composing word first. With two or more letters it trims the last one and
     * sends the rest as composing text. With exactly one it empties the buffer and commits an
     * empty string. With none it sends a DEL key. For example, 'ab' becomes 'a', then empty, and
     * the next press deletes committed text.
     */
    final void handleDelete() {
        final int length = composingText.length();
        if (length > 1) {
            composingText.delete(length - 1, length);
            getInputConnection().setComposingText(composingText, 1);
            updateCandidates();
        } else if (length > 0) {
            composingText.setLength(0);
            getInputConnection().commitText("", 0);
            updateCandidates();
        } else {
            sendKeyCode(KeyEvent.KEYCODE_DEL);
        }
        updateShiftState(getCurrentEditorInfo());
    }

    /**
     * Acts only when the view shows currentKeyboard. After the latch flips, the view's shift
     * becomes the latch OR not-previously-shifted. From unshifted with the latch off, one press
     * turns both on and a second press turns both off. If caps mode had shifted the view, the
     * first press sets the latch and keeps the view shifted.
     */
    private void toggleShift() {
        if (keyboardView != null) {
            Keyboard currentKeyboard = keyboardView.getKeyboard();
            if (this.currentKeyboard == currentKeyboard) {
                toggleShiftFlag();
                keyboardView.setShifted(shifted || !keyboardView.isShifted());
                updateKeyLabels();
            }
        }
    }

    /**
     * Sets the latch and the view together and refreshes the labels; with no view it changes
     * nothing, not even the latch.
     */
    public void setShifted(boolean shifted) {
        if (keyboardView != null) {
            this.shifted = shifted;
            keyboardView.setShifted(shifted);
            updateKeyLabels();
        }
    }

    /**
     * Rewrites the labels on the keyboard the view holds, which may differ from currentKeyboard.
     * The shift key's on flag follows the view. Every key whose first code is a letter shows that
     * letter in the case that matches; for example, code 'q' while shifted is labeled Q.
     */
    private void updateKeyLabels() {
        if (keyboardView == null) {
            Logger.error(TAG, "currentKeyboard is null when handleKeyLabel");
            return;
        }
        Keyboard currentKeyboard = keyboardView.getKeyboard();
        if (currentKeyboard == null) {
            Logger.error(TAG, "currentKeyboard is null when handleKeyLabel");
            return;
        }
        List<Keyboard.Key> keys = currentKeyboard.getKeys();
        for (Keyboard.Key key : keys) {
            // Only the first code of each key is checked.
            int code = key.codes[0];
            if (code == Keyboard.KEYCODE_SHIFT) {
                key.on = keyboardView.isShifted();
            }
            if (isLetterCode(code)) {
                key.label = String.valueOf((char) (keyboardView.isShifted() ? Character
                        .toUpperCase(code) : Character.toLowerCase(code)));
            }
        }
    }

    /**
     * Upper-cases the code when auto caps is on and the view is shifted. A letter is then appended
     * to the composing word if suggestions are enabled; otherwise the character is committed at
     * once. keyboardView must be non-null here.
     */
    private void handleKeyPress(int primaryCode, int[] keyCodes) {
        if (isAutoCapsEnabled() && keyboardView.isShifted()) {
            primaryCode = Character.toUpperCase(primaryCode);
        }
        if (isLetterCode(primaryCode) && suggestionsEnabled) {
            composingText.append((char) primaryCode);
            getInputConnection().setComposingText(composingText, 1);
            updateShiftState(getCurrentEditorInfo());
            updateCandidates();
        } else {
            getInputConnection().commitText(
                    String.valueOf((char) primaryCode), 1);
        }
    }

    /**
     * Commits the given string with the cursor placed after it.
     */
    private void commitString(int primaryCode, String str, int[] keyCodes) {
        getInputConnection().commitText(String.valueOf(str), 1);
    }

    /**
     * Flushes the composing word before changing the composition state and closing the view;
     * keyboardView must be non-null here.
     */
    private void handleClose() {
        commitComposing(getInputConnection());
        setCompositionState(2);
        keyboardView.closing();
    }

    /**
     * Action codes are dropped when no ActionListener is registered.
     */
    private void notifyAction(int actionCode, View target) {
        if (actionListener != null) {
            actionListener.onAction(actionCode, target);
        }
    }

    /**
     * Required by OnKeyboardActionListener; press and release need no handling here.
     */
    public void onPress(int primaryCode) {
    }

    public void onRelease(int primaryCode) {
    }

    private void toggleShiftFlag() {
        shifted = !shifted;
    }

    private String getWordSeparators() {
        return wordSeparators;
    }

    /**
     * Casts the code to a char and looks for it in the separator string. For example, 32 matches
     * only if that string holds a space. Depends on onInitialize having loaded wordSeparators.
     */
    public boolean isSeparator(int code) {
        return getWordSeparators().contains(String.valueOf((char) code));
    }

    public void pickFirstCandidate() {
        pickCandidate(0);
    }

    /**
     * In completion mode with a valid index, commits that completion, clears the strip and
     * refreshes shift. Otherwise, including with an out-of-range index, it commits the composing
     * word if there is one.
     */
    public void pickCandidate(int index) {
        if (completionMode && completions != null && index >= 0
                && index < completions.length) {
            CompletionInfo info = completions[index];
            getInputConnection().commitCompletion(info);
            if (candidateView != null) {
                candidateView.clear();
            }
            updateShiftState(getCurrentEditorInfo());
        } else if (composingText.length() > 0) {
            commitComposing(getInputConnection());
        }
    }

    /**
     * Returns 0 until an input view has been created.
     */
    public int getKeyboardHeight() {
        return keyboardView != null ? keyboardView.getHeight() : 0;
    }

    /**
     * Swipe right picks the first candidate only in completion mode.
     */
    public void swipeRight() {
        if (completionMode) {
            pickFirstCandidate();
        }
    }

    /**
     * Swipe left and swipe down reuse the delete and close paths of the keys.
     */
    public void swipeLeft() {
        handleDelete();
    }

    public void swipeDown() {
        handleClose();
    }

    public void swipeUp() {
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setKeyListener(KeyListener listener) {
        keyListener = listener;
    }

    public void setModeListener(ModeChangeListener listener) {
        this.modeListener = listener;
    }

    /**
     * Called by setKeyboardMode with the old and new mode numbers and the current input target.
     */
    public static interface ModeChangeListener {

        public void onModeChanged(int before, int after, View target);
    }

    /**
     * Receives codes -60000 to -60003 from onKey, together with the current input view.
     */
    public static interface KeyListener {

        public void onKeyAction(int primaryCode, View target, int[] keyCodes);
    }

    public static interface ViewActionListener {

        public void onViewAction(int actionCode, View target);

        public void onViewLongAction(int actionCode, View target);
    }

    /**
     * Receives -101 from the keyboard's action key or the side action button, together with the
     * input target.
     */
    public static interface ActionListener {

        public void onAction(int actionCode, View target);
    }

    /**
     * One listener for all a page hears from its keyboard: the action keys ({@link
     * ActionListener}, to onKeyAction), the keys handed on ({@link KeyListener}, to onKey), the
     * inputs' focus changes and hardware keys ({@link KeyboardManager.OnKeyEventListener}), and
     * onViewChanged when the keyboard turns to another input.
     */
    public abstract static class TouchListener implements ActionListener, KeyListener,
            KeyboardManager.OnKeyEventListener {

        public abstract void onKeyAction(int actionCode, View target);

        public abstract void onKey(int primaryCode, View target, int[] keyCodes);

        public abstract void onViewChanged(View target);

        /**
         * Passes the two-argument action callback on to onKeyAction with the same code.
         */
        @Override
        public void onAction(int actionCode, View target) {
            onKeyAction(actionCode, target);
        }

        /**
         * Passes KeyListener's three-argument onKeyAction on to onKey; it is a different overload
         * from the abstract two-argument onKeyAction.
         */
        @Override
        public void onKeyAction(int primaryCode, View target, int[] keyCodes) {
            onKey(primaryCode, target, keyCodes);
        }
    }

    /**
     * Tells the two side buttons apart by identity. Delete goes through handleDelete like the
     * keyboard's delete key, and the action button sends -101 only once a keyboard exists.
     */
    private class KeyButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == deleteButton) {
                handleDelete();
            } else if (v == actionButton) {
                if (currentKeyboard != null) {
                    notifyAction(-101, inputTarget);
                }
            }
        }
    }

    /**
     * A long press on delete clears the whole field and consumes the press; for any other view it
     * returns false, so the press is not consumed.
     */
    private class DeleteLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            boolean consumed = false;
            if (v == deleteButton) {
                clearText();
                consumed = true;
            }
            return consumed;
        }

    }

}
