package com.selvirix.vallavan.utils;

/**
 * 友盟统计事件 id 的基类; 目前的事件都在 UmengEvent 中
 */
public class NewUmengEvent {
}
