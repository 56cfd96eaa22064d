package com.dallavan.hospital.nhfe.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointMyVo extends AbsBaseVoSerializ {
    /**预约方式**/
    /*0:预约
            1.挂号*/
    public int appointmentType;

    /**订单状态**/
    /*1.已预约 2.已失效 3.已挂号 4.已就诊 5.已退号 6.已取消*/
    public int orderStatus;

    //科室代码
    public String departmentCode;
    //科室名称
    public String departmentName;
    //  医院名称
    public String hospitalName;

    // 医生
    // 医生代码
    public String doctorCode;
    /*医生职称*/
    public String doctorLevel;
    /*医生姓名*/
    public String doctorName;

    //预约时间
    /*排班日期*/
    public String scheduleDate;
    /*开始时间*/
    public String beginTime;
    /*结束时间*/
    public String endTime;
    /*预约时间*/
    public String commitTime;
    /*当前时间*/
    public String currentDate;

    //订单
    /*医院订单号*/
    public String hisOrderNumber;
    /*外网订单号*/
    public String outOrderNumber;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
