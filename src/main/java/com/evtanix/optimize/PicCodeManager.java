package com.evtanix.optimize;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The picture verification code of the trading sign-in: each picture drawn holds a new four-digit
 * code, which the sign-in compares with what the user types.
 */
public class PicCodeManager {
    static final int WIDTH = 160;
    static final int HEIGHT = 60;
    private static final PicCodeManager INSTANCE = new PicCodeManager();
    private final Random random = new Random();
    private String code = "";

    public static PicCodeManager getInstance() {
        return INSTANCE;
    }

    /** A picture of a new code, each digit a little turned, over a few noise lines. */
    public synchronized Bitmap createBitmap() {
        code = String.format("%04d", random.nextInt(10000));
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            canvas.save();
            float x = 10 + i * (WIDTH - 20) / 4f;
            canvas.rotate(random.nextInt(30) - 15, x, HEIGHT / 2f);
            canvas.drawText(String.valueOf(code.charAt(i)), x, HEIGHT * 0.7f, paint);
            canvas.restore();
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /** The code of the last picture drawn ("" before any). */
    public synchronized String getCode() {
        return code;
    }
}
