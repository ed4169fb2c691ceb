package com.evtanix.android.view.inputmethod;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.optimize.SoftKeyboard;

import java.util.ArrayList;
import java.util.List;

/**
 * The candidates bar over the app's keyboard: the suggestions in a row, left to right; a tap on
 * one has the keyboard ({@link #setService}) pick it. The first is drawn bold when it is the typed
 * word and valid.
 */
public class CandidateView extends View {

    private final List<String> suggestions = new ArrayList<String>();
    /** The right edge of each drawn suggestion, for the tap to find it. */
    private final List<Float> rightEdges = new ArrayList<Float>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private SoftKeyboard service;
    private boolean typedWordValid;

    public CandidateView(Context context) {
        super(context);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
    }

    /** The keyboard that a tapped suggestion goes to. */
    public void setService(SoftKeyboard service) {
        this.service = service;
    }

    /** Shows the suggestions (none for null); completions: they are the field's own. */
    public void setSuggestions(List<String> suggestions, boolean completions,
            boolean typedWordValid) {
        this.suggestions.clear();
        if (suggestions != null) {
            this.suggestions.addAll(suggestions);
        }
        this.typedWordValid = typedWordValid && !completions;
        invalidate();
    }

    /** Shows no suggestions. */
    public void clear() {
        setSuggestions(null, false, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int height = (int) Math.ceil(fm.descent - fm.ascent) + 2 * padding;
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rightEdges.clear();
        float baseline = padding - paint.ascent();
        float x = 0;
        for (int i = 0; i < suggestions.size(); i++) {
            String word = suggestions.get(i);
            paint.setFakeBoldText(i == 0 && typedWordValid);
            paint.setColor(Color.BLACK);
            canvas.drawText(word, x + padding, baseline, paint);
            x += paint.measureText(word) + 2 * padding;
            rightEdges.add(x);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && service != null) {
            for (int i = 0; i < rightEdges.size(); i++) {
                if (event.getX() < rightEdges.get(i)) {
                    service.pickCandidate(i);
                    break;
                }
            }
        }
        return true;
    }
}
