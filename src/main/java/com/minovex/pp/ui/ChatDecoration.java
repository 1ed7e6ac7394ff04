/*
 * Draws a line of text centred beneath the last item of a RecyclerView and reserves room for it.
 * getItemOffsets adds bottom space to the last adapter position, and onDraw paints the callback's
 * text into that space. Both methods find the last item through Callback.getListSize, so the
 * callback must report the same count the adapter uses.
 */
package com.minovex.pp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.minovex.pp.R;

public class ChatDecoration extends RecyclerView.ItemDecoration {
    private TextPaint mTextPaint;
    private Paint.FontMetrics mFontMetrics = new Paint.FontMetrics();
    private Paint mPaint = new Paint();
    private Context mContext;
    private Callback mCallback;

    public ChatDecoration(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;

        mTextPaint = createTextPaint(mContext);
    }

    private TextPaint createTextPaint(Context context) {
        TextPaint paint = new TextPaint();
        paint.setTypeface(Typeface.DEFAULT);
        paint.setAntiAlias(true);
        // setTextSize takes raw pixels, so the text is 36 px on every screen density.
        paint.setTextSize(36f);
        paint.setColor(ContextCompat.getColor(context, R.color.black));

        paint.getFontMetrics(mFontMetrics);
        paint.setTextAlign(Paint.Align.LEFT);

        return paint;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (isLastItem(position)) {
            // Reserves the text height plus 20 px of margin. At size 36 the last item gets a 56 px
            // bottom gap.
            outRect.bottom = (int) mTextPaint.getTextSize() + 20;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);

        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            if (isLastItem(position)) {
                String text = mCallback.getBeCoolText();
                // The baseline sits one text height below the child's bottom plus its bottom
                // padding. A child ending at 800 with padding 10 draws its baseline at 846, inside
                // the reserved gap.
                int textY = view.getBottom() + view.getPaddingBottom() + (int) mTextPaint.getTextSize();
                int textWidth = (int) mTextPaint.measureText(text);
                // Centres the text horizontally. A 1080 px list with 300 px of text starts drawing
                // at x 390.
                int textX = (parent.getWidth() - textWidth) / 2;
                canvas.drawText(text, textX, textY, mTextPaint);
            }
        }
    }

    private boolean isLastItem(int position) {
        // The last position is the reported size minus one. A list of 5 matches position 4.
        return position == mCallback.getListSize() -1;
    }

    /**
     * The text and size are queried on every layout and draw pass, so a changed text appears on
     * the next redraw.
     */
    public interface Callback {
        int getListSize();
        String getBeCoolText();
    }
}
