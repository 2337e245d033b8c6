// Stand-in for the StateProgressBar of com.kofigyan:stateprogressbar (not served by the Maven
// repository here): a TextView that shows the numbers of the states up to the current one, the
// current one in brackets and in the state number colour, with the description of each state when
// one is given ("1 · 2 · [3]").
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class StateProgressBar extends TextView {
    /** The states a bar can be in. */
    public enum StateNumber {
        ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5), SIX(6), SEVEN(7), EIGHT(8), NINE(9), TEN(10);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private int currentState = 1;
    private Integer stateNumberBackgroundColor;
    private String[] descriptions = new String[0];

    public StateProgressBar(Context context) {
        this(context, null);
    }

    /**
     * Custom layout attributes such as the state count, current state or colours are not read
     * here; only TextView reads the AttributeSet.
     */
    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        update();
    }

    /**
     * Any of the ten states is accepted because there is no total number of states here, whereas
     * the library throws when the current state exceeds its maximum.
     */
    public void setCurrentStateNumber(StateNumber stateNumber) {
        currentState = stateNumber.getValue();
        update();
    }

    public void setStateNumberBackgroundColor(int color) {
        stateNumberBackgroundColor = color;
        update();
    }

    public void setStateDescriptionData(String[] stateDescriptionData) {
        descriptions = stateDescriptionData == null ? new String[0] : stateDescriptionData.clone();
        update();
    }

    private void update() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int state = 1; state <= currentState; state++) {
            if (state > 1) {
                text.append(" · ");
            }
            String label = String.valueOf(state);
            if (state - 1 < descriptions.length && descriptions[state - 1] != null) {
                label += " " + descriptions[state - 1];
            }
            if (state == currentState) {
                int start = text.length();
                text.append('[').append(label).append(']');
                if (stateNumberBackgroundColor != null) {
                    text.setSpan(new ForegroundColorSpan(stateNumberBackgroundColor), start, text.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                text.append(label);
            }
        }
        setText(text);
    }
}
