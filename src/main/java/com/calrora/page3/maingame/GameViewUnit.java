/*
 * Runs one stage of a column-clicking game. It keeps a queue of character slots stacked up the
 * screen, scores clicks on the front slot, applies penalties, shakes the scene, and draws it all
 * between a back and a front stage image. resetWithStageIndex loads the stage bitmaps and fills
 * the slots. After that, gameLoop advances animation, gameDraw renders, and clickWithColumn
 * handles input, while removeGameCharacterUnit and doAttack apply penalties for a slot passed in.
 * Slot 0 of gameCharacterUnitsArrayList is the one a click reaches and the one drawn on top;
 * moveFront recycles it to the back and refresh re-lays every slot from its new index. Score, the
 * combo held by comboViewUnit, and the shake counter are the state these methods share.
 */
package com.calrora.page3.maingame;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.custom.MyDraw;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GameViewUnit
{
    /**
     * Number of GameCharacterUnit slots the constructor creates; the list keeps this size while
     * units are recycled between the front and the back.
     */
    private short IMAGE_VIEWS_TOTAL = 6;
    /**
     * These layout values are unscaled defaults; the constructor overwrites each one with a value
     * multiplied by zoomRate before any layout runs.
     */
    public float GAME_CHARACTERS_OFFSET_X = 1.0F;
    /**
     * Y of the lowest slot (slot 0). Each further slot sits GAME_CHARACTER_UNIT_SPACE_Y higher, so
     * slots overlap vertically by 106 - 70 = 36 units at zoom 1.
     */
    public float GAME_CHARACTERS_MAX_Y = 320.0F;

    public float GAME_CHARACTER_UNIT_WIDTH = 106.0F;
    public float GAME_CHARACTER_UNIT_HEIGHT = 106.0F;
    public float GAME_CHARACTER_UNIT_SPACE_Y = 70.0F;

    /**
     * Passed unscaled to child units and used for the full-canvas backdrop; the offset and size
     * fields below are already multiplied by zoomRate.
     */
    public float finalWidth = 0.0F;
    public float finalHeight = 0.0F;
    public float zoomRate = 1.0F;
    public float offsetX = 0.0F;
    public float offsetY = 0.0F;
    public float width = 0.0F;
    public float height = 0.0F;

    /**
     * Destination rectangle for both background layers. Despite their names, backGroundWidth and
     * backGroundHeight hold the right and bottom edges, because they are passed as Rect right and
     * bottom.
     */
    public float backGroundOffsetX = 0.0F;
    public float backGroundOffsetY = 0.0F;
    public float backGroundWidth = 0.0F;
    public float backGroundHeight = 0.0F;



    public Boolean hidden = true;
    /**
     * -1 means no stage is loaded. Only 0 to 3 load bitmaps and fill slots, and 3 is the multi-hit
     * stage.
     */
    public short stageIndex = -1;
    public long timeLimit = 0L;
    public long usedTime = 0L;
    public int hit_count = 0;
    /**
     * Kept at zero or above: every path that subtracts from it clamps it back to 0.0 afterwards.
     */
    public float score = 0.0F;
    /**
     * Remaining shake frames. Penalties set it to 10, and gameLoop counts it down while flipping
     * shockXDir to produce shockOffsetX.
     */
    public short shockXCount = 0;
    public short shockXDir = 1;
    public float shockOffsetX = 0.0F;

    /**
     * Both background layers are decoded in setBitmapWithStageIndex and recycled in clearBitmap;
     * this class owns them.
     */
    public Bitmap back_ground_back_Bitmap = null;
    public Bitmap back_ground_front_Bitmap = null;

    /**
     * Used only on stage 3. gameDraw picks one by the unit's hp: 1 selects _0, 2 selects _1, and 3
     * selects _2.
     */
    public Bitmap character_3_0_Bitmap = null;
    public Bitmap character_3_1_Bitmap = null;
    public Bitmap character_3_2_Bitmap = null;

    /**
     * Index 0 is the front slot. It is the one a click tests, the lowest on screen, and the last
     * drawn. Layout Y comes from the index, so reordering the list moves characters.
     */
    public ArrayList<GameCharacterUnit> gameCharacterUnitsArrayList = null;

    public ComboViewUnit comboViewUnit = null;

    private MyDraw myDraw = null;

    /**
     * gameDraw reads mainGameBackView.mainGameViewController.nowStatus through it and draws
     * characters only while that is 0 or more.
     */
    private MainGameBackView mainGameBackView = null;

    /**
     * Source of assets, sound playback, isRetina4 and getBitmapScale; onDestroy nulls it, and
     * resetWithStageIndex then returns early.
     */
    private AppDelegate appDelegate = null;

    /**
     * The position and size arguments are unscaled, and the constructor multiplies them by
     * _zoomrate. _finalwidth and _finalheight are kept as given.
     */
    public GameViewUnit(float _finalwidth,float _finalheight,float _zoomrate,float _offsetX,float _offsetY,float _width,float _height,MainGameBackView _mainGameBackView,AppDelegate _appDelegate)
    {
        this.appDelegate = _appDelegate;
        this.mainGameBackView = _mainGameBackView;
        this.finalWidth = _finalwidth;
        this.finalHeight = _finalheight;
        this.zoomRate = _zoomrate;
        // For example, at zoom 1.5 an _offsetY of 20 becomes 30 and an _height of 480 becomes 720.
        this.offsetX = this.zoomRate * _offsetX;
        this.offsetY = this.zoomRate * _offsetY;
        this.width = this.zoomRate * _width;
        this.height = this.zoomRate * _height;

        this.backGroundOffsetX = this.offsetX;
        this.backGroundOffsetY = this.offsetY;
        // Stores the right edge (offset plus width), not a width, because gameDraw passes it
        // straight to Rect as right.
        this.backGroundWidth = this.offsetX + this.width;
        this.backGroundHeight = this.offsetY + this.height;

        this.GAME_CHARACTERS_OFFSET_X = 1.0F * this.zoomRate;
        // Lowest slot Y depends on isRetina4: 232 or 320 before scaling. At zoom 2 with isRetina4
        // false, slot 0 sits at 464.
        if(!appDelegate.isRetina4)
            this.GAME_CHARACTERS_MAX_Y = 232.0F * this.zoomRate;
        else
            this.GAME_CHARACTERS_MAX_Y = 320.0F * this.zoomRate;

        this.GAME_CHARACTER_UNIT_WIDTH = 106.0F * this.zoomRate;
        this.GAME_CHARACTER_UNIT_HEIGHT = 106.0F * this.zoomRate;
        this.GAME_CHARACTER_UNIT_SPACE_Y = 70.0F * this.zoomRate;

        // Puts every game field into its empty state; stageIndex -1 means resetWithStageIndex will
        // load bitmaps for any valid index it receives first.
        this.hidden = false;
        this.stageIndex = -1;
        this.timeLimit = 0L;
        this.usedTime = 0L;
        this.hit_count = 0;
        this.score = 0.0F;
        this.shockXCount = 0;
        this.shockXDir = 1;
        this.shockOffsetX = 0.0F;

        this.gameCharacterUnitsArrayList = new ArrayList<GameCharacterUnit>();
        for(int i=0; i<this.IMAGE_VIEWS_TOTAL; i++)
        {
            // Every slot gets a zero rectangle here; resetWithStageIndex and refresh assign its Y
            // position later, so positions are not valid until one of them has run.
            GameCharacterUnit gameCharacterUnit = new GameCharacterUnit(this.finalWidth,this.finalHeight,this.zoomRate,0.0F,0.0F,0.0F,0.0F,this,appDelegate);
            // Placeholder ID -1 with column -1, so no stage character is set before
            // resetWithStageIndex.
            gameCharacterUnit.setCharacterWithID((short) -1, (short) 0, (short) 0, (short) -1);
            this.gameCharacterUnitsArrayList.add(gameCharacterUnit);
        }

        // The combo overlay is built with an unscaled 320-wide base height of 480 or 568, chosen
        // by isRetina4 like GAME_CHARACTERS_MAX_Y.
        if(!appDelegate.isRetina4)
            this.comboViewUnit = new ComboViewUnit(this.finalWidth,this.finalHeight,this.zoomRate,0.0F,0.0F,320.0F,480.0F,this,appDelegate);
        else
            this.comboViewUnit = new ComboViewUnit(this.finalWidth,this.finalHeight,this.zoomRate,0.0F,0.0F,320.0F,568.0F,this,appDelegate);

        this.myDraw = new MyDraw();
    }

    /**
     * Starts or restarts a round. It zeroes score, time and shake, resets the combo, reloads
     * bitmaps only when the stage changes, assigns a random column to every slot, and lays slots
     * out by index. An index outside 0 to 3 leaves stageIndex as it was.
     */
    public void resetWithStageIndex(short _stageIndex)
    {
        if(this.appDelegate == null)
            return;

        this.timeLimit = 0L;
        this.usedTime = 0L;

        this.comboViewUnit.reset();

        this.hit_count = 0;
        this.score = 0.0F;
        this.shockXCount = 0;
        this.shockXDir = 1;
        this.shockOffsetX = 0.0F;

        // Reloading is skipped when the same stage is replayed, so a retry keeps the decoded
        // bitmaps.
        if(_stageIndex >= 0 && _stageIndex < 4)
            if(this.stageIndex != _stageIndex)
            {
                this.stageIndex = _stageIndex;
                this.setBitmapWithStageIndex(this.stageIndex);
            }
        // Covers the case where no valid stage has ever been set: any leftover bitmaps are
        // released.
        if(this.stageIndex < 0)
            this.clearBitmap();

        if(this.gameCharacterUnitsArrayList != null)
        {
            // On stage 3, nextHp counts the slots still to fill in the current multi-hit group,
            // and nextColumn is that group's shared column.
            short nextHp = 0;
            short nextColumn = -1;

            for(int i=0; i<this.gameCharacterUnitsArrayList.size(); i++)
            {
                GameCharacterUnit gameCharacterUnit = this.gameCharacterUnitsArrayList.get(i);
                if(gameCharacterUnit != null)
                {
                    if(this.stageIndex >= 0)
                        if(this.stageIndex < 4)
                        {
                            // Random column 0, 1 or 2; Math.random() is below 1.0, so the product
                            // is below 3.0 and truncates to at most 2.
                            short randNum = (short) (Math.random() * 3.0D);
                            if(this.stageIndex == 3)
                            {
                                // a multi-hit character spans several slots in the same column
                                short hp = 0;
                                // Starting with nextHp 0 makes slot 0 always a group head. For
                                // example, if hp rolls 3, slots 0, 1 and 2 get hp 3, 0, 0 and
                                // subHp 3, 2, 1, all in one column, and slot 3 starts a new group.
                                if(nextHp == 0)
                                {
                                    // Group size is 2 or 3.
                                    hp = (short) ((int) (Math.random() * 2.0D) + 2);
                                    nextHp = hp;
                                    nextColumn = randNum;
                                }
                                else
                                    randNum = nextColumn;

                                // Only the group head gets a nonzero hp; the following slots get
                                // hp 0, which refresh renders at alpha 0 and moveFront skips past.
                                gameCharacterUnit.setCharacterWithID(this.stageIndex, hp, (short) 1, randNum);
                                gameCharacterUnit.subHp = nextHp;
                                nextHp--;
                            }
                            else
                                gameCharacterUnit.setCharacterWithID(this.stageIndex, (short) 1, (short) 1, randNum);
                        }
                    // Y from index: at zoom 1 with MAX_Y 232, slot 0 is at 232, slot 1 at 162, and
                    // slot 5 at 232 - 350 = -118, above the top edge. The height field stores the
                    // bottom edge, and the center is top plus 53.
                    gameCharacterUnit.image0ViewOffsetY = (this.GAME_CHARACTERS_MAX_Y - this.GAME_CHARACTER_UNIT_SPACE_Y * i);
                    gameCharacterUnit.image0ViewHeight = (gameCharacterUnit.image0ViewOffsetY + this.GAME_CHARACTER_UNIT_HEIGHT);
                    gameCharacterUnit.image0ViewDrawOffsetY = gameCharacterUnit.image0ViewOffsetY;
                    gameCharacterUnit.image0ViewDrawHeight = gameCharacterUnit.image0ViewHeight;
                    gameCharacterUnit.image0ViewDrawCenterY =  (gameCharacterUnit.image0ViewDrawOffsetY + this.GAME_CHARACTER_UNIT_HEIGHT / 2.0F);
                }
            }
        }
    }
    /**
     * Re-lays every slot after the list order changes: it resets Y from the index, restores alpha
     * 255, then sets each slot's animation fade and facing from its characterID and index. Even
     * indexes get animeRev -1 and odd ones get 1.
     */
    public void refresh()
    {
        if(this.gameCharacterUnitsArrayList != null)
            for(int i=0; i<this.gameCharacterUnitsArrayList.size(); i++)
            {
                GameCharacterUnit gameCharacterUnit = this.gameCharacterUnitsArrayList.get(i);
                if(gameCharacterUnit != null)
                {
                    gameCharacterUnit.image0ViewAlpha = 255.0F;
                    gameCharacterUnit.image0ViewOffsetY = (this.GAME_CHARACTERS_MAX_Y - this.GAME_CHARACTER_UNIT_SPACE_Y * i);
                    gameCharacterUnit.image0ViewHeight = (gameCharacterUnit.image0ViewOffsetY + this.GAME_CHARACTER_UNIT_HEIGHT);
                    gameCharacterUnit.image0ViewDrawOffsetY = gameCharacterUnit.image0ViewOffsetY;
                    gameCharacterUnit.image0ViewDrawHeight = gameCharacterUnit.image0ViewHeight;
                    gameCharacterUnit.image0ViewDrawCenterY =  (gameCharacterUnit.image0ViewDrawOffsetY + this.GAME_CHARACTER_UNIT_HEIGHT / 2.0F);

                    // The argument order differs between IDs: for ID 1 the ±1 value goes in the
                    // second argument with 0 in the third; for IDs 0, 2 and 3 it is the reverse.
                    if(gameCharacterUnit.characterID == 0)
                    {
                        short animeRev = 1;
                        if(i % 2 == 0)
                            animeRev = -1;
                        gameCharacterUnit.resetAnimeWithAnimeAlpha(255.0F, (short) 0, animeRev);
                    }
                    else
                    {
                        short animeRev;
                        float animeAlpha;
                        // ID 1 fades steeply with depth: slots 0 to 3 get 204, 51, 22.5 and 6.375,
                        // and deeper slots get 0.
                        if(gameCharacterUnit.characterID == 1)
                        {
                            animeAlpha = 0.0F;
                            if(i == 0)
                                animeAlpha = 255.0F * 0.8F;
                            else
                            if(i == 1)
                                animeAlpha = 255.0F * 0.2F;
                            else
                            if(i == 2)
                                animeAlpha = 22.5F;
                            else
                            if(i == 3)
                                animeAlpha = 255.0F * 0.025F;

                            animeRev = 1;
                            if(i % 2 == 0)
                                animeRev = -1;
                            gameCharacterUnit.resetAnimeWithAnimeAlpha(animeAlpha, animeRev, (short) 0);
                        }
                        else
                        if(gameCharacterUnit.characterID == 2)
                        {
                            // ID 2 fades in steps: 255, 153, 102, 51, then 0.
                            animeAlpha = 0.0F;
                            if(i == 0)
                                animeAlpha = 255.0F;
                            else
                            if(i == 1)
                                animeAlpha = 255.0F * 0.6F;
                            else
                            if(i == 2)
                                animeAlpha = 255.0F * 0.4F;
                            else
                            if(i == 3)
                                animeAlpha = 255.0F * 0.2F;

                            animeRev = 1;
                            if(i % 2 == 0)
                                animeRev = -1;
                            gameCharacterUnit.resetAnimeWithAnimeAlpha(animeAlpha, (short) 0, animeRev);
                            // The front slot gets full alpha and attack_count 10. Slots 1 to 3 are
                            // drawn 48.45 below their anime alpha, for example slot 1 at 153 -
                            // 48.45 = 104.55. Slots 4 and beyond keep the 255 set at the top of
                            // the loop.
                            if(i == 0) {
                                gameCharacterUnit.image0ViewAlpha = (animeAlpha);
                                gameCharacterUnit.attack_count = 10;
                            }
                            else if(i == 1)
                                gameCharacterUnit.image0ViewAlpha = (animeAlpha - 255.0F * 0.19F);
                            else if(i == 2)
                                gameCharacterUnit.image0ViewAlpha = (animeAlpha - 255.0F * 0.19F);
                            else if(i == 3)
                                gameCharacterUnit.image0ViewAlpha = (animeAlpha - 255.0F * 0.19F);

                        }
                        else
                        if(gameCharacterUnit.characterID == 3)
                        {
                            // On stage 3 the front slot is fully opaque, remaining group heads
                            // show at 249, and hp 0 continuation slots are hidden at 0.
                            if(i == 0)
                                animeAlpha = 255.0F;
                            else if(gameCharacterUnit.hp <= 0)
                                animeAlpha = 0.0F;
                            else
                                animeAlpha = 249.0F;

                            animeRev = 1;
                            if(i % 2 == 0)
                                animeRev = -1;
                            gameCharacterUnit.resetAnimeWithAnimeAlpha(animeAlpha, (short) 0, animeRev);
                            if(i == 0)
                            {
                                gameCharacterUnit.image0ViewAlpha = animeAlpha;
                                gameCharacterUnit.attack_count = 10;
                            }
                            else
                                gameCharacterUnit.image0ViewAlpha = animeAlpha;
                        }
                    }
                }
            }

    }
    /**
     * Applies a click in column 0 to 2 to the front slot only. A non-negative result with hp
     * reaching 0 scores and advances the queue; a non-negative result with hp left only plays a
     * sound; -1 is a miss penalised by characterID. Any other negative result does nothing.
     */
    public void clickWithColumn(short _column)
    {
        if(_column >= 0)
            if(_column < 3)
                if(this.gameCharacterUnitsArrayList != null)
                    if(this.gameCharacterUnitsArrayList.size() > 0)
                    {
                        GameCharacterUnit gameCharacterUnit = this.gameCharacterUnitsArrayList.get(0);
                        if(gameCharacterUnit != null)
                        {
                            short result = gameCharacterUnit.clickWithColumn(_column);
                            if(result >= 0)
                            {
                                // hp reaching 0 means the front character is cleared; a nonzero hp
                                // means it took a hit but remains.
                                if(gameCharacterUnit.hp == 0)
                                {
                                    this.hit_count++;
                                    // The second setComboWithCombo argument differs per ID (20,
                                    // 15, 10 or 15); score is read from combo and combo_level
                                    // after that call has updated them.
                                    int newCombo = this.comboViewUnit.combo + 1;

                                    if(gameCharacterUnit.characterID == 0)
                                    {
                                        this.comboViewUnit.setComboWithCombo(newCombo, (short) 20);
                                        int combo_level_score = this.comboViewUnit.combo_level;
                                        // A negative combo_level gives no bonus, and otherwise it
                                        // is squared: level 3 adds 9.
                                        if(combo_level_score < 0)
                                            combo_level_score = 0;
                                        else
                                            combo_level_score *= combo_level_score;
                                        // Example: with combo 5, combo_level 2 and haka_level 1
                                        // after the update, ID 0 adds 1.0 × (5 + 4) + 1 = 10. IDs
                                        // 1 and 2 use factors 1.1 and 1.2 with haka weights 5 and
                                        // 10.
                                        this.score += 1.0F * (this.comboViewUnit.combo + combo_level_score) + 1 * this.comboViewUnit.haka_level;
                                        appDelegate.doSoundPoolPlay(7);
                                    }
                                    else
                                    if(gameCharacterUnit.characterID == 1)
                                    {
                                        this.comboViewUnit.setComboWithCombo(newCombo, (short) 15);
                                        int combo_level_score = this.comboViewUnit.combo_level;
                                        if(combo_level_score < 0)
                                            combo_level_score = 0;
                                        else
                                            combo_level_score *= combo_level_score;
                                        this.score += 1.1F * (this.comboViewUnit.combo + combo_level_score) + 5 * this.comboViewUnit.haka_level;
                                        appDelegate.doSoundPoolPlay(7);
                                    }
                                    else
                                    if(gameCharacterUnit.characterID == 2)
                                    {
                                        this.comboViewUnit.setComboWithCombo(newCombo, (short) 10);
                                        int combo_level_score = this.comboViewUnit.combo_level;
                                        if(combo_level_score < 0)
                                            combo_level_score = 0;
                                        else
                                            combo_level_score *= combo_level_score;
                                        this.score += 1.2F * (this.comboViewUnit.combo + combo_level_score) + 10 * this.comboViewUnit.haka_level;
                                        appDelegate.doSoundPoolPlay(7);
                                    }
                                    else
                                    if(gameCharacterUnit.characterID == 3)
                                    {
                                        // A stage 3 head carries its whole group size in subHp, so
                                        // clearing it adds subHp to the combo at once. The call
                                        // repeats subHp times with the same target.
                                        newCombo = this.comboViewUnit.combo + gameCharacterUnit.subHp;
                                        for(short i=0; i<gameCharacterUnit.subHp; i++)
                                            this.comboViewUnit.setComboWithCombo(newCombo, (short) 15);
                                        int combo_level_score = this.comboViewUnit.combo_level;
                                        if(combo_level_score < 0)
                                            combo_level_score = 0;
                                        else
                                            combo_level_score *= combo_level_score;
                                        // The award is multiplied by group size. If combo ends at
                                        // 7 with combo_level 1 and haka_level 0, a 3-slot group
                                        // adds 1.3 × (7 + 1) × 3 = 31.2.
                                        this.score += (1.3F * (this.comboViewUnit.combo + combo_level_score) + 15 * this.comboViewUnit.haka_level) * gameCharacterUnit.subHp;
                                        appDelegate.doSoundPoolPlay(7);
                                    }
                                    // Called only after scoring so the scoring reads the cleared
                                    // unit before moveFront reassigns it and moves it to the back.
                                    this.moveFront();
                                }
                                else
                                {
                                    appDelegate.doSoundPoolPlay(7);
                                }
                            }
                            else
                            if(result == -1)
                            {
                                // Misses differ by ID: ID 0 costs one point with sound 3; ID 1
                                // only drops the combo, without a sound; IDs 2 and 3 play sound 3
                                // and drop the combo.
                                if(gameCharacterUnit.characterID == 0)
                                {
                                    appDelegate.doSoundPoolPlay(3);
                                    this.score -= 1.0F;
                                }
                                else
                                if(gameCharacterUnit.characterID == 1)
                                {
                                    if(this.comboViewUnit.combo > 0)
                                        this.comboViewUnit.setComboWithCombo(0, (short) 0);
                                }
                                else
                                if(gameCharacterUnit.characterID == 2)
                                {
                                    appDelegate.doSoundPoolPlay(3);
                                    if(this.comboViewUnit.combo > 0)
                                        this.comboViewUnit.setComboWithCombo(0, (short) 0);
                                }
                                else
                                if(gameCharacterUnit.characterID == 3)
                                {
                                    appDelegate.doSoundPoolPlay(3);
                                    if(this.comboViewUnit.combo > 0)
                                        this.comboViewUnit.setComboWithCombo(0, (short) 0);
                                }
                                // Clamp after the ID 0 deduction; the other miss branches leave
                                // score unchanged.
                                if(this.score <= 0.0F)
                                    this.score = 0.0F;
                            }
                        }
                    }

    }

    /**
     * Removes the front unit, gives it a new character and column, and appends the same object to
     * the back, so the slot count stays constant. On stage 3 it recurses while the new front has
     * hp 0 or less, dropping the rest of a cleared group before a single refresh.
     */
    public void moveFront() {
        // Reads index 0 without a size or null-list check; callers reach this only with a
        // non-empty list.
        GameCharacterUnit gameCharacterUnit = gameCharacterUnitsArrayList.get(0);
        if (gameCharacterUnit != null) {
            gameCharacterUnitsArrayList.remove(0);
            if (stageIndex >= 0)
                if (stageIndex < 4) {
                    short randNum = (short) (Math.random() * 3.0D);
                    if (stageIndex == 3) {
                        GameCharacterUnit frontGameCharacterUnit = gameCharacterUnitsArrayList.get(gameCharacterUnitsArrayList.size() - 1);
                        if (frontGameCharacterUnit != null) {
                            short hp = 0;
                            short subHp = 0;
                            // Continues the group of the unit now at the back: an unfinished group
                            // passes subHp - 1 and the same column with hp 0. Otherwise a new head
                            // is created with hp and subHp both 2 or 3.
                            if (frontGameCharacterUnit.subHp > 1) {
                                subHp = (short) (frontGameCharacterUnit.subHp - 1);
                                randNum = frontGameCharacterUnit.column;
                            } else {
                                hp = (short) ((int) (Math.random() * 2.0D) + 2);
                                subHp = hp;
                            }
                            gameCharacterUnit.setCharacterWithID(stageIndex, hp, (short) 1, randNum);
                            gameCharacterUnit.subHp = subHp;
                            gameCharacterUnitsArrayList.add(gameCharacterUnit);

                            Boolean checkNextF = false;
                            // Example: clearing a head of a 3-slot group leaves two hp 0 units in
                            // front, so this recurses twice, each time recycling one of them to
                            // the back. refresh runs once, when a unit with hp left reaches the
                            // front.
                            GameCharacterUnit firstGameCharacterUnit = gameCharacterUnitsArrayList.get(0);
                            if (firstGameCharacterUnit != null &&
                                    firstGameCharacterUnit.hp <= 0)
                                checkNextF = true;

                            if (checkNextF)
                                moveFront();
                            else
                                refresh();
                        }
                    } else {
                        // Stages 0 to 2 use single-hit characters, so the recycled unit always
                        // gets hp 1 and a fresh random column.
                        gameCharacterUnit.setCharacterWithID(stageIndex, (short) 1, (short) 1, randNum);
                        gameCharacterUnitsArrayList.add(gameCharacterUnit);
                        refresh();
                    }
                }
        }
    }

    /**
     * Calls setComboWithCombo with the current combo unchanged and -1 as the second argument.
     */
    public void gameEnd()
    {
        if(this.comboViewUnit != null)
            this.comboViewUnit.setComboWithCombo(this.comboViewUnit.combo,(short) -1);
    }

    /**
     * Per-frame update: ticks every slot and the combo overlay, then advances the shake.
     */
    public void gameLoop()
    {
        if(this.gameCharacterUnitsArrayList != null)
            for(int i=0; i<this.gameCharacterUnitsArrayList.size(); i++)
            {
                GameCharacterUnit gameCharacterUnit = this.gameCharacterUnitsArrayList.get(i);
                if(gameCharacterUnit != null)
                    gameCharacterUnit.gameLoop();
            }

        if(this.comboViewUnit != null)
            this.comboViewUnit.gameLoop();

        if(this.shockXCount > 0)
        {
            this.shockXCount--;
            // The offset alternates sides and shrinks to zero. From count 10 with direction 1 it
            // runs -9, +8, -7 and so on, reaching 0 after ten calls, scaled by zoomRate.
            this.shockXDir *= -1;
            if(this.shockXCount <= 0)
                this.shockXCount = 0;
            this.shockOffsetX = 1.0F * this.zoomRate * (this.shockXCount * this.shockXDir);
        }
    }

    /**
     * Takes a penalty for the character passed in. It always recycles the front unit (index 0) to
     * the back, whether or not it is the argument. Only characterIDs 1 and 2 cost points, shake
     * the scene and get the recycled unit reassigned; other IDs only rotate the queue.
     */
    public void removeGameCharacterUnit(GameCharacterUnit _gameCharacterUnit)
    {
        if(this.gameCharacterUnitsArrayList != null)
            if(this.gameCharacterUnitsArrayList.size() > 0)
            {
                GameCharacterUnit gameCharacterUnit = this.gameCharacterUnitsArrayList.get(0);
                if(gameCharacterUnit != null)
                {
                    // The unit is taken out before its penalty is applied and re-added at the end,
                    // so the list is one short only inside this method.
                    this.gameCharacterUnitsArrayList.remove(0);

                    if(_gameCharacterUnit.characterID == 1)
                    {
                        appDelegate.doSoundPoolPlay(8);
                        this.shockXCount = 10;
                        this.score -= 5.0F;
                        if(this.comboViewUnit.combo > 0)
                            this.comboViewUnit.setComboWithCombo(0,(short) 0);
                        short randNum = (short) (Math.random() * 3.0D);
                        if(this.stageIndex >= 0)
                            if(this.stageIndex < 4)
                                gameCharacterUnit.setCharacterWithID(_gameCharacterUnit.characterID,(short) 1,(short) 1,randNum);
                    }
                    else
                    if(_gameCharacterUnit.characterID == 2)
                    {
                        appDelegate.doSoundPoolPlay(8);
                        this.shockXCount = 10;
                        this.score -= 10.0F;
                        int newCombo = 0;
                        // The combo is set negative in proportion to haka_count, using integer
                        // division: haka_count 25 gives -25 / 10 = -2. With haka_count 0 the combo
                        // becomes 0.
                        if(this.comboViewUnit.haka_count > 0)
                            newCombo = this.comboViewUnit.haka_count * -1 / 10;
                        this.comboViewUnit.setComboWithCombo(newCombo,(short) 20);

                        short randNum = (short) (Math.random() * 3.0D);
                        if(this.stageIndex >= 0)
                            if(this.stageIndex < 4)
                                gameCharacterUnit.setCharacterWithID(_gameCharacterUnit.characterID, (short) 1, (short) 1, randNum);
                    }

                    if(this.score <= 0.0F)
                        this.score = 0.0F;

                    // Appended even when no branch reassigned it, so IDs other than 1 and 2 come
                    // back unchanged at the back before refresh re-lays them.
                    this.gameCharacterUnitsArrayList.add(gameCharacterUnit);

                    refresh();
                }
            }
    }
    /**
     * Penalty for a stage 3 attack: it scales with the attacker's remaining hp and leaves the
     * queue as it is. Other IDs only pass through the score clamp.
     */
    public void doAttack(GameCharacterUnit _gameCharacterUnit)
    {
        if(this.gameCharacterUnitsArrayList != null)
            if(this.gameCharacterUnitsArrayList.size() > 0)
                if(_gameCharacterUnit != null)
                {
                    if(_gameCharacterUnit.characterID == 3)
                    {
                        appDelegate.doSoundPoolPlay(8);
                        this.shockXCount = 10;
                        // For example, hp 2 costs 30 points.
                        this.score -= _gameCharacterUnit.hp * 15;
                        int newCombo = 0;
                        if(this.comboViewUnit.haka_count > 0)
                            newCombo = _gameCharacterUnit.hp * -1 * this.comboViewUnit.haka_count / 5;
                        this.comboViewUnit.setComboWithCombo(newCombo,(short) 20);
                    }
                    if(this.score <= 0.0F)
                        this.score = 0.0F;
                }
    }

    /**
     * Decodes the stage's back and front layers, plus the three hp-based character images on stage
     * 3, from assets. Old bitmaps are released first, so a failed load leaves fields null, not
     * stale.
     */
    public void setBitmapWithStageIndex(short _stageIndex)
    {
        this.clearBitmap();
        if(this.appDelegate == null)
            return;

        if(_stageIndex >= 0)
            if(_stageIndex < 4)
            {
                AssetManager asm = appDelegate.getAssets();
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // The first options only read the image size without allocating pixels; that width
                // picks the sample size for the real decode.
                opt.inJustDecodeBounds = true;
                BitmapFactory.Options opt2 = new BitmapFactory.Options();
                opt2.inJustDecodeBounds = false;
                // RGB_565 stores two bytes per pixel with no alpha channel, half of ARGB_8888. The
                // same options, including the sample size taken from the back image, are used for
                // every image loaded below.
                opt2.inPreferredConfig = Bitmap.Config.RGB_565;//by default it is ARGB_8888
                opt2.inPurgeable = true;
                opt2.inInputShareable = true;
                try
                {
                    InputStream inputStream = asm.open("png/Back/back_" + _stageIndex + "_0.jpg");
                    BitmapFactory.decodeStream(new BufferedInputStream(inputStream), null, opt);
                    int scale = 1;
                    if(appDelegate != null)
                        scale = appDelegate.getBitmapScale(opt.outWidth,this.finalWidth);
                    opt2.inSampleSize = scale;
                    inputStream.close();
                    // The stream is opened again because the bounds-only decode consumed the first
                    // one.
                    inputStream = asm.open("png/Back/back_" + _stageIndex + "_0.jpg");
                    this.back_ground_back_Bitmap = BitmapFactory.decodeStream(inputStream, null, opt2);
                    inputStream.close();

                    inputStream = asm.open("png/Back/back_" + _stageIndex + "_1.png");
                    this.back_ground_front_Bitmap = BitmapFactory.decodeStream(inputStream, null, opt2);
                    inputStream.close();


                    // Stage 3 characters are drawn from these bitmaps, picked by hp in gameDraw.
                    if(_stageIndex == 3)
                    {
                        inputStream = asm.open("png/Character/character_0_1_3_1_0.png");
                        this.character_3_0_Bitmap = BitmapFactory.decodeStream(inputStream, null, opt2);
                        inputStream.close();

                        inputStream = asm.open("png/Character/character_0_1_3_1_1.png");
                        this.character_3_1_Bitmap = BitmapFactory.decodeStream(inputStream, null, opt2);
                        inputStream.close();

                        inputStream = asm.open("png/Character/character_0_1_3_1_2.png");
                        this.character_3_2_Bitmap = BitmapFactory.decodeStream(inputStream, null, opt2);
                        inputStream.close();
                    }
                }
                catch (IOException e)
                {
                }
            }
    }
    /**
     * Recycles and nulls each stage bitmap; because each field is nulled, a second call does
     * nothing.
     */
    public void clearBitmap()
    {
        if(this.back_ground_back_Bitmap != null)
        {
            if(!this.back_ground_back_Bitmap.isRecycled())
                this.back_ground_back_Bitmap.recycle();
            this.back_ground_back_Bitmap = null;
        }
        if(this.back_ground_front_Bitmap != null)
        {
            if(!this.back_ground_front_Bitmap.isRecycled())
                this.back_ground_front_Bitmap.recycle();
            this.back_ground_front_Bitmap = null;
        }
        if(this.character_3_0_Bitmap != null)
        {
            if(!this.character_3_0_Bitmap.isRecycled())
                this.character_3_0_Bitmap.recycle();
            this.character_3_0_Bitmap = null;
        }
        if(this.character_3_1_Bitmap != null)
        {
            if(!this.character_3_1_Bitmap.isRecycled())
                this.character_3_1_Bitmap.recycle();
            this.character_3_1_Bitmap = null;
        }
        if(this.character_3_2_Bitmap != null)
        {
            if(!this.character_3_2_Bitmap.isRecycled())
                this.character_3_2_Bitmap.recycle();
            this.character_3_2_Bitmap = null;
        }

    }


    /**
     * Draws in layer order: dark backdrop, back stage image, characters, front stage image, then
     * the combo overlay. The two branches are the same except that while shaking every x
     * coordinate is moved by shockOffsetX.
     */
    public void gameDraw(Canvas canvas)
    {
        Paint bitmapPaint = new Paint();
        // semi-transparent black backdrop
        bitmapPaint.setColor(0xBB000000);
        canvas.drawRect(0.0F, 0.0F, this.finalWidth, this.finalHeight, bitmapPaint);

        if(this.shockXCount > 0)
        {
            float shockDrawOffsetX = this.shockOffsetX;
            if(this.back_ground_back_Bitmap != null)
            {
                bitmapPaint.setAlpha(255);
                canvas.drawBitmap(this.back_ground_back_Bitmap, new Rect(0, 0, this.back_ground_back_Bitmap.getWidth(), this.back_ground_back_Bitmap.getHeight()), new Rect((int)(this.backGroundOffsetX + shockDrawOffsetX), (int)this.backGroundOffsetY, (int)(this.backGroundWidth + shockDrawOffsetX), (int)this.backGroundHeight), bitmapPaint);
            }
            if(this.mainGameBackView.mainGameViewController.nowStatus >= 0)
                if (this.gameCharacterUnitsArrayList != null)
                    for (int i = this.gameCharacterUnitsArrayList.size() - 1; i >= 0; i--)
                    {
                        GameCharacterUnit gameCharacterUnit = this.gameCharacterUnitsArrayList.get(i);
                        if (gameCharacterUnit != null)
                        {
                            if (gameCharacterUnit.character_Bitmap != null)
                            {
                                // save and restore wrap each character so its mirror or rotation
                                // does not carry over to the next one.
                                canvas.save();

                                if (gameCharacterUnit.characterID == 0)
                                {
                                    // animeRev -1 mirrors horizontally about the unit's center x,
                                    // shifted by the shake so the flip axis moves with the image.
                                    if (gameCharacterUnit.animeRev == -1)
                                        canvas.scale(-1.0F, 1.0F, gameCharacterUnit.image0ViewDrawCenterX + shockDrawOffsetX, 0.0F);
                                }
                                else
                                if (gameCharacterUnit.characterID == 1)
                                {
                                    // ID 1 also tilts 4 degrees one way or the other about its
                                    // center, depending on animeRotation.
                                    if (gameCharacterUnit.animeRotation == -1)
                                        canvas.rotate(-4.0F, (gameCharacterUnit.image0ViewDrawCenterX + shockDrawOffsetX), gameCharacterUnit.image0ViewDrawCenterY);
                                    else
                                        canvas.rotate(4.0F, (gameCharacterUnit.image0ViewDrawCenterX + shockDrawOffsetX), gameCharacterUnit.image0ViewDrawCenterY);

                                    if (gameCharacterUnit.animeRev == -1)
                                        canvas.scale(-1.0F, 1.0F, gameCharacterUnit.image0ViewDrawCenterX + shockDrawOffsetX, 0.0F);
                                }
                                else
                                if (gameCharacterUnit.characterID == 2)
                                {
                                    if (gameCharacterUnit.animeRev == -1)
                                        canvas.scale(-1.0F, 1.0F, gameCharacterUnit.image0ViewDrawCenterX + shockDrawOffsetX, 0.0F);
                                }
                                else if (gameCharacterUnit.characterID == 3)
                                {
                                    if (gameCharacterUnit.animeRev == -1)
                                        canvas.scale(-1.0F, 1.0F, gameCharacterUnit.image0ViewDrawCenterX + shockDrawOffsetX, 0.0F);

                                }

                                // Fade comes from image0ViewAlpha, truncated to int: 104.55
                                // becomes 104.
                                bitmapPaint.setAlpha((int) gameCharacterUnit.image0ViewAlpha);
                                if(gameCharacterUnit.characterID == 3)
                                {
                                    Bitmap characte_Draw_Bitmap = null;
                                    // hp 0, such as a hidden continuation slot, matches no bitmap,
                                    // so nothing is drawn for it. The character_Bitmap null check
                                    // above still gates this path.
                                    if(gameCharacterUnit.hp == 3) characte_Draw_Bitmap = this.character_3_2_Bitmap;
                                    else if(gameCharacterUnit.hp == 2) characte_Draw_Bitmap = this.character_3_1_Bitmap;
                                    else if(gameCharacterUnit.hp == 1) characte_Draw_Bitmap = this.character_3_0_Bitmap;
                                    if(characte_Draw_Bitmap != null)
                                    {
                                        // Stage 3 images use the unit's Sp rectangle in place of
                                        // its image0ViewDraw rectangle; in both, the width and
                                        // height fields are passed as right and bottom edges.
                                        canvas.drawBitmap(characte_Draw_Bitmap, new Rect(0, 0, characte_Draw_Bitmap.getWidth(), characte_Draw_Bitmap.getHeight()), new Rect((int)(gameCharacterUnit.image0ViewDrawCharacterSpOffsetX  + shockDrawOffsetX), (int)gameCharacterUnit.image0ViewDrawCharacterSpOffsetY, (int)(gameCharacterUnit.image0ViewDrawCharacterSpWidth  + shockDrawOffsetX), (int)gameCharacterUnit.image0ViewDrawCharacterSpHeight), bitmapPaint);
                                    }
                                }
                                else
                                    canvas.drawBitmap(gameCharacterUnit.character_Bitmap, new Rect(0, 0, gameCharacterUnit.character_Bitmap.getWidth(), gameCharacterUnit.character_Bitmap.getHeight()), new Rect((int)(gameCharacterUnit.image0ViewDrawOffsetX  + shockDrawOffsetX), (int)gameCharacterUnit.image0ViewDrawOffsetY, (int)(gameCharacterUnit.image0ViewDrawWidth  + shockDrawOffsetX), (int)gameCharacterUnit.image0ViewDrawHeight), bitmapPaint);
                                canvas.restore();
                            }
                        }
                    }
            if(this.back_ground_front_Bitmap != null)
            {
                // The front layer is drawn after the characters so it covers their lower parts
                // where it is opaque.
                bitmapPaint.setAlpha(255);
                canvas.drawBitmap(this.back_ground_front_Bitmap, new Rect(0, 0, this.back_ground_front_Bitmap.getWidth(), this.back_ground_front_Bitmap.getHeight()), new Rect((int)(this.backGroundOffsetX + shockDrawOffsetX), (int)this.backGroundOffsetY, (int)(this.backGroundWidth + shockDrawOffsetX), (int)this.backGroundHeight), bitmapPaint);
            }
            if(this.comboViewUnit != null)
                this.comboViewUnit.gameDraw(canvas);

        }
        else
        {
            if(this.back_ground_back_Bitmap != null)
            {
                bitmapPaint.setAlpha(255);
                canvas.drawBitmap(this.back_ground_back_Bitmap, new Rect(0, 0, this.back_ground_back_Bitmap.getWidth(), this.back_ground_back_Bitmap.getHeight()), new Rect((int)this.backGroundOffsetX, (int)this.backGroundOffsetY, (int)this.backGroundWidth, (int)this.backGroundHeight), bitmapPaint);
            }
            // Same pass as the shaking branch, with no x offset added.
            if(this.mainGameBackView.mainGameViewController.nowStatus >= 0)
                if (this.gameCharacterUnitsArrayList != null)
                for (int i = this.gameCharacterUnitsArrayList.size() - 1; i >= 0; i--)
                {
                    GameCharacterUnit gameCharacterUnit = this.gameCharacterUnitsArrayList.get(i);
                    if (gameCharacterUnit != null)
                    {
                        if (gameCharacterUnit.character_Bitmap != null)
                        {
                            canvas.save();

                            if (gameCharacterUnit.characterID == 0)
                            {
                                if (gameCharacterUnit.animeRev == -1)
                                    canvas.scale(-1.0F, 1.0F, gameCharacterUnit.image0ViewDrawCenterX, 0.0F);
                            }
                            else
                            if (gameCharacterUnit.characterID == 1)
                            {
                                if (gameCharacterUnit.animeRotation == -1)
                                    canvas.rotate(-4.0F, gameCharacterUnit.image0ViewDrawCenterX, gameCharacterUnit.image0ViewDrawCenterY);
                                else
                                    canvas.rotate(4.0F, gameCharacterUnit.image0ViewDrawCenterX, gameCharacterUnit.image0ViewDrawCenterY);

                                if (gameCharacterUnit.animeRev == -1)
                                    canvas.scale(-1.0F, 1.0F, gameCharacterUnit.image0ViewDrawCenterX, 0.0F);
                            }
                            else
                            if (gameCharacterUnit.characterID == 2)
                            {
                                if (gameCharacterUnit.animeRev == -1)
                                    canvas.scale(-1.0F, 1.0F, gameCharacterUnit.image0ViewDrawCenterX, 0.0F);
                            }
                            else if (gameCharacterUnit.characterID == 3)
                            {
                                if (gameCharacterUnit.animeRev == -1)
                                    canvas.scale(-1.0F, 1.0F, gameCharacterUnit.image0ViewDrawCenterX, 0.0F);

                            }

                            bitmapPaint.setAlpha((int) gameCharacterUnit.image0ViewAlpha);
                            if(gameCharacterUnit.characterID == 3)
                            {
                                Bitmap characte_Draw_Bitmap = null;
                                if(gameCharacterUnit.hp == 3) characte_Draw_Bitmap = this.character_3_2_Bitmap;
                                else if(gameCharacterUnit.hp == 2) characte_Draw_Bitmap = this.character_3_1_Bitmap;
                                else if(gameCharacterUnit.hp == 1) characte_Draw_Bitmap = this.character_3_0_Bitmap;
                                if(characte_Draw_Bitmap != null)
                                {
                                    canvas.drawBitmap(characte_Draw_Bitmap, new Rect(0, 0, characte_Draw_Bitmap.getWidth(), characte_Draw_Bitmap.getHeight()), new Rect((int)gameCharacterUnit.image0ViewDrawCharacterSpOffsetX, (int)gameCharacterUnit.image0ViewDrawCharacterSpOffsetY, (int)gameCharacterUnit.image0ViewDrawCharacterSpWidth, (int)gameCharacterUnit.image0ViewDrawCharacterSpHeight), bitmapPaint);
                                }
                            }
                            else
                                canvas.drawBitmap(gameCharacterUnit.character_Bitmap, new Rect(0, 0, gameCharacterUnit.character_Bitmap.getWidth(), gameCharacterUnit.character_Bitmap.getHeight()), new Rect((int)gameCharacterUnit.image0ViewDrawOffsetX, (int)gameCharacterUnit.image0ViewDrawOffsetY, (int)gameCharacterUnit.image0ViewDrawWidth, (int)gameCharacterUnit.image0ViewDrawHeight), bitmapPaint);
                            canvas.restore();
                        }
                    }
                }
            if(this.back_ground_front_Bitmap != null)
            {
                bitmapPaint.setAlpha(255);
                canvas.drawBitmap(this.back_ground_front_Bitmap, new Rect(0, 0, this.back_ground_front_Bitmap.getWidth(), this.back_ground_front_Bitmap.getHeight()), new Rect((int)this.backGroundOffsetX, (int)this.backGroundOffsetY, (int)this.backGroundWidth, (int)this.backGroundHeight), bitmapPaint);
            }
            if(this.comboViewUnit != null)
                this.comboViewUnit.gameDraw(canvas);

        }
    }

    /**
     * Frees the bitmaps, destroys the combo overlay and every slot unit, then drops the references
     * to shared objects; resetWithStageIndex returns early once appDelegate is null.
     */
    public void onDestroy()
    {
        this.clearBitmap();


        this.myDraw = null;

        if(this.comboViewUnit != null)
        {
            this.comboViewUnit.onDestroy();
            this.comboViewUnit = null;
        }
        if(this.gameCharacterUnitsArrayList != null)
        {
            // Each unit's onDestroy runs before it leaves the list, so no slot is dropped without
            // being released.
            while(this.gameCharacterUnitsArrayList.size() > 0)
            {
                GameCharacterUnit gameCharacterUnit = this.gameCharacterUnitsArrayList.get(0);
                if(gameCharacterUnit != null)
                    gameCharacterUnit.onDestroy();
                this.gameCharacterUnitsArrayList.remove(0);
            }
            this.gameCharacterUnitsArrayList.clear();
            this.gameCharacterUnitsArrayList = null;
        }

        this.mainGameBackView = null;

        this.appDelegate = null;
    }

}
