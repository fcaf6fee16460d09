package com.calrora.custom;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

/**
 * Shared drawing helpers for the game canvas. All values are screen pixels; the callers scale
 * by zoomRate themselves. Every Paint is created per call and anti-aliased.
 */
public class MyDraw {
	
	public MyDraw(){
	}
	
	/**
	 * A rounded rect at x,y of size w,h. The three rings lie inside the rect edge, outermost
	 * first: color3 (stroke3) on the edge, then color2 (stroke2), then color1 (stroke1) next to
	 * the color0 fill. A width of 0 draws no ring. Each inner shape's radius shrinks by the ring
	 * widths outside it, so the rings stay even around the corners.
	 */
	public void drawStrokeRect(Canvas canvas, float x, float y, float w, float h, int color0, float stroke1, int color1, float stroke2, int color2, float stroke3, int color3, float radius){
		if(canvas == null || w <= 0 || h <= 0){
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		
		float inset = 0f;
		inset = drawRing(canvas, paint, x, y, w, h, inset, stroke3, color3, radius);  //外框
		inset = drawRing(canvas, paint, x, y, w, h, inset, stroke2, color2, radius);  //中框
		inset = drawRing(canvas, paint, x, y, w, h, inset, stroke1, color1, radius);  //內框
		
		//底色
		if((inset*2 < w) && (inset*2 < h)){
			float r = Math.max(0f, radius - inset);
			paint.setColor(color0);
			canvas.drawRoundRect(new RectF(x + inset, y + inset, x + w - inset, y + h - inset), r, r, paint);
		}
	}
	
	/**
	 * The same rect as drawStrokeRect over a drop shadow: the rect's shape in shadowColor, moved
	 * by shadowOffsetX/Y and blurred by shadowOpacity pixels (0 gives a hard edge).
	 */
	public void drawStrokeRectWithShadow(Canvas canvas, float x, float y, float w, float h, int color0, float stroke1, int color1, float stroke2, int color2, float stroke3, int color3, float radius,
			float shadowOpacity, float shadowOffsetX, float shadowOffsetY, int shadowColor){
		if(canvas == null || w <= 0 || h <= 0){
			return;
		}
		drawShadowRoundRect(canvas, new RectF(x, y, x + w, y + h), radius, shadowOpacity, shadowOffsetX, shadowOffsetY, shadowColor);
		drawStrokeRect(canvas, x, y, w, h, color0, stroke1, color1, stroke2, color2, stroke3, color3, radius);
	}
	
	/**
	 * The same rect with a drop shadow (drawn first) and a glow, shadow 2, drawn over the drop
	 * shadow and under the rect. Both are the rect's shape, moved and blurred; a colour with
	 * alpha 0 skips that shadow.
	 */
	public void drawStrokeRect3WithShadow2WithShadow(Canvas canvas, float x, float y, float w, float h, int color0, float stroke1, int color1, float stroke2, int color2, float stroke3, int color3, float radius,
			float shadow2Opacity, float shadow2OffsetX, float shadow2OffsetY, int shadow2Color,
			float shadowOpacity, float shadowOffsetX, float shadowOffsetY, int shadowColor){
		if(canvas == null || w <= 0 || h <= 0){
			return;
		}
		RectF rect = new RectF(x, y, x + w, y + h);
		drawShadowRoundRect(canvas, rect, radius, shadowOpacity, shadowOffsetX, shadowOffsetY, shadowColor);
		drawShadowRoundRect(canvas, rect, radius, shadow2Opacity, shadow2OffsetX, shadow2OffsetY, shadow2Color);
		drawStrokeRect(canvas, x, y, w, h, color0, stroke1, color1, stroke2, color2, stroke3, color3, radius);
	}
	
	/**
	 * Text with its left end at x and its baseline at y. The stroke2 outline (color2) is drawn
	 * first, then the stroke1 outline (color1), then the color0 fill, so a wider outline shows
	 * around a narrower one. A width of 0 draws no outline; null or empty text draws nothing.
	 */
	public void drawStrokeText(Canvas canvas, float x, float y, Typeface typeface, String text, float size, int color0, float stroke1, int color1, float stroke2, int color2){
		if(canvas == null || text == null || text.length() == 0 || size <= 0){
			return;
		}
		Paint paint = newTextPaint(typeface, size);
		drawTextLayers(canvas, paint, x, y, text, color0, stroke1, color1, stroke2, color2);
	}
	
	/**
	 * drawStrokeText faded as one piece: alpha 255 is opaque, 0 or less draws nothing. The
	 * layers go through one offscreen layer, so the outlines do not show through the fill.
	 */
	public void drawStrokeTextWithAlpha(Canvas canvas, float x, float y, Typeface typeface, String text, float size, int color0, float stroke1, int color1, float stroke2, int color2, short alpha){
		if(canvas == null || text == null || text.length() == 0 || size <= 0){
			return;
		}
		if(alpha <= 0){
			return;
		}
		Paint paint = newTextPaint(typeface, size);
		if(alpha >= 255){
			drawTextLayers(canvas, paint, x, y, text, color0, stroke1, color1, stroke2, color2);
			return;
		}
		// The layer only needs to cover the text and its widest outline.
		float pad = Math.max(Math.max(stroke1, stroke2), 0f) + 2f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		RectF bounds = new RectF(x - pad, y + fm.top - pad, x + paint.measureText(text) + pad, y + fm.bottom + pad);
		// The flags form also runs below API 21.
		int saveCount = canvas.saveLayerAlpha(bounds, alpha, Canvas.ALL_SAVE_FLAG);
		drawTextLayers(canvas, paint, x, y, text, color0, stroke1, color1, stroke2, color2);
		canvas.restoreToCount(saveCount);
	}
	
	/**
	 * drawStrokeText over a shadow: the text's outer shape (with its widest outline) in
	 * shadowColor, moved by shadowOffsetX/Y and blurred by shadowRadius pixels.
	 */
	public void drawShadowStrokeText(Canvas canvas, float x, float y, Typeface typeface, String text, float size, int color0, float stroke1, int color1, float stroke2, int color2,
			int shadowColor, int shadowRadius, float shadowOffsetX, float shadowOffsetY){
		if(canvas == null || text == null || text.length() == 0 || size <= 0){
			return;
		}
		if(Color.alpha(shadowColor) != 0){
			float outline = 0f;
			if(stroke1 > 0 && Color.alpha(color1) != 0){
				outline = stroke1;
			}
			if(stroke2 > outline && Color.alpha(color2) != 0){
				outline = stroke2;
			}
			Paint shadowPaint = newTextPaint(typeface, size);
			shadowPaint.setColor(shadowColor);
			if(outline > 0){
				shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				shadowPaint.setStrokeWidth(outline);
			}
			if(shadowRadius > 0){
				shadowPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL));
			}
			canvas.drawText(text, x + shadowOffsetX, y + shadowOffsetY, shadowPaint);
		}
		Paint paint = newTextPaint(typeface, size);
		drawTextLayers(canvas, paint, x, y, text, color0, stroke1, color1, stroke2, color2);
	}
	
	/**
	 * The src part of the bitmap scaled into dst with rounded corners of the given radius, over
	 * a drop shadow of the same shape (blurred by shadowOpacity, moved by offsetX/Y). A null src
	 * means the whole bitmap. A null or recycled bitmap draws nothing, not even the shadow.
	 */
	public void drawBitmapWithShadow(Canvas canvas, Bitmap bitmap, Rect src, RectF dst, float radius, float shadowOpacity, float offsetX, float offsetY, int shadowColor){
		if(canvas == null || bitmap == null || bitmap.isRecycled() || dst == null){
			return;
		}
		if(dst.width() <= 0 || dst.height() <= 0){
			return;
		}
		Rect from = src;
		if(from == null){
			from = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
		if(from.width() <= 0 || from.height() <= 0){
			return;
		}
		drawShadowRoundRect(canvas, dst, radius, shadowOpacity, offsetX, offsetY, shadowColor);
		
		// A shader mapped from src onto dst keeps the rounded edge anti-aliased, which a clip
		// path would not.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setRectToRect(new RectF(from), dst, Matrix.ScaleToFit.FILL);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setShader(shader);
		canvas.drawRoundRect(dst, radius, radius, paint);
	}
	
	/////////////////////////////////////////////////////////////////////////
	
	/**
	 * Fills the ring between the shape inset by inset and the shape inset by inset + stroke.
	 * Returns the new inset. A ring reaching the middle of the rect fills what is left.
	 */
	private float drawRing(Canvas canvas, Paint paint, float x, float y, float w, float h, float inset, float stroke, int color, float radius){
		if(stroke <= 0){
			return inset;
		}
		float half = Math.min(w, h)/2f;
		if(inset < half && Color.alpha(color) != 0){
			float inner = inset + stroke;
			float r0 = Math.max(0f, radius - inset);
			Path path = new Path();
			path.setFillType(Path.FillType.EVEN_ODD);
			path.addRoundRect(new RectF(x + inset, y + inset, x + w - inset, y + h - inset), r0, r0, Path.Direction.CW);
			if(inner < half){
				float r1 = Math.max(0f, radius - inner);
				path.addRoundRect(new RectF(x + inner, y + inner, x + w - inner, y + h - inner), r1, r1, Path.Direction.CW);
			}
			paint.setColor(color);
			canvas.drawPath(path, paint);
		}
		return inset + stroke;
	}
	
	/**
	 * The rect's shape in color, moved by dx,dy and blurred by blur pixels. Alpha 0 draws
	 * nothing.
	 */
	private void drawShadowRoundRect(Canvas canvas, RectF rect, float radius, float blur, float dx, float dy, int color){
		if(Color.alpha(color) == 0){
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		if(blur > 0){
			paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
		}
		RectF shadowRect = new RectF(rect);
		shadowRect.offset(dx, dy);
		canvas.drawRoundRect(shadowRect, radius, radius, paint);
	}
	
	// Same flags the callers use to measure text, so their centring matches what is drawn.
	private Paint newTextPaint(Typeface typeface, float size){
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		if(typeface != null){
			paint.setTypeface(typeface);
		}
		paint.setTextSize(size);
		paint.setStrokeJoin(Paint.Join.ROUND);
		return paint;
	}
	
	// stroke2 outline, then stroke1 outline, then the fill.
	private void drawTextLayers(Canvas canvas, Paint paint, float x, float y, String text, int color0, float stroke1, int color1, float stroke2, int color2){
		paint.setStyle(Paint.Style.STROKE);
		if(stroke2 > 0 && Color.alpha(color2) != 0){
			paint.setStrokeWidth(stroke2);
			paint.setColor(color2);
			canvas.drawText(text, x, y, paint);
		}
		if(stroke1 > 0 && Color.alpha(color1) != 0){
			paint.setStrokeWidth(stroke1);
			paint.setColor(color1);
			canvas.drawText(text, x, y, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color0);
		canvas.drawText(text, x, y, paint);
	}
}
