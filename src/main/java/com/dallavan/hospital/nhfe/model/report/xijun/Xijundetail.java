/*
 * Serializable row of three strings: projectname, result and resulttype.
 */
package com.dallavan.hospital.nhfe.model.report.xijun;

import java.io.Serializable;

public class Xijundetail implements Serializable {
    public String projectname;
    public String result;
    public String resulttype;
}
