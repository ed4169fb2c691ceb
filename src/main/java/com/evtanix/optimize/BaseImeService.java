package com.evtanix.optimize;

import android.content.Context;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

/**
 * A keyboard drawn in the app's own window with the life of an input method: a page places
 * {@link #getContainerView()} and calls {@link #startInput} when a field takes the keys,
 * {@link #finishInput} when it lets go. The panel holds the candidates bar over the keyboard and
 * its side keys; the keys reach the field through its InputConnection.
 */
public abstract class BaseImeService {

    /** {@link #setCompositionState}: the keyboard closes and the field's input ends. */
    public static final int COMPOSITION_CLOSED = 2;

    protected final Context context;
    /** The layout the keyboard shows; its values are the subclass's. */
    protected int keyboardMode;
    /** The field the keys go to, or null between inputs. */
    protected View inputTarget;
    /** The panel: candidates bar over the keyboard and its side keys; gone between inputs. */
    protected ViewGroup containerView;

    private final Context themedContext;
    private View candidatesView;
    private View rightFrame;
    private EditorInfo editorInfo;
    private InputConnection inputConnection;

    /** The style, when not 0, themes the keyboard's views and layouts. */
    public BaseImeService(Context ctx, int style) {
        context = ctx;
        themedContext = style != 0 ? new ContextThemeWrapper(ctx, style) : ctx;
    }

    /** Called once, before the panel's views are made: a subclass loads its resources here. */
    public void onInitialize() {
    }

    /**
     * Builds the layout of {@link #keyboardMode}, or keeps the one in use when the screen's layout
     * ({@link #getKeyboardLayoutMode()}) has not changed. Called before each input starts.
     */
    public abstract void updateKeyboard();

    /** The keyboard view of the panel. */
    public abstract View onCreateInputView();

    /** The side keys beside the keyboard, or null for none. */
    public View createRightFrame() {
        return null;
    }

    /** The candidates bar over the keyboard, or null for none. */
    public View onCreateCandidatesView() {
        return null;
    }

    /** The field's input starts (restarting: the same field again); its editor info is kept. */
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        editorInfo = attribute;
    }

    /** The panel shows for the field. */
    public void onStartInputView(EditorInfo info, boolean restarting) {
        containerView.setVisibility(View.VISIBLE);
    }

    /** The field's input ends: the panel hides. */
    public void onFinishInput() {
        if (containerView != null) {
            containerView.setVisibility(View.GONE);
        }
    }

    /** Ends any input and takes the panel out of the page. */
    public void onDestroy() {
        finishInput();
        if (containerView != null && containerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) containerView.getParent()).removeView(containerView);
        }
        containerView = null;
        candidatesView = null;
        rightFrame = null;
    }

    /** The panel for the page to place, made on the first call; gone until an input starts. */
    public ViewGroup getContainerView() {
        if (containerView == null) {
            onInitialize();
            updateKeyboard();
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setVisibility(View.GONE);
            containerView = panel;
            candidatesView = onCreateCandidatesView();
            if (candidatesView != null) {
                candidatesView.setVisibility(View.GONE);
                panel.addView(candidatesView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            View input = onCreateInputView();
            if (input != null) {
                row.addView(input, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            rightFrame = createRightFrame();
            if (rightFrame != null) {
                rightFrame.setVisibility(View.GONE);
                row.addView(rightFrame);
            }
            panel.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return containerView;
    }

    /** The keys go to the field from now on, and the panel shows. */
    public void startInput(View target) {
        boolean restarting = target == inputTarget;
        if (inputTarget != null && !restarting) {
            finishInput();
        }
        getContainerView();
        inputTarget = target;
        EditorInfo info = new EditorInfo();
        info.packageName = context.getPackageName();
        info.fieldId = target.getId();
        InputConnection ic = target.onCreateInputConnection(info);
        inputConnection = ic != null ? ic : new BaseInputConnection(target, false);
        updateKeyboard();
        onStartInput(info, restarting);
        onStartInputView(info, restarting);
    }

    /** The field's input ends and the panel hides; nothing happens between inputs. */
    public void finishInput() {
        if (inputTarget == null) {
            return;
        }
        onFinishInput();
        if (inputConnection != null) {
            inputConnection.finishComposingText();
        }
        inputTarget = null;
        inputConnection = null;
        editorInfo = null;
    }

    /** The connection to the field's text, or null between inputs. */
    public InputConnection getInputConnection() {
        return inputConnection;
    }

    /** What the field told of itself as its input started, or null between inputs. */
    public EditorInfo getCurrentEditorInfo() {
        return editorInfo;
    }

    /** The field the keys go to, or null between inputs. */
    public View getCurrentInputView() {
        return inputTarget;
    }

    /** The context themed with the style given at construction. */
    public Context getThemedContext() {
        return themedContext;
    }

    /** Inflates the keyboard's layouts in the themed context. */
    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(themedContext);
    }

    /** The screen's orientation: a layout built for one is rebuilt for the other. */
    public int getKeyboardLayoutMode() {
        return context.getResources().getConfiguration().orientation;
    }

    /** Shows or hides the side keys ({@link #createRightFrame}); they are hidden at first. */
    public void setInputViewShown(boolean shown) {
        if (rightFrame != null) {
            rightFrame.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows or hides the candidates bar. */
    public void setCandidateViewShown(boolean shown) {
        if (candidatesView != null) {
            candidatesView.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /** Whether the panel has a candidates bar and the field is text that takes suggestions. */
    public boolean hasCandidates() {
        return candidatesView != null && editorInfo != null
                && (editorInfo.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                && (editorInfo.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) == 0;
    }

    /**
     * Whether the candidates bar shows the field's own completions. A panel inside the page never
     * takes the whole screen, so the field shows them itself (as an AutoCompleteTextView's list).
     */
    public boolean isCompletionEnabled() {
        return false;
    }

    /** Whether the field asks for capitals (characters, words or sentences). */
    public boolean isAutoCapsEnabled() {
        int caps = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_CAP_WORDS
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        return editorInfo != null && (editorInfo.inputType & caps) != 0;
    }

    /**
     * Enter: the field's editor action when it has one (done, next, go, search, send), else an
     * ENTER key down and up.
     */
    public void handleEnter() {
        InputConnection ic = inputConnection;
        if (ic == null) {
            return;
        }
        int action = editorInfo != null ? editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION
                : EditorInfo.IME_ACTION_NONE;
        boolean noEnterAction = editorInfo != null
                && (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0;
        if (action > EditorInfo.IME_ACTION_NONE && !noEnterAction) {
            ic.performEditorAction(action);
        } else {
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
    }

    /** The state of the typing: {@link #COMPOSITION_CLOSED} ends the field's input. */
    public void setCompositionState(int state) {
        if (state == COMPOSITION_CLOSED) {
            finishInput();
        }
    }
}
