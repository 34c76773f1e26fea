/*
 * Server base address and the picture-upload endpoint, formed by appending a path to that base.
 */
package com.selvirix.vallavan.lib.constants;

public class UrlManager {

	public static final String URL = "http://api.coursebooking.example";

	public static final String UploadPic_URL = URL + "/fileinfo/uploadpic";
}
