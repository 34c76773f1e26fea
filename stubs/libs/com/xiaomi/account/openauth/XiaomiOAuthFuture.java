// Plain sign-in stand-in for the Xiaomi account OAuth SDK's XiaomiOAuthFuture: the pending answer of a sign-in.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public interface XiaomiOAuthFuture<V> {
	/** Blocks until the sign-in ends. */
	V getResult() throws OperationCanceledException, IOException;
}
