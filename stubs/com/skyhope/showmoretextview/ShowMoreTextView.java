// Stand-in for ShowMoreTextView (com.skyhope:showmoretextview is not served by the Maven repository
// here): a TextView that shows its first lines followed by a "show more" label, and the whole text
// followed by a "show less" label once tapped; a tap toggles between the two.
package com.skyhope.showmoretextview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ShowMoreTextView extends TextView {
    private CharSequence fullText = "";
    private String showMoreText = "more";
    private String showLessText = "less";
    private int showingLine = 1;
    private int showMoreColor = Color.BLUE;
    private int showLessColor = Color.BLUE;
    private boolean expanded;
    private boolean updating;

    public ShowMoreTextView(Context context) {
        this(context, null);
    }

    public ShowMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fullText = getText();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                update();
            }
        });
    }

    public void addShowMoreText(String text) {
        showMoreText = text;
        update();
    }

    public void addShowLessText(String text) {
        showLessText = text;
        update();
    }

    public void setShowingLine(int lines) {
        showingLine = lines;
        update();
    }

    public void setShowMoreColor(int color) {
        showMoreColor = color;
        update();
    }

    public void setShowLessTextColor(int color) {
        showLessColor = color;
        update();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!updating) {
            fullText = text == null ? "" : text;
        }
        super.setText(text, type);
    }

    private void update() {
        if (fullText == null || fullText.length() == 0) {
            return;
        }
        String label = expanded ? showLessText : showMoreText;
        SpannableStringBuilder text = new SpannableStringBuilder(fullText).append(' ');
        int start = text.length();
        text.append(label);
        text.setSpan(new ForegroundColorSpan(expanded ? showLessColor : showMoreColor), start, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        updating = true;
        setText(text);
        updating = false;
        setMaxLines(expanded ? Integer.MAX_VALUE : showingLine + 1);
    }
}
