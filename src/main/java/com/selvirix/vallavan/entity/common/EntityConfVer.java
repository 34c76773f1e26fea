/*
 * A configuration version string plus show_zone, a boxed Integer that stays null when absent.
 */
package com.selvirix.vallavan.entity.common;

public class EntityConfVer {
    public String conf_ver;

    public Integer show_zone;

}
