/*
 * Adds no members to EntityBase, so only the state EntityBase holds is read through this type.
 */
package com.selvirix.vallavan.entity.resp;

import com.selvirix.vallavan.entity.EntityBase;

public class EntityUserCancelDealBody extends EntityBase {


}
