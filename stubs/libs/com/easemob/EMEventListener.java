// Stands in for EaseMob's EMEventListener: receives chat events (new messages) on the main thread.
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
