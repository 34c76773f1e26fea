// Stands in for EaseMob's EMGroupChangeListener: told when the user leaves a group or a group is dissolved.
package com.easemob;

public interface EMGroupChangeListener {
	void onUserRemoved(String groupId, String groupName);

	void onGroupDestroy(String groupId, String groupName);
}
