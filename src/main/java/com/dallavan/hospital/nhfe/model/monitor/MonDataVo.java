package com.dallavan.hospital.nhfe.model.monitor;

/**
 * 一条监测记录；新增后作为 EventBus 事件发送。血压记录有 sbp/dbp/pulse，血糖记录有 glucose/period。
 */
public class MonDataVo {
    public String recordtime;
    public Integer sbp;
    public Integer dbp;
    public Integer pulse;
    public Double glucose;
    public String period;

    /** 如 "124/95 mmHg  脉搏 75" 或 "6.6 mmol/L（空腹）" */
    public String valueText() {
        return glucose != null ? glucose + " mmol/L（" + period + "）" : sbp + "/" + dbp + " mmHg  脉搏 " + pulse;
    }
}
