/*
 * One department's summary in a physical exam report, with the results for its items.
 */
package com.dallavan.hospital.nhfe.model.physical;

import java.util.ArrayList;

/**
 * 体检科室小结及其项目
 */
public class PhysicalInfo {
    public String deptname; // 科室
    public String summary; // 小结
    public ArrayList<ReportInfoExt> projectList; // 项目
}
