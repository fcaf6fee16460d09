package com.calrora.ckmonstervillageunit;

/**
 * Saved state of one big stage. The clear rate is below 0 while the stage is locked, 0 once it is
 * open, and 1 when it is cleared. StageSelectBigViewController.refresh opens the next locked entry
 * only when the previous one reads exactly 1.
 */
public class BigStageDictionary {

	//********************
	//clearRate  <0:ロック中, 0:開放, 1:クリア
	private float clearRate = -1f;

	public BigStageDictionary(float _clearRate){
		clearRate = _clearRate;
	}

	public float getClearRate(){
		return clearRate;
	}

	public void setClearRate(float _clearRate){
		clearRate = _clearRate;
	}
}
