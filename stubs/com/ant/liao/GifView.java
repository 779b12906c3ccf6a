/*
 * Stand-in for the com.ant.liao GifView jar, which no registry here serves. Written from this
 * project's callers: a view that plays a GIF read from a stream (the stream is read whole and
 * closed here). It hands the decoding and frame timing on to the platform's android.graphics.Movie
 * and draws the frame scaled to fit, centred; where Movie cannot decode the data, the still first
 * frame from BitmapFactory is shown instead.
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {

    private Movie movie;
    private Bitmap still;
    private long startTime;

    public GifView(Context context) {
        super(context);
        init();
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Movie 只能画在软件画布上
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Reads the whole GIF from the stream and closes it; an unreadable or undecodable GIF gives an
     * IOException and leaves the view as it was.
     */
    public void setGifImage(InputStream in) throws IOException {
        byte[] bytes;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            bytes = out.toByteArray();
        } finally {
            in.close();
        }
        Movie decoded = Movie.decodeByteArray(bytes, 0, bytes.length);
        if (decoded != null && (decoded.width() <= 0 || decoded.height() <= 0)) {
            decoded = null;
        }
        Bitmap frame = decoded == null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
        if (decoded == null && frame == null) {
            throw new IOException("not a GIF image");
        }
        movie = decoded;
        still = frame;
        startTime = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null && still == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int w = imageWidth() + getPaddingLeft() + getPaddingRight();
        int h = imageHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null && still == null) {
            return;
        }
        int availW = getWidth() - getPaddingLeft() - getPaddingRight();
        int availH = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min((float) availW / imageWidth(), (float) availH / imageHeight());
        if (scale <= 0) {
            return;
        }
        float left = getPaddingLeft() + (availW - imageWidth() * scale) / 2f;
        float top = getPaddingTop() + (availH - imageHeight() * scale) / 2f;
        int saved = canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        if (movie == null) {
            canvas.drawBitmap(still, 0, 0, null);
            canvas.restoreToCount(saved);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        int duration = movie.duration();
        movie.setTime(duration > 0 ? (int) ((now - startTime) % duration) : 0);
        movie.draw(canvas, 0, 0);
        canvas.restoreToCount(saved);
        if (duration > 0) {
            postInvalidateOnAnimation();
        }
    }

    private int imageWidth() {
        return movie != null ? movie.width() : still.getWidth();
    }

    private int imageHeight() {
        return movie != null ? movie.height() : still.getHeight();
    }
}
