package com.calrora.ckmonstervillageunit;

import java.util.ArrayList;

/**
 * Save data held by AppDelegate. Each entry is one big stage, in display order.
 */
public class SavesDictionary {

	public ArrayList<BigStageDictionary> scoreHistorysArrayList = new ArrayList<BigStageDictionary>();

}
