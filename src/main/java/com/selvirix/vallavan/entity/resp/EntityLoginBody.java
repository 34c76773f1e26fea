/*
 * EntityBase wrapper that reuses EntityUserInfoBody's inner UserInfoBody as its body, so login and
 * user-info responses share one field set.
 */
package com.selvirix.vallavan.entity.resp;

import com.selvirix.vallavan.entity.EntityBase;

public class EntityLoginBody extends EntityBase {
	public EntityUserInfoBody.UserInfoBody body;
}
