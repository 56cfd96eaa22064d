/*
 * Books a slot through HttpApi in three calls. It takes the date of 陈国强's first schedule, lists
 * that date's numbers, then confirms the number whose begin time matches.
 */
package com.dallavan.hospital.nhfe.activity.app.appoint;

import com.app.tanklib.http.BsoftNameValuePair;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.appoint.AppointConfirmVo;
import com.dallavan.hospital.nhfe.model.appoint.AppointNumVo;
import com.dallavan.hospital.nhfe.model.appoint.AppointScheduleVo;

/** A booking made over the API by another caller (a second phone) of 陈国强's first morning. */
final class Booking {
    private Booking() {
    }

    /** 陈国强's fields, then the given ones ("&name=value..."). */
    private static BsoftNameValuePair[] of(String more) {
        // The extra pairs must begin with &, and no value may contain & or =, because each pair is
        // split on them. of("") gives the five fixed pairs, and adding one pair gives six.
        String[] kv = ("hospitalCode=H001&departmentCode=0101&doctorCode=D1001&doctorType=1&timeFlag=1" + more).split("&");
        BsoftNameValuePair[] pairs = new BsoftNameValuePair[kv.length];
        for (int i = 0; i < kv.length; i++) {
            pairs[i] = new BsoftNameValuePair(kv[i].split("=")[0], kv[i].split("=")[1]);
        }
        return pairs;
    }

    static int book(String begin, String name, String idcard) {
        HttpApi api = HttpApi.getInstance();
        // Only the first schedule is used.
        String day = api.parserArray(AppointScheduleVo.class, "auth/appointment/listSchedule", of("")).list.get(0).scheduleDate;
        String serial = null;
        for (AppointNumVo num : api.parserArray(AppointNumVo.class, "auth/appointment/listNumber", of("&schedulingDate=" + day)).list) {
            // Keeps the serial of the matching slot, or of the last one if several match. With no
            // match, serial stays null and is concatenated into the query as the text null.
            serial = begin.equals(num.beginTime) ? num.serialNumber : serial;
        }
        // statue is the server's answer; the tests expect 1 when the booking is accepted.
        return api.parserData(AppointConfirmVo.class, "auth/appointment/confirmAppointment", of("&scheduleDate=" + day
                + "&scheduleDetailId=" + serial + "&patientName=" + name + "&patientIdentityCardType=1&patientIdentityCardNumber=" + idcard)).statue;
    }
}
