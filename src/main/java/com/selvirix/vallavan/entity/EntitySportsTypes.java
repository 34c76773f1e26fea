/*
 * Response root whose body lists sport categories.
 */
package com.selvirix.vallavan.entity;

public class EntitySportsTypes extends EntityBase {

    public EntitySportsTypesBody body;
}
