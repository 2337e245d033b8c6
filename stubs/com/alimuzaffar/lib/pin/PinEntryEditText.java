// Stand-in for the PinEntryEditText of the pinentryedittext library (1.x, not served by Maven
// Central): the field the OTP screens type the code into. A plain EditText does what the app asks
// of it (the code typed, cleared, shown or hidden); the length is set in the layout.
package com.alimuzaffar.lib.pin;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * A plain edit text here; the library's view draws a box or line for each pin character.
 */
public class PinEntryEditText extends AppCompatEditText {
    public PinEntryEditText(Context context) {
        super(context);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
