/*
 * Three appointment tab switches, each 1 (open) by default, serializable with the object.
 */
package com.dallavan.hospital.nhfe;

import java.io.Serializable;

/**
 * 功能开关：预约记录中各类预约页签是否开放（1 开放，0 关闭）。
 */
public class Setting implements Serializable {
    public int pubappoint_open = 1;
    public int implementappoint_open = 1;
    public int childrenappoint_open = 1;
}
