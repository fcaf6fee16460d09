/*
 * Holds the state of one character placed in a column of the game grid: type, hit points, a
 * per-type bitmap taken from AppDelegate's list, and the rectangles used to draw it.
 * setCharacterWithID reinitialises the unit for reuse. gameLoop is called each tick; it advances
 * the animation counter, runs per-type animation in doAnime, and recomputes the draw rectangles
 * from the jump and shock counters. clickWithColumn applies a tap: a hit on its own column costs
 * one hp, while a tap elsewhere makes it jump and, for types 1 and 3, triggers doAction, which
 * removes the unit from its GameViewUnit or asks it to attack.
 */
package com.calrora.page3.maingame;

import android.graphics.Bitmap;

import com.calrora.ckmonstervillage.AppDelegate;

public class GameCharacterUnit {
	
	public float finalWidth = 0;	
	public float finalHeight = 0;
	
	public float zoomRate = 1;
	public float offsetX = 0;
	public float offsetY = 0;
	public float width = 0;
	public float height = 0;
	
	/**
	 * Selects the behaviour; only ids 0 to 3 have branches, and any other id gets no animation or
	 * action.
	 */
	public short characterID = -1;
	public short hp = 0;
	/**
	 * Upper bound on the hp that type 3 regains in clickWithColumn; setCharacterWithID resets it
	 * to 0.
	 */
	public short subHp = 0;
	public short point = 0;
	public short column = -1;
	/**
	 * Countdown for type 2: when it passes from positive to zero, doAnime calls doAction and parks
	 * it at -1.
	 */
	public short attack_count = -1;
	public float animeAlpha = 1;
	public short animeRotation = 1;
	public short animeRev = 1;
	
	public short animeCount = 0;	
	public short jumpCount = 0;
	
	public short shockCount = 0;
	
	public float shadowImageViewAlpha = 1;
    public Boolean shadowImageViewHidden = true;
    public float shadowImageViewOffsetX = 0;
    public float shadowImageViewOffsetY = 0;
    public float shadowImageViewWidth = 0;
    public float shadowImageViewHeight = 0;
	
    /**
     * Uses a 0..255 scale, unlike shadowImageViewAlpha, which uses 1 for fully visible.
     */
    public float image0ViewAlpha = 255;
    public Boolean image0ViewHidden = true;
    public float image0ViewOffsetX = 0;
    public float image0ViewOffsetY = 0;
    /**
     * Despite the names, these hold the right and bottom coordinates, not sizes.
     */
    public float image0ViewWidth = 0;
    public float image0ViewHeight = 0;
    
    /**
     * The base rectangle displaced by the current jump and shock offsets; this is the rectangle
     * meant for drawing.
     */
    public float image0ViewDrawOffsetX = 0;
    public float image0ViewDrawOffsetY = 0;
    public float image0ViewDrawWidth = 0;
    public float image0ViewDrawHeight = 0;
    
    public float image0ViewDrawCenterX = 0;
    public float image0ViewDrawCenterY = 0;
    
    /**
     * A second rectangle used only by type 3; it is all zeros for every other type.
     */
    public float image0ViewDrawCharacterSpOffsetX = 0;
    public float image0ViewDrawCharacterSpOffsetY = 0;
    public float image0ViewDrawCharacterSpWidth = 0;
    public float image0ViewDrawCharacterSpHeight = 0;
    
    public Bitmap character_Bitmap = null;
    
    public GameViewUnit gameViewUnit;
	public AppDelegate appDelegate; 
	
	public GameCharacterUnit(float _finalwidth, float _finalheight, 
			float _zoomrate, float _offsetX, float _offsetY, float _width, float _height, 
			GameViewUnit _gameViewUnit, AppDelegate _appDelegate) {
		
		this.appDelegate = _appDelegate;
		this.gameViewUnit = _gameViewUnit;
		
		this.finalWidth = _finalwidth;	
		this.finalHeight = _finalheight;
		
		this.zoomRate = _zoomrate;
		this.offsetX = this.zoomRate * _offsetX;
		this.offsetY = this.zoomRate * _offsetY;
		this.width = this.zoomRate * _width;
		this.height = this.zoomRate * _height;
		
		this.characterID = -1;
		this.hp = 0;
		this.subHp = 0;
		this.point = 0;
		this.column = -1;
		this.attack_count = -1;
		this.animeAlpha = 1;
		this.animeRotation = 1;
		this.animeRev = 1;
		
		this.animeCount = 0;	
		this.jumpCount = 0;
		this.shockCount = 0;
		
		this.shadowImageViewAlpha = 1;
	    this.shadowImageViewHidden = true;
	    this.shadowImageViewOffsetX = 0;
	    this.shadowImageViewOffsetY = 0;
	    this.shadowImageViewWidth = 0;
	    this.shadowImageViewHeight = 0;
		
	    this.image0ViewAlpha = 255;
	    this.image0ViewHidden = true;
	    this.image0ViewOffsetX = 0;
	    this.image0ViewOffsetY = 0;
	    this.image0ViewWidth = 0;
	    this.image0ViewHeight = 0;
	    
	    this.image0ViewDrawOffsetX = 0;
	    this.image0ViewDrawOffsetY = 0;
	    this.image0ViewDrawWidth = 0;
	    this.image0ViewDrawHeight = 0;
	    
	    this.image0ViewDrawCenterX = 0;
	    this.image0ViewDrawCenterY = 0;	   
	    
	    this.image0ViewDrawCharacterSpOffsetX = 0;
	    this.image0ViewDrawCharacterSpOffsetY = 0;
	    this.image0ViewDrawCharacterSpWidth = 0;
	    this.image0ViewDrawCharacterSpHeight = 0;
	    
	}
	
	
	
	public void setCharacterWithID(short _characterID, short _hp, short _point, short _column) {
		this.characterID = _characterID;
		this.hp = _hp;
		this.subHp = 0;
		this.point = _point;
		this.column = _column;
		this.attack_count = -1;
		this.animeAlpha = 1;
		this.animeRotation = 1;
		this.animeRev = 1;
		
		this.animeCount = 0;	
		this.jumpCount = 0;
		this.shockCount = 0;
		
		this.shadowImageViewAlpha = 1;
		this.shadowImageViewHidden = true;		
		
		this.image0ViewAlpha = 255;
		
		// The column picks the horizontal slot; example: offset 10, cell width 80 and column 2
		// give left 170 and right 250.
		this.image0ViewOffsetX = this.gameViewUnit.GAME_CHARACTERS_OFFSET_X + (this.gameViewUnit.GAME_CHARACTER_UNIT_WIDTH * this.column);
		// The vertical position starts at -999 scaled units and is left for the owner to change
		// through the public fields.
		this.image0ViewOffsetY = -999f * this.zoomRate;
		this.image0ViewWidth = this.image0ViewOffsetX + this.gameViewUnit.GAME_CHARACTER_UNIT_WIDTH;
		this.image0ViewHeight = this.image0ViewOffsetY + this.gameViewUnit.GAME_CHARACTER_UNIT_HEIGHT;
		
		this.image0ViewDrawOffsetX = this.image0ViewOffsetX;
		this.image0ViewDrawOffsetY = this.image0ViewOffsetY;
		this.image0ViewDrawWidth = this.image0ViewWidth;
		this.image0ViewDrawHeight = this.image0ViewHeight;
		this.image0ViewDrawCenterX = this.image0ViewDrawOffsetX + (this.gameViewUnit.GAME_CHARACTER_UNIT_WIDTH / 2f) ;
		this.image0ViewDrawCenterY = this.image0ViewDrawOffsetY + (this.gameViewUnit.GAME_CHARACTER_UNIT_HEIGHT / 2f) ;
		
		if(_characterID == 3) {
			this.image0ViewDrawCharacterSpOffsetX = this.image0ViewDrawOffsetX;
			this.image0ViewDrawCharacterSpOffsetY = this.image0ViewDrawOffsetY - (this.gameViewUnit.GAME_CHARACTER_UNIT_WIDTH * 3f);
			this.image0ViewDrawCharacterSpWidth = this.image0ViewDrawWidth;
			this.image0ViewDrawCharacterSpHeight = this.image0ViewDrawHeight;
		}
		else{
			this.image0ViewDrawCharacterSpOffsetX = 0;
			this.image0ViewDrawCharacterSpOffsetY = 0;
			this.image0ViewDrawCharacterSpWidth = 0;
			this.image0ViewDrawCharacterSpHeight = 0;
		}	    
	   
	    // The bitmap is shared from AppDelegate's list; an id outside the list's bounds leaves it
	    // null.
	    this.character_Bitmap = null;
	    
	    if(this.appDelegate != null) {
        	if(this.appDelegate.characterImageArrayList  != null) {
	        	if(this.characterID >= 0 && this.characterID < this.appDelegate.characterImageArrayList.size()) {
	        		this.character_Bitmap = this.appDelegate.characterImageArrayList.get(this.characterID);
	        	}
        	}
        }
		
		// Only type 0 shows its shadow.
		if(this.characterID == 0) {
			this.shadowImageViewAlpha = 1;
			this.shadowImageViewHidden = false;
			
			// Math.random() is in [0, 1), so doubling and truncating gives 0 or 1, picking a
			// facing of -1 or 1 with equal chance.
			short rand_rev = (short)(Math.random() * 2); //0 ~ 1			
			if(rand_rev == 0)
				resetAnimeWithAnimeAlpha(255, (short)0, (short)-1);
			else
				resetAnimeWithAnimeAlpha(255, (short)0, (short)1);
			
		}
		else if(this.characterID == 1) {
			this.shadowImageViewAlpha = 1;
			this.shadowImageViewHidden = true;
			
			short rand_rev = (short)(Math.random() * 2); //0 ~ 1			
			if(rand_rev == 0)
				resetAnimeWithAnimeAlpha(255, (short)0, (short)-1);
			else
				resetAnimeWithAnimeAlpha(255, (short)0, (short)1);
		}
		else if(this.characterID == 2) {
			this.shadowImageViewAlpha = 1;
			this.shadowImageViewHidden = true;
			
			short rand_rev = (short)(Math.random() * 2); //0 ~ 1			
			if(rand_rev == 0)
				resetAnimeWithAnimeAlpha(255, (short)0, (short)-1);
			else
				resetAnimeWithAnimeAlpha(255, (short)0, (short)1);
		}
		else if(this.characterID == 3) {
			this.shadowImageViewAlpha = 1;
			this.shadowImageViewHidden = true;
			
			short rand_rev = (short)(Math.random() * 2); //0 ~ 1			
			if(rand_rev == 0)
				resetAnimeWithAnimeAlpha(255, (short)0, (short)-1);
			else
				resetAnimeWithAnimeAlpha(255, (short)0, (short)1);
		}		
	}
	
	
	public short clickWithColumn(short _column) {
		// -1 means the tap was on another column, 0 means hp reached zero, and 1 means a hit that
		// left the unit alive.
		short clickResult = -1;//0, 1
		
		if(this.column == _column) {
			this.hp--;
			// hp is clamped at zero, so a unit already at zero reports 0 again when hit.
			if(this.hp <= 0) {
				this.hp = 0;
				clickResult = 0;
			}
			else {
				
				if(this.characterID == 3) {
				}
				
				// Five ticks of horizontal shake, applied in gameLoop.
				this.shockCount = 5;
				
				clickResult = 1;
			}
		}
		else {
			//other columns
			
			if(this.characterID == 1) {
				doAction();
			}
			else if(this.characterID == 3) {
				
				// Type 3 regains one hp per tap elsewhere, but only while below subHp, then
				// attacks through doAction.
				if(this.hp < this.subHp) {
					this.hp++;
				}
				doAction();
			}
			
			// Every tap on another column makes the unit jump for three ticks, even after doAction
			// has removed it.
			this.jumpCount = 3;
			
		}
		
		return clickResult;
	}
	
	
	
	public void resetAnimeWithAnimeAlpha(float _animeAlpha, short _animeRotation, short _animeRev) {
		this.animeAlpha = _animeAlpha;
		this.animeRotation = _animeRotation;
		// Any facing other than -1 or 1 is ignored and the previous facing is kept.
		if(_animeRev == -1 || _animeRev == 1)
			this.animeRev = _animeRev;
		
		if(this.characterID == 0) {
			this.image0ViewAlpha = this.animeAlpha;
			return;
		}
		else if(this.characterID == 1) {
			this.image0ViewAlpha = this.animeAlpha;
			if(this.animeRotation == -1) {
				
			}
			else {
				
			}
			return;
			
		}
		else if(this.characterID == 2) {
			// Type 2 starts invisible, whatever alpha is passed; doAnime then moves its alpha
			// toward animeAlpha.
			this.image0ViewAlpha = 0;
			if(this.animeRotation == -1) {
				
			}
			else {
				
			}
			return;
		}
		else if(this.characterID == 3) {
			this.image0ViewAlpha = 255;
			return;
		}		
	}
	
	public void doAnime() {
		if(this.characterID == 0) {
			this.image0ViewAlpha = 255;
			// Type 0 flips its facing on each call; gameLoop calls this once per 16-tick cycle.
			this.animeRev *= -1;
		}
		else if(this.characterID == 1) {	
			if(this.animeAlpha > 0.0001f) {
				// The boost uses the current alpha, so it compounds; example: animeAlpha 100,
				// count 0 and current alpha 100 give 100 + 15 * 0.02 * 100 = 130, and any result
				// above 255 is capped.
				this.image0ViewAlpha = this.animeAlpha + (Math.abs(this.animeCount - 15) * 0.02f * this.image0ViewAlpha);
				if(this.image0ViewAlpha > 255) {
					this.image0ViewAlpha = 255;
				}
				else {
					
				}
			}
			else {
				this.image0ViewAlpha = 0;
			}
			if(this.animeCount == 0 || this.animeCount == 15) {
				
				this.animeRotation *= -1;
			}
			
			if(this.animeRotation == -1) {
				
			}
			else {
				
			}
		}
		else if(this.characterID == 2) {	
			
			//attack
			if(this.attack_count > 0) {
				  this.attack_count--;
				  if(this.attack_count <= 0) {
					  this.attack_count = -1; //deadline
					  
					  doAction();
				  }
			}		
			
			// Above 252.45 (99% of 255) the alpha fades out by 25.5 per tick, reaching 0 within
			// ten ticks; between 0.255 and that limit it fades in by 6.375 per tick up to
			// animeAlpha; below that it is hidden.
			if(this.animeAlpha > 252.45) {
				this.image0ViewAlpha += -1f * 0.1f * 255f;
				if(this.image0ViewAlpha <= 0)
					this.image0ViewAlpha = 0; 
			}
			else if(this.animeAlpha > 0.001f * 255f) {
				if(this.image0ViewAlpha < this.animeAlpha) {
					this.image0ViewAlpha += 0.025f * 255f;
					if(this.image0ViewAlpha >= this.animeAlpha)
						this.image0ViewAlpha = this.animeAlpha; 
				}
			}
			else {
				this.image0ViewAlpha = 0;
			}
			
			
			// With a reload value of 3, the count reaches zero every fourth tick, so type 2 flips
			// its facing every four ticks.
			if(this.animeCount == 0) {
				
				this.animeRev *= -1;
			}
		}
		else if(this.characterID == 3) {	
			if(this.animeCount == 0) {
				
				this.animeRev *= -1;
			}
		}
		
		
	}
	
	public void doAction() {
		if(this.characterID == 1) {
			this.gameViewUnit.removeGameCharacterUnit(this);
		}
		else if(this.characterID == 2) {
			this.image0ViewAlpha = 0.0f;
			
			this.gameViewUnit.removeGameCharacterUnit(this);
		}
		else if(this.characterID == 3) {
			this.gameViewUnit.doAttack(this);
		}
	}
	
	public void gameLoop() {
		// The counter is reloaded once it drops below zero, so it cycles from the reload value
		// down to 0: a period of 16 ticks for type 0, 31 for type 1, 4 for type 2 and 3 for type
		// 3.
		this.animeCount--;
		if(this.animeCount < 0) {
			if(this.characterID == 0)
				this.animeCount = 15;
			else if(this.characterID == 1)
				this.animeCount = 30;
			else if(this.characterID == 2)
				this.animeCount = 3;
			else if(this.characterID == 3)
				this.animeCount = 2;
			
		}		
		
		
		if(this.characterID == 0) {
			if(this.animeCount == 0)
				doAnime();//once per animeCount cycle
		}
		else if(this.characterID == 1) {
			doAnime();
		}
		else if(this.characterID == 2) {
			doAnime();
		}
		else if(this.characterID == 3) {
			doAnime();
		}
		
		if(this.jumpCount > 0) {
			this.jumpCount--;
            if(this.jumpCount <= 0) {
            	this.jumpCount = 0;
            }

            // Example from jumpCount 3: the following ticks give 2 and -14, then 1 and +7, then 0
            // and 0; the last pass runs with the count at zero and returns the unit exactly to
            // rest.
            float offsetY = 1f * 7.0f * this.jumpCount;
            if(this.jumpCount % 2 == 0) {
            	offsetY *= -1.0f;
            }
			
			this.image0ViewDrawOffsetY = this.image0ViewOffsetY + offsetY;
			this.image0ViewDrawHeight = this.image0ViewDrawOffsetY + this.gameViewUnit.GAME_CHARACTER_UNIT_HEIGHT;
			this.image0ViewDrawCenterY = this.image0ViewDrawOffsetY + (this.gameViewUnit.GAME_CHARACTER_UNIT_HEIGHT / 2f) ;
	    }
		
		if(this.shockCount > 0) {
			this.shockCount--;
	        if(this.shockCount <= 0) {
	        	this.shockCount = 0;
	        }
	        
	        // Example from shockCount 5: the offsets are -6, +4.5, -3, +1.5 and then 0, a damped
	        // left-right shake that ends at rest.
	        float offsetX = 1f * 1.5f * this.shockCount;
	        if(this.shockCount % 2 == 0) {
	        	offsetX *= -1.0f;
	        }
			
			this.image0ViewDrawOffsetX = this.image0ViewOffsetX + offsetX;
			this.image0ViewDrawWidth = this.image0ViewDrawOffsetX + this.gameViewUnit.GAME_CHARACTER_UNIT_WIDTH;
			this.image0ViewDrawCenterX = this.image0ViewDrawOffsetX + (this.gameViewUnit.GAME_CHARACTER_UNIT_WIDTH / 2f) ;
	    }
		
		// Recomputed every tick so that type 3's second rectangle follows the jump and the shake.
		if(this.characterID == 3) {
			this.image0ViewDrawCharacterSpOffsetX = this.image0ViewDrawOffsetX;
			this.image0ViewDrawCharacterSpOffsetY = this.image0ViewDrawOffsetY - (this.gameViewUnit.GAME_CHARACTER_UNIT_WIDTH * 3f);
			this.image0ViewDrawCharacterSpWidth = this.image0ViewDrawWidth;
			this.image0ViewDrawCharacterSpHeight = this.image0ViewDrawHeight;
		}
		else{
			this.image0ViewDrawCharacterSpOffsetX = 0;
			this.image0ViewDrawCharacterSpOffsetY = 0;
			this.image0ViewDrawCharacterSpWidth = 0;
			this.image0ViewDrawCharacterSpHeight = 0;
		}
		
		
		
	}
	
	public void onDestroy() {		
		// The bitmap came from AppDelegate's list, so only the reference is cleared and the bitmap
		// is not recycled.
		this.character_Bitmap = null;
		this.gameViewUnit = null;		
		this.appDelegate = null;
	}
}
