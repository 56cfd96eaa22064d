/*
 * Replacement of the hospital API server (not to be had): the hospitals and appointment area. Data:
 * hospitals.json. Tables:
 *   hospitals          - id, code (the hospitalCode), title, address, rank, telephone, fax, website, introduce (HTML),
 *                        traffic, latitude, longitude, picture (file), busTypes (1 appointment, 2 report,
 *                        3 queue, 4 daily bill, 5 sign-in, 6 prepay, 7 clinic payment).
 *   hospitalPictures   - the in-hospital guide pictures (orgid = hospital id, file, remark).
 *   appointDepartments - hospitalCode, departmentCode, departmentName, parentCode ("" for a parent, isLeaf 0).
 *   appointDoctors     - hospitalCode, departmentCode, doctorCode, doctorName, doctorLevel, doctorType (1 expert),
 *                        regFee, perSlot (patients per half hour), week (ISO weekday -> periods 1 morning,
 *                        2 afternoon, 3 night), doctorResume.
 *   appointNumbers     - the bookable slots, made on first use for the next seven days of a doctor's week:
 *                        serialNumber, doctorCode, scheduleDate, timeFlag, beginTime, endTime, totalNumber,
 *                        leftNumber, numberStatus (1 open).
 *   appointments       - the appointment orders: uid (the booking user), hisOrderNumber, outOrderNumber,
 *                        hospitalCode/Name, departmentCode/Name, doctorCode/Name/Level, scheduleDate, timeFlag,
 *                        beginTime, endTime, serialNumber (the slot), visitNumber, regFee, patientName,
 *                        patientMobile, patientIdentityCardType/Number, orderStatus (1 booked, 2 cancelled,
 *                        3 missed: still booked after its day, 4 number taken), commitTime.
 *   contacts           - the users' family members (FamilyVo fields plus uid), shared with the my area, which
 *                        adds, changes and deletes them.
 *   implementAppoints, childrenAppoints - vaccination and child-care appointment records of the users.
 * Dates in the data file are days relative to today (dayOffset) and are filled in at start.
 *   auth/hos/getHospitals, getHospitalsByBusType (busType; with longitude/latitude: distance, nearest first),
 *   auth/hos/search (title keyword), auth/hos/detail (oid), auth/hos/pictrues (orgid),
 *   auth/doctor/listgroupbydept (oid, start, length), auth/ainfo/contact/list,
 *   auth/appointment/listDepartment, listDoctor, listSchedule, listNumber, confirmAppointment (takes a place of
 *   the slot), listAppointment, cancleAppointment (gives it back), history (the caller's orders),
 *   auth/implementappoint/history, auth/childrenappoint/list (pageNo, pageSize).
 * An empty hospitalCode means the caller's own hospital (users[].orgid). Patients are the caller and the
 * caller's family members (by ID number); others get statue -6.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HospitalEndpoints {

    private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** Days ahead that can be booked, from tomorrow. */
    private static final int SCHEDULE_DAYS = 7;

    /** Slot times per period (1 morning, 2 afternoon, 3 night): first start, last end, in minutes. */
    private static final int[][] PERIODS = {{}, {8 * 60, 11 * 60 + 30}, {13 * 60 + 30, 17 * 60}, {18 * 60, 20 * 60}};
    private static final int SLOT_MINUTES = 30;

    private static final int BOOKED = 1, CANCELLED = 2, MISSED = 3, TAKEN = 4;
    private static final String[] STATUS_TEXT = {"", "已预约", "已取消", "已爽约", "已取号"};

    private static final String[] CONTACT_FIELDS = {"id", "name", "relation", "relationtitle", "sexcode",
            "birthdate", "age", "cardtype", "idcard", "mobile"};

    private HospitalEndpoints() {
    }

    static void register(StubServer s) throws IOException {
        s.load("hospitals.json");
        prepare(s);
        s.on("auth/hos/getHospitals", HospitalEndpoints::hospitals);
        s.on("auth/hos/getHospitalsByBusType", HospitalEndpoints::hospitalsByBusType);
        s.on("auth/hos/search", HospitalEndpoints::search);
        s.on("auth/hos/detail", HospitalEndpoints::detail);
        s.on("auth/hos/pictrues", HospitalEndpoints::pictures);
        s.on("auth/doctor/listgroupbydept", HospitalEndpoints::doctorsByDepartment);
        s.on("auth/ainfo/contact/list", HospitalEndpoints::contacts);
        s.on("auth/appointment/listDepartment", HospitalEndpoints::departments);
        s.on("auth/appointment/listDoctor", HospitalEndpoints::doctors);
        s.on("auth/appointment/listSchedule", HospitalEndpoints::schedules);
        s.on("auth/appointment/listNumber", HospitalEndpoints::numbers);
        s.on("auth/appointment/confirmAppointment", HospitalEndpoints::confirm);
        s.on("auth/appointment/listAppointment", HospitalEndpoints::appointments);
        s.on("auth/appointment/cancleAppointment", HospitalEndpoints::cancel);
        s.on("auth/appointment/history", HospitalEndpoints::history);
        s.on("auth/implementappoint/history", HospitalEndpoints::implementHistory);
        s.on("auth/childrenappoint/list", HospitalEndpoints::childrenAppoints);
    }

    private static LocalDate today() {
        return LocalDate.now(CHINA);
    }

    // ---- start: relative dates of the data file ----

    private static void prepare(StubServer s) {
        LocalDate today = today();
        for (Object o : s.table("contacts")) {
            JSONObject c = (JSONObject) o;
            if (c.containsKey("birthday")) {
                LocalDate birthday = LocalDate.parse((String) c.remove("birthday"));
                c.put("birthdate", birthday.atTime(12, 0).atZone(CHINA).toInstant().toEpochMilli());
                c.put("age", String.valueOf(Period.between(birthday, today).getYears()));
            }
        }
        for (Object o : s.table("implementAppoints")) {
            JSONObject row = (JSONObject) o;
            row.put("date", today.plusDays(row.getIntValue("dayOffset")).toString());
        }
        for (Object o : s.table("childrenAppoints")) {
            JSONObject row = (JSONObject) o;
            row.put("appointdate", today.plusDays(row.getIntValue("dayOffset")).toString());
        }
        // Earlier orders: a past one on its day, a coming one on the doctor's first working day from then on.
        for (Object o : s.table("appointSeeds")) {
            JSONObject seed = (JSONObject) o;
            JSONObject doctor = s.find("appointDoctors", "doctorCode", seed.getString("doctorCode"));
            LocalDate date = today.plusDays(seed.getIntValue("dayOffset"));
            if (date.isAfter(today)) {
                while (periods(doctor, date).isEmpty()) {
                    date = date.plusDays(1);
                }
            }
            int flag = seed.getIntValue("timeFlag");
            if (flag == 0) {
                flag = periods(doctor, date).isEmpty() ? 1 : periods(doctor, date).get(0);
            }
            int slot = seed.getIntValue("slot");
            int begin = PERIODS[flag][0] + (slot - 1) * SLOT_MINUTES;
            LocalDate commitDay = date.minusDays(seed.getIntValue("commitDaysBefore"));
            if (!commitDay.isBefore(today)) {
                commitDay = today.minusDays(1);
            }
            LocalDateTime commit = commitDay.atTime(9, 12 + slot, 30);
            JSONObject order = newOrder(s, seed.getString("uid"), doctor, date, flag,
                    serial(doctor, date, flag, slot), clock(begin), clock(begin + SLOT_MINUTES), commit);
            order.put("visitNumber", String.valueOf((slot - 1) * doctor.getIntValue("perSlot") + 1));
            for (String f : new String[]{"patientName", "patientMobile", "patientIdentityCardType",
                    "patientIdentityCardNumber", "orderStatus"}) {
                order.put(f, seed.get(f));
            }
            s.table("appointments").add(order);
        }
    }

    // ---- hospitals ----

    private static JSONObject hospitalView(StubServer.Request r, JSONObject h) {
        JSONObject v = new JSONObject(true);
        for (String f : new String[]{"id", "code", "title", "address", "rank", "telephone", "fax", "website",
                "introduce", "traffic", "latitude", "longitude"}) {
            v.put(f, h.get(f));
        }
        v.put("picurl", fileUrl(r, h.getString("picture")));
        return v;
    }

    /** Pictures are named files under this server's own host (no outside address). */
    private static String fileUrl(StubServer.Request r, String file) {
        String host = r.header("Host");
        return "http://" + (host == null ? "127.0.0.1" : host) + "/files/" + file;
    }

    private static JSONObject hospitalById(StubServer.Request r, String id) {
        JSONObject h = r.server().find("hospitals", "id", id);
        if (h == null) {
            throw new StubServer.Fail(StubServer.FAIL, "医院不存在");
        }
        return h;
    }

    private static Object hospitals(StubServer.Request r) {
        JSONArray out = new JSONArray();
        for (Object o : r.table("hospitals")) {
            out.add(hospitalView(r, (JSONObject) o));
        }
        return out;
    }

    private static Object hospitalsByBusType(StubServer.Request r) {
        int busType = r.intParam("busType", 0);
        Double lat = coordinate(r.param("latitude", null));
        Double lng = coordinate(r.param("longitude", null));
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : r.table("hospitals")) {
            JSONObject h = (JSONObject) o;
            JSONArray types = h.getJSONArray("busTypes");
            if (busType != 0 && (types == null || !types.contains(busType))) {
                continue;
            }
            JSONObject v = hospitalView(r, h);
            if (lat != null && lng != null) {
                double km = distanceKm(lat, lng, h.getDoubleValue("latitude"), h.getDoubleValue("longitude"));
                v.put("km", km);
                v.put("distances", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
            } else {
                v.put("distances", "");
            }
            rows.add(v);
        }
        if (lat != null && lng != null) {
            rows.sort(Comparator.comparingDouble(v -> v.getDoubleValue("km")));
        }
        JSONArray out = new JSONArray();
        for (JSONObject v : rows) {
            v.remove("km");
            out.add(v);
        }
        return out;
    }

    private static Double coordinate(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(StubServer.FAIL, "坐标格式不正确: " + text);
        }
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Object search(StubServer.Request r) {
        String keyword = r.need("title").replace(" ", "");
        JSONArray out = new JSONArray();
        for (Object o : r.table("hospitals")) {
            JSONObject h = (JSONObject) o;
            if (h.getString("title").toLowerCase().contains(keyword.toLowerCase())) {
                out.add(hospitalView(r, h));
            }
        }
        return out;
    }

    private static Object detail(StubServer.Request r) {
        return hospitalView(r, hospitalById(r, r.need("oid")));
    }

    private static Object pictures(StubServer.Request r) {
        JSONObject h = hospitalById(r, r.need("orgid"));
        JSONArray out = new JSONArray();
        for (Object o : r.server().findAll("hospitalPictures", "orgid", h.getString("id"))) {
            JSONObject p = (JSONObject) o;
            JSONObject v = new JSONObject(true);
            v.put("url", fileUrl(r, p.getString("file")));
            v.put("remark", p.getString("remark"));
            out.add(v);
        }
        return out;
    }

    private static Object doctorsByDepartment(StubServer.Request r) {
        JSONObject h = hospitalById(r, r.need("oid"));
        int start = Math.max(0, r.intParam("start", 0));
        int length = r.intParam("length", 1000);
        List<JSONObject> groups = new ArrayList<>();
        for (Object o : r.server().findAll("appointDepartments", "hospitalCode", h.getString("code"))) {
            JSONObject dept = (JSONObject) o;
            if (dept.getIntValue("isLeaf") != 1) {
                continue;
            }
            JSONArray doctors = new JSONArray();
            for (JSONObject doc : doctorsOf(r, h.getString("code"), dept.getString("departmentCode"))) {
                JSONObject d = new JSONObject(true);
                d.put("id", doc.getString("doctorCode"));
                d.put("name", doc.getString("doctorName"));
                d.put("level", doc.getString("doctorLevel"));
                d.put("speciality", doc.getString("doctorResume"));
                doctors.add(d);
            }
            if (!doctors.isEmpty()) {
                JSONObject g = new JSONObject(true);
                g.put("deptid", dept.getString("departmentCode"));
                g.put("deptname", dept.getString("departmentName"));
                g.put("doctors", doctors);
                groups.add(g);
            }
        }
        JSONArray out = new JSONArray();
        for (int i = start; i < groups.size() && i < start + length; i++) {
            out.add(groups.get(i));
        }
        return out;
    }

    // ---- family members ----

    private static Object contacts(StubServer.Request r) {
        JSONArray out = new JSONArray();
        for (Object o : r.server().findAll("contacts", "uid", r.userId())) {
            JSONObject c = (JSONObject) o;
            JSONObject v = new JSONObject(true);
            for (String f : CONTACT_FIELDS) {
                v.put(f, c.get(f));
            }
            out.add(v);
        }
        return out;
    }

    /** The patient (by ID number) is the caller or one of the caller's family members; else -6. */
    private static void checkPatient(StubServer.Request r, String idcard) {
        if (idcard.equalsIgnoreCase(r.user().getString("idcard"))) {
            return;
        }
        for (Object o : r.server().findAll("contacts", "uid", r.userId())) {
            if (idcard.equalsIgnoreCase(((JSONObject) o).getString("idcard"))) {
                return;
            }
        }
        throw new StubServer.Fail(StubServer.NO_PERMISSION, "该就诊人不是您或您的家庭成员");
    }

    // ---- appointment: departments, doctors, schedules, slots ----

    /** The hospital of a hospitalCode; an empty code is the caller's own hospital. */
    private static JSONObject hospitalByCode(StubServer.Request r, String code) {
        JSONObject h = code == null || code.trim().isEmpty()
                ? r.server().find("hospitals", "id", r.user().getString("orgid"))
                : r.server().find("hospitals", "code", code.trim());
        if (h == null) {
            throw new StubServer.Fail(StubServer.FAIL, "医院不存在");
        }
        return h;
    }

    private static JSONObject departmentView(JSONObject d) {
        JSONObject v = new JSONObject(true);
        for (String f : new String[]{"isLeaf", "departmentSummary", "departmentCode", "departmentName", "deptAddress"}) {
            v.put(f, d.get(f));
        }
        return v;
    }

    private static Object departments(StubServer.Request r) {
        JSONObject h = hospitalByCode(r, r.param("hospitalCode"));
        String query = r.param("query", "").trim();
        JSONArray rows = r.server().findAll("appointDepartments", "hospitalCode", h.getString("code"));
        JSONArray out = new JSONArray();
        for (Object o : rows) {
            JSONObject parent = (JSONObject) o;
            if (!parent.getString("parentCode").isEmpty()) {
                continue;
            }
            JSONArray child = new JSONArray();
            for (Object c : rows) {
                JSONObject d = (JSONObject) c;
                if (parent.getString("departmentCode").equals(d.getString("parentCode"))
                        && (query.isEmpty() || d.getString("departmentName").contains(query))) {
                    child.add(departmentView(d));
                }
            }
            if (!child.isEmpty()) {
                JSONObject v = departmentView(parent);
                v.put("child", child);
                out.add(v);
            }
        }
        return out;
    }

    private static List<JSONObject> doctorsOf(StubServer.Request r, String hospitalCode, String departmentCode) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : r.server().findAll("appointDoctors", "hospitalCode", hospitalCode)) {
            JSONObject d = (JSONObject) o;
            if (departmentCode.equals(d.getString("departmentCode"))) {
                out.add(d);
            }
        }
        return out;
    }

    private static JSONObject doctorView(JSONObject d) {
        JSONObject v = new JSONObject(true);
        for (String f : new String[]{"departmentCode", "doctorCode", "doctorJob", "doctorLevel", "doctorName",
                "doctorType", "doctorResume", "regFee"}) {
            v.put(f, d.get(f));
        }
        return v;
    }

    private static Object doctors(StubServer.Request r) {
        JSONObject h = hospitalByCode(r, r.param("hospitalCode"));
        JSONArray out = new JSONArray();
        for (JSONObject d : doctorsOf(r, h.getString("code"), r.need("departmentCode"))) {
            out.add(doctorView(d));
        }
        return out;
    }

    /** The doctor of the request's hospital, department and doctor code. */
    private static JSONObject doctor(StubServer.Request r) {
        JSONObject h = hospitalByCode(r, r.param("hospitalCode"));
        String code = r.need("doctorCode");
        for (JSONObject d : doctorsOf(r, h.getString("code"), r.need("departmentCode"))) {
            if (code.equals(d.getString("doctorCode"))) {
                return d;
            }
        }
        throw new StubServer.Fail(StubServer.FAIL, "医生不存在");
    }

    /** The periods (1-3) the doctor works on a day, in order. */
    private static List<Integer> periods(JSONObject doctor, LocalDate date) {
        List<Integer> out = new ArrayList<>();
        JSONArray p = doctor.getJSONObject("week").getJSONArray(String.valueOf(date.getDayOfWeek().getValue()));
        if (p != null) {
            for (Object o : p) {
                out.add(((Number) o).intValue());
            }
        }
        out.sort(null);
        return out;
    }

    private static boolean bookable(LocalDate date) {
        LocalDate today = today();
        return date.isAfter(today) && !date.isAfter(today.plusDays(SCHEDULE_DAYS));
    }

    /** 1, 2, 3 for one period; 4 AM+PM, 5 all three, 6 AM+night, 7 PM+night; 0 for none. */
    private static int timeFlag(List<Integer> open) {
        boolean am = open.contains(1), pm = open.contains(2), night = open.contains(3);
        if (am && pm && night) return 5;
        if (am && pm) return 4;
        if (am && night) return 6;
        if (pm && night) return 7;
        if (am) return 1;
        if (pm) return 2;
        if (night) return 3;
        return 0;
    }

    private static Object schedules(StubServer.Request r) {
        JSONObject doctor = doctor(r);
        JSONArray out = new JSONArray();
        for (int i = 1; i <= SCHEDULE_DAYS; i++) {
            LocalDate date = today().plusDays(i);
            List<Integer> periods = periods(doctor, date);
            if (periods.isEmpty()) {
                continue;
            }
            List<Integer> open = new ArrayList<>();
            int left = 0;
            for (int flag : periods) {
                int periodLeft = 0;
                for (JSONObject slot : slots(r.server(), doctor, date, flag)) {
                    periodLeft += slot.getIntValue("leftNumber");
                }
                if (periodLeft > 0) {
                    open.add(flag);
                }
                left += periodLeft;
            }
            JSONObject v = new JSONObject(true);
            v.put("scheduleDate", date.toString());
            v.put("timeFlag", timeFlag(open));
            v.put("scheduleCount", left);
            v.put("isStop", 0);
            v.put("regFee", doctor.getDoubleValue("regFee"));
            out.add(v);
        }
        return out.isEmpty() ? StubServer.Reply.ok(out, "该医生近期暂无排班") : out;
    }

    private static String clock(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private static String serial(JSONObject doctor, LocalDate date, int flag, int slot) {
        return doctor.getString("doctorCode") + "-" + date.format(DAY) + "-" + flag + "-" + String.format("%02d", slot);
    }

    /**
     * The slots of a doctor's period on a day, made on first use; places already taken at the desk: none of
     * the first, all but one of the second, all of the third, some of the others.
     */
    private static List<JSONObject> slots(StubServer s, JSONObject doctor, LocalDate date, int flag) {
        List<JSONObject> out = new ArrayList<>();
        int per = doctor.getIntValue("perSlot");
        int n = (PERIODS[flag][1] - PERIODS[flag][0]) / SLOT_MINUTES;
        for (int i = 1; i <= n; i++) {
            String serial = serial(doctor, date, flag, i);
            JSONObject slot = s.find("appointNumbers", "serialNumber", serial);
            if (slot == null) {
                int begin = PERIODS[flag][0] + (i - 1) * SLOT_MINUTES;
                int taken = i == 1 ? 0 : i == 2 ? per - 1 : i == 3 ? per : Math.floorMod(serial.hashCode(), per + 1);
                for (Object o : s.findAll("appointments", "serialNumber", serial)) {
                    if (((JSONObject) o).getIntValue("orderStatus") == BOOKED) {
                        taken++;
                    }
                }
                slot = new JSONObject(true);
                slot.put("serialNumber", serial);
                slot.put("doctorCode", doctor.getString("doctorCode"));
                slot.put("hospitalCode", doctor.getString("hospitalCode"));
                slot.put("departmentCode", doctor.getString("departmentCode"));
                slot.put("scheduleDate", date.toString());
                slot.put("timeFlag", flag);
                slot.put("beginTime", clock(begin));
                slot.put("endTime", clock(begin + SLOT_MINUTES));
                slot.put("totalNumber", per);
                slot.put("leftNumber", Math.max(0, per - taken));
                slot.put("numberStatus", 1);
                slot.put("regFee", doctor.getDoubleValue("regFee"));
                s.table("appointNumbers").add(slot);
            }
            out.add(slot);
        }
        return out;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim());
        } catch (DateTimeParseException e) {
            throw new StubServer.Fail(StubServer.FAIL, "日期格式不正确: " + text);
        }
    }

    private static Object numbers(StubServer.Request r) {
        JSONObject doctor = doctor(r);
        LocalDate date = date(r.need("schedulingDate"));
        int flag = r.intParam("timeFlag", 0);
        if (!bookable(date) || !periods(doctor, date).contains(flag)) {
            return StubServer.Reply.ok(new JSONArray(), "该时段无排班");
        }
        JSONArray out = new JSONArray();
        for (JSONObject slot : slots(r.server(), doctor, date, flag)) {
            JSONObject v = new JSONObject(true);
            for (String f : new String[]{"regFee", "timeFlag", "numberStatus", "leftNumber", "totalNumber",
                    "serialNumber", "beginTime", "endTime"}) {
                v.put(f, slot.get(f));
            }
            out.add(v);
        }
        return out;
    }

    // ---- appointment: orders ----

    private static JSONObject newOrder(StubServer s, String uid, JSONObject doctor, LocalDate date, int flag,
                                       String serial, String beginTime, String endTime, LocalDateTime commit) {
        JSONObject h = s.find("hospitals", "code", doctor.getString("hospitalCode"));
        JSONObject dept = null;
        for (Object o : s.findAll("appointDepartments", "hospitalCode", doctor.getString("hospitalCode"))) {
            if (doctor.getString("departmentCode").equals(((JSONObject) o).getString("departmentCode"))) {
                dept = (JSONObject) o;
            }
        }
        int seq = s.table("appointments").size() + 1001;
        JSONObject order = new JSONObject(true);
        order.put("uid", uid);
        order.put("hisOrderNumber", "HIS" + commit.format(DAY) + seq);
        order.put("outOrderNumber", "APP" + commit.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + seq);
        order.put("appointmentType", doctor.getIntValue("doctorType"));
        order.put("hospitalCode", h.getString("code"));
        order.put("hospitalName", h.getString("title"));
        order.put("departmentCode", doctor.getString("departmentCode"));
        order.put("departmentName", dept == null ? "" : dept.getString("departmentName"));
        order.put("deptAddress", dept == null ? "" : dept.getString("deptAddress"));
        order.put("doctorCode", doctor.getString("doctorCode"));
        order.put("doctorName", doctor.getString("doctorName"));
        order.put("doctorLevel", doctor.getString("doctorLevel"));
        order.put("scheduleDate", date.toString());
        order.put("timeFlag", flag);
        order.put("beginTime", beginTime);
        order.put("endTime", endTime);
        order.put("serialNumber", serial);
        order.put("regFee", doctor.getDoubleValue("regFee"));
        order.put("orderStatus", BOOKED);
        order.put("commitTime", commit.format(TIME));
        return order;
    }

    private static Object confirm(StubServer.Request r) {
        JSONObject doctor = doctor(r);
        LocalDate date = date(r.need("scheduleDate"));
        int flag = r.intParam("timeFlag", 0);
        String idcard = r.param("patientIdentityCardNumber", "").trim();
        if (idcard.isEmpty()) {
            return StubServer.Reply.fail("就诊人证件号码不能为空，请先完善就诊人信息");
        }
        checkPatient(r, idcard);
        if (!bookable(date) || !periods(doctor, date).contains(flag)) {
            return StubServer.Reply.fail("该时段无排班，请重新选择");
        }
        String serial = r.need("scheduleDetailId");
        JSONObject slot = null;
        for (JSONObject s : slots(r.server(), doctor, date, flag)) {
            if (serial.equals(s.getString("serialNumber"))) {
                slot = s;
            }
        }
        if (slot == null) {
            return StubServer.Reply.fail("号源不存在，请重新选择");
        }
        if (slot.getIntValue("leftNumber") <= 0 || slot.getIntValue("numberStatus") != 1) {
            return StubServer.Reply.fail("该时段号源已约满，请选择其他时段");
        }
        for (Object o : r.table("appointments")) {
            JSONObject other = (JSONObject) o;
            if (other.getIntValue("orderStatus") == BOOKED
                    && idcard.equalsIgnoreCase(other.getString("patientIdentityCardNumber"))
                    && doctor.getString("doctorCode").equals(other.getString("doctorCode"))
                    && date.toString().equals(other.getString("scheduleDate"))) {
                return StubServer.Reply.fail("该就诊人已预约该医生当天的号源，请勿重复预约");
            }
        }
        int per = doctor.getIntValue("perSlot");
        int visit = (Integer.parseInt(serial.substring(serial.lastIndexOf('-') + 1)) - 1) * per
                + per - slot.getIntValue("leftNumber") + 1;
        slot.put("leftNumber", slot.getIntValue("leftNumber") - 1);

        JSONObject order = newOrder(r.server(), r.userId(), doctor, date, flag, serial,
                slot.getString("beginTime"), slot.getString("endTime"), LocalDateTime.now(CHINA));
        order.put("visitNumber", String.valueOf(visit));
        order.put("patientName", r.param("patientName", ""));
        order.put("patientMobile", r.param("patientMobile", ""));
        order.put("patientIdentityCardType", r.param("patientIdentityCardType", ""));
        order.put("patientIdentityCardNumber", idcard);
        r.table("appointments").add(order);

        JSONObject v = new JSONObject(true);
        v.put("clinicDescription", "请于就诊当天" + order.getString("beginTime") + "前到"
                + order.getString("deptAddress") + "签到候诊");
        v.put("clinicLocation", order.getString("deptAddress"));
        v.put("hisOrderNumber", order.getString("hisOrderNumber"));
        v.put("serialNumber", order.getString("visitNumber"));
        return StubServer.Reply.ok(v, "预约成功");
    }

    /** A booked order whose day has passed without the number being taken counts as missed. */
    private static void expire(JSONObject order) {
        if (order.getIntValue("orderStatus") == BOOKED
                && LocalDate.parse(order.getString("scheduleDate")).isBefore(today())) {
            order.put("orderStatus", MISSED);
        }
    }

    private static JSONObject orderView(JSONObject o) {
        JSONObject v = new JSONObject(true);
        for (String f : new String[]{"appointmentType", "orderStatus", "departmentCode", "departmentName",
                "hospitalName", "doctorCode", "doctorLevel", "doctorName", "scheduleDate", "beginTime", "endTime",
                "commitTime", "hisOrderNumber", "outOrderNumber"}) {
            v.put(f, o.get(f));
        }
        v.put("currentDate", today().toString());
        return v;
    }

    private static Object appointments(StubServer.Request r) {
        String idcard = r.need("patientIdentityCardNumber").trim();
        String cardType = r.param("patientIdentityCardType", "");
        String hospitalCode = r.param("hospitalCode", "");
        checkPatient(r, idcard);
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : r.table("appointments")) {
            JSONObject order = (JSONObject) o;
            if (idcard.equalsIgnoreCase(order.getString("patientIdentityCardNumber"))
                    && (cardType.isEmpty() || cardType.equals(order.getString("patientIdentityCardType")))
                    && (hospitalCode.isEmpty() || hospitalCode.equals(order.getString("hospitalCode")))) {
                expire(order);
                rows.add(order);
            }
        }
        rows.sort(Comparator.comparing((JSONObject o) -> o.getString("commitTime")).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject o : rows) {
            out.add(orderView(o));
        }
        return out;
    }

    private static Object cancel(StubServer.Request r) {
        JSONObject order = r.server().find("appointments", "hisOrderNumber", r.need("hisOrderNumber"));
        String outOrderNumber = r.param("outOrderNumber", "");
        if (order == null || (!outOrderNumber.isEmpty() && !outOrderNumber.equals(order.getString("outOrderNumber")))) {
            return StubServer.Reply.fail("预约记录不存在");
        }
        String idcard = r.param("patientIdentityCardNumber", "").trim();
        if (!idcard.equalsIgnoreCase(order.getString("patientIdentityCardNumber"))) {
            return StubServer.Reply.fail("就诊人与预约记录不符");
        }
        checkPatient(r, idcard);
        expire(order);
        if (order.getIntValue("orderStatus") != BOOKED) {
            return StubServer.Reply.fail("该预约" + STATUS_TEXT[order.getIntValue("orderStatus")] + "，不能取消");
        }
        order.put("orderStatus", CANCELLED);
        order.put("cancelReason", r.param("cancelReason", ""));
        order.put("cancelTime", LocalDateTime.now(CHINA).format(TIME));
        JSONObject slot = r.server().find("appointNumbers", "serialNumber", order.getString("serialNumber"));
        if (slot != null) {
            slot.put("leftNumber", Math.min(slot.getIntValue("totalNumber"), slot.getIntValue("leftNumber") + 1));
        }
        JSONObject v = new JSONObject(true);
        v.put("info", "已取消" + order.getString("scheduleDate") + " " + order.getString("doctorName") + "医生的预约");
        return StubServer.Reply.ok(v, "取消成功");
    }

    // ---- appointment records ----

    private static Object history(StubServer.Request r) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : r.server().findAll("appointments", "uid", r.userId())) {
            JSONObject order = (JSONObject) o;
            expire(order);
            rows.add(order);
        }
        rows.sort(Comparator.comparing((JSONObject o) -> o.getString("scheduleDate") + o.getString("beginTime"))
                .reversed());
        JSONArray out = new JSONArray();
        for (JSONObject o : rows) {
            JSONObject v = new JSONObject(true);
            v.put("hosNo", o.getString("hospitalCode"));
            v.put("hosNm", o.getString("hospitalName"));
            v.put("deptNo", o.getString("departmentCode"));
            v.put("deptNm", o.getString("departmentName") + " · " + o.getString("doctorName"));
            v.put("scheDate", o.getString("scheduleDate") + " " + o.getString("beginTime") + "-" + o.getString("endTime"));
            v.put("stat", STATUS_TEXT[o.getIntValue("orderStatus")]);
            v.put("patNm", o.getString("patientName"));
            v.put("scheWay", "APP预约");
            out.add(v);
        }
        return out;
    }

    private static Object implementHistory(StubServer.Request r) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : r.server().findAll("implementAppoints", "uid", r.userId())) {
            rows.add((JSONObject) o);
        }
        rows.sort(Comparator.comparing((JSONObject o) -> o.getString("date")).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject o : rows) {
            JSONObject v = new JSONObject(true);
            for (String f : new String[]{"hosNo", "hosNm", "deptNo", "deptNm", "stat", "patNm", "scheWay"}) {
                v.put(f, o.get(f));
            }
            v.put("scheDate", o.getString("date") + " " + o.getString("time"));
            out.add(v);
        }
        return out;
    }

    private static Object childrenAppoints(StubServer.Request r) {
        int pageNo = Math.max(1, r.intParam("pageNo", 1));
        int pageSize = Math.max(1, r.intParam("pageSize", 50));
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : r.server().findAll("childrenAppoints", "uid", r.userId())) {
            rows.add((JSONObject) o);
        }
        rows.sort(Comparator.comparing((JSONObject o) -> o.getString("appointdate")).reversed());
        JSONArray out = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < rows.size() && i < pageNo * pageSize; i++) {
            JSONObject o = rows.get(i);
            JSONObject v = new JSONObject(true);
            for (String f : new String[]{"id", "title", "orgname", "childname", "appointdate", "appointtime", "status"}) {
                v.put(f, o.get(f));
            }
            out.add(v);
        }
        return out;
    }
}
