package com.selvirix.vallavan.views;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * ClickableSpan drawn as plain text: no underline and no link colour, so the text keeps the
 * colour it has (e.g. from a ForegroundColorSpan).
 */
public abstract class NoLineClickSpan extends ClickableSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}
