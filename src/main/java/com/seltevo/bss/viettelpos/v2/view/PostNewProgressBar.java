/*
 * Renders the step indicator as one styled string in a TextView, rebuilt from scratch by update()
 * whenever the current step or the completed flag changes. Both setters end by calling update, so
 * the text never lags the fields. The constructor calls update too, so a new bar shows "[1]"
 * before any setter runs.
 */
package com.seltevo.bss.viettelpos.v2.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The progress of the steps of a postpaid line's plan change (PostNewStep1..11): the numbers of the
 * steps up to the current one, the current one in brackets and bold ("1 · 2 · [3]"); once every
 * step is completed, all the numbers of the flow, each ticked.
 */
public class PostNewProgressBar extends TextView {
    /** The steps of the flow. */
    public enum StateNumber {
        /**
         * Each constant's value is its step number, which update() uses both as a loop bound and
         * as the digit shown. The number of constants (11) sets how many numbers the completed
         * view lists.
         */
        ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5), SIX(6), SEVEN(7), EIGHT(8), NINE(9), TEN(10), ELEVEN(11);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Holds a step number, not an ordinal, and is ignored while allStatesCompleted is true.
     */
    private int currentState = 1;
    private boolean allStatesCompleted;

    public PostNewProgressBar(Context context) {
        this(context, null);
    }

    public PostNewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        update();
    }

    public void setCurrentStateNumber(StateNumber stateNumber) {
        currentState = stateNumber.getValue();
        update();
    }

    public void setAllStatesCompleted(boolean completed) {
        allStatesCompleted = completed;
        update();
    }

    private void update() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        // When completed, every step is shown; otherwise only steps up to the current one. A
        // current step of 4 gives four numbers, while the completed view gives eleven whatever
        // currentState holds.
        int last = allStatesCompleted ? StateNumber.values().length : currentState;
        for (int state = 1; state <= last; state++) {
            if (state > 1) {
                text.append(" · ");
            }
            if (allStatesCompleted) {
                text.append(String.valueOf(state)).append(" \u2713");
            } else if (state == currentState) {
                // With current step 3 the text so far is "1 · 2 · ", so start is 8. After "[3]"
                // the length is 11, and the bold span covers 8 to 11, brackets included.
                int start = text.length();
                text.append('[').append(String.valueOf(state)).append(']');
                text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                text.append(String.valueOf(state));
            }
        }
        setText(text);
    }
}
