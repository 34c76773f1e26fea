/*
 * Provides one lazily created ExtController through synchronized getInstant; the class declares
 * nothing else.
 */
package com.selvirix.vallavan.controller;

public class ExtController {
    private static ExtController mController;

    private ExtController() {
    }

    public static synchronized ExtController getInstant() {
        if (mController == null)
            mController = new ExtController();
        return mController;
    }
}
