/*
 * Response root that adds an update body with version, forced-update and download fields.
 */
package com.selvirix.vallavan.entity;

public class EntityUpdate extends EntityBase {

    public EntityUpdateBody body;

}
