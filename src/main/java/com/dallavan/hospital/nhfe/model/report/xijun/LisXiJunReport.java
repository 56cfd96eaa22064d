/*
 * Serializable container for two lists, one of Xijundetail rows and one of Xijunproject rows.
 */
package com.dallavan.hospital.nhfe.model.report.xijun;

import java.io.Serializable;
import java.util.ArrayList;

public class LisXiJunReport implements Serializable {
    public ArrayList<Xijundetail> xijundetaillist;
    public ArrayList<Xijunproject> xijunprojectlist;
}
