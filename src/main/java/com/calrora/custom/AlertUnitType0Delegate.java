package com.calrora.custom;

/**
 * Told which button of an AlertUnitType0 was clicked. tag and subTag are the alert's own fields,
 * so one owner can tell its alerts apart; buttonIndex is 0 (left) or 1 (right or single).
 */
public interface AlertUnitType0Delegate {
	
	public void buttonClick(short tag, short subTag, short buttonIndex);
	
}
