/*
 * Shows a scrollable leaderboard panel drawn straight onto a Canvas. setLeaderboard parses a JSON
 * array of entries into reusable LeadreboardCell rows, highlights the local player's row, and
 * recomputes content height, scroll bar size and scroll limit. gameOnTouch turns drags inside the
 * panel into a clamped vertical scroll offset, and checkDrowStartCellIndex turns that offset into
 * the inclusive range of rows to draw. gameDraw renders those rows inside a rounded clip with a
 * scroll bar, or the resource's no-record label when nothing was counted. Rows are created on
 * demand and only hidden between reloads; onDestroy releases them, after which the instance is not
 * usable.
 */
package com.calrora.mainranking;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.ckmonstervillage.R;
import com.calrora.custom.MyDraw;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardScrollViewUnit {

	private AppDelegate appDelegate = null;

	private RankingViewUnit rankingViewUnit = null;

	public float finalWidth = 0;
	/**
	 * originHeight is the visible viewport height, while finalHeight is the content height; after
	 * setLeaderboard finalHeight is never smaller than originHeight.
	 */
	private float originHeight = 0;
	private float finalHeight = 0;
	public float zoomRate = 1.0f;
	
	/**
	 * Equals finalHeight - originHeight when content overflows, else 0; offsetScrollY and
	 * rankOffsetY are clamped to this value.
	 */
	private float offsetScrollYMax = 0;
	public float offsetScrollY = 0;
	
	public float scrollBarOffsetX = 0;
	public float scrollBarOffsetY = 0;
	public float scrollBarWidth = 2;
	public float scrollBarHeight = 60;
	public float scrollBarRadius = 2;
	
	/**
	 * Last touch position; ACTION_MOVE subtracts the current y from preScrollY to get the drag
	 * distance.
	 */
	private float preScrollX = -9999;
	private float preScrollY = -9999;
	
	/**
	 * totalCellsCount is the number of rows filled by the last setLeaderboard and can be below the
	 * list size, since surplus cells are kept hidden; the drow indices form an inclusive range of
	 * rows to draw.
	 */
	int totalCellsCount = 0;
	int drowStartCellIndex = 0;
	int drowEndCellIndex = 0;
	
	public float offsetX = 0;
	public float offsetY = 0;
	public float width = 0;
	public float height = 0;
	
	//background view
	public float backViewOffsetX = 0;
	public float backViewOffsetY = 0;
	public float backViewWidth = 0;
	public float backViewHeight = 0;
	public int backViewColor0 = Color.BLACK;
	public float backViewStrokeWidth1 = 0;
	public int backViewColor1 = Color.BLACK;
	public float backViewStrokeWidth2 = 0;
	public int backViewColor2 = Color.BLACK;
	public float backViewStrokeWidth3 = 0;
	public int backViewColor3 = Color.BLACK;
	public float backViewRadius = 20;
	
	/**
	 * backRectViewWidth and backRectViewHeight hold the right and bottom edge coordinates of the
	 * inner rectangle, not sizes; they serve as RectF right/bottom and as touch bounds.
	 */
	public float backRectViewOffsetX = 0;
	public float backRectViewOffsetY = 0;
	public float backRectViewWidth = 0;
	public float backRectViewHeight = 0;
	public float backRectViewRadius = 20;
	
	public String noRecordLabelString = "";
	Typeface noRecordLabelTypeface;
	public float noRecordLabelFontSize = 26;
	public int noRecordLabelColor0 = Color.YELLOW;
	public float noRecordLabelStroke1Width = 5;
	public int noRecordLabelColor1 = Color.BLACK;
	public float noRecordLabelStroke2Width = 7.5f;
	public int noRecordLabelColor2 = Color.LTGRAY;

	public float noRecordLabelOffsetX = 0;
	public float noRecordLabelOffsetY = 8;

	public Boolean hidden = true;
	public short leaderboardType = 0;
	
	/**
	 * Content y of the player's row, clamped to offsetScrollYMax, which doRankOffsetY copies into
	 * offsetScrollY to scroll that row into view.
	 */
	public float rankOffsetY = 0;
	public float cell_view_height = 30;
	
	public ArrayList<LeadreboardCell> leadreboardCellArrayList = null;
	
	private MyDraw myDraw = null;

	/**
	 * Sizes start with content equal to the viewport: finalHeight comes from _height rather than
	 * _finalheight, so offsetScrollYMax is 0 and scrollBarHeight equals originHeight until
	 * setLeaderboard runs.
	 */
	public LeaderboardScrollViewUnit(short _type, float _finalwidth, float _finalheight, float _zoomrate, float _offsetX, float _offsetY, float _width, float _height, 
			RankingViewUnit _rankingViewUnit, AppDelegate _appDelegate) {
		
		appDelegate = _appDelegate;
		
		rankingViewUnit = _rankingViewUnit;
		
		offsetX = _offsetX;
		offsetY = _offsetY;
		width = _width;
		height = _height;
		
		finalWidth = _finalwidth;
		originHeight = _height;
		finalHeight = originHeight;
		
		zoomRate = _zoomrate;
		
		offsetScrollYMax = finalHeight - originHeight;
		offsetScrollY = 0;
		
		setPreScrollPoint(-9999, -9999);
		
		totalCellsCount = 0;
		drowStartCellIndex = 0;
		drowEndCellIndex = 0;
		
		scrollBarWidth = 3 * zoomRate;
		
		scrollBarHeight = originHeight* (originHeight/finalHeight);
		
		// Pins the bar 2*zoomRate inside the right edge; e.g. offsetX 10, width 300, zoomRate 2
		// gives scrollBarWidth 6 and x = 10 + 300 - 6 - 4 = 300.
		scrollBarOffsetX = offsetX + width - scrollBarWidth - 2 * zoomRate;
		scrollBarOffsetY = 0;
		
		scrollBarRadius = scrollBarWidth / 2;
		
		hidden = true;
		
		leadreboardCellArrayList = new ArrayList<LeadreboardCell>();
		
		rankOffsetY = 0;
		
		// type 1 lists player names, other types list dates
		leaderboardType = _type;
		// Row height scales with zoomRate, e.g. zoomRate 2 gives 60 for type 1 and 100 otherwise.
		if(leaderboardType == 1) {
			cell_view_height = 30 * zoomRate;
		}else {
			cell_view_height = 50 * zoomRate;
		}
		
		//background view
		backViewOffsetX = offsetX;
		backViewOffsetY = offsetY;
		backViewWidth = width;
		backViewHeight = height;
		backViewColor0 = Color.WHITE;
		
		backViewStrokeWidth1 = 1 * zoomRate;
		backViewColor1 = 0xFF999999;
		
		backViewStrokeWidth2 = 0 * zoomRate;
		backViewColor2 = 0;
		
		backViewStrokeWidth3 = 0 * zoomRate;
		backViewColor3 = 0;
		
		backViewRadius = 5 * zoomRate;
		
		// Inner rectangle is inset by the outer stroke width; with offsetX 10, width 300 and
		// stroke 1 the left edge is 11 and the right edge 11 + 300 - 2 = 309.
		backRectViewOffsetX = offsetX + backViewStrokeWidth1;
		backRectViewOffsetY = offsetY + backViewStrokeWidth1;
		backRectViewWidth = backRectViewOffsetX + width - backViewStrokeWidth1 * 2;
		backRectViewHeight = backRectViewOffsetY + height - backViewStrokeWidth1 * 2;
		backRectViewRadius = 5 * zoomRate;
		
		Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		
		noRecordLabelString = appDelegate.getResources().getString(R.string.NoRecord);
		noRecordLabelTypeface = Typeface.DEFAULT_BOLD;
		noRecordLabelFontSize = 20 * zoomRate;
		noRecordLabelColor0 = 0xFFAAAAAA;
		noRecordLabelStroke1Width = 0 * zoomRate;
		noRecordLabelColor1 = 0;
		noRecordLabelStroke2Width = 0 * zoomRate;
		noRecordLabelColor2 = 0;

		newPaint.setTypeface(noRecordLabelTypeface);
		newPaint.setTextSize(noRecordLabelFontSize);

		// Centers the label horizontally by measuring it with the same typeface and size used to
		// draw it; the baseline sits half a font size below the panel's middle.
		noRecordLabelOffsetX = backViewOffsetX + (backViewWidth - newPaint.measureText(noRecordLabelString)) / 2;
		noRecordLabelOffsetY = backViewOffsetY + backViewHeight / 2 + noRecordLabelFontSize*0.5f;
		
		myDraw = new MyDraw();
	}
	
	/**
	 * Rebuilds the rows from a JSON array of entry objects for the given stage. Unless the list,
	 * preferences and a non-empty string are all present, it only hides every row and zeroes the
	 * count, leaving scroll limits untouched. Unparseable JSON still reaches the height
	 * recalculation with zero rows, so the no-record label shows.
	 */
	public void setLeaderboard(String _leaderboardString, short _stageIndex) {
		
		// All rows are hidden first so that cells left over from a longer earlier list stay
		// invisible.
		totalCellsCount = 0;
		
		if(leadreboardCellArrayList != null) {
			for(int i=0; i<leadreboardCellArrayList.size(); i++) {
				LeadreboardCell leadreboardCell = leadreboardCellArrayList.get(i);
				if(leadreboardCell != null) {
					leadreboardCell.hidden = true;
				}
			}
			if(appDelegate != null && appDelegate.defaultSharedPreferences != null && _leaderboardString != null && _leaderboardString.length() > 0) {
				rankOffsetY = 0;
				
				String leaderboardJsonString = _leaderboardString;
				JSONArray leaderboardJsonsArray = null;
				if(leaderboardJsonString.length() > 0) {
					try {
						leaderboardJsonsArray = new JSONArray(leaderboardJsonString);
					}catch (JSONException e) {
					}
					if(leaderboardJsonsArray != null) {
						
						// Guards the self match so that at most one row in the list is marked as
						// the player.
						Boolean inTopleaderboardF = false;
						
						// Keys are built from the stage index, e.g. stage 3 reads
						// "stage_3_top_rank_high_score"; the defaults 0 and -1 make the
						// appended-row check after the loop fail.
						int self_high_score = appDelegate.defaultSharedPreferences.getInt("stage_"+_stageIndex+"_top_rank_high_score", 0);
						int self_stage_rank = appDelegate.defaultSharedPreferences.getInt("stage_"+_stageIndex+"_top_rank", -1);
						
						String device_id = appDelegate.getDeviceID();
						// An element that is not a JSON object is skipped without being counted,
						// and its cell stays hidden.
						for(int i=0; i<leaderboardJsonsArray.length(); ++i) {
							LeadreboardCell leadreboardCell;
							JSONObject stageLeaderboardDictionary = null;
							try {
								stageLeaderboardDictionary = leaderboardJsonsArray.getJSONObject(i);
							}catch (JSONException e) {
							}
							if(stageLeaderboardDictionary != null) {
								
								// Cells are created only when the list is shorter than the index;
								// each is laid out at row i, e.g. zoomRate 2 and type 1 put row 3
								// at backViewOffsetY + 2 + 180 with width 640.
								if(i >= leadreboardCellArrayList.size()) {
									LeadreboardCell newCell = new LeadreboardCell(leaderboardType, finalWidth, finalHeight, zoomRate, 
											backViewOffsetX + 0*zoomRate, backViewOffsetY + 1*zoomRate + cell_view_height*i, 320*zoomRate, cell_view_height, 
											appDelegate);
									leadreboardCellArrayList.add(newCell);
								}

								if(i < leadreboardCellArrayList.size()) {
									leadreboardCell = leadreboardCellArrayList.get(i);
									if(leadreboardCell != null) {
										if(leaderboardType == 1)
										{
											int _rank = -1;
											int _score = 0;
											String _scoreString = "";
											try{
												_scoreString = stageLeaderboardDictionary.getString("s");
											}catch (JSONException e) {
											}
											if(_scoreString.length() > 0) {
												// A non-numeric "s" or "r" value makes
												// Integer.parseInt throw NumberFormatException,
												// which is not caught in this method.
												_score = Integer.parseInt(_scoreString);
											}
											String nameString = "";
											try{
												nameString = stageLeaderboardDictionary.getString("n");
											}catch (JSONException e) {
											}
											String _rankString = "";
											try{
												_rankString = stageLeaderboardDictionary.getString("r");
											}catch (JSONException e) {
											}
											
											if(_rankString.length() > 0) {
												_rank = Integer.parseInt(_rankString);
											}
											
											Boolean isSelfF = false;
											// A row is the player's only if its score equals the
											// stored high score and its "d" value equals this
											// device's ID; the score test runs first, so "d" is
											// read only for candidates.
											if(!inTopleaderboardF && self_high_score == _score) {
												String deviceIDString = "";
												try{
													deviceIDString = stageLeaderboardDictionary.getString("d");
												}catch (JSONException e) {
												}
												if(device_id.equals(deviceIDString) == true) {
													isSelfF = true;
													inTopleaderboardF = true;
												}
											}
											
											leadreboardCell.setWithScore(_score, nameString, _rank);
											
											// Rows alternate between two background colors by
											// index.
											if(i % 2 == 0) {
												leadreboardCell.backViewColor0 = 0xFFFFFFF0;
		    								}else {
		    									leadreboardCell.backViewColor0 = 0xFFF2F2F2;
		    								}
											
											if(isSelfF) {
												// Ranks 0 to 2 keep the rank styling that the cell
												// already has; only higher ranks get the yellow text
												// with black stroke.
												if(_rank > 2) {
													
													leadreboardCell.rankLabelColor0 = 0xFFFFFF00;
													leadreboardCell.rankLabelStroke1Width = 3 * zoomRate;
													leadreboardCell.rankLabelColor1 = 0xFF000000;
													
													leadreboardCell.rankLabelStroke2Width = 0 * zoomRate;
													leadreboardCell.rankLabelColor2 = 0;
													
												}
												leadreboardCell.nameLabelColor0 = 0xFFFFFF00;
												leadreboardCell.nameLabelStroke1Width = 3 * zoomRate;
												leadreboardCell.nameLabelColor1 = 0xFF000000;
												
												leadreboardCell.nameLabelStroke2Width = 0 * zoomRate;
												leadreboardCell.nameLabelColor2 = 0;
												
												leadreboardCell.scoreLabelColor0 = 0xFFFFFF00;
												leadreboardCell.scoreLabelStroke1Width = 3 * zoomRate;
												leadreboardCell.scoreLabelColor1 = 0xFF000000;
												
												leadreboardCell.scoreLabelStroke2Width = 0 * zoomRate;
												leadreboardCell.scoreLabelColor2 = 0;
												
												// Stores the row's top in content coordinates, e.g.
												// the fourth counted row with height 60 gives 180.
												rankOffsetY = cell_view_height*totalCellsCount;
											}
											
											leadreboardCell.hidden = false;
											
										}else
										{
											// Non-type-1 entries show the "da" value in place of a
											// name and get no player highlight.
											int _rank = -1;
											int _score = 0;
											String _scoreString = "";
											try{
												_scoreString = stageLeaderboardDictionary.getString("s");
											}catch (JSONException e) {
											}
											if(_scoreString.length() > 0) {
												_score = Integer.parseInt(_scoreString);
											}
											String dateString = "";
											try{
												dateString = stageLeaderboardDictionary.getString("da");
											}catch (JSONException e) {
											}
											String _rankString = "";
											try{
												_rankString = stageLeaderboardDictionary.getString("r");
											}catch (JSONException e) {
											}
											
											if(_rankString.length() > 0) {
												_rank = Integer.parseInt(_rankString);
											}
											
											leadreboardCell.setWithScore(_score, dateString, _rank);
											
											if(i % 2 == 0) {
												leadreboardCell.backViewColor0 = 0xFFFFFFF0;
		    								}else {
		    									leadreboardCell.backViewColor0 = 0xFFF2F2F2;
		    								}
											leadreboardCell.hidden = false;
										}
									}
								}
								
								totalCellsCount++;
								
							}
						}

						// Appends the player's own row after the counted entries when a stored
						// score and rank exist but no listed entry matched this device.
						if(leaderboardType == 1 && self_high_score > 0 && self_stage_rank >= 0 && !inTopleaderboardF) {
							if(totalCellsCount >= leadreboardCellArrayList.size()) {
								LeadreboardCell newCell = new LeadreboardCell(leaderboardType, finalWidth, finalHeight, zoomRate, 
										backViewOffsetX + 0*zoomRate, backViewOffsetY + 1*zoomRate + cell_view_height*totalCellsCount, 320*zoomRate, cell_view_height, 
										appDelegate);
								leadreboardCellArrayList.add(newCell);
							}
							
							if(totalCellsCount < leadreboardCellArrayList.size()) {
								LeadreboardCell leadreboardCell;
								leadreboardCell = leadreboardCellArrayList.get(totalCellsCount);
								if(leadreboardCell != null) {
									String playerName = "";
									if(appDelegate != null) {
										playerName = appDelegate.getPlayerName();
									}
									// Fills the appended row from stored preferences and the
									// delegate's player name instead of from the JSON.
									leadreboardCell.setWithScore(self_high_score, playerName, self_stage_rank);
									
									leadreboardCell.hidden = false;
									
									if(totalCellsCount % 2 == 0) {
										leadreboardCell.backViewColor0 = 0xFFFFFFF0;
		    						}else {
		    							leadreboardCell.backViewColor0 = 0xFFF2F2F2;
		    						}
									
									if(self_stage_rank > 2) {
										
										leadreboardCell.rankLabelColor0 = 0xFFFFFF00;
										leadreboardCell.rankLabelStroke1Width = 3 * zoomRate;
										leadreboardCell.rankLabelColor1 = 0xFF000000;
										
										leadreboardCell.rankLabelStroke2Width = 0 * zoomRate;
										leadreboardCell.rankLabelColor2 = 0;
										
									}
									leadreboardCell.nameLabelColor0 = 0xFFFFFF00;
									leadreboardCell.nameLabelStroke1Width = 3 * zoomRate;
									leadreboardCell.nameLabelColor1 = 0xFF000000;
									
									leadreboardCell.nameLabelStroke2Width = 0 * zoomRate;
									leadreboardCell.nameLabelColor2 = 0;
									
									leadreboardCell.scoreLabelColor0 = 0xFFFFFF00;
									leadreboardCell.scoreLabelStroke1Width = 3 * zoomRate;
									leadreboardCell.scoreLabelColor1 = 0xFF000000;
									
									leadreboardCell.scoreLabelStroke2Width = 0 * zoomRate;
									leadreboardCell.scoreLabelColor2 = 0;
									
									// Points rankOffsetY at the appended row so doRankOffsetY
									// scrolls to the end of the list.
									rankOffsetY = cell_view_height*totalCellsCount;
								}
								totalCellsCount++;
							}
						}
						
					}
				}
				// Content height follows the row count; e.g. 12 rows of 30 against a 200 viewport
				// give finalHeight 360, scrollBarHeight 200*200/360 ≈ 111.1 and offsetScrollYMax
				// 160.
				finalHeight = cell_view_height * totalCellsCount;
				if(finalHeight <= originHeight) {
					finalHeight = originHeight;
				}
				if(finalHeight > originHeight) {
					scrollBarHeight = originHeight * (originHeight/finalHeight);
					offsetScrollYMax = finalHeight - originHeight;
				} else {
					scrollBarHeight = 0;
					offsetScrollYMax = 0;
				}
				// Scroll resets to the top, and rankOffsetY is clamped so a later doRankOffsetY
				// stays in range, e.g. a row at 330 becomes 160.
				offsetScrollY = 0;
				if(offsetScrollYMax <= 0) {
					rankOffsetY = 0;
				}else if(rankOffsetY > offsetScrollYMax) {
					rankOffsetY = offsetScrollYMax;
				}
				checkDrowStartCellIndex();
			}
		}
	}
	
	public void setPreScrollPoint(float _preScrollX, float _preScrollY) {
		preScrollX = _preScrollX;
		preScrollY = _preScrollY;
	}
	
	/**
	 * Meaningful only after setLeaderboard, which computes and clamps rankOffsetY.
	 */
	public void doRankOffsetY() {
		offsetScrollY = rankOffsetY;
		checkDrowStartCellIndex();
	}
	
	/**
	 * Returns true and consumes the event only when it lies inside the inner rectangle, edges
	 * included; outside it returns false and changes nothing, so a drag that leaves the panel
	 * stops scrolling without updating the last point.
	 */
	public boolean gameOnTouch(MotionEvent event) {
		
		boolean returnF = false;
		
		if( event.getX() < backRectViewOffsetX || 
			event.getX() > backRectViewWidth ||
			event.getY() < backRectViewOffsetY || 
			event.getY() > backRectViewHeight) {
			
		} else {
			returnF = true;
			if(event.getAction() == MotionEvent.ACTION_UP){ //ACTION_UP = 1
				setPreScrollPoint(event.getX(), event.getY());
			}else if( event.getAction() == MotionEvent.ACTION_DOWN){ //ACTION_DOWN = 0
				setPreScrollPoint(event.getX(), event.getY());
				preScrollY = event.getY();
			}else if( event.getAction() == MotionEvent.ACTION_MOVE){ //ACTION_MOVE = 2
				
				// Moving the finger up scrolls the content down: preScrollY 300 and current y 280
				// add 20 to the offset.
				float addOffScrollY = preScrollY - event.getY();
				offsetScrollY += addOffScrollY;
				
				if(offsetScrollY < 0) {
					offsetScrollY = 0;
				}else if(offsetScrollY > offsetScrollYMax) {
					offsetScrollY = offsetScrollYMax;
				}
				
				setPreScrollPoint(event.getX(), event.getY());
				
				checkDrowStartCellIndex();
			}
		}
		
		return returnF;
	}
	
	/**
	 * Start index is offsetScrollY divided by row height, truncated, and clamped to the counted
	 * rows; the end adds a fixed number of rows chosen by type and the delegate's isRetina4 flag.
	 * E.g. offset 95, height 30, type 1 without isRetina4 gives start 3 and end 10, cut to 7 when
	 * 8 rows exist. With no rows both stay 0. It reads appDelegate, so it must not run after
	 * onDestroy.
	 */
	public void checkDrowStartCellIndex() {
		drowStartCellIndex = 0;
		drowEndCellIndex = 0;
		
		drowStartCellIndex = (int)(offsetScrollY/cell_view_height);
		
		if(drowStartCellIndex >= totalCellsCount) {
			drowStartCellIndex = totalCellsCount - 1;
		}
		if(drowStartCellIndex < 0) {
			drowStartCellIndex = 0;
		}
		
		if(leaderboardType == 1)
		{
			if(!appDelegate.isRetina4) {
				drowEndCellIndex = drowStartCellIndex + 7;
			}else {
				drowEndCellIndex = drowStartCellIndex + 10;
			}
		}else {
			if(!appDelegate.isRetina4) {
				drowEndCellIndex = drowStartCellIndex + 4;
			}else {
				drowEndCellIndex = drowStartCellIndex + 6;
			}
		}
		if(drowEndCellIndex >= totalCellsCount) {
			drowEndCellIndex = totalCellsCount - 1;
		}
		if(drowEndCellIndex < 0) {
			drowEndCellIndex = 0;
		}
	}
	
	/**
	 * Draws the framed background, then clips to the inner rounded rectangle so rows scrolled past
	 * the edges are cut off; save and restore keep that clip from affecting later drawing on the
	 * same canvas.
	 */
	public void gameDraw(Canvas canvas) {
		
		//背景
        myDraw.drawStrokeRect(canvas, backViewOffsetX, backViewOffsetY, backViewWidth, backViewHeight, backViewColor0, backViewStrokeWidth1, backViewColor1, backViewStrokeWidth2, 
        		backViewColor2, backViewStrokeWidth3, backViewColor3, backViewRadius);
        
        canvas.save();
		
        RectF backRoundRectF = new RectF(backRectViewOffsetX, backRectViewOffsetY, backRectViewWidth, backRectViewHeight);
        Path mPath = new Path();
        mPath.addRoundRect(backRoundRectF, backRectViewRadius, backRectViewRadius, Path.Direction.CCW);
        canvas.clipPath(mPath);  //剪裁太大的部分
        
        if(leadreboardCellArrayList != null) {
			if(totalCellsCount > 0) {
				// Bounded by both the counted rows and the list size; each visible cell receives
				// offsetScrollY and shifts itself by it.
				for(int i=0; i<totalCellsCount && i<leadreboardCellArrayList.size(); i++) {
					if(i >= drowStartCellIndex && i <= drowEndCellIndex) {
						LeadreboardCell leadreboardCell = leadreboardCellArrayList.get(i);
						if(leadreboardCell != null) {
							leadreboardCell.gameDraw(canvas, offsetScrollY);
						}
					}
				}
				// Maps scroll offset to bar position by the viewport-to-content ratio; offset 160
				// with bar 111.1 and viewport 200 gives 88.9, so the bar's bottom meets the
				// viewport's bottom.
				scrollBarOffsetY = backViewOffsetY + offsetScrollY * scrollBarHeight/originHeight;
				myDraw.drawStrokeRect(canvas, scrollBarOffsetX, scrollBarOffsetY, scrollBarWidth, scrollBarHeight, 0x44000000, 0, 0, 0, 
						0, 0, 0, scrollBarRadius);
			}else {
				// Shown whenever no row was counted, including after empty or unparseable input.
				myDraw.drawStrokeText(canvas, noRecordLabelOffsetX, noRecordLabelOffsetY, noRecordLabelTypeface, noRecordLabelString, noRecordLabelFontSize, 
						noRecordLabelColor0, noRecordLabelStroke1Width, noRecordLabelColor1, noRecordLabelStroke2Width, noRecordLabelColor2);
			}
        }
        
        canvas.restore();  //恢復剪裁大小
	}
	
	/**
	 * Destroys each cell and removes it from the front until the list is empty, then drops every
	 * reference; gameDraw, setLeaderboard and checkDrowStartCellIndex cannot be used afterwards.
	 */
	public void onDestroy() {
		
		myDraw = null;
		
		if(leadreboardCellArrayList != null) {
			while(leadreboardCellArrayList.size() > 0) {
				LeadreboardCell leadreboardCell = leadreboardCellArrayList.get(0);
				if(leadreboardCell != null) {
					leadreboardCell.onDestroy();
				}
				leadreboardCellArrayList.remove(0);
			}
			leadreboardCellArrayList.clear();
			leadreboardCellArrayList = null;
		}
		
		rankingViewUnit = null;

		appDelegate = null;
	}

}
