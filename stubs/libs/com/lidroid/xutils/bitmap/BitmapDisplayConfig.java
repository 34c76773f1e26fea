// Stands in for xUtils' BitmapDisplayConfig: handed to BitmapLoadCallBack.onLoadCompleted; it carries nothing here.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
