/*
 * Groups manifest constants; the nested permission class holds the permission name string required
 * for push messages.
 */
package com.dallavan.hospital.nhfe;

/**
 * 集合AndroidMainfest中的常量类
 *
 */
public final class Manifest {

    public static final class permission {
        /** 极光推送消息所需的权限 */
        public static final String JPUSH_MESSAGE = "com.dallavan.hospital.nhfe.permission.JPUSH_MESSAGE";

    }
}
