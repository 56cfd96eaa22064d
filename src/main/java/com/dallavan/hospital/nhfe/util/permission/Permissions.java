package com.dallavan.hospital.nhfe.util.permission;

/**
 * 权限状态
 */

public enum Permissions {
    GRANTED,    // 授权成功
    DENIED,     // 授权失败
    /**
     * A third outcome, neither granted nor denied.
     */
    NOT_FOUND
}
