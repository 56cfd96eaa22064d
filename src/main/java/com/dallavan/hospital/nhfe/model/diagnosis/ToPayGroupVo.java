/*
 * Holds the fields shown for one prescription group plus the items under it.
 */
package com.dallavan.hospital.nhfe.model.diagnosis;

import java.util.ArrayList;

/**
 * 待缴费项目按处方组号分组，只在客户端使用。
 */
public class ToPayGroupVo {
    public String groupNumber;
    public String costdate;
    public String departmentName;
    public String doctorName;
    public boolean isSelected;
    /**
     * Starts empty rather than null, so items can be added at once.
     */
    public ArrayList<DiagnosisToPayVo> toPayVos = new ArrayList<>();
}
