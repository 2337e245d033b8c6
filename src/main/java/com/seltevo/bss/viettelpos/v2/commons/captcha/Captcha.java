/*
 * Builds a random answer once, then draws it into a bitmap kept for the object's lifetime, so the
 * picture and the answer always match. Checking compares typed text against that answer without
 * contacting any server.
 */
package com.seltevo.bss.viettelpos.v2.commons.captcha;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.security.SecureRandom;

/**
 * A captcha made and checked on the device: random characters drawn, each at its own height and
 * slant, over noise lines.
 */
public class Captcha {
    public enum TextOptions {
        NUMBERS_AND_LETTERS
    }

    /**
     * The set leaves out look-alike characters: I, O, i, l, o, 0 and 1 are absent.
     */
    private static final String CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz23456789";
    private final SecureRandom random = new SecureRandom();
    private final String answer;
    private final Bitmap image;

    /**
     * The answer is chosen before drawing, because draw spaces the characters by the answer's
     * length. A length of 0 gives an empty answer and a picture of lines only.
     */
    public Captcha(int length, int width, int height, TextOptions options, int textSize) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        answer = text.toString();
        image = draw(width, height, textSize);
    }

    private Bitmap draw(int width, int height, int textSize) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2);
        // Six noise lines, each colour channel below 200. They are drawn first so the text lies on
        // top of them.
        for (int i = 0; i < 6; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height), paint);
        }
        // The text is drawn at twice textSize, while the positions below are computed from
        // textSize itself.
        paint.setTextSize(textSize * 2);
        paint.setFakeBoldText(true);
        // Each character gets an equal slot. For example, width 300 with 5 characters gives a step
        // of 50, so the characters start at 50, 100 … 250, each less textSize/2.
        int step = width / (answer.length() + 1);
        for (int i = 0; i < answer.length(); i++) {
            // Channels below 120 keep the text darker than most of the noise lines.
            paint.setColor(Color.rgb(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            // The slant is random in the range [-0.5, 0.5).
            paint.setTextSkewX(random.nextFloat() - 0.5f);
            // The baseline wobbles around the middle. With height 100 and textSize 20, y = 50 + 10
            // + [0, 24] − 12, so it falls between 48 and 72. Math.max keeps nextInt's bound
            // positive for heights under 4.
            int y = height / 2 + textSize / 2 + random.nextInt(Math.max(1, height / 4)) - height / 8;
            canvas.drawText(String.valueOf(answer.charAt(i)), step * (i + 1) - textSize / 2, y, paint);
        }
        return bitmap;
    }

    public Bitmap getImage() {
        return image;
    }

    /** Letters are compared without regard to case. */
    public boolean checkAnswer(String answer) {
        // The typed text is trimmed first, so surrounding spaces are ignored; a null answer is
        // always rejected.
        return answer != null && this.answer.equalsIgnoreCase(answer.trim());
    }
}
