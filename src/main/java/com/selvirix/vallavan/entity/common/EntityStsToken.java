/*
 * Holds an access key id, key secret, security token and expiration, all strings with capitalized
 * field names.
 */
package com.selvirix.vallavan.entity.common;

public class EntityStsToken {

    public String  AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
    public String Expiration;
}
