/*
 * Replacement of the hospital API server (not to be had): reports and visits endpoints, data in reports.json.
 * Patients are named by identity card (patientIdentityCardNumber; when it is blank, patientCode names the
 * caller's own id or one of the caller's contacts); a patient must be the caller or the caller's family.
 * Hospitals are named by HospVo.code (a blank code is the app's own hospital, id 1) or by HospVo.id (hosid).
 *   auth/inspectionreport/listInspectionReport, auth/checkreport/listCheckReport
 *                                  - a patient's lab and exam reports by visit source (1 clinic, 2 inpatient),
 *                                    at one hospital or (blank code) all of them, the newest first.
 *   auth/report/getReportInfo      - one of those reports by hospital id and number (type 1 lab, 2 exam).
 *   auth/physical/{info,sum}       - one physical exam record: results by department, and its summary.
 *   auth/vishistory/{listVishistory,vishistoryDetail}
 *                                  - a patient's visits, and the charges of one visit.
 *   auth/clinicfee/{org,record,detail}
 *                                  - fee query: hospitals (by name), the caller's visits at one, their charges.
 *   auth/takenumber/{listNumber,getRegistrationForm}
 *                                  - today's appointments of a patient at a hospital (orderStatus 1 to pay
 *                                    and take a number, 6 taken; PaymentEndpoints turns 1 into 6), and the
 *                                    slip of a taken one, whose queue number is given out on first use.
 *   auth/queues/listQueues         - the queues a patient stands in today: taken numbers against the
 *                                    number each doctor is calling.
 *   auth/onedaybill/listBill       - the bill of one day of a patient's stay ("inpatients" and "deposits"
 *                                    tables of payments.json); days from today on have no bill yet.
 *   auth/doctoradvisory/{findAdvisoryByUser,findAdvisoryById}
 *                                  - the caller's consultations by keyword, paged; one of them, which
 *                                    opening marks read.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ReportEndpoints {

    private static final Pattern RELATIVE = Pattern.compile("^today(?:([+-]\\d+))?(.*)$");

    private ReportEndpoints() {
    }

    static void register(StubServer s) throws IOException {
        s.load("reports.json");
        s.on("auth/inspectionreport/listInspectionReport", r -> reports(r, "inspectreports", "examTime",
                "hospitalName", "inspectId", "inspectStatus", "examTime", "doctorCode", "doctorName", "departmentCode",
                "departmentName", "executeDepartmentCode", "executeDepartmentName", "inspectName", "inspectTime",
                "reporter", "auditor", "reportTime", "inspectionItems"));
        s.on("auth/checkreport/listCheckReport", r -> reports(r, "checkreports", "examTime",
                "hospitalName", "checkId", "examTime", "doctorCode", "doctorName", "departmentCode", "departmentName",
                "executeDepartmentCode", "executeDepartmentName", "checkName", "checkPart", "checkMethod", "advice",
                "checkTime", "reporter", "auditor", "reportTime", "reportContents"));
        s.on("auth/report/getReportInfo", ReportEndpoints::reportInfo);
        s.on("auth/physical/info", r -> physicalRecord(r).getJSONArray("depts"));
        s.on("auth/physical/sum", r -> view(physicalRecord(r), "sumup", "advice"));
        s.on("auth/vishistory/listVishistory", ReportEndpoints::visits);
        s.on("auth/vishistory/vishistoryDetail", r -> charges(visit(r, r.need("historyId"))));
        s.on("auth/clinicfee/org", ReportEndpoints::feeOrgs);
        s.on("auth/clinicfee/record", ReportEndpoints::feeRecords);
        s.on("auth/clinicfee/detail", ReportEndpoints::feeDetail);
        s.on("auth/takenumber/listNumber", ReportEndpoints::signList);
        s.on("auth/takenumber/getRegistrationForm", ReportEndpoints::registrationForm);
        s.on("auth/queues/listQueues", ReportEndpoints::queues);
        s.on("auth/onedaybill/listBill", ReportEndpoints::dailyBill);
        s.on("auth/doctoradvisory/findAdvisoryByUser", ReportEndpoints::advisories);
        s.on("auth/doctoradvisory/findAdvisoryById", ReportEndpoints::advisory);
    }

    // ---- reports ----

    private static Object reports(StubServer.Request r, String table, String sortKey, String... fields) {
        String idcard = patient(r);
        String code = r.param("hospitalCode", "").trim();
        int source = r.intParam("source", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : r.table(table)) {
            JSONObject row = (JSONObject) o;
            if (idcard != null && idcard.equalsIgnoreCase(row.getString("idcard"))
                    && (code.isEmpty() || code.equals(row.getString("hospitalCode")))
                    && (source == 0 || source == row.getIntValue("source"))) {
                rows.add(view(row, fields));
            }
        }
        return newestFirst(rows, sortKey);
    }

    /** A lab (type 1) or exam (type 2) report as ReportDetailVo, by hospital id and report number. */
    private static Object reportInfo(StubServer.Request r) {
        if (!r.need("id").equals(r.userId())) {
            return StubServer.Reply.fail(StubServer.NO_PERMISSION, "无权查看该报告");
        }
        String type = r.need("type");
        boolean lab = "1".equals(type);
        if (!lab && !"2".equals(type)) return StubServer.Reply.fail("报告类型错误：" + type);
        JSONObject report = r.server().find(lab ? "inspectreports" : "checkreports", lab ? "inspectId" : "checkId",
                r.need("oddnumber"));
        if (report == null || !r.need("hosid").equals(hospitalIdOfCode(r.server(), report.getString("hospitalCode")))) {
            return StubServer.Reply.fail("未找到该报告");
        }
        ownPatient(r, report.getString("idcard"));
        JSONObject d = new JSONObject(true);
        d.put("orgreport", report.getString("executeDepartmentName"));
        d.put("timereport", day(report.getString("reportTime")));
        if (lab) {
            d.put("timecheck", day(report.getString("inspectTime")));
            JSONArray rows = new JSONArray();
            for (Object o : report.getJSONArray("inspectionItems")) {
                JSONObject item = (JSONObject) o;
                JSONObject v = new JSONObject(true);
                v.put("inspectionitem", item.getString("itemName"));
                v.put("result", item.getString("result"));
                v.put("unit", item.getString("itemUnit"));
                int abnormal = item.getIntValue("abnormal");
                v.put("abnormalmark", abnormal == 1 ? "↑" : abnormal == 2 ? "↓" : "");
                v.put("referencerange", item.getString("refRange"));
                rows.add(v);
            }
            d.put("listReportInfoExt", rows);
            d.put("remark", "审核：" + report.getString("auditor"));
        } else {
            d.put("timecheck", day(report.getString("checkTime")));
            for (Object o : report.getJSONArray("reportContents")) {
                JSONObject item = (JSONObject) o;
                d.put("检查所见".equals(item.getString("itemName")) ? "seeimage" : "diagnosis", item.getString("itemContent"));
            }
            d.put("opinion", report.getString("advice"));
            d.put("remark", "检查部位：" + report.getString("checkPart") + "；检查方法：" + report.getString("checkMethod"));
        }
        return d;
    }

    private static JSONObject physicalRecord(StubServer.Request r) {
        if (!r.need("id").equals(r.userId())) throw new StubServer.Fail(StubServer.NO_PERMISSION, "无权查看该体检报告");
        JSONObject record = r.server().find("physicalrecords", "recordId", r.need("recordId"));
        if (record == null) throw new StubServer.Fail(StubServer.FAIL, "未找到该体检记录");
        ownPatient(r, record.getString("idcard"));
        return record;
    }

    // ---- visits and fee query ----

    private static Object visits(StubServer.Request r) {
        String idcard = patient(r);
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : r.table("visits")) {
            JSONObject row = (JSONObject) o;
            if (idcard != null && idcard.equalsIgnoreCase(row.getString("idcard"))) {
                rows.add(view(row, "historyId", "hospitalName", "departmentName", "doctorName", "diagnosisName",
                        "diagnosisNameDate"));
            }
        }
        return newestFirst(rows, "diagnosisNameDate");
    }

    private static JSONObject visit(StubServer.Request r, String historyId) {
        JSONObject visit = r.server().find("visits", "historyId", historyId);
        if (visit == null) throw new StubServer.Fail(StubServer.FAIL, "未找到该就诊记录");
        ownPatient(r, visit.getString("idcard"));
        return visit;
    }

    /** The charge groups of a visit as TreatDetailVo, each line's subtotal and each group's amount worked out. */
    private static JSONArray charges(JSONObject visit) {
        JSONArray out = new JSONArray();
        for (Object o : visit.getJSONArray("charges")) {
            JSONObject charge = (JSONObject) o;
            BigDecimal amount = BigDecimal.ZERO;
            JSONArray lines = new JSONArray();
            for (Object c : charge.getJSONArray("costList")) {
                JSONObject line = view((JSONObject) c, "costName", "costUnit", "costUnitPrice", "costQuantity");
                BigDecimal subtotal = line.getBigDecimal("costUnitPrice").multiply(line.getBigDecimal("costQuantity"))
                        .setScale(2, RoundingMode.HALF_UP);
                line.put("costSubtotal", subtotal);
                amount = amount.add(subtotal);
                lines.add(line);
            }
            JSONObject group = view(charge, "chargeName", "remark");
            group.put("amount", amount);
            group.put("costList", lines);
            out.add(group);
        }
        return out;
    }

    /** Hospitals for the fee query (HosVo: id, orgname), those whose name holds the keyword when one is given. */
    private static Object feeOrgs(StubServer.Request r) {
        String keyword = r.param("keyword", "").trim();
        JSONArray out = new JSONArray();
        for (Object o : r.table("hospitals")) {
            JSONObject hosp = (JSONObject) o;
            if (hosp.getString("title").contains(keyword)) {
                JSONObject v = new JSONObject(true);
                v.put("id", hosp.getString("id"));
                v.put("orgname", hosp.getString("title"));
                out.add(v);
            }
        }
        return out;
    }

    /** The caller's own visits at one hospital as FeeRecordVo, the newest first. */
    private static Object feeRecords(StubServer.Request r) {
        JSONObject hosp = r.server().find("hospitals", "id", r.need("orgid"));
        if (hosp == null) return StubServer.Reply.fail("未找到该医院");
        String idcard = r.user().getString("idcard");
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : r.table("visits")) {
            JSONObject visit = (JSONObject) o;
            if (idcard != null && !idcard.isEmpty() && idcard.equalsIgnoreCase(visit.getString("idcard"))
                    && hosp.getString("code").equals(visit.getString("hospitalCode"))) {
                JSONObject v = new JSONObject(true);
                v.put("id", visit.getString("historyId"));
                v.put("name", visit.getString("diagnosisName"));
                v.put("deptname", visit.getString("departmentName"));
                v.put("clinicdate", day(visit.getString("diagnosisNameDate")).substring(0, 10));
                rows.add(v);
            }
        }
        return newestFirst(rows, "clinicdate");
    }

    /** The charges of one of the caller's own visits as FeeRecordDetailVo (amounts as text). */
    private static Object feeDetail(StubServer.Request r) {
        JSONObject visit = visit(r, r.need("id"));
        if (!visit.getString("idcard").equalsIgnoreCase(r.user().getString("idcard"))) {
            return StubServer.Reply.fail(StubServer.NO_PERMISSION, "无权查看该费用记录");
        }
        JSONArray out = new JSONArray();
        for (Object o : charges(visit)) {
            JSONObject group = (JSONObject) o;
            JSONObject v = new JSONObject(true);
            v.put("name", group.getString("chargeName"));
            v.put("cost", fee(group.getBigDecimal("amount")));
            JSONArray items = new JSONArray();
            for (Object c : group.getJSONArray("costList")) {
                JSONObject line = (JSONObject) c;
                JSONObject item = new JSONObject(true);
                item.put("name", line.getString("costName"));
                item.put("price", fee(line.getBigDecimal("costUnitPrice")));
                item.put("number", line.getBigDecimal("costQuantity").intValue());
                item.put("totalcost", fee(line.getBigDecimal("costSubtotal")));
                items.add(item);
            }
            v.put("itemlist", items);
            out.add(v);
        }
        return out;
    }

    // ---- sign-in and queues ----

    private static List<JSONObject> todaysOrders(StubServer.Request r) {
        String code = hospitalCode(r.server(), r.param("hospitalCode"));
        String idcard = patient(r);
        List<JSONObject> out = new ArrayList<>();
        for (Object o : r.table("signorders")) {
            JSONObject order = (JSONObject) o;
            if (idcard != null && idcard.equalsIgnoreCase(order.getString("idcard"))
                    && code.equals(order.getString("hospitalCode")) && day("today").equals(day(order.getString("scheduleDate")))) {
                out.add(order);
            }
        }
        out.sort(Comparator.comparing((JSONObject o) -> o.getString("beginTime")));
        return out;
    }

    private static Object signList(StubServer.Request r) {
        JSONArray out = new JSONArray();
        for (JSONObject order : todaysOrders(r)) {
            out.add(view(order, "outOrderNumber", "hospitalName", "hospitalCode", "departmentCode", "departmentName",
                    "doctorName", "doctorCode", "doctorLevel", "commitTime", "scheduleDate", "beginTime", "endTime",
                    "appointmentType", "invoiceNumber", "hisOrderNumber", "orderStatus"));
            ((JSONObject) out.get(out.size() - 1)).put("currentDate", day("today"));
        }
        return out;
    }

    private static Object registrationForm(StubServer.Request r) {
        JSONObject order = r.server().find("signorders", "hisOrderNumber", r.need("hisOrderNumber"));
        if (order == null || !hospitalCode(r.server(), r.param("hospitalCode")).equals(order.getString("hospitalCode"))) {
            return StubServer.Reply.fail("未找到该预约订单");
        }
        ownPatient(r, order.getString("idcard"));
        if (order.getIntValue("orderStatus") != 6) return StubServer.Reply.fail("该预约尚未缴费取号");
        String invoice = r.param("invoiceNumber", "");
        if (!invoice.isEmpty() && !invoice.equals(order.getString("invoiceNumber"))) {
            return StubServer.Reply.fail("发票号与订单不符");
        }
        JSONObject v = view(order, "hospitalCode", "hospitalName", "departmentLocation", "departmentCode",
                "departmentName", "doctorCode", "doctorName", "commitTime", "scheduleDate", "beginTime", "endTime",
                "patientName", "regFee", "treatFee", "appointmentType", "doctorLevel");
        v.put("serialNumber", serialNumber(r.server(), order));
        v.put("patientAge", age(order.getString("idcard")));
        v.put("patientMedicalCardType", order.getIntValue("cardtype"));
        v.put("patientMedicalCardNumber", order.getString("cardnum"));
        return v;
    }

    private static Object queues(StubServer.Request r) {
        JSONArray out = new JSONArray();
        for (JSONObject order : todaysOrders(r)) {
            if (order.getIntValue("orderStatus") != 6) continue;
            JSONObject call = queueCall(r.server(), order);
            int serial = Integer.parseInt(serialNumber(r.server(), order));
            int current = call.getIntValue("currentNumber");
            int front = Math.max(0, serial - current);
            double avg = call.getDoubleValue("avgTime");
            JSONObject v = view(order, "departmentName", "departmentLocation", "doctorName");
            v.put("serialNumber", String.valueOf(serial));
            v.put("currentNumber", String.valueOf(current));
            v.put("frontNumber", front);
            v.put("avgTime", avg);
            v.put("expectTime", new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()
                    + (long) (front * avg * 60000))));
            out.add(v);
        }
        return out;
    }

    /** The number a doctor is calling today (1 and six minutes a patient when the doctor has not started). */
    private static JSONObject queueCall(StubServer s, JSONObject order) {
        for (Object o : s.table("queuecalls")) {
            JSONObject call = (JSONObject) o;
            if (order.getString("hospitalCode").equals(call.getString("hospitalCode"))
                    && order.getString("doctorCode").equals(call.getString("doctorCode"))) {
                return call;
            }
        }
        JSONObject call = new JSONObject(true);
        call.put("hospitalCode", order.getString("hospitalCode"));
        call.put("doctorCode", order.getString("doctorCode"));
        call.put("currentNumber", 1);
        call.put("avgTime", 6);
        s.table("queuecalls").add(call);
        return call;
    }

    /** A taken order's queue number; the first use gives out the doctor's next free number of the day. */
    private static String serialNumber(StubServer s, JSONObject order) {
        String serial = order.getString("serialNumber");
        if (serial != null && !serial.isEmpty()) return serial;
        int last = queueCall(s, order).getIntValue("currentNumber");
        for (Object o : s.table("signorders")) {
            JSONObject other = (JSONObject) o;
            if (other.getString("serialNumber") != null && order.getString("doctorCode").equals(other.getString("doctorCode"))
                    && order.getString("hospitalCode").equals(other.getString("hospitalCode"))
                    && day(order.getString("scheduleDate")).equals(day(other.getString("scheduleDate")))) {
                last = Math.max(last, other.getIntValue("serialNumber"));
            }
        }
        serial = String.valueOf(last + 1);
        order.put("serialNumber", serial);
        return serial;
    }

    // ---- daily bill ----

    private static Object dailyBill(StubServer.Request r) throws ParseException {
        StubServer s = r.server();
        String hosid = hospitalIdOfCode(s, hospitalCode(s, r.param("hospitalCode")));
        String idcard = patient(r);
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        dayFormat.setLenient(false);
        Date date;
        try {
            date = dayFormat.parse(r.need("costDate"));
        } catch (ParseException e) {
            return StubServer.Reply.fail("日期格式错误：" + r.param("costDate"));
        }
        String costDate = dayFormat.format(date);
        JSONArray out = new JSONArray();
        if (idcard == null || costDate.compareTo(day("today")) >= 0) return out;
        JSONObject stay = null;
        for (Object o : s.table("inpatients")) {
            JSONObject st = (JSONObject) o;
            String in = st.getString("admissionDate").substring(0, 10);
            String outDate = st.getString("dischargeDate");
            if (hosid.equals(st.getString("hosid")) && idcard.equalsIgnoreCase(st.getString("idcard"))
                    && in.compareTo(costDate) <= 0
                    && (outDate == null || outDate.isEmpty() || costDate.compareTo(outDate.substring(0, 10)) <= 0)) {
                stay = st;
            }
        }
        if (stay == null) return out;
        String record = stay.getString("inHospitalRecordNumber");
        long dayIndex = (date.getTime() - dayFormat.parse(stay.getString("admissionDate").substring(0, 10)).getTime()
                + 3600000L) / 86400000L;
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        BigDecimal dayCost = BigDecimal.ZERO;
        for (Object o : s.table("dailycharges")) {
            JSONObject c = (JSONObject) o;
            int to = c.getIntValue("toDay");
            if (!record.equals(c.getString("inHospitalRecordNumber")) || dayIndex < c.getIntValue("fromDay")
                    || (to >= 0 && dayIndex > to)) {
                continue;
            }
            JSONObject group = groups.get(c.getString("chargeName"));
            if (group == null) {
                group = new JSONObject(true);
                group.put("chargeName", c.getString("chargeName"));
                group.put("amount", BigDecimal.ZERO);
                group.put("costList", new JSONArray());
                groups.put(c.getString("chargeName"), group);
            }
            JSONObject line = view(c, "costName", "costUnitPrice", "costQuantity");
            BigDecimal subtotal = c.getBigDecimal("costUnitPrice").multiply(c.getBigDecimal("costQuantity"))
                    .setScale(2, RoundingMode.HALF_UP);
            line.put("costSubtotal", subtotal);
            group.getJSONArray("costList").add(line);
            group.put("amount", group.getBigDecimal("amount").add(subtotal));
            dayCost = dayCost.add(subtotal);
        }
        BigDecimal balance = BigDecimal.ZERO;
        for (Object o : s.table("deposits")) {
            JSONObject d = (JSONObject) o;
            if (record.equals(d.getString("inHospitalRecordNumber"))) balance = balance.add(d.getBigDecimal("payAmount"));
        }
        BigDecimal total = stay.getBigDecimal("totalCost");
        JSONObject bill = new JSONObject(true);
        bill.put("patientName", stay.getString("patientName"));
        bill.put("inHospitalRecordNumber", record);
        bill.put("bedNumber", stay.getString("bedNumber"));
        bill.put("departmentName", stay.getString("deptName"));
        bill.put("inDate", stay.getString("admissionDate").substring(0, 10));
        bill.put("balance", balance);
        bill.put("totalFee", total);
        bill.put("credit", balance.subtract(total));
        bill.put("totalCost", dayCost);
        bill.put("mainCostList", new JSONArray(new ArrayList<Object>(groups.values())));
        out.add(bill);
        return out;
    }

    // ---- consultations ----

    private static Object advisories(StubServer.Request r) {
        String keyword = r.param("keyword", "").trim();
        int page = Math.max(1, r.intParam("start", 1));
        int length = Math.max(1, r.intParam("length", 10));
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : r.table("advisories")) {
            JSONObject row = (JSONObject) o;
            if (r.userId().equals(row.getString("uid")) && row.getString("advisory").contains(keyword)) {
                rows.add(advisoryView(row));
            }
        }
        rows.sort(Comparator.comparing((JSONObject o) -> o.getLongValue("advisorydate")).reversed());
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * length; i < Math.min(rows.size(), page * length); i++) out.add(rows.get(i));
        return out;
    }

    private static Object advisory(StubServer.Request r) {
        JSONObject row = r.server().find("advisories", "id", r.need("id"));
        if (row == null || !r.userId().equals(row.getString("uid"))) return StubServer.Reply.fail("未找到该咨询");
        row.put("readstatus", 1);
        return advisoryView(row);
    }

    private static JSONObject advisoryView(JSONObject row) {
        JSONObject v = view(row, "id", "advisory", "readstatus", "status", "doctorName", "reply");
        v.put("advisorydate", millis(row.getString("advisorydate")));
        String replied = row.getString("replydate");
        v.put("replydate", replied == null || replied.isEmpty() ? 0 : millis(replied));
        return v;
    }

    // ---- patients, hospitals, dates ----

    /**
     * The identity card of the patient a query names: patientIdentityCardNumber, or, when blank, the
     * caller's own or a contact's by patientCode; null when the patient has none (so nothing is on file).
     */
    private static String patient(StubServer.Request r) {
        String idcard = r.param("patientIdentityCardNumber", "").trim();
        String code = r.param("patientCode", "").trim();
        if (idcard.isEmpty() && !code.isEmpty()) {
            if (code.equals(r.userId())) {
                idcard = r.user().getString("idcard");
            } else {
                for (JSONObject member : family(r)) {
                    if (code.equals(member.getString("id"))) idcard = member.getString("idcard");
                }
            }
        }
        if (idcard == null || idcard.trim().isEmpty()) return null;
        ownPatient(r, idcard.trim());
        return idcard.trim();
    }

    /** Fails with -6 unless the identity card is the caller's or one of the caller's family members'. */
    private static void ownPatient(StubServer.Request r, String idcard) {
        if (idcard.equalsIgnoreCase(r.user().getString("idcard"))) return;
        for (JSONObject member : family(r)) {
            if (idcard.equalsIgnoreCase(member.getString("idcard"))) return;
        }
        throw new StubServer.Fail(StubServer.NO_PERMISSION, "无权查询该就诊人");
    }

    /** The caller's family members, kept by the family endpoints in the "contacts" table. */
    private static List<JSONObject> family(StubServer.Request r) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : r.table("contacts")) {
            JSONObject row = (JSONObject) o;
            if (r.userId().equals(row.getString("uid"))) out.add(row);
        }
        return out;
    }

    /** A HospVo.code as sent; a blank one is the app's own hospital (id 1). */
    private static String hospitalCode(StubServer s, String code) {
        if (code != null && !code.trim().isEmpty()) return code.trim();
        JSONObject own = s.find("hospitals", "id", "1");
        return own == null ? "H001" : own.getString("code");
    }

    private static String hospitalIdOfCode(StubServer s, String code) {
        JSONObject hosp = s.find("hospitals", "code", code);
        if (hosp == null) throw new StubServer.Fail(StubServer.FAIL, "未找到医院：" + code);
        return hosp.getString("id");
    }

    /** A copy of the row's fields, relative days written out. */
    private static JSONObject view(JSONObject row, String... fields) {
        JSONObject v = new JSONObject(true);
        for (String f : fields) {
            if (row.containsKey(f)) v.put(f, dated(row.get(f)));
        }
        return v;
    }

    private static Object dated(Object value) {
        if (value instanceof String) return day((String) value);
        if (value instanceof JSONObject) {
            JSONObject row = (JSONObject) value;
            return view(row, row.keySet().toArray(new String[0]));
        }
        if (value instanceof JSONArray) {
            JSONArray out = new JSONArray();
            for (Object o : (JSONArray) value) out.add(dated(o));
            return out;
        }
        return value;
    }

    /** "today", "today-3" or "today+1 08:30" as "yyyy-MM-dd[ HH:mm]"; any other text unchanged. */
    static String day(String text) {
        if (text == null) return null;
        Matcher m = RELATIVE.matcher(text);
        if (!m.matches()) return text;
        Calendar c = Calendar.getInstance();
        if (m.group(1) != null) c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + m.group(2);
    }

    private static long millis(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day(text)).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("bad time in reports.json: " + text, e);
        }
    }

    private static JSONArray newestFirst(List<JSONObject> rows, String key) {
        rows.sort(Comparator.comparing((JSONObject o) -> o.getString(key)).reversed());
        return new JSONArray(new ArrayList<Object>(rows));
    }

    /** Age in whole years from the birth date in an 18-digit identity card (0 when there is none). */
    private static int age(String idcard) {
        if (idcard == null || idcard.length() != 18) return 0;
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - Integer.parseInt(idcard.substring(6, 10));
        int monthDay = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        return monthDay < Integer.parseInt(idcard.substring(10, 14)) ? years - 1 : years;
    }

    private static String fee(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
