/*
 * Acts as a title bar image button that can show a centred bold text label, a round-cropped icon
 * or a plain image resource, and widens itself to fit its text. Every text and style setter ends
 * in updateWidth, which measures the label and writes the larger of that width plus both paddings
 * and the minimum button width into the layout params. Icons pass through makeCircularIcon, which
 * scales the source so its shorter side is 70% of the minimum width and then keeps the centred
 * square, masked to a circle. The label is painted on top of whatever the base button draws.
 */
package com.cysanor.voicebook.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.example.voicebook.R;

/**
 * 提供文字和图标的相应的title
 */
public class TitleBarActionView extends ImageButton {

    private int horizontalPadding;
    private int minButtonWidth;
    /**
     * -1 means not yet computed; the first draw with text computes it once, and later size changes
     * reuse the cached value.
     */
    private int textBaseline = -1;
    private Paint textPaint;
    /**
     * Kept so updateWidth can change the width and re-apply the params; taken from getLayoutParams
     * if they were never set here.
     */
    private ViewGroup.LayoutParams layoutParams;
    private String text;
    private Bitmap iconBitmap;
    private Context context;

    public TitleBarActionView(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(Color.TRANSPARENT);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The same padding is used on both sides and is counted twice when the text width is
        // measured.
        horizontalPadding = getResources().getDimensionPixelOffset(R.dimen.title_bar_btn_padding);
        setPadding(horizontalPadding, 0, horizontalPadding, 0);
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.title_bar_btn_txt_size));
        textPaint.setColor(context.getResources().getColor(R.color.common_title_txt_color));
        minButtonWidth = getResources().getDimensionPixelOffset(R.dimen.title_bar_btn_width);
        setMinimumWidth(minButtonWidth);
    }

    public void setLayoutParams (ViewGroup.LayoutParams params) {
        if (null != params) {
            // Widths below the minimum are raised to it; MATCH_PARENT and WRAP_CONTENT are
            // negative, so they are raised too.
            if (params.width < minButtonWidth) {
                params.width = minButtonWidth;
            }
        }
        super.setLayoutParams(params);
        layoutParams = params;
    }

    public void setText(String text) {
        this.text = text;
        updateWidth();
    }

    public void setTextResource(int resId) {
        this.text = getResources().getString(resId);
        updateWidth();
    }

    public void setTextColorResource(int colorRes) {
        textPaint.setColor(context.getResources().getColor(colorRes));
        updateWidth();
    }

    public void setTextSizeResource(int textSize) {
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(textSize));
        updateWidth();
    }

    public void setTextStyle(int textStyle) {
        textPaint.setTypeface(Typeface.defaultFromStyle(textStyle));
        updateWidth();
    }

    public String getText() {
        return text;
    }

    private void updateWidth() {
        // Needs layout params, either from setLayoutParams or from a parent, before any text
        // setter runs.
        if (null == layoutParams) {
            layoutParams = getLayoutParams();
        }
        int width = minButtonWidth;
        if (!TextUtils.isEmpty(text)) {
            // Text measuring 60px with padding 12 gives 84; that exceeds a 48px minimum, so the
            // button becomes 84px wide.
            int textWidth = (int) (textPaint.measureText(text) + horizontalPadding * 2);
            if (textWidth > width) {
                width = textWidth;
            }
        }
        layoutParams.width = width;
        // Going back through setLayoutParams re-applies the minimum clamp and relays out the view.
        setLayoutParams(layoutParams);
        postInvalidate();
    }

    public int getContentWidth() {
        int width;
        if (layoutParams != null) {
            width = layoutParams.width;
        } else {
            width = minButtonWidth;
        }
        return width;
    }

    public int getContentHeight() {
        int height;
        if (layoutParams != null) {
            height = layoutParams.height;
        } else {
            // Without params, the height falls back to the minimum width dimension, which makes
            // the button square.
            height = getResources().getDimensionPixelOffset(R.dimen.title_bar_btn_width);
        }
        return height;
    }

    @Override
    public void setImageResource(int resId) {
        recycleBitmap(iconBitmap);
        super.setImageResource(resId);
    }

    public void setIconResource(int resId) {
        Bitmap bm = null;
        Drawable drawable = getResources().getDrawable(resId);
        if (null != drawable) {
            // The drawable is rasterised at its intrinsic size so that it can be cropped like any
            // bitmap.
            bm = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(new Canvas(bm));
        }
        setIconBitmap(bm);
    }

    public void setIconBitmap(Bitmap bm) {
        recycleBitmap(iconBitmap);
        iconBitmap = makeCircularIcon(bm);
        setImageBitmap(iconBitmap);
        recycleBitmap(bm);
    }

    private Bitmap makeCircularIcon(Bitmap icon) {
        Bitmap circularIcon = null;
        if (null != icon && !icon.isRecycled()) {
            int width = icon.getWidth(), height = icon.getHeight();

            //create dest bitmap and canvas
            int shortEdge = (int)(minButtonWidth * 0.7);
            float rate = shortEdge * 1.0f / Math.min(width, height);
            Bitmap dst = Bitmap.createScaledBitmap(icon,Math.round(width * rate),Math.round(height * rate),true);
            recycleBitmap(icon);
            circularIcon = Bitmap.createBitmap(shortEdge, shortEdge, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(circularIcon);
            Paint paint = new Paint();

            Rect dstRect = new Rect(0, 0, shortEdge, shortEdge);
            // Takes the centred shortEdge square of the scaled bitmap, cutting equal amounts from
            // each side of the longer edge.
            Rect srcRect = new Rect((dst.getWidth() - shortEdge) / 2, (dst.getHeight() - shortEdge) / 2,
                    (dst.getWidth() - shortEdge) / 2 + shortEdge, (dst.getHeight() - shortEdge) / 2 + shortEdge);
            RectF rectF = new RectF(dstRect);

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            //draw circle
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            // Only the oval's coverage matters: with SRC_IN, the bitmap pixels replace the grey
            // inside the oval and nothing is kept outside it.
            canvas.drawOval(rectF, paint);

            //clip circle area for source bitmap
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(dst, srcRect, dstRect, paint);

            recycleBitmap(dst);
        }
        return circularIcon;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(text)) {
            if (-1 == textBaseline) {
                Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
                // Centres the font's line box vertically; with height 48, top -30 and bottom 8,
                // the baseline is (48 - 8 + 30) / 2 = 35.
                textBaseline = (getBottom() - getTop() - metricsInt.bottom - metricsInt.top) / 2;
            }
            // Centre alignment on textPaint makes half the width the label's horizontal centre.
            canvas.drawText(text, getWidth() / 2, textBaseline, textPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmap(iconBitmap);
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap = null;
        }
    }
}
