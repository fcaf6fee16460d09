/*
 * Draws a stage-selection panel and handles taps on it: a backdrop, a character picture for the
 * current stage (0 to 3), left and right arrow buttons, an optional tool button and a title. The
 * constructor multiplies every layout value by zoomRate to get pixel coordinates and preloads the
 * character images for each stage. changeStageWithStageIndex then sets the images, lock state,
 * title colours and button states for one stage, and gameDraw reads these fields on every frame.
 * gameOnTouch hit-tests a press against those coordinates and marks the pressed button so gameDraw
 * shades it, then posts doClick 100 ms later to act on it; doAnime re-posts itself to animate an
 * unlocked character until the panel is hidden.
 */
package com.calrora.page0.mainmenu;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.custom.MyDraw;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StageSelectViewUnit {
  public float finalWidth = 0;
  public float finalHeight = 0;
  /**
   * Scale from layout units to pixels; every offset, size, stroke and font size below is
   * multiplied by it in the constructor.
   */
  public float zoomRate = 1.0f;
  /**
   * Panel origin and size in pixels, already multiplied by zoomRate in the constructor.
   */
  public float offsetX = 0;
  public float offsetY = 0;
  public float width = 0;
  public float height = 0;
  /**
   * Despite their names, backViewWidth and backViewHeight hold the right and bottom edges of the
   * panel, not its size; they are passed straight to drawRect.
   */
  public float backViewOffsetX = 0;
  public float backViewOffsetY = 0;
  public float backViewWidth = 0;
  public float backViewHeight = 0;
  /**
   * Code of the button currently pressed: 0 left arrow, 1 right arrow, 2 character, 10 tool, -1
   * none. gameDraw shades the matching button while it is set, and doClick resets it.
   */
  private short touchButtonIndex = -1;
  private short buttonClickCnt = -1;
  /**
   * Button states: -1 hidden and not touchable, 0 shown and active, 1 (character and tool only)
   * shown in locked form but still touchable.
   */
  public short leftButtonStatus = -1;
  public short rightButtonStatus = -1;
  public short characterButtonStatus = -1;
  public short stageTool0ButtonStatus = -1;
  /**
   * While true, doAnime stops re-posting itself; it starts true and onDestroy sets it back to
   * true.
   */
  public Boolean hidden = true;
  public short stageIndex = 0;
  public short toolIndex = -1;
  /**
   * Animation phase, +1 or -1; gameDraw mirrors or tilts the character by its sign.
   */
  public short animeRev = 1;
  /**
   * Alpha (0 to 255) used for the unlocked character; doAnime pulses it between 153 and 255.
   */
  public short characterButtonAlpha = 255;
  public Boolean stageLockF = true;
  /**
   * True while a doAnime loop is scheduled, so changeStageWithStageIndex does not start a second
   * parallel loop.
   */
  public Boolean doAnimeF = false;
  public float buttonShadowOpacity = 2.0f;
  public float buttonShadowOffsetX = 0;
  public float buttonShadowOffsetY = 1.0f;
  public int buttonShadowColor = 0x99000000;
  /**
   * These initial values are replaced in the constructor; for the character button, Width and
   * Height hold the right and bottom edges, and the Rev pair holds the centre used as the pivot
   * for mirroring and rotation.
   */
  public float characterButtonOffsetX = 115.0f;
  public float characterButtonRevOffsetX = 115.0f;
  public float characterButtonOffsetY = 27.0f;
  public float characterButtonRevOffsetY = 27.0f;
  public float characterButtonWidth = 90.0f;
  public float characterButtonHeight = 90.0f;

  /**
   * Unlike the character button, the arrow buttons keep a true width and height; their right and
   * bottom edges are computed as offset plus size where needed.
   */
  public float leftButtonWidth = 36.0f;
  public float leftButtonHeight = 36.0f;
  public float leftButtonRadius = 18.0f;
  public float leftButtonOffsetX = 42.0f;
  public float leftButtonOffsetY = 62.0f;
  public int leftButtonColor0 = 0xffffdf9c;
  public float leftButtonStrokeWidth1 = 1.0f;
  public int leftButtonColor1 = 0xffa58242;
  public float leftButtonStrokeWidth2 = 2.0f;
  public int leftButtonColor2 = 0xffffe739;
  public float leftButtonStrokeWidth3 = 2.0f;
  public int leftButtonColor3 = 0xffffffff;
  public float leftButtonShadow2Opacity = 7.0f;
  public float leftButtonShadow2OffsetX = 0;
  public float leftButtonShadow2OffsetY = 0;
  public int leftButtonShadow2Color = 0xffffe739;
  public String leftButtonTitleLabelString = "";
  public float leftButtonTitleLabelFontSize = 24.0f;
  public int leftButtonTitleLabelColor0 = 0xffffffff;
  public float leftButtonTitleLabelStroke1Width = 4.0f;
  public int leftButtonTitleLabelColor1 = 0xff000000;
  public float leftButtonTitleLabelStroke2Width = 0.0f;
  public int leftButtonTitleLabelColor2 = 0x00000000;
  public float leftButtonTitleLabelOffsetX = 0;
  public float leftButtonTitleLabelOffsetY = 0;

  public float rightButtonWidth = 36.0f;
  public float rightButtonHeight = 36.0f;
  public float rightButtonRadius = 18.0f;
  public float rightButtonOffsetX = 242.0f;
  public float rightButtonOffsetY = 62.0f;
  public int rightButtonColor0 = 0xffffdf9c;
  public float rightButtonStrokeWidth1 = 1.0f;
  public int rightButtonColor1 = 0xffa58242;
  public float rightButtonStrokeWidth2 = 2.0f;
  public int rightButtonColor2 = 0xffffe739;
  public float rightButtonStrokeWidth3 = 2.0f;
  public int rightButtonColor3 = 0xffffffff;
  public float rightButtonShadow2Opacity = 7.0f;
  public float rightButtonShadow2OffsetX = 0;
  public float rightButtonShadow2OffsetY = 0;
  public int rightButtonShadow2Color = 0xffffe739;
  public String rightButtonTitleLabelString = "";
  public float rightButtonTitleLabelFontSize = 24.0f;
  public int rightButtonTitleLabelColor0 = 0xffffffff;
  public float rightButtonTitleLabelStroke1Width = 4.0f;
  public int rightButtonTitleLabelColor1 = 0xff000000;
  public float rightButtonTitleLabelStroke2Width = 0.0f;
  public int rightButtonTitleLabelColor2 = 0x00000000;
  public float rightButtonTitleLabelOffsetX = 0;
  public float rightButtonTitleLabelOffsetY = 0;

  /**
   * For the tool button too, Width and Height become the right and bottom edges in the
   * constructor.
   */
  public float stageTool0ButtonWidth = 36.0f;
  public float stageTool0ButtonHeight = 36.0f;

  public float stageTool0ButtonOffsetX = 300.0f;
  public float stageTool0ButtonOffsetY = 100.0f;

  public String titleLabelString = "";
  public float titleLabelFontSize = 26.0f;
  public int titleLabelColor0 = 0xffffff00;
  public float titleLabelStroke1Width = 5.0f;
  public int titleLabelColor1 = 0xff000000;
  public float titleLabelStroke2Width = 7.5f;
  public int titleLabelColor2 = 0xffcccccc;
  public float titleLabelOffsetX = 0;
  public float titleLabelOffsetY = 8.0f;

  /**
   * Per-stage images filled by refreshBitmap: the normal picture, the locked picture, and a dark
   * overlay drawn while the character is pressed.
   */
  public ArrayList<Bitmap> characterImage0ArrayList = null;
  public ArrayList<Bitmap> characterLockImage0ArrayList = null;
  public ArrayList<Bitmap> characterBlackImage0ArrayList = null;
  /**
   * Point at entries of the lists above for the current stage; they are not separate copies, so
   * clearBitmap nulls them before recycling the lists.
   */
  Bitmap characterButtonBitmap = null;
  Bitmap characterButtonBlackBitmap = null;
  Bitmap stageTool0ButtonBitmap = null;
  Bitmap stageTool0ButtonBlackBitmap = null;

  private MyDraw myDraw = null;

  Typeface leftButtonTitleLabelTypeface;
  Typeface rightButtonTitleLabelTypeface;
  Typeface titleLabelTypeface;
  private AppDelegate appDelegate;
  private MainMenuViewController mainMenuViewController;


  /**
   * Builds the layout in pixels. Example with zoomRate 2, _offsetX 10 and _width 320: offsetX
   * becomes 20 and width 640, so backViewWidth, the right edge, is 660.
   */
  public StageSelectViewUnit(float _finalwidth, float _finalheight, float _zoomrate, float _offsetX, float _offsetY,
                             float _width, float _height, MainMenuViewController _mainMenuViewController, AppDelegate _appDelegate) {
    appDelegate = _appDelegate;
    mainMenuViewController = _mainMenuViewController;
    finalWidth = _finalwidth;
    finalHeight = _finalheight;
    zoomRate = _zoomrate;
    // Each position and size is scaled here, so callers pass values in layout units.
    offsetX = _offsetX * zoomRate;
    offsetY = _offsetY * zoomRate;
    width = _width * zoomRate;
    height = _height * zoomRate;
    backViewOffsetX = offsetX;
    backViewOffsetY = offsetY;
    backViewWidth = offsetX + width;
    backViewHeight = offsetY + height;

    touchButtonIndex = -1;
    buttonClickCnt = -1;

    leftButtonStatus = -1;
    rightButtonStatus = -1;
    characterButtonStatus = -1;
    stageTool0ButtonStatus = -1;

    hidden = true;
    stageIndex = 0;
    toolIndex = -1;
    animeRev = 1;
    characterButtonAlpha = 255;
    stageLockF = true;
    doAnimeF = false;

    // Shadow values shared by both arrow buttons.
    buttonShadowOpacity = 2.0f * zoomRate;
    buttonShadowOffsetX = 0 * zoomRate;
    buttonShadowOffsetY = 1.0f * zoomRate;
    buttonShadowColor = 0x99000000;

    // Used only to measure label text so the labels can be centred.
    Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

    characterButtonOffsetX = backViewOffsetX + 115.0f * zoomRate;
    // Adds half of the 90-unit square to the left edge to get the picture's centre. With offsetX
    // 20 and zoomRate 2: left 250, centre 340, right edge 430.
    characterButtonRevOffsetX = characterButtonOffsetX + 0.5f * 90.0f * zoomRate;
    characterButtonOffsetY = backViewOffsetY + 27.0f * zoomRate;
    characterButtonRevOffsetY = characterButtonOffsetY + 0.5f * 90.0f * zoomRate;
    // Turns the size into the right and bottom edges of the picture.
    characterButtonWidth = characterButtonOffsetX + 90.0f * zoomRate;
    characterButtonHeight = characterButtonOffsetY + 90.0f * zoomRate;

    stageTool0ButtonOffsetX = backViewOffsetX + 282.0f * zoomRate;
    stageTool0ButtonOffsetY = backViewOffsetY + 82.0f * zoomRate;
    // Right and bottom edges of the 36-unit tool square.
    stageTool0ButtonWidth = stageTool0ButtonOffsetX + 36.0f * zoomRate;
    stageTool0ButtonHeight = stageTool0ButtonOffsetY + 36.0f * zoomRate;

    leftButtonWidth = 36.0f * zoomRate;
    leftButtonHeight = 36.0f * zoomRate;
    // Half the width, so the rounded rectangle becomes a circle.
    leftButtonRadius = 0.5f * leftButtonWidth;
    leftButtonOffsetX = backViewOffsetX + 62.0f * zoomRate;
    leftButtonOffsetY = backViewOffsetY + 62.0f * zoomRate;
    leftButtonColor0 = 0xff9c7abc;
    leftButtonStrokeWidth1 = 2.0f * zoomRate;
    leftButtonColor1 = 0xff000000;
    leftButtonStrokeWidth2 = 2.0f * zoomRate;
    leftButtonColor2 = 0xffcccccc;
    leftButtonStrokeWidth3 = 0 * zoomRate;
    leftButtonColor3 = 0xff000000;
    leftButtonShadow2Opacity = 0 * zoomRate;
    leftButtonShadow2OffsetX = 0 * zoomRate;
    leftButtonShadow2OffsetY = 0 * zoomRate;
    leftButtonShadow2Color = 0x00000000;
    leftButtonTitleLabelString = "<";
    leftButtonTitleLabelTypeface = appDelegate.typeface_FONTNAME_00;
    leftButtonTitleLabelFontSize = 16.0f * zoomRate;
    leftButtonTitleLabelColor0 = 0xffffffff;
    leftButtonTitleLabelStroke1Width = 2.0f * zoomRate;
    leftButtonTitleLabelColor1 = 0xffffffff;
    leftButtonTitleLabelStroke2Width = 6.0f * zoomRate;
    leftButtonTitleLabelColor2 = 0xff000000;
    newPaint.setTypeface(leftButtonTitleLabelTypeface);
    newPaint.setTextSize(leftButtonTitleLabelFontSize);
    // Centres the label horizontally in the button: the button's left edge plus half of the button
    // width minus the text width. With a 72-pixel button and a 10-pixel glyph, the label starts 31
    // pixels in.
    leftButtonTitleLabelOffsetX = leftButtonOffsetX + 0.5f * (leftButtonWidth - newPaint.measureText(leftButtonTitleLabelString));
    // Sets the text baseline 0.75 of the font size above the bottom of the button; at zoomRate 1
    // this is 36 - 12 = 24 pixels below the button's top.
    leftButtonTitleLabelOffsetY = leftButtonOffsetY + leftButtonHeight - 0.75f * leftButtonTitleLabelFontSize;

    rightButtonWidth = 36.0f * zoomRate;
    rightButtonHeight = 36.0f * zoomRate;
    rightButtonRadius = 0.5f * rightButtonWidth;
    rightButtonOffsetX = backViewOffsetX + 222.0f * zoomRate;
    rightButtonOffsetY = backViewOffsetY + 62.0f * zoomRate;
    rightButtonColor0 = 0xff9c7abc;
    rightButtonStrokeWidth1 = 2.0f * zoomRate;
    rightButtonColor1 = 0xff000000;
    rightButtonStrokeWidth2 = 2.0f * zoomRate;
    rightButtonColor2 = 0xffcccccc;
    rightButtonStrokeWidth3 = 0 * zoomRate;
    rightButtonColor3 = 0xff000000;
    rightButtonShadow2Opacity = 0 * zoomRate;
    rightButtonShadow2OffsetX = 0 * zoomRate;
    rightButtonShadow2OffsetY = 0 * zoomRate;
    rightButtonShadow2Color = 0x00000000;
    rightButtonTitleLabelString = ">";
    rightButtonTitleLabelTypeface = appDelegate.typeface_FONTNAME_00;
    rightButtonTitleLabelFontSize = 16.0f * zoomRate;
    rightButtonTitleLabelColor0 = 0xffffffff;
    rightButtonTitleLabelStroke1Width = 2.0f * zoomRate;
    rightButtonTitleLabelColor1 = 0xffffffff;
    rightButtonTitleLabelStroke2Width = 6.0f * zoomRate;
    rightButtonTitleLabelColor2 = 0xff000000;
    newPaint.setTypeface(rightButtonTitleLabelTypeface);
    newPaint.setTextSize(rightButtonTitleLabelFontSize);
    // Same centring as the left arrow label.
    rightButtonTitleLabelOffsetX = rightButtonOffsetX + 0.5f * (rightButtonWidth - newPaint.measureText(rightButtonTitleLabelString));
    rightButtonTitleLabelOffsetY = rightButtonOffsetY + rightButtonHeight - 0.75f * rightButtonTitleLabelFontSize;

    titleLabelString = "";
    titleLabelTypeface = appDelegate.typeface_FONTNAME_00;
    titleLabelFontSize = 26.0f * zoomRate;
    titleLabelColor0 = 0xffffff00;
    titleLabelStroke1Width = 5.0f * zoomRate;
    titleLabelColor1 = 0xff000000;
    titleLabelStroke2Width = 7.5f * zoomRate;
    titleLabelColor2 = 0xffcccccc;
    newPaint.setTypeface(titleLabelTypeface);
    newPaint.setTextSize(titleLabelFontSize);
    // Centres the title across a 320-unit strip; with the empty string here, measureText gives 0,
    // so the title starts at 160 × zoomRate. changeStageWithStageIndex repeats this after it sets
    // the real title.
    titleLabelOffsetX = backViewOffsetX + (320.0f * zoomRate - newPaint.measureText(titleLabelString)) * 0.5f;
    titleLabelOffsetY = backViewOffsetY + 34.0f * zoomRate;

    // The character lists must be loaded before changeStageWithStageIndex reads them by stage
    // index.
    refreshBitmap();

    myDraw = new MyDraw();
  }

  /**
   * Recycles both tool images and sets them to null. The isRecycled check avoids recycling twice,
   * and the null checks let the method run again at any time.
   */
  public void clearStageToolButtonBitmap () {
    if (this.stageTool0ButtonBitmap != null) {
      if (!this.stageTool0ButtonBitmap.isRecycled()) {
        this.stageTool0ButtonBitmap.recycle();
      }
      this.stageTool0ButtonBitmap = null;
    }
    if (this.stageTool0ButtonBlackBitmap != null) {
      if (!this.stageTool0ButtonBlackBitmap.isRecycled()) {
        this.stageTool0ButtonBlackBitmap.recycle();
      }
      this.stageTool0ButtonBlackBitmap = null;
    }
  }

  /**
   * Replaces the tool images with the pair for the given stage. If either asset fails to open, the
   * IOException is swallowed and the images not yet loaded stay null; gameDraw skips null images.
   */
  public void setStageButtonBitmapWithStageIndex(short _stageIndex) {
    // Frees the previous stage's tool images before the fields are overwritten.
    this.clearStageToolButtonBitmap();

    AssetManager asm = appDelegate.getAssets();
    BitmapFactory.Options opt = new BitmapFactory.Options();
    opt.inJustDecodeBounds = true;
    BitmapFactory.Options opt2 = new BitmapFactory.Options();
    opt2.inJustDecodeBounds = false;
    // RGB_565 stores 16 bits per pixel and has no alpha channel, so these images are opaque.
    opt2.inPreferredConfig = Bitmap.Config.RGB_565;
    opt2.inPurgeable = true;
    opt2.inInputShareable = true;
    try {
      // Builds the asset name from the stage number; the "_0_0" file feeds stageTool0ButtonBitmap
      // and the "_0_1" file feeds stageTool0ButtonBlackBitmap.
      InputStream inputStream = asm.open("png/StageTool/stage_tool_" + _stageIndex + "_0_0.png");
      this.stageTool0ButtonBitmap = BitmapFactory.decodeStream(inputStream, null, opt2);
      inputStream.close();
      inputStream = asm.open("png/StageTool/stage_tool_" + _stageIndex + "_0_1.png");
      this.stageTool0ButtonBlackBitmap = BitmapFactory.decodeStream(inputStream, null, opt2);
      inputStream.close();
    } catch (IOException ex) {
      // in the case of IOException , it means current index stage image
      // does not exist
    }
  }

  /**
   * Frees every character image and sets each list to null, so that refreshBitmap builds new lists
   * on its next call.
   */
  public void clearBitmap() {
    // clear some bitmap first
    characterButtonBitmap = null;
    characterButtonBlackBitmap = null;

    if (characterImage0ArrayList != null) {
      Bitmap bitmap = null;
      // Recycles and removes the head of the list until the list is empty; a null entry is removed
      // without being recycled.
      while (characterImage0ArrayList.size()>0) {
        bitmap = characterImage0ArrayList.get(0);
        if (bitmap!=null) {
          if (!bitmap.isRecycled()) {
            bitmap.recycle();
          }
        }
        characterImage0ArrayList.remove(0);
      }
      characterImage0ArrayList.clear();
      characterImage0ArrayList = null;
    }
    if (characterLockImage0ArrayList != null) {
      Bitmap bitmap = null;
      while (characterLockImage0ArrayList.size()>0) {
        bitmap = characterLockImage0ArrayList.get(0);
        if (bitmap!=null) {
          if (!bitmap.isRecycled()) {
            bitmap.recycle();
          }
        }
        characterLockImage0ArrayList.remove(0);
      }
      characterLockImage0ArrayList.clear();
      characterLockImage0ArrayList = null;
    }
    if (characterBlackImage0ArrayList != null) {
      Bitmap bitmap = null;
      while (characterBlackImage0ArrayList.size()>0) {
        bitmap = characterBlackImage0ArrayList.get(0);
        if (bitmap!=null) {
          if (!bitmap.isRecycled()) {
            bitmap.recycle();
          }
        }
        characterBlackImage0ArrayList.remove(0);
      }
      characterBlackImage0ArrayList.clear();
      characterBlackImage0ArrayList = null;
    }
  }

  /**
   * Loads three images for each stage from 0 to 3 and appends them to their lists; the lists are
   * created if clearBitmap set them to null. An asset that fails to open adds nothing to its list,
   * so a list can end up shorter than four, and changeStageWithStageIndex checks the index against
   * size before reading.
   */
  public void refreshBitmap() {
    if (characterImage0ArrayList == null) {
      characterImage0ArrayList = new ArrayList<Bitmap>();
    }
    if (characterLockImage0ArrayList == null) {
      characterLockImage0ArrayList = new ArrayList<Bitmap>();
    }
    if (characterBlackImage0ArrayList == null) {
      characterBlackImage0ArrayList = new ArrayList<Bitmap>();
    }
    AssetManager asm = appDelegate.getAssets();
    // Sample size 1 means the images are decoded at full resolution.
    int scale = 1;
    BitmapFactory.Options opt = new BitmapFactory.Options();
    // opt only reads the image dimensions and allocates no pixels; opt2 does the real decode.
    opt.inJustDecodeBounds = true;
    BitmapFactory.Options opt2 = new BitmapFactory.Options();
    opt2.inJustDecodeBounds = false;
    opt2.inPurgeable = true;
    opt2.inInputShareable = true;
    Bitmap bitmap0 = null;
    InputStream inputStream = null;
    // one set of images for each of the four stages
    for (int i = 0; i < 4; i++) {
      // create character image 0
      try {
        inputStream = asm.open("png/Character/character_0_1_" + i + "_main.png");
        // The bounds pass reads from the stream, so the asset is closed and opened again before
        // the full decode.
        BitmapFactory.decodeStream(new BufferedInputStream(inputStream), null, opt);
        opt2.inSampleSize = scale;
        inputStream.close();
        inputStream = asm.open("png/Character/character_0_1_" + i + "_main.png");
        bitmap0 = BitmapFactory.decodeStream(inputStream, null, opt2);
        characterImage0ArrayList.add(bitmap0);
        inputStream.close();
      } catch (IOException ex) {

      }
      // create character lock image 0
      try {
        inputStream = asm.open("png/Character/character_0_1_" + i + "_lock.png");
        BitmapFactory.decodeStream(new BufferedInputStream(inputStream), null, opt);
        opt2.inSampleSize = scale;
        inputStream.close();
        inputStream = asm.open("png/Character/character_0_1_" + i + "_lock.png");
        bitmap0 = BitmapFactory.decodeStream(inputStream, null, opt2);
        characterLockImage0ArrayList.add(bitmap0);
        inputStream.close();
      } catch (IOException ex) {

      }
      // create character black image 0
      try {
        inputStream = asm.open("png/Character/character_0_1_" + i + "_black.png");
        BitmapFactory.decodeStream(new BufferedInputStream(inputStream), null, opt);
        opt2.inSampleSize = scale;
        inputStream.close();
        inputStream = asm.open("png/Character/character_0_1_" + i + "_black.png");
        bitmap0 = BitmapFactory.decodeStream(inputStream, null, opt2);
        characterBlackImage0ArrayList.add(bitmap0);
        inputStream.close();
      } catch (IOException ex) {

      }
    }
    // Asks for a collection after the allocations; the JVM may ignore the request.
    System.gc();
  }

  /**
   * Reacts only to ACTION_DOWN. It checks the buttons in a fixed order (character, tool, left,
   * right), and the first hit wins and returns true; a press that hits nothing returns false. The
   * bounds are strict, so a touch exactly on an edge misses.
   */
  public boolean gameOnTouch(MotionEvent event) {
    boolean returnF = false;
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // action down
      touchButtonIndex = -1;
      buttonClickCnt = -1;

      // The character button takes presses both unlocked (0) and locked (1); on the locked stage
      // the tap still reaches readyToMainGame through doClick.
      if (characterButtonStatus >= 0 && characterButtonStatus <= 1) {
        if (event.getY() > characterButtonOffsetY && event.getY() < characterButtonHeight
                && event.getX() > characterButtonOffsetX && event.getX() < characterButtonWidth) {
          touchButtonIndex = 2;
          buttonClickCnt = 2;
          // The Handler uses the looper of the calling thread. The delay leaves the pressed
          // shading on screen for about one tenth of a second before the action runs.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              doClick();
            }
          }, 100);
          // Returning here means a press inside two overlapping buttons only triggers the first
          // one in the order checked.
          return true;
        }
      }

      // The tool button takes presses in both its available (0) and locked (1) states;
      // sendTool0ToCk then chooses which alert to show.
      if (stageTool0ButtonStatus >= 0 && stageTool0ButtonStatus <= 1) {
        if (event.getY() > stageTool0ButtonOffsetY && event.getY() < stageTool0ButtonHeight
                && event.getX() > stageTool0ButtonOffsetX && event.getX() < stageTool0ButtonWidth) {
          touchButtonIndex = 10;
          buttonClickCnt = 2;
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              doClick();
            }
          }, 100);
          return true;
        }
      }
      // The arrows are touchable only in state 0; at stage 0 the left arrow is -1, and at stage 3
      // the right arrow is -1.
      if (leftButtonStatus == 0) {
        if (event.getY() > leftButtonOffsetY && event.getY() < (leftButtonOffsetY + leftButtonHeight)
                && event.getX() > leftButtonOffsetX && event.getX() < (leftButtonOffsetX + leftButtonWidth)) {
          touchButtonIndex = 0;
          buttonClickCnt = 2;
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              doClick();
            }
          }, 100);
          return true;
        }
      }
      if (rightButtonStatus == 0) {
        if (event.getY() > rightButtonOffsetY && event.getY() < (rightButtonOffsetY + rightButtonHeight)
                && event.getX() > rightButtonOffsetX && event.getX() < (rightButtonOffsetX + rightButtonWidth)) {
          touchButtonIndex = 1;
          buttonClickCnt = 2;
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              doClick();
            }
          }, 100);
          return true;
        }
      }
    }

    return returnF;
  }

  /**
   * Runs the action for the button recorded in touchButtonIndex, plays sound 1, then clears the
   * pressed state so gameDraw stops shading. If touchButtonIndex is already -1, it only resets.
   */
  public void doClick() {
    if (touchButtonIndex == 0) {
      // The arrows step the stage by one; changeStageWithStageIndex sets any index outside 0 to 3
      // back to 0.
      changeStageWithStageIndex((short)(stageIndex-1));
      appDelegate.doSoundPoolPlay(1);
    } else if (touchButtonIndex == 1) {
      changeStageWithStageIndex((short)(stageIndex+1));
      appDelegate.doSoundPoolPlay(1);
    } else if (touchButtonIndex == 2) {
      readyToMainGame();
      appDelegate.doSoundPoolPlay(1);
    } else if (touchButtonIndex == 10) {
      sendTool0ToCk();
      appDelegate.doSoundPoolPlay(1);
    }
    touchButtonIndex = -1;
    buttonClickCnt = -1;
  }

  public void readyToMainGame() {
    if (mainMenuViewController != null) {
      mainMenuViewController.readyToMainGame();
    }
  }

  /**
   * Sets the panel up for one stage: it clamps the index, decides lock state from the stored high
   * score, sets the arrow states, and picks the title, character image, alpha, tool button state
   * and animation for that stage.
   */
  public void changeStageWithStageIndex(short _stageIndex) {
    // Hides the character first; it stays hidden if appDelegate is null.
    characterButtonStatus = -1;

    if (appDelegate != null) {
      // A negative high score marks the stage as locked.
      float stageHighScore = appDelegate.getStageHighScore(_stageIndex);

      Boolean uploadF = false;
      uploadF = true;

      if (uploadF) {
        // four stages: 0 ~ 3
        if (_stageIndex>=0 && _stageIndex< 4) {
          stageIndex = _stageIndex;
        } else {
          stageIndex = 0;
        }

        if (stageHighScore < 0) {
          stageLockF = true;
        } else {
          stageLockF = false;
        }

        // Stage 0 shows only the right arrow, stage 3 only the left, and stages 1 and 2 show both.
        if (stageIndex==0) {
          leftButtonStatus = -1;
          rightButtonStatus = 0;
        } else {
          if (stageIndex==3) {
            leftButtonStatus = 0;
            rightButtonStatus = -1;
          } else {
            leftButtonStatus = 0;
            rightButtonStatus = 0;
          }
        }

        Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

        titleLabelString = "";
        // Locked: grey title with placeholder text, the lock picture at alpha 153, character state
        // 1 (touchable, no animation), and no tool button; the tool images are freed.
        if (stageLockF) {
          titleLabelColor0 = 0xffc0c0c0;
          titleLabelStroke1Width = 5.0f*zoomRate;
          titleLabelColor1 = 0xff191919;
          titleLabelStroke2Width = 8.0f*zoomRate;
          titleLabelColor2 = 0xffc0c0c0;
          titleLabelString = "? ? ?";

          characterButtonBitmap = null;
          // Each list lookup is guarded by null and size checks, so a short list or one cleared by
          // clearBitmap leaves the image null, and gameDraw draws nothing.
          if (characterLockImage0ArrayList!=null && stageIndex>=0 && stageIndex<characterLockImage0ArrayList.size()) {
            characterButtonBitmap = characterLockImage0ArrayList.get(stageIndex);
          }
          characterButtonBlackBitmap = null;
          if (characterBlackImage0ArrayList!=null && stageIndex>=0 && stageIndex<characterBlackImage0ArrayList.size()) {
            characterButtonBlackBitmap = characterBlackImage0ArrayList.get(stageIndex);
          }

          animeRev = 1;
          characterButtonAlpha = 153;

          characterButtonStatus = 1;

          clearStageToolButtonBitmap();
          stageTool0ButtonStatus = -1;
        } else {
          // Unlocked: yellow title from appDelegate, the main picture at full alpha, character
          // state 0, and the tool images loaded for this stage.
          titleLabelColor0 = 0xffffff00;
          titleLabelStroke1Width = 5.0f*zoomRate;
          titleLabelColor1 = 0xff000000;
          titleLabelStroke2Width = 7.5f*zoomRate;
          titleLabelColor2 = 0xffcccccc;
          titleLabelString = appDelegate.getStageTitleWithStageIndex(stageIndex, (short)1);

          characterButtonBitmap = null;
          if (characterImage0ArrayList!=null && stageIndex>=0 && stageIndex<characterImage0ArrayList.size()) {
            characterButtonBitmap = characterImage0ArrayList.get(stageIndex);
          }
          characterButtonBlackBitmap = null;
          if (characterBlackImage0ArrayList!=null && stageIndex>=0 && stageIndex<characterBlackImage0ArrayList.size()) {
            characterButtonBlackBitmap = characterBlackImage0ArrayList.get(stageIndex);
          }

          animeRev = 1;
          characterButtonAlpha = 255;

          characterButtonStatus = 0;

          this.setStageButtonBitmapWithStageIndex(stageIndex);
          stageTool0ButtonStatus = -1;
          // if current stage is defined to "use tools" , check current tool status
          if (stageIndex==0 || stageIndex==1) {
          } else if (stageIndex==2) {
            stageTool0ButtonStatus = 1;
          } else if (stageIndex==3) {
            stageTool0ButtonStatus = 1;
          }

          // A non-empty string from getStageToolDateWithStageIndex turns the tool button available
          // (0); an empty one keeps it locked (1), which draws the dark image.
          if (stageTool0ButtonStatus > 0) {
            String stageToolDateString = appDelegate.getStageToolDateWithStageIndex(stageIndex, (short)0);
            if (stageToolDateString.length()>0) {
              stageTool0ButtonStatus = 0;
            } else {
              stageTool0ButtonStatus = 1;
            }
          }

          // Starts the animation loop only if none is scheduled; doAnime clears doAnimeF when it
          // stops, which lets a later call start a new loop.
          if (!doAnimeF) {
            doAnimeF = true;
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                doAnime();
              }
            }, 10);
          }
        }

        // Centres the new title within the 320-unit strip, as in the constructor.
        newPaint.setTypeface(titleLabelTypeface);
        newPaint.setTextSize(titleLabelFontSize);
        titleLabelOffsetX = backViewOffsetX + (320.0f*zoomRate-newPaint.measureText(titleLabelString)) * 0.5f;
      }
    }
  }

  /**
   * For an available tool (state 0), sets toolIndex to 0 and asks the controller for the get
   * alert; in any other state, asks for the lock alert for tool 0. Nothing happens if the
   * controller is null.
   */
  public void sendTool0ToCk() {
    if (mainMenuViewController != null) {
      if (stageTool0ButtonStatus==0) {
        toolIndex = 0;
        mainMenuViewController.displayStageToolGetAlertWithStageIndex(stageIndex, toolIndex);
      } else {
        mainMenuViewController.displayStageToolLockAlertWithStageIndex(stageIndex, (short)0);
      }
    }
  }

  /**
   * A single animation step that schedules the next one. It stops, clearing doAnimeF, once the
   * panel is hidden or the character is no longer unlocked (state 0). Each stage uses its own
   * effect and interval, and gameDraw applies animeRev as a mirror or a tilt.
   */
  public void doAnime() {
    if (hidden) {
      doAnimeF = false;
    } else {
      if (characterButtonStatus!=0) {
        doAnimeF = false;
      } else {
        // Stage 0: flips animeRev every 1.5 s, so gameDraw mirrors the character on and off.
        if (stageIndex==0) {
          animeRev = (short)(animeRev * (-1));
          characterButtonAlpha = 255;

          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              doAnime();
            }
          }, 1500);
        } else if (stageIndex==1) {
          // Stage 1: alpha moves by 12 every 70 ms between 153 and 255 and turns around at each
          // end. From 255 going down it passes 243, 231, and so on to 159, then 147 is clamped to
          // 153 and the direction turns; gameDraw also tilts by ±4 degrees.
          if (animeRev == (-1)) {
            characterButtonAlpha = (short)(characterButtonAlpha - 12);
            if (characterButtonAlpha <= 153) {
              characterButtonAlpha = 153;
              animeRev = 1;
            }
          } else {
            characterButtonAlpha = (short)(characterButtonAlpha + 12);
            if (characterButtonAlpha >= 255) {
              characterButtonAlpha = 255;
              animeRev = (-1);
            }
          }

          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              doAnime();
            }
          }, 70);
        } else if (stageIndex==2) {
          // Stage 2: the same alpha pulse every 50 ms; because animeRev also drives the mirror for
          // this stage, the picture flips at each turnaround.
          if (animeRev == (-1)) {
            characterButtonAlpha = (short)(characterButtonAlpha - 12);
            if (characterButtonAlpha <= 153) {
              characterButtonAlpha = 153;
              animeRev = 1;
            }
          } else {
            characterButtonAlpha = (short)(characterButtonAlpha + 12);
            if (characterButtonAlpha >= 255) {
              characterButtonAlpha = 255;
              animeRev = (-1);
            }
          }

          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              doAnime();
            }
          }, 50);
        } else if (stageIndex==3) {
          // Stage 3: flips animeRev every 200 ms for a quick mirror toggle.
          if (animeRev == (-1)) {
            animeRev = 1;
          } else {
            animeRev = (-1);
          }

          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              doAnime();
            }
          }, 200);
        }
      }
    }
  }

  /**
   * Draws the panel in back-to-front order: backdrop, character, arrows, tool button, then the
   * title on top. It draws nothing after onDestroy has set appDelegate to null.
   */
  public void gameDraw (Canvas canvas) {
    if (appDelegate != null) {
      Paint bitmapPaint = new Paint();

      bitmapPaint.setColor(0x7f000000);
      // Draws the backdrop with the panel's left, top, right and bottom edges.
      canvas.drawRect(backViewOffsetX, backViewOffsetY, backViewWidth, backViewHeight, bitmapPaint);

      if (characterButtonStatus == 0) {
        // save and restore limit the mirror or rotation to the character drawing, so the buttons
        // and title are unaffected.
        canvas.save();
        if (stageIndex==0 || stageIndex==2 || stageIndex==3) {
          if (animeRev==(-1)) {
            // Scaling x by -1 about the picture's centre line mirrors it in place.
            canvas.scale((-1.0f), 1.0f, characterButtonRevOffsetX, 0);
          }
        } else if (stageIndex==1) {
          if (animeRev==(-1)) {
            // Tilts the picture about its centre, either way depending on animeRev.
            canvas.rotate((-4.0f), characterButtonRevOffsetX, characterButtonRevOffsetY);
          } else {
            canvas.rotate(4.0f, characterButtonRevOffsetX, characterButtonRevOffsetY);
          }
        }

        if (characterButtonBitmap!=null) {
          bitmapPaint.setAlpha(characterButtonAlpha);
          // Stretches the whole bitmap into the character button's pixel rectangle, whatever the
          // bitmap's own size.
          canvas.drawBitmap(characterButtonBitmap,
                  new Rect(0, 0, characterButtonBitmap.getWidth(), characterButtonBitmap.getHeight()),
                  new Rect((int)characterButtonOffsetX, (int)characterButtonOffsetY, (int)characterButtonWidth, (int)characterButtonHeight), bitmapPaint);
        }

        // While the character is pressed, the dark overlay is drawn at half alpha (0x80) over the
        // picture.
        if (touchButtonIndex==2) {
          if (characterButtonBlackBitmap != null) {
            bitmapPaint.setAlpha(0x80);
            canvas.drawBitmap(characterButtonBlackBitmap,
                    new Rect(0, 0, characterButtonBlackBitmap.getWidth(), characterButtonBlackBitmap.getHeight()),
                    new Rect((int) characterButtonOffsetX, (int) characterButtonOffsetY, (int) characterButtonWidth, (int) characterButtonHeight), bitmapPaint);
          }
        }
        canvas.restore();
      } else if (characterButtonStatus == 1) {
        if (characterButtonBitmap!=null) {
          // The locked picture is drawn at 0x7f, and at characterButtonAlpha (153 when locked)
          // while pressed, so it brightens under the finger.
          if (touchButtonIndex == 2) {
            bitmapPaint.setAlpha(characterButtonAlpha);
          } else {
            bitmapPaint.setAlpha(0x7f);
          }
          canvas.drawBitmap(characterButtonBitmap, new Rect(0, 0, characterButtonBitmap.getWidth(), characterButtonBitmap.getHeight()),
                  new Rect((int) characterButtonOffsetX, (int) characterButtonOffsetY, (int) characterButtonWidth, (int) characterButtonHeight), bitmapPaint);
        }
      }

      if (leftButtonStatus == 0) {
        // The arrow's circle and shadows are drawn first, then the label; the pressed state adds a
        // translucent dark circle over both.
        myDraw.drawStrokeRect3WithShadow2WithShadow(canvas, leftButtonOffsetX, leftButtonOffsetY, leftButtonWidth, leftButtonHeight,
                leftButtonColor0, leftButtonStrokeWidth1, leftButtonColor1, leftButtonStrokeWidth2, leftButtonColor2, leftButtonStrokeWidth3,
                leftButtonColor3, leftButtonRadius, leftButtonShadow2Opacity, leftButtonShadow2OffsetX, leftButtonShadow2OffsetY,
                leftButtonShadow2Color, buttonShadowOpacity, buttonShadowOffsetX, buttonShadowOffsetY, buttonShadowColor);
        myDraw.drawStrokeText(canvas, leftButtonTitleLabelOffsetX, leftButtonTitleLabelOffsetY, leftButtonTitleLabelTypeface, leftButtonTitleLabelString,
                leftButtonTitleLabelFontSize, leftButtonTitleLabelColor0, leftButtonTitleLabelStroke1Width, leftButtonTitleLabelColor1,
                leftButtonTitleLabelStroke2Width, leftButtonTitleLabelColor2);
        if (touchButtonIndex==0) {
          myDraw.drawStrokeRect(canvas, leftButtonOffsetX, leftButtonOffsetY, leftButtonWidth, leftButtonHeight,
                  0x55000000, 0, 0x00000000, 0, 0x00000000, 0, 0x00000000, leftButtonRadius);
        }
      }
      if (rightButtonStatus == 0) {
        myDraw.drawStrokeRect3WithShadow2WithShadow(canvas, rightButtonOffsetX, rightButtonOffsetY, rightButtonWidth, rightButtonHeight,
                rightButtonColor0, rightButtonStrokeWidth1, rightButtonColor1, rightButtonStrokeWidth2, rightButtonColor2, rightButtonStrokeWidth3,
                rightButtonColor3, rightButtonRadius, rightButtonShadow2Opacity, rightButtonShadow2OffsetX, rightButtonShadow2OffsetY,
                rightButtonShadow2Color, buttonShadowOpacity, buttonShadowOffsetX, buttonShadowOffsetY, buttonShadowColor);
        myDraw.drawStrokeText(canvas, rightButtonTitleLabelOffsetX, rightButtonTitleLabelOffsetY, rightButtonTitleLabelTypeface, rightButtonTitleLabelString,
                rightButtonTitleLabelFontSize, rightButtonTitleLabelColor0, rightButtonTitleLabelStroke1Width, rightButtonTitleLabelColor1,
                rightButtonTitleLabelStroke2Width, rightButtonTitleLabelColor2);
        if (touchButtonIndex==1) {
          myDraw.drawStrokeRect(canvas, rightButtonOffsetX, rightButtonOffsetY, rightButtonWidth, rightButtonHeight,
                  0x55000000, 0, 0x00000000, 0, 0x00000000, 0, 0x00000000, rightButtonRadius);
        }
      }
      // The available tool shows its normal image, with the dark image at half alpha while
      // pressed; a locked tool shows only the dark image at full alpha.
      if (stageTool0ButtonStatus == 0) {
        if (stageTool0ButtonBitmap!=null) {
          bitmapPaint.setAlpha(0xff);
          canvas.drawBitmap(stageTool0ButtonBitmap, new Rect(0, 0, stageTool0ButtonBitmap.getWidth(), stageTool0ButtonBitmap.getHeight()),
                  new Rect((int)stageTool0ButtonOffsetX, (int)stageTool0ButtonOffsetY, (int)stageTool0ButtonWidth, (int)stageTool0ButtonHeight), bitmapPaint);
        }
        if (touchButtonIndex==10) {
          if (stageTool0ButtonBlackBitmap != null) {
            bitmapPaint.setAlpha(0x80);
            canvas.drawBitmap(stageTool0ButtonBlackBitmap, new Rect(0, 0, stageTool0ButtonBlackBitmap.getWidth(), stageTool0ButtonBlackBitmap.getHeight()),
                    new Rect((int)stageTool0ButtonOffsetX, (int)stageTool0ButtonOffsetY, (int)stageTool0ButtonWidth, (int)stageTool0ButtonHeight), bitmapPaint);
          }
        }
      } else if (stageTool0ButtonStatus == 1) {
        if (stageTool0ButtonBlackBitmap != null) {
          bitmapPaint.setAlpha(0xff);
          canvas.drawBitmap(stageTool0ButtonBlackBitmap, new Rect(0, 0, stageTool0ButtonBlackBitmap.getWidth(), stageTool0ButtonBlackBitmap.getHeight()),
                  new Rect((int)stageTool0ButtonOffsetX, (int)stageTool0ButtonOffsetY, (int)stageTool0ButtonWidth, (int)stageTool0ButtonHeight), bitmapPaint);
        }
      }

      myDraw.drawStrokeText(canvas, titleLabelOffsetX, titleLabelOffsetY, titleLabelTypeface, titleLabelString,
              titleLabelFontSize, titleLabelColor0, titleLabelStroke1Width, titleLabelColor1,
              titleLabelStroke2Width, titleLabelColor2);
    }
  }

  /**
   * Tears the unit down: it stops animation, frees every bitmap and drops its collaborators. After
   * this, gameDraw and changeStageWithStageIndex do nothing because appDelegate is null.
   */
  public void onDestroy() {
    // ends the doAnime loop at its next pass
    hidden = true;
    myDraw = null;

    // Tool images and character lists are recycled here; refreshBitmap would be needed to load the
    // character lists again.
    clearStageToolButtonBitmap();
    clearBitmap();
    mainMenuViewController = null;
    appDelegate = null;
  }
}
