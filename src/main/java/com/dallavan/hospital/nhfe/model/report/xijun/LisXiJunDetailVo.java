/*
 * Serializable holder that pairs one LisXiJunReport with reportDate, checkDate, orgname and title
 * strings.
 */
package com.dallavan.hospital.nhfe.model.report.xijun;

import java.io.Serializable;

public class LisXiJunDetailVo implements Serializable {
    public LisXiJunReport report;
    public String reportDate;
    public String checkDate;
    public String orgname;
    public String title;
}
