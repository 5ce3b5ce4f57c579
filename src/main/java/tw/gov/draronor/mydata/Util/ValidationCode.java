/*
 * Draws a numeric verification code into a bitmap, with rotated, randomly colored digits over the
 * background color, followed by random points and lines. The constructor reads the XML attributes,
 * generates the first code and measures its text width, and onMeasure sizes the view from that
 * width. onDraw stores the current size in the static viewWidth/viewHeight fields, then builds the
 * bitmap once through createCodeBitmap, which reads those fields, and caches it. refresh clears
 * the cache so the next draw rebuilds it, while a touch-down regenerates the code and rebuilds the
 * bitmap at once.
 */
package tw.gov.draronor.mydata.Util;

import tw.gov.draronor.mydata.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public class ValidationCode extends View {
    public String		 code;						// 驗證碼
    public float		 textWidth, textSize;		// 驗證碼寬度、字體大小
    /**
     * Static, so every instance shares them; onDraw writes them and createCodeBitmap reads them,
     * so they hold whatever size was drawn last.
     */
    public static int	 viewWidth, viewHeight;		// View長寬
    public int		 codeLength;				// 驗證碼長度
    public int		 pointCount;				// 干擾點數
    public int		 lineCount;					// 干擾線數
    public int		 backgroundColor;			// View背景色
    public Paint		 textPaint, pointPaint, linePaint, bitmapPaint;
    /**
     * Null means onDraw must build a new bitmap before drawing.
     */
    public Bitmap     cachedBitmap;				// Bitmap快取

    static {
        new Random();
    }
    
    /** 建構子 */
    public ValidationCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        cachedBitmap = null;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ValidationCode);
        // Defaults when an attribute is absent: 4 digits, no points, 2 lines, text size 20 and an
        // opaque white background.
        codeLength		= ta.getInteger(R.styleable.ValidationCode_codeLength, 4);
        pointCount		= ta.getInteger(R.styleable.ValidationCode_pointCount, 0);
        lineCount		= ta.getInteger(R.styleable.ValidationCode_lineCount, 2);
        textSize		= ta.getDimension(R.styleable.ValidationCode_codeTextSize, 20);
        backgroundColor	= ta.getColor(R.styleable.ValidationCode_bgColor, 0xFFFFFFFF);
        // The TypedArray must not be used after recycle, so every attribute is read before this
        // line.
        ta.recycle();     // 釋放資源
        
        code	= generateCode(codeLength);
        
        textPaint = new Paint();
        textPaint.setStrokeWidth(3F);
        textPaint.setTextSize(textSize);
        
        pointPaint = new Paint();
        pointPaint.setStrokeWidth(4F);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        
        linePaint = new Paint();
        linePaint.setStrokeWidth(5F);
        linePaint.setColor(0xFF888888);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        
        bitmapPaint = new Paint();
        bitmapPaint.setColor(0xFFFF0000);
        
        // Measured only here, for the first code; later codes from refresh or touch reuse this
        // width in onMeasure and createCodeBitmap.
        textWidth = textPaint.measureText(code);
    }

    /**
     * Appends length decimal digits, each from a fresh SHA1PRNG SecureRandom; if that algorithm is
     * unavailable, the loop index is appended instead, and a length of 0 returns an empty string.
     */
    public static String generateCode(int length) {
    	Random rand = new Random();
        String ret = "";
        for (int i = 0; i < length; i++) {
        	int digit;
            try {
            	digit = SecureRandom.getInstance("SHA1PRNG").nextInt(10);
            } catch (NoSuchAlgorithmException e) {
            	digit = i;
            }
            ret += String.valueOf(digit);
        }
        return ret;
    }

    public final Bitmap createCodeBitmap() {
        // Frees the pixels of the previous bitmap before allocating a new one at the current view
        // size.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        Bitmap ret = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ret);
        canvas.drawColor(backgroundColor);
        int   codeIndex, charCount = code.length();
        // Average slot width per digit, e.g. textWidth 48 over 4 digits gives 12.
        float charWidth = textWidth / charCount;
        
        // draw text
        for (codeIndex = 1; codeIndex <= charCount; codeIndex++) {
        	// Tilt in degrees, from -14 to 14 with a random sign, or 15 if SHA1PRNG is missing.
        	int rot = 15;
            try {
            	rot = SecureRandom.getInstance("SHA1PRNG").nextInt(15);
            	if (SecureRandom.getInstance("SHA1PRNG").nextInt(2) != 1)
            		rot = - rot;
            } catch (NoSuchAlgorithmException e) {
            }
            // The save/restore pair keeps each rotation, taken about the view center, from piling
            // up on the next digit.
            canvas.save();
            canvas.rotate(rot, viewWidth / 2, viewHeight / 2);
            try {
            	// Each channel falls in 20..219, so text is never fully black or fully white
            	// unless the fallback black is used.
            	textPaint.setARGB(0xFF,
            			20 + SecureRandom.getInstance("SHA1PRNG").nextInt(200),
            			20 + SecureRandom.getInstance("SHA1PRNG").nextInt(200),
            			20 + SecureRandom.getInstance("SHA1PRNG").nextInt(200));
            } catch (NoSuchAlgorithmException e) {
            	textPaint.setARGB(0xFF, 0, 0, 0);
            }
            // x = 30 + charWidth × index × 1.6, e.g. charWidth 12 places digits at 30, 49.2, 68.4
            // and 87.6; the baseline sits at two thirds of the height.
            canvas.drawText(String.valueOf(code.charAt(codeIndex - 1)), 
                    30 + (charWidth) * (codeIndex - 1) * 1.6F, 
                    2 * viewHeight / 3f, 
                    textPaint);
            canvas.restore();
        }
        
        // draw point
        for (int i = 0; i < pointCount; i++) {
        	try {
            	pointPaint.setARGB(0xFF,
            			20 + SecureRandom.getInstance("SHA1PRNG").nextInt(200),
            			20 + SecureRandom.getInstance("SHA1PRNG").nextInt(200),
            			20 + SecureRandom.getInstance("SHA1PRNG").nextInt(200));
            } catch (NoSuchAlgorithmException e) {
            	pointPaint.setARGB(0xFF, 0, 0, 0);
            }
        	try {
        		PointF p = new PointF();
        		// Coordinates range from 10 to viewWidth + 9 and from 10 to viewHeight + 9.
        		p.x = 10 + SecureRandom.getInstance("SHA1PRNG").nextInt(viewWidth);
        		p.y = 10 + SecureRandom.getInstance("SHA1PRNG").nextInt(viewHeight);
        		canvas.drawPoint(p.x, p.y, pointPaint);
        	} catch (NoSuchAlgorithmException e) {
        		continue;
        	}
        }
        
        // draw line
        for (int i = 0; i < lineCount; i++) {
        	try {
        		linePaint.setARGB(0xFF,
            			20 + SecureRandom.getInstance("SHA1PRNG").nextInt(200),
            			20 + SecureRandom.getInstance("SHA1PRNG").nextInt(200),
            			20 + SecureRandom.getInstance("SHA1PRNG").nextInt(200));
            } catch (NoSuchAlgorithmException e) {
            	linePaint.setARGB(0xFF, 0, 0, 0);
            }
            try {
	            // Both endpoints are picked anywhere in 0..width-1 by 0..height-1, so lines can
	            // cross the digits.
	            canvas.drawLine(SecureRandom.getInstance("SHA1PRNG").nextInt(viewWidth), SecureRandom.getInstance("SHA1PRNG").nextInt(viewHeight), 
	                    SecureRandom.getInstance("SHA1PRNG").nextInt(viewWidth), SecureRandom.getInstance("SHA1PRNG").nextInt(viewHeight), 
	                    linePaint);
            } catch (NoSuchAlgorithmException e) {
            	continue;
            }
        }
        canvas.save();
        // The caller keeps the bitmap; onDraw and onTouchEvent store it in cachedBitmap.
        return ret;
    }

    /**
     * Width is twice textWidth and height is textWidth / 1.5, capped by the parent under AT_MOST
     * and replaced by the given size under EXACTLY, e.g. textWidth 60 asks for 120 × 40.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int actualWidth;
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                actualWidth = (int) (2 * textWidth);
                actualWidth = Math.min(actualWidth, widthSize);
                break;
            case MeasureSpec.EXACTLY:
                actualWidth = widthSize;
                break;
            default:
                actualWidth = (int) (2 * textWidth);
                break;
        }
        
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int actualHeight;
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                actualHeight = (int) (textWidth / 1.5F);
                actualHeight = Math.min(actualHeight, heightSize);
                break;
            case MeasureSpec.EXACTLY:
                actualHeight = heightSize;
                break;
            default:
                actualHeight = (int) (textWidth / 1.5f);
                break;
        }
        this.setMeasuredDimension(actualWidth, actualHeight);
    }
    
    /**
     * 產生新的驗證碼
     */
    public final void refresh() {
        code	= generateCode(codeLength);
        // The bitmap is rebuilt by the next onDraw, at the size the view is drawn with.
        cachedBitmap = null;
        // Requests a redraw; onDraw then sees the null cache and builds the bitmap for the new
        // code.
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // These must be set before createCodeBitmap runs, because it sizes and lays out the bitmap
        // from them.
        viewHeight = getHeight();
        viewWidth  = getWidth();
        if (cachedBitmap == null) {
            cachedBitmap = createCodeBitmap();
        }
        // Drawn at the top-left corner at the bitmap's own size, which matches the view's size
        // when it was built.
        canvas.drawBitmap(cachedBitmap, 0, 0, bitmapPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only the down event regenerates, so a tap gives one new code rather than one per move or
        // up event; the return value is left to the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            code	= generateCode(codeLength);
            // Built right away from the size recorded by the last onDraw, not deferred like
            // refresh.
            cachedBitmap = createCodeBitmap();
            invalidate();
        }
        return super.onTouchEvent(event);
    }
}
