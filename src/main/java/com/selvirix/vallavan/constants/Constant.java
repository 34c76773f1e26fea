/*
 * Holds two shared string constants: a key name for the config version and a fixed user name.
 */
package com.selvirix.vallavan.constants;

public class Constant {
    public static final String CONF_VER = "ConfigVersion";

    public static final String ROBOT_USER = "chulianxiaomishu";
}
