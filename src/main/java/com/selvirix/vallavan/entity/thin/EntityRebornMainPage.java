package com.selvirix.vallavan.entity.thin;

/**
 * 重生页面简洁版 Body
 */
public class EntityRebornMainPage extends EntityThinMainPage {
	
	
}
