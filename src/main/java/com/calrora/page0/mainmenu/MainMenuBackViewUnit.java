package com.calrora.page0.mainmenu;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.ckmonstervillage.R;
import com.calrora.custom.MyDraw;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainMenuBackViewUnit {
	
	public float finalWidth = 0f;
	public float finalHeight = 0f;
	public float zoomRate = 1f;
	/**
	 * Opacity of the black cover drawn last in gameDraw: 0 or less draws no cover, and values
	 * above 255 are drawn as 255.
	 */
	public	int	fadeFrontViewAlpha = 0;
	
	/**
	 * Pressed button: 0 ranking (start), 1 other, 2 more-app, 10 ck, -1 none. gameOnTouch sets it
	 * and doClick resets it.
	 */
	private	short touchButtonIndex = -1;
	private short buttonClickCnt = -1;
	
	/**
	 * A button is drawn and hit-tested only when its status is 0. The constructor leaves all four
	 * at -1, so the buttons stay hidden and untouchable until a caller sets them.
	 */
	public short startButtonStatus = -1;
	public short otherButtonStatus = -1;
	public short moreAppButtonStatus = -1;
	public short	ckButtonStatus = -1;
	/**
	 * Starts true, so gameDraw skips the logo until a caller clears this flag.
	 */
	public boolean logoBitmapHidden = true;
	
	/**
	 * These initializer values are replaced in the constructor by zoom-scaled ones. Width, height,
	 * radius and shadow are shared by the start and more-app buttons.
	 */
	public float	buttonWidth = 125f;
	public float	buttonHeight = 42f;
	public float	buttonRadius = 15f;
	public float	buttonShadowOpacity = 2f;
	public float	buttonShadowOffsetX = 0f;
	public float	buttonShadowOffsetY = 1f;
	public int	buttonShadowColor = 0x99000000;
	
	//開始button
	public float startButtonOffsetX = 105;
	public float startButtonOffsetY = 304;  //開始button
	public int	startButtonColor0 = 0xffffdf9c;
	public float	startButtonStrokeWidth1 = 1f;
	public int	startButtonColor1 = 0xffa58242;
	public float	startButtonStrokeWidth2 = 2f;
	public int	startButtonColor2 = 0xffffe739;
	public float	startButtonStrokeWidth3 = 2f;
	public int	startButtonColor3 = 0xffffffff;
	public float	startButtonShadow2Opacity = 7f;
	public float	startButtonShadow2OffsetX = 0f;
	public float	startButtonShadow2OffsetY = 0f;
	public int	startButtonShadow2Color = 0xffffe739;
	public String startButtonTitleLabelString = "";
	public float	startButtonTitleLabelFontSize = 24f;
	public int	startButtonTitleLabelColor0 = 0xffffffff;
	public float	startButtonTitleLabelStroke1Width = 4f;
	public int	startButtonTitleLabelColor1 = 0xff000000;
	public float	startButtonTitleLabelStroke2Width = 0f;
	public int	startButtonTitleLabelColor2 = 0x00000000;
	public float startButtonTitleLabelOffsetX = 0;
	public float startButtonTitleLabelOffsetY = 0;
	
	//more App button
	public float moreAppButtonOffsetX = 105;
	public float moreAppButtonOffsetY = 304;  	//more App button
	public int	moreAppButtonColor0 = 0xffffdf9c;
	public float	moreAppButtonStrokeWidth1 = 1f;
	public int	moreAppButtonColor1 = 0xffa58242;
	public float	moreAppButtonStrokeWidth2 = 2f;
	public int	moreAppButtonColor2 = 0xffffe739;
	public float	moreAppButtonStrokeWidth3 = 2f;
	public int	moreAppButtonColor3 = 0xffffffff;
	public float	moreAppButtonShadow2Opacity = 7f;
	public float	moreAppButtonShadow2OffsetX = 0f;
	public float	moreAppButtonShadow2OffsetY = 0f;
	public int	moreAppButtonShadow2Color = 0xffffe739;
	public String moreAppButtonTitleLabelString = "";
	public float	moreAppButtonTitleLabelFontSize = 24f;
	public int	moreAppButtonTitleLabelColor0 = 0xffffffff;
	public float	moreAppButtonTitleLabelStroke1Width = 4f;
	public int	moreAppButtonTitleLabelColor1 = 0xff000000;
	public float	moreAppButtonTitleLabelStroke2Width = 0f;
	public int	moreAppButtonTitleLabelColor2 = 0x00000000;
	public float moreAppButtonTitleLabelOffsetX = 0;
	public float moreAppButtonTitleLabelOffsetY = 0;
	
	//other button
	public float otherButtonWidth = 42f;
	public float otherButtonHeight = 42f;
	public float otherButtonRadius = 21f;
	public float otherButtonOffsetX = 105;
	public float otherButtonOffsetY = 304; //other button
	public int	otherButtonColor0 = 0xffffdf9c;
	public float	otherButtonStrokeWidth1 = 1f;
	public int	otherButtonColor1 = 0xffa58242;
	public float	otherButtonStrokeWidth2 = 2f;
	public int	otherButtonColor2 = 0xffffe739;
	public float	otherButtonStrokeWidth3 = 2f;
	public int	otherButtonColor3 = 0xffffffff;
	public float	otherButtonShadow2Opacity = 7f;
	public float	otherButtonShadow2OffsetX = 0f;
	public float	otherButtonShadow2OffsetY = 0f;
	public int	otherButtonShadow2Color = 0xffffe739;
	
	public float otherBitmapButtonOffsetX = 11.5f;
	public float otherBitmapButtonOffsetY = 11.5f;
	/**
	 * After construction these hold the icon's right and bottom edges, not its size, because
	 * gameDraw passes them straight to a Rect as right and bottom.
	 */
	public float otherBitmapButtonWidth = 20f;
	public float otherBitmapButtonHeight = 20f;
	
	//ck button
	public 		float	ckButtonWidth = 48f;
	public 		float	ckButtonHeight = 48f;
	public 		float	ckButtonRadius = 8f;
	public 		float	ckButtonShadowOpacity = 2f;
	public 		float	ckButtonShadowOffsetX = 0f;
	public 		float	ckButtonShadowOffsetY = 1f;
	public 		float	ckButtonOffsetX = 269;
	public 		float	ckButtonOffsetY = 379;  //ck button
	
	public String copyrightLabelString = "";
	private float copyrightLabelFontSize = 12f;
	private	int copyrightLabelColor0 = 0x00000000;
	private float copyrightLabelStroke1Width = 2f;
	private int copyrightLabelColor1 = 0xff000000;
	private float copyrightLabelStroke2Width = 0f;
	private int copyrightLabelColor2 = 0x00000000;
	
	private	 float copyrightLabelOffsetX = 0;
	private	 float copyrightLabelOffsetY = 0;

	int	copyrightLabelShadowColor = 0xff777777;
	float copyrightLabelShadowOpacity = 1f;
	float copyrightLabelShadowOffsetX = 0f;
	float copyrightLabelShadowOffsetY = 1f;

	/**
	 * Bitmaps loaded by refreshBitmap; clearBitmap recycles them and sets them to null, and
	 * gameDraw skips any that are null.
	 */
	private	Bitmap backGroundBitmap = null;
	private	Bitmap logoBitmap = null;
	public	Bitmap option_button_Bitmap = null;
	private	Bitmap ckButtonBitmap = null;
	private MyDraw myDraw = null;
	private AppDelegate appDelegate = null;
	private MainMenuViewController mainMenuViewController = null;
	/**
	 * Assigned in the constructor and passed to MyDraw with each label at draw time.
	 */
	Typeface startButtonTitleLabelTypeface;
	Typeface moreAppButtonTitleLabelTypeface;
	Typeface copyrightLabelTypeface;
	
	/**
	 * _finalwidth and _finalheight are stored as the full view width and height. Every layout value
	 * below is a design-space number multiplied by _zoomrate, so at _zoomrate = 2 a 125-wide button
	 * becomes 250 pixels wide.
	 */
	public MainMenuBackViewUnit(float _finalwidth,float _finalheight,float _zoomrate,MainMenuViewController _mainMenuViewController,AppDelegate _appDelegate){
		// Stores the references and sizes first, because every later position is derived from
		// zoomRate and the delegate's screen flags.
		appDelegate = _appDelegate;
		mainMenuViewController = _mainMenuViewController;
		
		finalWidth = _finalwidth;
		finalHeight = _finalheight;
		zoomRate = _zoomrate;

		// The fade cover starts fully opaque, so the menu is hidden behind black until a caller
		// lowers this value.
		fadeFrontViewAlpha = 255;
		
		// Repeats the field initializers, so a new instance always starts with no pressed button,
		// every button hidden and the logo hidden.
		touchButtonIndex = -1;
		buttonClickCnt = -1;
		startButtonStatus = -1;
		otherButtonStatus = -1;
		moreAppButtonStatus = -1;
		ckButtonStatus = -1;
		logoBitmapHidden = true;
		
		// At zoomRate 1.5 the shared button is 187.5 by 63 pixels, with a corner radius of 22.5.
		buttonWidth = 125f*zoomRate;
		buttonHeight = 42f*zoomRate;
		buttonRadius = 15f*zoomRate;
		buttonShadowOpacity = 2f*zoomRate;
		buttonShadowOffsetX = 0f*zoomRate;
		buttonShadowOffsetY = 1f*zoomRate;
		buttonShadowColor = 0x99000000;
		
		// Used only to measure text widths for centering. Its typeface and size are switched
		// before each measurement.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		
		//第1個  button
		startButtonOffsetX = 97.5f*zoomRate;
		// A 97.5 margin plus the 125-wide button plus 97.5 makes 320, so the button is centered in
		// a 320-unit-wide design. At zoomRate 2 its left edge is 195 and its top edge is 758.
		startButtonOffsetY = 379f*zoomRate;  //外觀起點
		// Without the isRetina4 flag the button moves up by 11 scaled units plus offset44. The
		// same offset44 is subtracted from the background rectangle in gameDraw.
		if(!(appDelegate.isRetina4)){
			startButtonOffsetY = startButtonOffsetY - (11f*zoomRate + appDelegate.offset44);
		}
		
		startButtonColor0 = 0xff9c7abc;
		startButtonStrokeWidth1 = 2f*zoomRate;
		startButtonColor1 = 0xff000000;
		startButtonStrokeWidth2 = 2f*zoomRate;
		startButtonColor2 = 0xffcccccc;
		startButtonStrokeWidth3 = 0f*zoomRate;
		startButtonColor3 = 0x00000000;
		
		startButtonShadow2Opacity = 0f*zoomRate;
		startButtonShadow2OffsetX = 0f*zoomRate;
		startButtonShadow2OffsetY = 0f*zoomRate;
		startButtonShadow2Color = 0x00000000;
		// The first button's label comes from the Ranking string resource, and its click leads to
		// goToRanking in doClick.
		startButtonTitleLabelString = appDelegate.getResources().getString(R.string.Ranking);
		startButtonTitleLabelTypeface = appDelegate.typeface_FONTNAME_00;
		startButtonTitleLabelFontSize = 26f*zoomRate;
		startButtonTitleLabelColor0 = 0xffffffff;
		startButtonTitleLabelStroke1Width = 4f*zoomRate;
		startButtonTitleLabelColor1 = 0xff000000;
		startButtonTitleLabelStroke2Width = 0f;
		startButtonTitleLabelColor2 = 0x00000000;
		paint.setTypeface(startButtonTitleLabelTypeface);
		paint.setTextSize(startButtonTitleLabelFontSize);
		// Centers the label horizontally. For a 250 px button and text measuring 100 px, the label
		// starts 75 px right of the button's left edge.
		startButtonTitleLabelOffsetX = startButtonOffsetX  + ((buttonWidth-paint.measureText(startButtonTitleLabelString))/2);
		// This is the text baseline. At zoomRate 1 it sits 42 - 26*0.46 = 30.04 units below the
		// button's top edge.
		startButtonTitleLabelOffsetY =  startButtonOffsetY + buttonHeight - startButtonTitleLabelFontSize*0.46f;
		
		//第2個  button
		moreAppButtonOffsetX = 97.5f*zoomRate;
		moreAppButtonOffsetY = 471f*zoomRate;  //more app button
		// The bottom row (more-app, other and ck) moves up by twice offset44 when isRetina4 is
		// false, more than the start button's shift.
		if(!(appDelegate.isRetina4)){
			moreAppButtonOffsetY	-= (2*appDelegate.offset44);
		}
		
		moreAppButtonColor0 = 0xff222222;      //其他app button
		moreAppButtonStrokeWidth1 = 2f*zoomRate;
		moreAppButtonColor1 = 0xffcccccc;
		moreAppButtonStrokeWidth2 = 3f*zoomRate;
		moreAppButtonColor2 = 0xff9c7abc;
		moreAppButtonStrokeWidth3 = 2f*zoomRate;
		moreAppButtonColor3 = 0xff000000;
		
		moreAppButtonShadow2Opacity = 0f*zoomRate;
		moreAppButtonShadow2OffsetX = 0f*zoomRate;
		moreAppButtonShadow2OffsetY = 0f*zoomRate;
		moreAppButtonShadow2Color = 0x00000000;
		moreAppButtonTitleLabelString = "More App";
		moreAppButtonTitleLabelTypeface = appDelegate.typeface_FONTNAME_00;
		moreAppButtonTitleLabelFontSize = 26f *zoomRate;
		moreAppButtonTitleLabelColor0 = 0xffffffff;
		// With a zero first stroke width, the more-app label is drawn as plain white text, without
		// the black outline used on the start label.
		moreAppButtonTitleLabelStroke1Width = 0f*zoomRate;
		moreAppButtonTitleLabelColor1 = 0x00000000;
		moreAppButtonTitleLabelStroke2Width = 0f;
		moreAppButtonTitleLabelColor2 = 0x00000000;
		paint.setTypeface(moreAppButtonTitleLabelTypeface);
		paint.setTextSize(moreAppButtonTitleLabelFontSize);
		moreAppButtonTitleLabelOffsetX = moreAppButtonOffsetX  + ((buttonWidth-paint.measureText(moreAppButtonTitleLabelString))/2);
		moreAppButtonTitleLabelOffsetY =  moreAppButtonOffsetY + buttonHeight - moreAppButtonTitleLabelFontSize*0.46f;
		
		//第3個  button
		otherButtonWidth = 42f * zoomRate;
		otherButtonHeight = 42f * zoomRate;
		otherButtonRadius = 21f * zoomRate;
		
		// The round other button sits at the left edge of the bottom row. Its radius, 21, is half
		// its 42 size, which makes it a circle.
		otherButtonOffsetX = 4f*zoomRate;
		otherButtonOffsetY = 471f*zoomRate;
		if(!(appDelegate.isRetina4)){
			otherButtonOffsetY	-= (2*appDelegate.offset44);
		}
		otherButtonColor0 = 0xff222222;
		otherButtonStrokeWidth1 = 2f*zoomRate;
		otherButtonColor1 = 0xffcccccc;
		otherButtonStrokeWidth2 = 3f*zoomRate;
		otherButtonColor2 = 0xff9c7abc;  //其他button
		otherButtonStrokeWidth3 = 2f*zoomRate;
		otherButtonColor3 = 0xff000000;
		
		otherButtonShadow2Opacity = 0f*zoomRate;
		otherButtonShadow2OffsetX = 0f*zoomRate;
		otherButtonShadow2OffsetY = 0f*zoomRate;
		otherButtonShadow2Color = 0x00000000;    //其他button
		
		// The icon is inset 11.5 units from the button's top-left corner and is 20 units square.
		otherBitmapButtonOffsetX = otherButtonOffsetX + 11.5f*zoomRate;
		otherBitmapButtonOffsetY = otherButtonOffsetY + 11.5f*zoomRate;
		otherBitmapButtonWidth = otherBitmapButtonOffsetX + 20f*zoomRate;
		otherBitmapButtonHeight = otherBitmapButtonOffsetY + 20f*zoomRate;
		
		//第4個   ck    button
		ckButtonWidth = 48f*zoomRate;
		ckButtonHeight = 48f*zoomRate;
		ckButtonRadius = 8f*zoomRate;
		ckButtonShadowOpacity = 2f*zoomRate;
		ckButtonShadowOffsetX = 0f*zoomRate;
		ckButtonShadowOffsetY = 1f*zoomRate;
		
		// 269 plus the 48 width gives a right edge of 317, inside the 320-unit design width.
		ckButtonOffsetX = 269f*zoomRate;
		ckButtonOffsetY = 467f*zoomRate;
		if(!(appDelegate.isRetina4)){
			ckButtonOffsetY	-= (2*appDelegate.offset44);
		}
		
		copyrightLabelString = "Version " + "1.0.1" +"   "+ '©' + "2014 Sample Studio Co.";
		copyrightLabelTypeface = Typeface.DEFAULT_BOLD;
		copyrightLabelFontSize = 12f*zoomRate;
		copyrightLabelColor0 = 0xffffffff;
		copyrightLabelStroke1Width = 2f*zoomRate;
		copyrightLabelColor1 = 0xff333333;
		copyrightLabelStroke2Width = 0f*zoomRate;
		copyrightLabelColor2 = 0xff000000;
		paint.setTypeface(copyrightLabelTypeface);
		paint.setTextSize(copyrightLabelFontSize);
		// Centers the line horizontally. If the text is wider than finalWidth, the offset goes
		// negative and the text overflows both sides.
		copyrightLabelOffsetX = (finalWidth-paint.measureText(copyrightLabelString))/2;
		// The baseline sits 14 scaled units above the bottom of the view.
		copyrightLabelOffsetY =  finalHeight -14*zoomRate;
		
		copyrightLabelShadowColor = 0xff000000;
		// gameDraw casts this opacity to int. At zoomRate 1.25 the value 2.5 is passed as 2.
		copyrightLabelShadowOpacity = 2f*zoomRate;
		copyrightLabelShadowOffsetX = 0f*zoomRate;
		copyrightLabelShadowOffsetY = 1f*zoomRate;
		
		// refreshBitmap must run after finalWidth is set, because it uses finalWidth to choose the
		// sample size. myDraw is created last, but before any gameDraw call needs it.
		refreshBitmap();
		myDraw = new MyDraw();
	}

	/**
	 * Recycles each bitmap that is not already recycled and nulls every field, so calling this
	 * twice, or with nothing loaded, is harmless.
	 */
	public void	clearBitmap(){
		if(backGroundBitmap != null){
			if(!backGroundBitmap.isRecycled()){
				backGroundBitmap.recycle();
			}
			backGroundBitmap = null;		
		}
		if(logoBitmap != null){
			if(!logoBitmap.isRecycled()){
				logoBitmap.recycle();
			}
			logoBitmap = null;		
		}
		if(option_button_Bitmap != null){
			if(!option_button_Bitmap.isRecycled()){
				option_button_Bitmap.recycle();
			}
			option_button_Bitmap = null;		
		}
		if(ckButtonBitmap != null){
			if(!ckButtonBitmap.isRecycled()){
				ckButtonBitmap.recycle();
			}
			ckButtonBitmap = null;		
		}
		
	}
	
	/**
	 * Reloads all four bitmaps from the assets. The background is decoded twice: once for its
	 * bounds only, then for real with a sample size derived from its width and finalWidth.
	 */
	public void refreshBitmap(){
		// Freeing the previous bitmaps first keeps repeated calls from holding two sets in memory.
		clearBitmap();
		
		AssetManager assetManager = appDelegate.getAssets();  
		InputStream inputStream  = null;  
        
        // 讀取檔頭資訊
        BitmapFactory.Options opts_head = new BitmapFactory.Options(); 
        // With inJustDecodeBounds set, BitmapFactory fills only outWidth and outHeight and returns
        // no bitmap.
        opts_head.inJustDecodeBounds = true;
        
        BitmapFactory.Options opts = new BitmapFactory.Options(); 
        opts.inJustDecodeBounds = false;
        // RGB_565 stores 2 bytes per pixel instead of the 4 bytes of ARGB_8888, halving memory for
        // these images.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        try{
        	//------------------------------//
        	//背景：圖片載入：main bg
        	//------------------------------//
            inputStream  = assetManager.open("png/MainMenu/main_bg.jpg");
            BitmapFactory.decodeStream(new BufferedInputStream(inputStream), null, opts_head);
            // Stays 1, meaning no downsampling, when there is no delegate.
            int iSampleSize = 1 ;
            if(appDelegate != null)
            {
            	// BitmapFactory shrinks both dimensions by the inSampleSize factor (4 gives a
            	// quarter of the width and height), and values of 1 or less decode at full size.
            	iSampleSize = appDelegate.getBitmapScale(opts_head.outWidth , finalWidth); 
            }
            //設定回傳的bitmap為直接讀檔縮圖大小
            opts.inSampleSize = iSampleSize;  //縮小倍數
            
            // the header read consumed the stream, so open it again
            inputStream.close();
            inputStream  = assetManager.open("png/MainMenu/main_bg.jpg");
            
            //讀取bitmap
            backGroundBitmap = BitmapFactory.decodeStream(inputStream,null,opts);
            // Each stream is closed right after its decode before the variable is reused for the
            // next asset.
            inputStream.close();
          	//-----------------------------//
          	// ok -- 背景：圖片載入：main bg  over  //
          	//-----------------------------//
            
            
            //------------------------------//
            // ok ---  標題logo  ---//
            //------------------------------//
            //zh-TW  繁體〈中文〉（TW）
            //zh-HK  繁體〈中文〉（HK）
            //zh-CN  簡體〈中文〉
            //ja-JP  日本語
            String languageString = appDelegate.getLocaleLanguage(); 
            // ja-JP selects the Japanese logo, zh-TW and zh-HK share one logo, zh-CN has its own,
            // and any other value falls back to the English logo.
            if(languageString.equals("ja-JP")){
            	inputStream  = assetManager.open("png/MainMenu/main_logo_ja.png");
            }else if(languageString.equals("zh-TW") || languageString.equals("zh-HK")){
            	inputStream  = assetManager.open("png/MainMenu/main_logo_tw.png");
            }else if(languageString.equals("zh-CN")){
                inputStream  = assetManager.open("png/MainMenu/main_logo_cn.png");
            }else{
                inputStream  = assetManager.open("png/MainMenu/main_logo_en.png");
            }
            // This decode reuses opts, so the sample size computed from the background's width
            // also shrinks the logo, the option icon and the ck icon.
            logoBitmap = BitmapFactory.decodeStream(inputStream,null,opts);
            inputStream.close();
           //------------------------------//
           // ok ---  標題logo over  ---//
           //------------------------------//
            
            
            inputStream  = assetManager.open("png/Button/option_button.png");
            option_button_Bitmap = BitmapFactory.decodeStream(inputStream,null,opts);
            inputStream.close();
            
            inputStream  = assetManager.open("png/Icon_ck@2x.png");
            ckButtonBitmap = BitmapFactory.decodeStream(inputStream,null,opts);
            // If any open or decode throws IOException, the catch swallows it. The bitmaps not yet
            // loaded stay null after clearBitmap, and gameDraw skips them.
            inputStream.close();
            
          }catch (IOException e) {
          
          }
		
	}
	
	
	/**
	 * Returns true only when an ACTION_DOWN lands on a visible button. Moves, releases and misses
	 * return false and leave the state unchanged.
	 */
	public boolean gameOnTouch(MotionEvent event){
		boolean touched = false;
		
		// Each down first clears any earlier pending press before it tests the buttons.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			touchButtonIndex = -1;
			buttonClickCnt = -1;
			// Hit tests use strict inequalities, so a touch exactly on an edge misses. Buttons are
			// checked in the order start, more-app, other, ck, and the first match wins.
			if((startButtonStatus == 0)&&(event.getY() > startButtonOffsetY)&&(event.getY() < (startButtonOffsetY+buttonHeight))&&(event.getX() > startButtonOffsetX)&&(event.getX() < (startButtonOffsetX+buttonWidth))){
				touchButtonIndex = 0;
				buttonClickCnt = 2;
				// The Handler posts to the current thread's looper. The 100 ms delay lets gameDraw
				// show the darkened pressed state before doClick navigates and clears it.
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						MainMenuBackViewUnit.this.doClick();
						
					}
				}, 100);
				
				touched = true;
			}else if((moreAppButtonStatus == 0)&&(event.getY() > moreAppButtonOffsetY)&&(event.getY() < (moreAppButtonOffsetY+buttonHeight))&&(event.getX() > moreAppButtonOffsetX)&&(event.getX() < moreAppButtonOffsetX+buttonWidth)){
				// The more-app button uses index 2, matching its branch in doClick and its overlay
				// check in gameDraw.
				touchButtonIndex = 2;
				buttonClickCnt = 2;
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						MainMenuBackViewUnit.this.doClick();
						
					}
				}, 100);
				
				touched = true;
			}else if((otherButtonStatus == 0)&&(event.getY() > otherButtonOffsetY)&&(event.getY() < (otherButtonOffsetY+otherButtonHeight))&&(event.getX() > otherButtonOffsetX)&&(event.getX() < (otherButtonOffsetX+otherButtonWidth))){
				// The other button is tested against its own 42-unit size, not the shared
				// buttonWidth and buttonHeight.
				touchButtonIndex = 1;
				buttonClickCnt = 2;
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						MainMenuBackViewUnit.this.doClick();
						
					}
				}, 100);
				
				touched = true;
			}else if((ckButtonStatus == 0)&&(event.getY() > ckButtonOffsetY)&&(event.getY() < (ckButtonOffsetY+ckButtonHeight))&&(event.getX() > ckButtonOffsetX)&&(event.getX() < (ckButtonOffsetX+ckButtonWidth))){
				// The ck button uses index 10, which doClick maps to goToCK.
				touchButtonIndex = 10;
				buttonClickCnt = 2;
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						MainMenuBackViewUnit.this.doClick();
						
					}
				}, 100);
				
				touched = true;
			}
		}
		
		return touched;
	}
	
	/**
	 * Dispatches on touchButtonIndex and then resets it, so a second queued run does nothing. Each
	 * call is skipped when the controller has been nulled by onDestroy.
	 */
	public void doClick(){
		if(touchButtonIndex == 0){
			if(mainMenuViewController != null){
				mainMenuViewController.goToRanking();
			}
		}else if(touchButtonIndex == 1){
			if(mainMenuViewController != null){
				mainMenuViewController.goToOther();
			}
		}else if(touchButtonIndex == 2){
			if(mainMenuViewController != null){
				mainMenuViewController.goToMoreApp();
			}
		}else if(touchButtonIndex == 10){
			if(mainMenuViewController != null){
				mainMenuViewController.goToCK();
			}
		}
		
		// Clearing the index also removes the pressed overlay on the next gameDraw.
		touchButtonIndex = -1;
		buttonClickCnt = -1;
        
	}
	
	


	public void gameDraw(Canvas canvas){
		// onDestroy nulls appDelegate, so after it this method draws nothing.
		if(appDelegate != null){
        	//--清除背景--------//
	        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
			
         //--------- 畫背景圖形 --------------//
			Paint mPaint = new Paint();
			
			if(backGroundBitmap != null ){
				mPaint.setAlpha(255);
				if(!(appDelegate.isRetina4)){
					// Without the isRetina4 flag the image is stretched to isRetina4Height and
					// shifted up by offset44, so its bottom edge lands at isRetina4Height -
					// offset44.
					canvas.drawBitmap(backGroundBitmap, new Rect(0, 0, backGroundBitmap.getWidth(), backGroundBitmap.getHeight()) , new Rect(0, (int)(0-appDelegate.offset44), (int)finalWidth, (int)(appDelegate.isRetina4Height-appDelegate.offset44)), mPaint);
		        }else{
		        	canvas.drawBitmap(backGroundBitmap, new Rect(0, 0, backGroundBitmap.getWidth(), backGroundBitmap.getHeight()) , new Rect(0, 0, (int)finalWidth, (int)appDelegate.isRetina4Height), mPaint);
		        }
			}
			//--------- 畫logo圖形 --------------//
			if(logoBitmapHidden == false){
				// The logo is stretched to the same full-screen rectangle as the background, so it
				// is drawn as a full overlay rather than in a smaller area.
				if(logoBitmap != null ){
					mPaint.setAlpha(255);
					if(!(appDelegate.isRetina4)){
						canvas.drawBitmap(logoBitmap, new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight()) , new Rect(0, (int)(0-appDelegate.offset44), (int)finalWidth, (int)(appDelegate.isRetina4Height-appDelegate.offset44)), mPaint);
			        }else{
			        	canvas.drawBitmap(logoBitmap, new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight()) , new Rect(0, 0, (int)finalWidth, (int)appDelegate.isRetina4Height), mPaint);
			        }
				}
			}
			
			//---------------------------------------------------------------------------------------------//
           //----- 畫button ----------------------//
			if(startButtonStatus == 0){
			 //畫button
				myDraw.drawStrokeRect3WithShadow2WithShadow(canvas, startButtonOffsetX, startButtonOffsetY, buttonWidth, buttonHeight, startButtonColor0, startButtonStrokeWidth1, startButtonColor1, startButtonStrokeWidth2, startButtonColor2, startButtonStrokeWidth3, startButtonColor3, buttonRadius, startButtonShadow2Opacity, startButtonShadow2OffsetX, startButtonShadow2OffsetY, startButtonShadow2Color, buttonShadowOpacity, buttonShadowOffsetX, buttonShadowOffsetY, buttonShadowColor);
				// The label is drawn after the button shape so it sits on top of the fill and
				// strokes.
				myDraw.drawStrokeText(canvas, startButtonTitleLabelOffsetX, startButtonTitleLabelOffsetY, startButtonTitleLabelTypeface, startButtonTitleLabelString, startButtonTitleLabelFontSize, startButtonTitleLabelColor0, startButtonTitleLabelStroke1Width, startButtonTitleLabelColor1, startButtonTitleLabelStroke2Width, startButtonTitleLabelColor2);
				
				// button button  click fadin
				if(touchButtonIndex == 0){
					// A 0x55 alpha black rounded rectangle darkens the pressed button until
					// doClick resets touchButtonIndex.
					myDraw.drawStrokeRect(canvas, startButtonOffsetX, startButtonOffsetY, buttonWidth, buttonHeight, 0x55000000, 0f, 0x00000000, 0f, 0x00000000, 0f, 0x00000000, buttonRadius);
				}
			}
			
			if(moreAppButtonStatus == 0){
				//畫button
				myDraw.drawStrokeRect3WithShadow2WithShadow(canvas, moreAppButtonOffsetX, moreAppButtonOffsetY, buttonWidth, buttonHeight, moreAppButtonColor0, moreAppButtonStrokeWidth1, moreAppButtonColor1, moreAppButtonStrokeWidth2, moreAppButtonColor2, moreAppButtonStrokeWidth3, moreAppButtonColor3, buttonRadius, moreAppButtonShadow2Opacity, moreAppButtonShadow2OffsetX, moreAppButtonShadow2OffsetY, moreAppButtonShadow2Color, buttonShadowOpacity, buttonShadowOffsetX, buttonShadowOffsetY, buttonShadowColor);
				myDraw.drawStrokeText(canvas, moreAppButtonTitleLabelOffsetX, moreAppButtonTitleLabelOffsetY, moreAppButtonTitleLabelTypeface, moreAppButtonTitleLabelString, moreAppButtonTitleLabelFontSize, moreAppButtonTitleLabelColor0, moreAppButtonTitleLabelStroke1Width, moreAppButtonTitleLabelColor1, moreAppButtonTitleLabelStroke2Width, moreAppButtonTitleLabelColor2);
				// button button  click fadin
				if(touchButtonIndex == 2){
					myDraw.drawStrokeRect(canvas, moreAppButtonOffsetX, moreAppButtonOffsetY, buttonWidth, buttonHeight, 0x55000000, 0f, 0x00000000, 0f, 0x00000000, 0f, 0x00000000, buttonRadius);
				}
				
			}
			
			if(otherButtonStatus == 0){
				//畫button
				myDraw.drawStrokeRect3WithShadow2WithShadow(canvas, otherButtonOffsetX, otherButtonOffsetY, otherButtonWidth, otherButtonHeight, otherButtonColor0, otherButtonStrokeWidth1, otherButtonColor1, otherButtonStrokeWidth2, otherButtonColor2, otherButtonStrokeWidth3, otherButtonColor3, otherButtonRadius, otherButtonShadow2Opacity, otherButtonShadow2OffsetX, otherButtonShadow2OffsetY, otherButtonShadow2Color, buttonShadowOpacity, buttonShadowOffsetX, buttonShadowOffsetY, buttonShadowColor);
				
				
				if(option_button_Bitmap != null){
					mPaint.setAlpha(255);
					// The option icon is scaled into the inset square computed in the constructor,
					// on top of the round button.
					canvas.drawBitmap(option_button_Bitmap, new Rect(0, 0, option_button_Bitmap.getWidth(), option_button_Bitmap.getHeight()), new Rect((int)otherBitmapButtonOffsetX, (int)otherBitmapButtonOffsetY, (int)otherBitmapButtonWidth, (int)otherBitmapButtonHeight), mPaint);
	             }
				
				
				// button button  click fadin
				if(touchButtonIndex == 1){
					myDraw.drawStrokeRect(canvas, otherButtonOffsetX, otherButtonOffsetY, otherButtonWidth, otherButtonHeight, 0x55000000, 0f, 0x00000000, 0f, 0x00000000, 0f, 0x00000000, otherButtonRadius);
				}
			}
			
			//ck button
			if(ckButtonStatus == 0){
				if(ckButtonBitmap != null ){
					mPaint.setAlpha(255);
					// The int casts drop the fractional pixels from the zoom-scaled edges before
					// they are passed as a RectF.
					myDraw.drawBitmapWithShadow(canvas, ckButtonBitmap, new Rect(0, 0, ckButtonBitmap.getWidth(), ckButtonBitmap.getHeight()), new RectF((int)ckButtonOffsetX, (int)ckButtonOffsetY, (int)(ckButtonOffsetX+ckButtonWidth), (int)(ckButtonOffsetY+ckButtonHeight)), ckButtonRadius, ckButtonShadowOpacity, ckButtonShadowOffsetX, ckButtonShadowOffsetY, 0x99000000);
				}
				
				// button button  click fadin
				if(touchButtonIndex == 10){
					myDraw.drawStrokeRect(canvas, ckButtonOffsetX, ckButtonOffsetY, ckButtonWidth, ckButtonHeight, 0x55000000, 0f, 0x00000000, 0f, 0x00000000, 0f, 0x00000000, ckButtonRadius);
				}
			}
			myDraw.drawShadowStrokeText(canvas, copyrightLabelOffsetX, copyrightLabelOffsetY, copyrightLabelTypeface, copyrightLabelString, copyrightLabelFontSize, copyrightLabelColor0, copyrightLabelStroke1Width, copyrightLabelColor1, copyrightLabelStroke2Width, copyrightLabelColor2, copyrightLabelShadowColor, (int)copyrightLabelShadowOpacity, copyrightLabelShadowOffsetX, copyrightLabelShadowOffsetY);
			
			//stageSelectViewUnit
			if(mainMenuViewController.stageSelectViewUnit  != null){
	            	 // The stage-select view is drawn over the menu but under the fade cover, so
	            	 // the cover can hide both.
	            	 if(!mainMenuViewController.stageSelectViewUnit.hidden){ //開啟中
	            		 mainMenuViewController.stageSelectViewUnit.gameDraw(canvas);
			      	 }
            }
	       
	            //---------- 畫全螢幕遮罩 --------------------//
				//fadeFrontViewAlpha   進度移動畫面遮住
	            if(fadeFrontViewAlpha >  (0)){ //遮住原本畫面
	        		// The cover is opaque black, and its visibility comes only from the alpha set
	        		// next.
	        		mPaint.setColor(0xff000000);
	        		// Clamps the alpha, so a value of 300 draws as 255 (fully opaque).
	        		if(fadeFrontViewAlpha > 255){
		            	mPaint.setAlpha(255);
	        		}else{
	        			mPaint.setAlpha(fadeFrontViewAlpha);
	        		}
	        		canvas.drawRect(0, 0, finalWidth, finalHeight, mPaint);
	    		  }
        	}//end if null	
	    }//end func
	
	
   /**
    * Releases resources. After this call gameDraw is a no-op, and a doClick already posted by
    * gameOnTouch finds a null controller and only resets its state.
    */
   public void onDestroy(){
  	   //清理畫面
   	 myDraw = null;
	   // myDraw is nulled first, but gameDraw never reaches it after onDestroy because appDelegate
	   // is also nulled here.
	   clearBitmap();
	   
	   // Nulling the controller makes any doClick that runs later skip its navigation call.
	   mainMenuViewController = null;
	   appDelegate = null;
	   
	   
	}


}
