/*
 * Central table of shared constants: the server base URL, the list page size, numeric codes for
 * sex, hospital business type, payment purpose, order status and payment channel, broadcast action
 * strings, and string keys for the last visited hospital of each query. Classes read these fields
 * statically. LoginActivity, for instance, listens for REGISTER_SUCCESS_ACTION and broadcasts
 * LOGIN_SUCCESS_ACTION. Several groups reuse the same small integers, so a value only has meaning
 * together with the group it came from.
 */
package com.dallavan.hospital.nhfe;

public class Constants {

    /** HttpApi地址 */
    public static final String HttpApiUrl = "https://203.0.113.10:18092/api/";

    /**
     * A single page size of 20 for paged lists, so one edit here changes every screen that reads
     * it.
     */
    public static final int PAGE_SIZE = 20;//分页大小
    /**
     * Sex codes are 1 for male and 2 for female rather than 0 and 1, so a default int of 0 matches
     * neither.
     */
    public static final int FEMALE = 2;//女
    public static final int MALE = 1;//男
    /**
     * Hospital business types are numbered 1 to 7, one per service. They form a separate code set
     * from PAY_BUSINESS below, even where the numbers match.
     */
    public static final int HOSP_BUSINESS_APPOINT = 1; 		//预约挂号
    public static final int HOSP_BUSINESS_REPORT = 2; 		//检验
    public static final int HOSP_BUSINESS_QUEUE = 3; 			//叫号查询
    public static final int HOSP_BUSINESS_LIST = 4; 			//清单查询
    public static final int HOSP_BUSINESS_SIGN = 5; 			//签到
    public static final int HOSP_BUSINESS_IN = 6; 	//入院
    public static final int HOSP_BUSINESS_DIAGNOSIS = 7; 			//诊间预约


    /**
     * Payment purpose codes run from 1 to 4. The value 1 means appointment both here and in
     * HOSP_BUSINESS, but 2 means payment collection here and lab reports there, so the two sets
     * must not be mixed.
     */
    public static final int PAY_BUSINESS_APPOINT = 1;// 用于区分预约
    public static final int PAY_BUSINESS_SIGN = 2;   // 用于区分收款
    public static final int PAY_BUSINESS_PREPAY = 3;// 用于区分预存
    /**
     * This pairs in name with HOSP_BUSINESS_DIAGNOSIS, although that one is 7 and this one is 4.
     */
    public static final int PAY_BUSINESS_DIAGNOSIS= 4;



    /**
     * Broadcast action names. A receiver matches them by exact string equality, as LoginActivity's
     * receiver does, so each value must stay distinct. Two constants with the same string would
     * trigger each other's receivers.
     */
    public static final String LOGOUT_ACTION = "com.dallavan.hospital.logout.action";
    /**
     * LoginActivity sends this after a successful login, once the token and sn are saved to
     * preferences.
     */
    public static final String LOGIN_SUCCESS_ACTION = "com.dallavan.hospital.pub.login.success";
    /**
     * LoginActivity registers for this action and finishes itself when it arrives.
     */
    public static final String REGISTER_SUCCESS_ACTION = "com.dallavan.hospital.pub.register.success";
    public static final String APPOINT_PATIENT_ACTION = "com.dallavan.hospital.appoint.patient";
    public static final String APPOINT_CONFIRM_ACTION = "com.dallavan.hospital.appoint.confirm";
    public static final String COMPLETE_INFO_ACTION = "com.dallavan.hospital.complete.info";
    public static final String PAY_WECHAT_SUCCESS_ACTION = "com.dallavan.hospital.pub.pay.wechat.success";
    public static final String PAY_ALIPAY_SUCCESS_ACTION = "com.dallavan.hospital.pub.pay.alipay.success";
    public static final String Appoint_ACTION = "com.dallavan.hospital.app.appoint";
    public static final String Dynamic_comment_ACTION = "com.dallavan.hospital.dynamic.comment";
    public static final String PATIENT_ACTION = "com.dallavan.hospital.patient";
    public static final String HOSP_ACTION = "com.dallavan.hospital.hosp";
    public static final String HomeMyInfo_ACTION = "com.dallavan.hospital.home.myinfo";
    public static final String SeekHos_ACTION = "com.dallavan.hospital.app.seek.hos";//搜索医院
    public static final String SeekCity_ACTION = "com.dallavan.hospital.app.seek.city";//搜索城市
    public static final String SeekLevel_ACTION = "com.dallavan.hospital.app.seek.level";//搜索级别
    public static final String SeekRegion_ACTION = "com.dallavan.hospital.app.seek.region";//搜索地区
    public static final String Name_ACTION = "com.dallavan.hospital.my.name";
    public static final String AVATAR_ACTION = "com.dallavan.hospital.action.header";// 头像更换监听
    public static final String ReportRead_ACTION = "com.dallavan.hospital.app.report.read";//报告已读
    public static final String PushMessage_ACTION = "com.dallavan.hospital.push.message";
    public static final String PushHome_ACTION = "com.dallavan.hospital.push.home";
    public static final String MessageHome_ACTION = "com.dallavan.hospital.message.home";//消息首页
    public static final String HomeMessageCount_ACTION = "com.dallavan.hospital.message.homecount";// 首页消息数量
    public static final String MessageCount_ACTION = "com.dallavan.hospital.message.count";// 消息数量
    public static final String MessageCountClear_ACTION = "com.dallavan.hospital.message.count.clear";// 消息数量清零
    public static final String PubAppoint_Confirm_ACTION = "com.dallavan.hospital.pubappoint.confirm";// 公共就诊人挂号
    public static final String HomeUpdate_ACTION = "com.dallavan.hospital.home.update";
    public static final String HomeRecord_ACTION = "com.dallavan.hospital.home.record";
    public static final String MyInfo_ACTION = "com.dallavan.hospital.my.info";
    public static final String MyInfoNationality_ACTION = "com.dallavan.hospital.my.info.nationality";
    public static final String MyAddress_ACTION = "com.dallavan.hospital.my.address";
    public static final String MyContacts_ACTION = "com.dallavan.hospital.my.contacts";
    public static final String MyContactsAdd_ACTION = "com.dallavan.hospital.my.contacts.add";
    public static final String MyContactsEdit_ACTION = "com.dallavan.hospital.my.contacts.edit";
    public static final String MyContactsDel_ACTION = "com.dallavan.hospital.my.contacts.del";
    public static final String MyRecordDept_ACTION = "com.dallavan.hospital.my.record.dept";
    public static final String MyRecord_ACTION = "com.dallavan.hospital.my.record";
    public static final String MyRecordHos_ACTION = "com.dallavan.hospital.my.record.hos";
    public static final String RealTimeRecordType_ACTION = "com.dallavan.hospital.realtime.record.type";//实时建档类型
    public static final String RealTimeRecordHos_ACTION = "com.dallavan.hospital.realtime.record.hos";//实时建档医院
    public static final String CARD_ADD_ACTION = "com.dallavan.hospital.my.card.add";
    public static final String CARD_EDIT_ACTION = "com.dallavan.hospital.my.card.edit";
    public static final String CARD_DELETE_ACTION = "com.dallavan.hospital.my.card.delete";//删除个人就诊卡
    public static final String CARD_HOSP_ACTION = "com.dallavan.hospital.my.card.hosp";
    public static final String FAMILY_ADD_ACTION = "com.dallavan.hospital.my.family.add";
    public static final String FAMILY_EDIT_ACTION = "com.dallavan.hospital.my.family.edit";
    public static final String DICTIONARY_CARD_ACTION = "com.dallavan.hospital.my.dictionary.card";//选择就诊卡类型
    public static final String DICTIONARY_RELATION_ACTION = "com.dallavan.hospital.my.dictionary.relation";//添加就诊人选择关系类型
    public static final String DICTIONARY_PAPERWORK_ACTION = "com.dallavan.hospital.my.dictionary.paperwork";//所选择证件类型
    public static final String DICTIONARY_SEX_ACTION = "com.dallavan.hospital.my.dictionary.sex";//所选择的性别
    public static final String DIAGNOSIS_SWITCH_PATIENT = "com.dallavan.hospital.diagnosis.switch.patient";//切换就诊人
    public static final String BUDGET_ACTION = "com.dallavan.hospital.budget";//清算
    public static final String CLOSE_ACTION = "com.dallavan.hospital.close.action";//关闭事件
    public static final String BACK_ACTION = "com.dallavan.hospital.Back";

    /**
     * Keys for the last hospital chosen in each query flow, one per flow. Unlike the action names,
     * these are short camel-case strings with no package prefix. Each must differ from the others
     * so that one flow's entry does not replace another's.
     */
    public static final String HISTORY_SIGN_HOSP = "historySignHosp";// 缴费查询历史就诊点
    public static final String HISTORY_APPOINT_HOSP = "historyAppointHosp";// 预约查询历史就诊点
    public static final String HISTORY_REPORT_HOSP = "historyReportHosp";// 报告查询历史就诊点
    public static final String HISTORY_QUEUE_HOSP = "historyQueueHosp";// 就诊信息查询历史就诊点
    public static final String HISTORY_PREPAY_HOSP = "historyPrepayHosp";// 预存查询历史就诊点
    public static final String HISTORY_LIST_HOSP = "historyListHosp"; // 清单查询历史就诊点
    public static final String HISTORY_DIAGNOSIS_HOSP = "historyDiagnosisHosp"; // 诊间查询历史就诊点
    //订单状态
    public static final int ORDER_STATUS_ORDERED = 1; // 已预约（默认）
    /**
     * Order statuses run from 1, the default for a new order, to 6. Codes 5 and 6 track payment,
     * while 2 to 4 track the visit itself.
     */
    public static final int ORDER_STATUS_CANCELED = 2; // 已退号
    public static final int ORDER_STATUS_BROKEN = 3;// 过号
    public static final int ORDER_STATUS_TAKEN = 4;// 已就诊
    public static final int ORDER_STATUS_NOT_PAYED = 5;// 未支付
    public static final int ORDER_STATUS_PAYED = 6;// 已支付

    //第三方支付类型定义
    public static final int PAY_ALIPAY = 1;
    /**
     * Payment channel codes. PAY_ALIPAY above is 1, which also equals PAY_BUSINESS_APPOINT and
     * MALE, so compare a stored value only against the group it was written with.
     */
    public static final int PAY_WECHAT = 2;
    public static final int PAY_BANK = 3;

    /**
     * This notification endpoint shares host and port with HttpApiUrl, but sits under
     * alipay/notify rather than api/.
     */
    public static String Alipay_notify = "https://203.0.113.10:18092/alipay/notify";//支付宝通知地址
}
