// Stands in for EaseUI's EaseGroupRemoveListener: a group-change listener for removal and dissolution only.
package com.easemob.easeui.ui;

import com.easemob.EMGroupChangeListener;

public abstract class EaseGroupRemoveListener implements EMGroupChangeListener {
}
