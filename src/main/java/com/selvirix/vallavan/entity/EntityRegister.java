/*
 * Registration response whose body carries tel, sid and uid strings alongside the fields inherited
 * from EntityBase.
 */
package com.selvirix.vallavan.entity;

public class EntityRegister extends EntityBase {

    public EntityRegisterBody body;

    public class EntityRegisterBody {
        public String tel;
        public String sid;
        public String uid;
    }
}
