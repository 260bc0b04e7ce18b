/*
 * Image view that draws its picture as a circle: each overridden image setter records the new
 * image as a Bitmap and calls updateShader, which builds a BitmapShader scaled to cover the view
 * and takes the radius from the smaller side. onDraw paints a fill-color disc, then the bitmap
 * disc, then an optional border ring, all centered. updateShader also runs in onSizeChanged,
 * because scale and radius depend on the view size and it returns early while the view has no
 * size. The color and width setters only store values, which take effect at the next updateShader.
 */
package com.cysanor.voicebook.common.voice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.voicebook.R;

public class CircleImageView extends AppCompatImageView {
    private static final ImageView.ScaleType SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_BORDER_COLOR = Color.RED;
    /**
     * A color resource id, not a color; init resolves it through getResources.
     */
    private static final int DEFAULT_FILL_COLOR = R.color.common_bg_color;
    private Paint mPaint = new Paint();
    private Paint mFillPaint = new Paint();
    private Paint mBorderPaint = new Paint();
    private Matrix mShaderMatrix = new Matrix();
    private RectF mDrawableRect = new RectF();
    private Bitmap bitmap;
    private BitmapShader shader;
    /**
     * Half the smaller view side, truncated: a 120 by 80 view gives 40.
     */
    private int radius;
    private int bitmapHeight;
    private int bitmapWidth;
    private int borderWidth;
    private int borderColor;

    private int fillColor;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        setScaleType(SCALE_TYPE);
        borderColor = DEFAULT_BORDER_COLOR;
        fillColor = getResources().getColor(DEFAULT_FILL_COLOR);
        borderWidth = DEFAULT_BORDER_WIDTH;

        // At construction the view has no size yet, so this returns early and onSizeChanged does
        // the real work.
        updateShader();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.borderWidth = strokeWidth;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // A null uri clears the bitmap, so onDraw draws nothing.
        this.bitmap = uri != null ? drawableToBitmap(getDrawable()) : null;
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        this.bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    /**
     * A BitmapDrawable hands back its own bitmap; a ColorDrawable has no intrinsic size, so it is
     * drawn into a 2 by 2 bitmap that the shader scale then stretches; any other drawable is drawn
     * at its intrinsic size.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap;

        if (drawable instanceof ColorDrawable) {
            bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public void updateShader() {
        // Both sides zero means the view is not laid out yet; the shader waits for onSizeChanged.
        if (this.getWidth() == 0 && this.getHeight() == 0) {
            return;
        }
        // Invalidate so onDraw, which draws nothing without a bitmap, replaces the previous
        // circle.
        if (this.bitmap == null) {
            invalidate();
            return;
        }

        // Fill Paint
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setAntiAlias(true);
        mFillPaint.setColor(this.fillColor);
        if (borderWidth != 0) {
            mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
            mBorderPaint.setColor(this.borderColor);
            mBorderPaint.setStrokeWidth(this.borderWidth);
        }

        // Circle
        this.radius = (int) Math.min((this.getWidth() / 2f), (this.getHeight() / 2f));

        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();

        mShaderMatrix.set(null);

        mDrawableRect.set(0, 0, getWidth(), getHeight());

        float scale;
        // Aspect ratios are compared by cross-multiplying to pick the scale that makes the bitmap
        // cover the view. Example: a 400 by 200 bitmap in a 100 by 100 view gives 40000 > 20000,
        // so scale = 100 / 200 = 0.5 and the bitmap becomes 200 by 100. The matrix only scales, so
        // the bitmap stays anchored at its top-left corner and overflow is cut on the right or
        // bottom.
        if (bitmapWidth * mDrawableRect.height() > mDrawableRect.width() * bitmapHeight) {
            scale = mDrawableRect.height() / bitmapHeight;
        } else {
            scale = mDrawableRect.width() / bitmapWidth;
        }

        // CLAMP repeats edge pixels for any area the scaled bitmap does not reach.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint.setShader(shader);
        mPaint.setAntiAlias(true);

        mShaderMatrix.setScale(scale, scale);
        shader.setLocalMatrix(mShaderMatrix);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }

        // The fill disc is drawn first so it shows through transparent pixels of the bitmap.
        canvas.drawCircle(this.getWidth() / 2f, this.getHeight() / 2f, radius, mFillPaint);
        canvas.drawCircle(this.getWidth() / 2f, this.getHeight() / 2f, radius, mPaint);

        if (borderWidth != 0) {
            // The stroke is centered on the radius, so half of its width lies outside the circle.
            canvas.drawCircle(this.getWidth() / 2f, this.getHeight() / 2f, radius, mBorderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }
}
