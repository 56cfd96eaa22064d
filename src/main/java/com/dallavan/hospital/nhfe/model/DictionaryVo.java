/*
 * Its title is what AppointRankAdapter shows for each rank.
 */
package com.dallavan.hospital.nhfe.model;

import java.io.Serializable;

/**
 * 字典项
 */
public class DictionaryVo implements Serializable {
    public int iid;
    public String title;
}
