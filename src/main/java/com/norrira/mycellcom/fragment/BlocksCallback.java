/*
 * Callback that receives the PlanBlock list once the blocks have loaded.
 */
package com.norrira.mycellcom.fragment;

import java.util.LinkedList;

public interface BlocksCallback {
	
	void onBlocksLoaded(LinkedList<PlanBlock> blocks);
}
