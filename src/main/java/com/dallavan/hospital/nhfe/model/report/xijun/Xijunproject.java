/*
 * Serializable entry that holds a name and value string pair plus a list of Weishengwu entries.
 */
package com.dallavan.hospital.nhfe.model.report.xijun;

import java.io.Serializable;
import java.util.ArrayList;

public class Xijunproject implements Serializable {
    public String weishengwuname;
    public String weishengwuvalue;
    public ArrayList<Weishengwu> weishengwulist;

}
