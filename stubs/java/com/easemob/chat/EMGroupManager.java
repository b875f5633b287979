package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's group manager, which no registry serves. Groups are not
 * rebuilt; everything is in memory, so loading has nothing to do.
 */
public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}
}
