/*
 * Builds three photo filters by chaining Canvas compositing and ColorMatrix passes over a source
 * Bitmap. Each public effect compares width to height to choose landscape or portrait texture
 * drawables and scales each one to the source size. It then feeds the running result through
 * overlayMode, multiplyScreenMode, setLuminosity and setSaturation in a fixed order. Every helper
 * allocates a new ARGB_8888 bitmap, draws its inputs into it and recycles those inputs. So each
 * step must take the previous step's return value, and a bitmap passed to a helper cannot be used
 * afterwards.
 */
package com.dratevex.android.classes;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.dratevex.android.R;

public final class EffectAlgorithm {
	
	/**
	 * First effect
	 * @param Bitmap bmpSource
	 * @param Resources resources
	 * @return Bitmap
	 */
    public static Bitmap FirstEffect(Bitmap bmpSource, Resources resources) {

    	Bitmap textured, strok;
    	// bmpResult starts as the caller's bitmap, and the first overlayMode call recycles it, so
    	// the caller cannot reuse bmpSource after this method returns.
    	Bitmap bmpResult = bmpSource;
    	
    	//landscape ?
    	if(bmpSource.getWidth() > bmpSource.getHeight()) {
    		// A square image takes the else branch and gets the portrait (_v) textures. Every
    		// texture is scaled to exactly the source size because the helpers draw with an
    		// identity Matrix and rely on pixel-for-pixel alignment.
    		textured = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.first_third_1st), bmpSource.getWidth(), bmpSource.getHeight(), true);
    		strok = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.stroke), bmpSource.getWidth(), bmpSource.getHeight(), true);
        	bmpResult = overlayMode(bmpResult, textured);
        	AppVars.clearBitmap(textured);
        	// Decoded only after the first texture has been recycled, so the first and second
        	// textures are never in memory together.
        	textured = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.first_2nd), bmpSource.getWidth(), bmpSource.getHeight(), true);
    	}
    	else {
    		textured = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.first_second_third_1st_v), bmpSource.getWidth(), bmpSource.getHeight(), true);
    		strok = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.stroke_v), bmpSource.getWidth(), bmpSource.getHeight(), true);
    		bmpResult = overlayMode(bmpResult, textured);
        	AppVars.clearBitmap(textured);
        	textured = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.first_2nd_v), bmpSource.getWidth(), bmpSource.getHeight(), true);
    	}
    	
    	// The image is darkened before the second texture is laid on. Contrast 0.5 gives translate
    	// (-0.5*1.5+0.5)*255 = -63.75, so each channel drops by about 64. The following -0.3 pass
    	// then adds 38.25 back to the composite.
    	bmpResult = overlayMode(setLuminosity(bmpResult, 0, 0.5f), textured);
    	AppVars.clearBitmap(textured);
    	bmpResult = setLuminosity(bmpResult, 0, -0.3f);
    		
		// The stroke is multiplied last onto a white background, so its transparent areas act as
		// white and leave the image unchanged while its dark lines darken it.
		bmpResult = multiplyScreenMode(bmpResult, strok, new PorterDuffXfermode(Mode.MULTIPLY), true);
		AppVars.clearBitmap(strok);    	
    	return bmpResult;
    }
    
    /**
     * Second effect
     * @param Bitmap bmpSource
     * @param Resources resources
     * @return Bitmap
     */
    public static Bitmap SecondEffect(Bitmap bmpSource, Resources resources) {

    	Bitmap textured = null, strok = null;
    	Bitmap bmpResult = bmpSource;
    	
    	//landscape ?
    	if(bmpSource.getWidth() > bmpSource.getHeight()) {
    		textured = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.secondbis_1st), bmpSource.getWidth(), bmpSource.getHeight(), true);
    		strok = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.stroke), bmpSource.getWidth(), bmpSource.getHeight(), true);
    	}
    	else {
    		textured = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.secondbis_1st_v), bmpSource.getWidth(), bmpSource.getHeight(), true);
    		strok = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.stroke_v), bmpSource.getWidth(), bmpSource.getHeight(), true);
    	}
    	    	
    	bmpResult = overlayMode(bmpResult, textured);
    	AppVars.clearBitmap(textured);
    	
    	// The inner pass shifts each channel by -82.875 (contrast 0.65, scale 1.65) and the outer
    	// one by +40.8 (contrast -0.32, scale 0.68). Each pass is stored in its own 8-bit bitmap,
    	// so values clamp at 0 and 255 between them; a channel at 50 becomes 0 and then 40.8, not
    	// 7.9.
    	bmpResult = setLuminosity(setLuminosity(bmpResult, 0, 0.65f), 0, -0.32f);

    	bmpResult = multiplyScreenMode(bmpResult, strok, new PorterDuffXfermode(Mode.MULTIPLY), true);
		AppVars.clearBitmap(strok);    	
    	return bmpResult;
    }
    
    /**
     * Third effect
     * @param Bitmap bmpSource
     * @param Resources resources
     * @return Bitmap
     */
    public static Bitmap ThirdEffect(Bitmap bmpSource, Resources resources) {

    	// All eight textures are decoded before any compositing, so eight source-sized bitmaps
    	// coexist with the image until the chain below recycles them one by one.
    	Bitmap textured = null, strok = null, multi = null, multi2 = null, multi3 = null, soft = null, light = null, textured2 = null;
    	Bitmap bmpResult = bmpSource;
    	
    	//landscape ?
    	if(bmpSource.getWidth() > bmpSource.getHeight()) {
    		strok = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.stroke), bmpSource.getWidth(), bmpSource.getHeight(), true);
    		light = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.third_7th), bmpSource.getWidth(), bmpSource.getHeight(), true);
    		textured = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.second_5th_third_6th), bmpSource.getWidth(), bmpSource.getHeight(), true);
    		textured2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.second_4th_third_5th), bmpSource.getWidth(), bmpSource.getHeight(), true);  		
    		soft = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.third_4th), bmpSource.getWidth(), bmpSource.getHeight(), true);
    		multi = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.third_3rd), bmpSource.getWidth(), bmpSource.getHeight(), true);
    		multi3 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.second_third_2nd), bmpSource.getWidth(), bmpSource.getHeight(), true);
    		multi2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.first_third_1st), bmpSource.getWidth(), bmpSource.getHeight(), true);
    	}
    	else {
    		strok = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.stroke_v), bmpSource.getWidth(), bmpSource.getHeight(), true);
    		light = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.third_7th_v), bmpSource.getWidth(), bmpSource.getHeight(), true);
    		textured = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.second_5th_third_6th_v), bmpSource.getWidth(), bmpSource.getHeight(), true);
    		textured2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.second_4th_third_5th_v), bmpSource.getWidth(), bmpSource.getHeight(), true);  		
    		soft = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.third_4th_v), bmpSource.getWidth(), bmpSource.getHeight(), true);
    		multi = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.third_second_3rd_v), bmpSource.getWidth(), bmpSource.getHeight(), true);
    		multi3 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.second_third_2nd_v), bmpSource.getWidth(), bmpSource.getHeight(), true);
    		multi2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.first_second_third_1st_v), bmpSource.getWidth(), bmpSource.getHeight(), true);
    	}

    	// The light texture is screened in before the 0.8 saturation pass, so it is desaturated
    	// along with the photo, while the textures added later keep their full colour.
    	bmpResult = multiplyScreenMode(bmpResult, light, new PorterDuffXfermode(Mode.SCREEN), false);
    	AppVars.clearBitmap(bmpSource);
    	AppVars.clearBitmap(light);    	
    	bmpResult = setSaturation(bmpResult, 0.8f);
    	bmpResult = multiplyScreenMode(bmpResult, textured, new PorterDuffXfermode(Mode.SCREEN), false);
    	AppVars.clearBitmap(textured);
    	bmpResult = overlayMode(bmpResult, textured2);
    	AppVars.clearBitmap(textured2);
    	bmpResult = multiplyScreenMode(bmpResult, soft, new PorterDuffXfermode(Mode.MULTIPLY), true);
    	AppVars.clearBitmap(soft);
    	bmpResult = overlayMode(bmpResult, multi);
    	AppVars.clearBitmap(multi);
    	bmpResult = multiplyScreenMode(bmpResult, multi3, new PorterDuffXfermode(Mode.MULTIPLY), true);
    	AppVars.clearBitmap(multi3);
    	bmpResult = overlayMode(bmpResult, multi2);
    	AppVars.clearBitmap(multi2);
    	bmpResult = multiplyScreenMode(bmpResult, strok, new PorterDuffXfermode(Mode.MULTIPLY), true);
    	AppVars.clearBitmap(strok);

    	return bmpResult;
    }
    
    /**
     * Multiply and screen mode between two bitmaps
     * @param Bitmap bmp1
     * @param Bitmap bmp2
     * @param PorterDuffXfermode mode
     * @param Boolean multi
     * @return Bitmap
     */
    private static Bitmap multiplyScreenMode(Bitmap bmp1, Bitmap bmp2, PorterDuffXfermode mode, Boolean multi) {
    	// The output takes bmp1's size; bmp2 has to match because both draws use an identity
    	// Matrix anchored at the origin.
    	Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        // Porter-Duff MULTIPLY onto a transparent destination yields zero alpha, so multiply
        // callers pass true to start from white. bmp2 is then composited over white, and its
        // transparent pixels become a neutral factor of 1. SCREEN needs no fill because screening
        // onto transparent black returns the source unchanged.
        if(multi)	canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(false);
        
		Bitmap bm = Bitmap.createBitmap(new int[] { Color.WHITE, Color.LTGRAY, Color.LTGRAY, Color.WHITE }, 2, 2, Bitmap.Config.RGB_565);
		BitmapShader mBG = new BitmapShader(bm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    	paint.setStyle(Paint.Style.FILL);
    	paint.setShader(mBG);

    	// bmp2 is drawn first with the default source-over mode, and only then is the Xfermode
    	// set. This makes bmp1 the source blended onto bmp2 as destination. Each input is recycled
    	// right after its own draw.
    	canvas.drawBitmap(bmp2, new Matrix(), paint);
    	AppVars.clearBitmap(bmp2);
    	paint.setXfermode(mode);
    	canvas.drawBitmap(bmp1, new Matrix(), paint);
    	AppVars.clearBitmap(bmp1);
    	paint.setXfermode(null);
		// The shader's bitmap may be recycled only once nothing is drawn with it any more.
		AppVars.clearBitmap(bm);
    	
        return bmOverlay;
    }
    
    /**
     * Set saturation on an image
     * @param Bitmap src
     * @param float saturation
     * @return Bitmap
     */
    private static Bitmap setSaturation(Bitmap src, float saturation) {
        Bitmap saturatedBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(saturatedBitmap);
        Paint p = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 gives greyscale and 1 keeps colours unchanged. ThirdEffect's 0.8 keeps 80%
        // of each channel's distance from the pixel's weighted grey value.
        cm.setSaturation(saturation);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        p.setColorFilter(filter);
        c.drawBitmap(src, 0, 0, p);
        AppVars.clearBitmap(src);
        return saturatedBitmap;
    }
    
    /**
     * Set luminosity on an image
     * @param Bitmap src
     * @param int luminosity
     * @param float contrast
     * @return Bitmap
     */
    private static Bitmap setLuminosity(Bitmap src, int luminosity, float contrast) {
        Bitmap luminosityBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(luminosityBitmap);
        Paint p = new Paint();
        // Only the offset column depends on contrast. The diagonal stays 1, so the matrix adds
        // translate to R, G and B and leaves alpha alone. Contrast 0 gives a shift of 0, positive
        // contrast a negative shift (0.5 gives -63.75) and negative contrast a positive one (-0.3
        // gives +38.25).
        float scale = contrast + 1.f;
        float translate = (-.5f * scale + .5f) * 255.f;
        ColorMatrix cm = new ColorMatrix();
        cm.set(new float[] {
                1, 0, 0, 0, translate,
                0, 1, 0, 0, translate,
                0, 0, 1, 0, translate,
                0, 0, 0, 1, 0 });
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        p.setColorFilter(filter);
        c.drawBitmap(src, 0, 0, p);
        AppVars.clearBitmap(src);
        return luminosityBitmap;
    }
    
    /**
     * Overlay mode
     * @param Bitmap bmp1
     * @param Bitmap bmp2
     * @return Bitmap
     */
    private static Bitmap overlayMode(Bitmap bmp1, Bitmap bmp2) {
        // With a null paint both draws use plain source-over, so bmp2 covers bmp1 wherever bmp2 is
        // opaque, and bmp1 shows only through bmp2's transparent or translucent pixels.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        // bmp1 is recycled as soon as it has been copied onto the canvas, before bmp2 is drawn,
        // which keeps one fewer full-size bitmap alive during the second draw.
        AppVars.clearBitmap(bmp1);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        AppVars.clearBitmap(bmp2);
        return bmOverlay;
    }
    
}
