/*
 * Replacement of the hospital API server (not to be had): payments and content endpoints, data in
 * payments.json. Hospitals are named by HospVo.id ("hosid") or by HospVo.code ("hospitalCode", found in
 * the "hospitals" table; a blank code is the app's own hospital, id 1, whose default HospVo has no code);
 * patients by their identity card (patientIdentityCardType/Number).
 *   auth/hos/getPaywayByHosAndBusType   - pay methods (1 Alipay, 2 WeChat, 3 bank) a hospital offers for a
 *                                         business (2 sign-in fee, 3 inpatient deposit, 4 clinic fees).
 *   auth/hos/getPayOrderStr             - checks the pay body against the state (budget, inpatient stay,
 *                                         amount, pay method), stores an unpaid order and returns the
 *                                         signed order string: Alipay's key=value text, or WeChat's JSON.
 *   pay/notify                          - the payment platform's notice that an order is paid: takes the
 *                                         order string as issued ("order"), checks its signature and books
 *                                         it once: a deposit, paid clinic fees with their invoice, or a
 *                                         paid sign-in order (orderStatus 6).
 *   auth/hospitalization/listHospitalizationRecord, auth/hospitalization/listPaymentHistory
 *   auth/takenumber/paymentBudget, auth/diagnosispayment/{listPayment,listPaymented,paymentDetails,paymentBudget}
 *   auth/pop/health/news, auth/pop/health/news/column/update, auth/healthmonitor/{listByYear,listByMonth}
 *   /view/newdetail/{id}                - (web page, outside /api/) the article a news item links to.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

final class PaymentEndpoints {

    /** The key the server signs its order strings with (a real server keeps the platform's key). */
    private static final String SIGN_KEY = "stub-pay-key-7f3a9c";
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_PARTNER_ID = "1900000109";
    private static final String ALIPAY_APP_ID = "2021000000000000";

    private static final int BUS_SIGN = 2;
    private static final int BUS_PREPAY = 3;
    private static final int BUS_DIAGNOSIS = 4;

    private PaymentEndpoints() {
    }

    static void register(StubServer s) throws IOException {
        s.load("payments.json");
        s.on("auth/hos/getPaywayByHosAndBusType", PaymentEndpoints::payways);
        s.on("auth/hos/getPayOrderStr", PaymentEndpoints::payOrder);
        s.on("pay/notify", PaymentEndpoints::notifyPaid);
        s.on("auth/hospitalization/listHospitalizationRecord", PaymentEndpoints::inpatientRecords);
        s.on("auth/hospitalization/listPaymentHistory", PaymentEndpoints::depositHistory);
        s.on("auth/takenumber/paymentBudget", PaymentEndpoints::signBudget);
        s.on("auth/diagnosispayment/listPayment", PaymentEndpoints::unpaidFees);
        s.on("auth/diagnosispayment/listPaymented", PaymentEndpoints::paidFees);
        s.on("auth/diagnosispayment/paymentDetails", PaymentEndpoints::feeDetails);
        s.on("auth/diagnosispayment/paymentBudget", PaymentEndpoints::feeBudget);
        s.on("auth/pop/health/news", PaymentEndpoints::news);
        s.on("auth/pop/health/news/column/update", PaymentEndpoints::updateColumns);
        s.page("/view/newdetail/", PaymentEndpoints::newsPage);
        s.on("auth/healthmonitor/listByYear", PaymentEndpoints::monitorByYear);
        s.on("auth/healthmonitor/listByMonth", PaymentEndpoints::monitorByMonth);
    }

    // ---- pay methods and orders ----

    private static Object payways(StubServer.Request r) {
        String hosid = r.need("hosid");
        int busType = r.intParam("busType", 0);
        return new JSONArray(paywaysOf(r.server(), hosid, busType));
    }

    /** The hospital's own row for the business, else the row every hospital has ("*"). */
    private static List<Object> paywaysOf(StubServer s, String hosid, int busType) {
        JSONObject fallback = null;
        for (Object o : s.table("payways")) {
            JSONObject row = (JSONObject) o;
            if (row.getIntValue("bustype") != busType) continue;
            if (hosid.equals(row.getString("hosid"))) return row.getJSONArray("payways");
            if ("*".equals(row.getString("hosid"))) fallback = row;
        }
        return fallback == null ? new JSONArray() : fallback.getJSONArray("payways");
    }

    private static Object payOrder(StubServer.Request r) throws Exception {
        StubServer s = r.server();
        String hosid = r.need("hosid");
        int payType = r.intParam("paytype", 0);
        BigDecimal amount = money(r.need("amount"));
        JSONObject body;
        try {
            body = JSON.parseObject(r.need("body"));
        } catch (RuntimeException e) {
            throw new StubServer.Fail(StubServer.FAIL, "订单内容格式错误");
        }
        if (!r.userId().equals(body.getString("uid"))) {
            return StubServer.Reply.fail(StubServer.NO_PERMISSION, "无权为其他用户下单");
        }
        if (!hosid.equals(body.getString("hospitalCode"))) {
            return StubServer.Reply.fail("订单医院不一致");
        }
        int busType = body.getIntValue("bustype");
        if (payType != 1 && payType != 2) {
            return StubServer.Reply.fail("该付款方式尚未开通");
        }
        if (!paywaysOf(s, hosid, busType).contains(payType)) {
            return StubServer.Reply.fail("该医院未开通此支付方式");
        }

        JSONObject order = new JSONObject(true);
        order.put("orderNo", "PO" + stamp("yyyyMMddHHmmss") + String.format("%04d", s.table("payorders").size() + 1));
        order.put("userid", r.userId());
        order.put("hosid", hosid);
        order.put("bustype", busType);
        order.put("paytype", payType);
        order.put("amount", amount);
        order.put("subject", r.param("subject", ""));
        switch (busType) {
            case BUS_PREPAY: {
                JSONObject patient = familyOf(r, body.getString("fid"));
                JSONObject stay = currentStay(s, hosid, patient.getString("idcard"));
                if (stay == null) return StubServer.Reply.fail("您未住院,暂不能充值!");
                order.put("fid", body.getString("fid"));
                order.put("idcard", patient.getString("idcard"));
                order.put("inHospitalRecordNumber", stay.getString("inHospitalRecordNumber"));
                break;
            }
            case BUS_DIAGNOSIS:
            case BUS_SIGN: {
                JSONObject budget = s.find("paybudgets", "invoiceNumber", body.getString("invoiceNumber"));
                if (budget == null || budget.getIntValue("bustype") != busType || !r.userId().equals(budget.getString("userid"))
                        || !hosid.equals(budget.getString("hosid"))) {
                    return StubServer.Reply.fail("预结算不存在，请重新结算");
                }
                if (!"open".equals(budget.getString("status"))) return StubServer.Reply.fail("该预结算已支付");
                if (budget.getBigDecimal("amount").compareTo(amount) != 0) return StubServer.Reply.fail("支付金额与预结算金额不符");
                String key = busType == BUS_SIGN ? "hisOrderNumber" : "identificationNumbers";
                if (!budget.getString(key).equals(body.getString(key))) return StubServer.Reply.fail("支付项目与预结算不符");
                if (busType == BUS_DIAGNOSIS) {
                    for (Object o : budget.getJSONArray("items")) {
                        JSONObject item = (JSONObject) o;
                        JSONObject fee = clinicFee(s, hosid, item.getString("identificationNumber"), item.getString("medicalPrescription"));
                        if (fee.getBooleanValue("paid")) return StubServer.Reply.fail("项目已缴费：" + fee.getString("projectType"));
                    }
                }
                order.put("invoiceNumber", budget.getString("invoiceNumber"));
                break;
            }
            default:
                return StubServer.Reply.fail("不支持的业务类型：" + busType);
        }
        order.put("status", "unpaid");
        order.put("created", System.currentTimeMillis());

        String orderStr = payType == 1 ? alipayOrder(r, order) : wechatOrder(order);
        order.put("orderStr", orderStr);
        s.table("payorders").add(order);
        JSONObject data = new JSONObject(true);
        data.put("orderStr", orderStr);
        return data;
    }

    private static String alipayOrder(StubServer.Request r, JSONObject order) throws Exception {
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", order.getString("orderNo"));
        biz.put("total_amount", order.getBigDecimal("amount").toPlainString());
        biz.put("subject", order.getString("subject"));
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        String unsigned = "app_id=" + ALIPAY_APP_ID + "&biz_content=" + biz.toJSONString() + "&charset=utf-8"
                + "&method=alipay.trade.app.pay&notify_url=http://" + r.header("Host") + "/api/pay/notify"
                + "&sign_type=RSA2&timestamp=" + stamp("yyyy-MM-dd HH:mm:ss") + "&version=1.0";
        // The sign here is a lowercase hex SHA-256 digest of the unsigned text followed by a
        // shared key. Alipay's RSA2 sign is different: an RSA signature over SHA-256, made with
        // the merchant's private key and Base64-encoded. The values in this order string are also
        // left unencoded, whereas Alipay's app order strings carry URL-encoded values.
        return unsigned + "&sign=" + hash("SHA-256", unsigned + SIGN_KEY);
    }

    private static String wechatOrder(JSONObject order) throws Exception {
        TreeMap<String, String> fields = new TreeMap<>();
        fields.put("appid", WECHAT_APP_ID);
        fields.put("partnerid", WECHAT_PARTNER_ID);
        // The prepayid is made here from the order number. In WeChat Pay it is the value returned
        // by the unified order call that the merchant's server makes to WeChat.
        fields.put("prepayid", "wx" + order.getString("orderNo"));
        fields.put("noncestr", hash("MD5", order.getString("orderNo") + System.nanoTime()).substring(0, 16));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        fields.put("package", "Sign=WXPay");
        JSONObject json = new JSONObject(true);
        json.putAll(fields);
        json.put("sign", wechatSign(fields));
        return json.toJSONString();
    }

    /** WeChat's scheme: the fields sorted by name as key=value&..., then &key=KEY, MD5 in upper case. */
    private static String wechatSign(Map<String, String> fields) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            // Every field goes into the signed text, even one with an empty value. WeChat's
            // signing scheme leaves out parameters whose value is empty.
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return hash("MD5", sb.append("key=").append(SIGN_KEY).toString()).toUpperCase();
    }

    /** The order an order string names, when its signature is the server's own; else Fail. */
    private static JSONObject orderOf(StubServer s, String orderStr) throws Exception {
        String trimmed = orderStr.trim();
        JSONObject order;
        if (trimmed.startsWith("{")) {
            JSONObject json = JSON.parseObject(trimmed);
            TreeMap<String, String> fields = new TreeMap<>();
            for (String k : json.keySet()) if (!"sign".equals(k)) fields.put(k, json.getString(k));
            if (!wechatSign(fields).equals(json.getString("sign"))) throw new StubServer.Fail(StubServer.FAIL, "签名错误");
            order = s.find("payorders", "orderNo", String.valueOf(json.getString("prepayid")).replaceFirst("^wx", ""));
        } else {
            int at = trimmed.lastIndexOf("&sign=");
            // This check recomputes the keyed SHA-256 digest. It does not verify an RSA signature
            // against the platform's public key, which is how an Alipay RSA2 sign is checked.
            if (at < 0 || !hash("SHA-256", trimmed.substring(0, at) + SIGN_KEY).equals(trimmed.substring(at + 6))) {
                throw new StubServer.Fail(StubServer.FAIL, "签名错误");
            }
            String biz = null;
            for (String pair : trimmed.substring(0, at).split("&")) {
                if (pair.startsWith("biz_content=")) biz = pair.substring("biz_content=".length());
            }
            order = biz == null ? null : s.find("payorders", "orderNo", JSON.parseObject(biz).getString("out_trade_no"));
        }
        if (order == null || !trimmed.equals(order.getString("orderStr"))) throw new StubServer.Fail(StubServer.FAIL, "订单不存在");
        return order;
    }

    private static Object notifyPaid(StubServer.Request r) throws Exception {
        StubServer s = r.server();
        JSONObject order = orderOf(s, r.need("order"));
        if ("paid".equals(order.getString("status"))) return StubServer.Reply.ok(orderView(order), "订单已支付");
        String now = stamp("yyyy-MM-dd HH:mm:ss");
        switch (order.getIntValue("bustype")) {
            case BUS_PREPAY: {
                JSONObject deposit = new JSONObject(true);
                deposit.put("hosid", order.getString("hosid"));
                deposit.put("idcard", order.getString("idcard"));
                deposit.put("inHospitalRecordNumber", order.getString("inHospitalRecordNumber"));
                deposit.put("payMode", order.getIntValue("paytype"));
                deposit.put("payAmount", order.getBigDecimal("amount"));
                deposit.put("payedTime", now);
                deposit.put("orderNo", order.getString("orderNo"));
                s.table("deposits").add(deposit);
                break;
            }
            case BUS_DIAGNOSIS: {
                JSONObject budget = s.find("paybudgets", "invoiceNumber", order.getString("invoiceNumber"));
                List<String> names = new ArrayList<>();
                String idcard = null;
                for (Object o : budget.getJSONArray("items")) {
                    JSONObject fee = (JSONObject) o;
                    JSONObject row = clinicFee(s, budget.getString("hosid"), fee.getString("identificationNumber"),
                            fee.getString("medicalPrescription"));
                    row.put("paid", true);
                    row.put("invoiceNumber", budget.getString("invoiceNumber"));
                    idcard = row.getString("idcard");
                    if (!names.contains(row.getString("projectType"))) names.add(row.getString("projectType"));
                }
                JSONObject paid = new JSONObject(true);
                paid.put("hosid", budget.getString("hosid"));
                paid.put("idcard", idcard);
                paid.put("invoiceNumber", budget.getString("invoiceNumber"));
                paid.put("costName", String.join("、", names));
                paid.put("costdate", now);
                paid.put("amount", budget.getBigDecimal("amount").toPlainString());
                paid.put("cashierClerk", "自助缴费");
                paid.put("remark", "请凭发票号到门诊药房取药或到相应科室执行");
                paid.put("executionStatus", 0);
                paid.put("paidAt", System.currentTimeMillis());
                s.table("clinicpayed").add(paid);
                budget.put("status", "paid");
                break;
            }
            case BUS_SIGN: {
                JSONObject budget = s.find("paybudgets", "invoiceNumber", order.getString("invoiceNumber"));
                JSONObject sign = signOrder(s, budget.getString("hisOrderNumber"));
                if (sign != null) {
                    sign.put("orderStatus", 6);
                    sign.put("invoiceNumber", budget.getString("invoiceNumber"));
                }
                budget.put("status", "paid");
                break;
            }
            default:
                break;
        }
        order.put("status", "paid");
        order.put("paidAt", now);
        return StubServer.Reply.ok(orderView(order), "支付成功");
    }

    private static JSONObject orderView(JSONObject order) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"orderNo", "bustype", "paytype", "amount", "subject", "invoiceNumber", "status", "paidAt"}) {
            if (order.containsKey(k)) v.put(k, order.get(k));
        }
        return v;
    }

    // ---- inpatient deposits ----

    private static Object inpatientRecords(StubServer.Request r) {
        StubServer s = r.server();
        String hosid = hospitalId(s, r.param("hospitalCode"));
        JSONArray out = new JSONArray();
        for (JSONObject stay : staysOf(s, hosid, patientIdcard(r))) {
            JSONObject v = new JSONObject(true);
            for (String k : new String[]{"status", "inHospitalRecordNumber", "patientName", "deptName", "bedNumber",
                    "admissionDate", "dischargeDate"}) {
                v.put(k, stay.get(k));
            }
            out.add(v);
        }
        return out;
    }

    private static Object depositHistory(StubServer.Request r) {
        StubServer s = r.server();
        String hosid = hospitalId(s, r.param("hospitalCode"));
        String idcard = patientIdcard(r);
        List<JSONObject> deposits = new ArrayList<>();
        for (Object o : s.table("deposits")) {
            JSONObject d = (JSONObject) o;
            if (hosid.equals(d.getString("hosid")) && idcard.equals(d.getString("idcard"))) deposits.add(d);
        }
        JSONArray out = new JSONArray();
        if (deposits.isEmpty()) return out;
        deposits.sort(Comparator.comparing((JSONObject d) -> d.getString("payedTime")).reversed());
        List<JSONObject> stays = staysOf(s, hosid, idcard);
        String stayNo = stays.get(0).getString("inHospitalRecordNumber");
        BigDecimal paid = BigDecimal.ZERO;
        JSONArray records = new JSONArray();
        for (JSONObject d : deposits) {
            JSONObject v = new JSONObject(true);
            for (String k : new String[]{"inHospitalRecordNumber", "payMode", "payAmount", "payedTime"}) v.put(k, d.get(k));
            records.add(v);
            if (stayNo.equals(d.getString("inHospitalRecordNumber"))) paid = paid.add(d.getBigDecimal("payAmount"));
        }
        JSONObject history = new JSONObject(true);
        history.put("paymentRecord", records);
        history.put("payedAmount", paid);
        history.put("balance", paid.subtract(stays.get(0).getBigDecimal("totalCost")));
        out.add(history);
        return out;
    }

    /** The patient's stays at the hospital, the newest first. */
    private static List<JSONObject> staysOf(StubServer s, String hosid, String idcard) {
        List<JSONObject> stays = new ArrayList<>();
        for (Object o : s.table("inpatients")) {
            JSONObject stay = (JSONObject) o;
            if (hosid.equals(stay.getString("hosid")) && idcard.equals(stay.getString("idcard"))) stays.add(stay);
        }
        stays.sort(Comparator.comparing((JSONObject st) -> st.getString("admissionDate")).reversed());
        return stays;
    }

    private static JSONObject currentStay(StubServer s, String hosid, String idcard) {
        List<JSONObject> stays = staysOf(s, hosid, idcard);
        return !stays.isEmpty() && stays.get(0).getIntValue("status") == 1 ? stays.get(0) : null;
    }

    // ---- clinic fees ----

    private static Object unpaidFees(StubServer.Request r) {
        StubServer s = r.server();
        String hosid = hospitalId(s, r.param("hospitalCode"));
        String idcard = patientIdcard(r);
        JSONArray out = new JSONArray();
        for (Object o : s.table("clinicfees")) {
            JSONObject fee = (JSONObject) o;
            if (!fee.getBooleanValue("paid") && hosid.equals(fee.getString("hosid")) && idcard.equals(fee.getString("idcard"))) {
                JSONObject v = new JSONObject(true);
                for (String k : new String[]{"groupNumber", "costdate", "departmentName", "doctorName", "projectType", "totalCost",
                        "patientCode", "identificationNumber", "medicalPrescription"}) {
                    v.put(k, fee.get(k));
                }
                out.add(v);
            }
        }
        out.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString("costdate")).reversed());
        return out;
    }

    private static Object paidFees(StubServer.Request r) {
        StubServer s = r.server();
        String hosid = hospitalId(s, r.param("hospitalCode"));
        String idcard = patientIdcard(r);
        JSONArray out = new JSONArray();
        for (Object o : s.table("clinicpayed")) {
            JSONObject paid = (JSONObject) o;
            if (hosid.equals(paid.getString("hosid")) && idcard.equals(paid.getString("idcard"))) {
                JSONObject v = new JSONObject(true);
                for (String k : new String[]{"invoiceNumber", "costName", "costdate", "amount", "cashierClerk", "remark",
                        "executionStatus"}) {
                    v.put(k, paid.get(k));
                }
                out.add(v);
            }
        }
        out.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString("costdate")).reversed());
        return out;
    }

    private static Object feeDetails(StubServer.Request r) {
        StubServer s = r.server();
        JSONObject fee = clinicFee(s, hospitalId(s, r.param("hospitalCode")), r.need("identificationNumber"),
                r.need("medicalPrescription"));
        if (fee == null) return StubServer.Reply.fail("未找到该处方");
        if (!ownsPatient(r, fee.getString("idcard"))) return StubServer.Reply.fail(StubServer.NO_PERMISSION, "无权查看该处方");
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"departmentName", "doctorName", "costname", "totalCost", "costRemark", "detailsItems"}) {
            v.put(k, fee.get(k));
        }
        return v;
    }

    private static Object feeBudget(StubServer.Request r) {
        StubServer s = r.server();
        String hosid = hospitalId(s, r.param("hospitalCode"));
        String[] parts = r.need("identificationNumbers").split("\\|", -1);
        if (parts.length % 3 != 0) return StubServer.Reply.fail("缴费项目格式错误");
        JSONArray items = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        String idcard = null;
        Map<String, BigDecimal> byType = new LinkedHashMap<>();
        for (int i = 0; i < parts.length; i += 3) {
            JSONObject fee = clinicFee(s, hosid, parts[i + 1], parts[i + 2]);
            if (fee == null || !parts[i].equals(fee.getString("patientCode"))) return StubServer.Reply.fail("未找到缴费项目：" + parts[i + 1]);
            if (fee.getBooleanValue("paid")) return StubServer.Reply.fail("项目已缴费：" + fee.getString("projectType"));
            if (idcard != null && !idcard.equals(fee.getString("idcard"))) return StubServer.Reply.fail("只能合并支付同一就诊人的项目");
            idcard = fee.getString("idcard");
            if (!ownsPatient(r, idcard)) return StubServer.Reply.fail(StubServer.NO_PERMISSION, "无权支付该就诊人的项目");
            JSONObject item = new JSONObject(true);
            item.put("identificationNumber", parts[i + 1]);
            item.put("medicalPrescription", parts[i + 2]);
            items.add(item);
            total = total.add(fee.getBigDecimal("totalCost"));
            byType.merge(fee.getString("projectType"), fee.getBigDecimal("totalCost"), BigDecimal::add);
        }
        StringBuilder instructions = new StringBuilder();
        for (Map.Entry<String, BigDecimal> e : byType.entrySet()) {
            instructions.append(e.getKey()).append("：").append(fee(e.getValue())).append("元|");
        }
        instructions.append("医保统筹支付：0.00元|个人自付：").append(fee(total)).append("元");
        JSONObject budget = newBudget(r, hosid, BUS_DIAGNOSIS, total, instructions.toString());
        budget.put("identificationNumbers", r.need("identificationNumbers"));
        budget.put("items", items);
        return budgetView(budget);
    }

    private static Object signBudget(StubServer.Request r) {
        StubServer s = r.server();
        String hosid = hospitalId(s, r.param("hospitalCode"));
        String hisOrderNumber = r.need("hisOrderNumber");
        JSONObject sign = signOrder(s, hisOrderNumber);
        if (sign == null) return StubServer.Reply.fail("未找到预约订单：" + hisOrderNumber);
        if (sign.getIntValue("orderStatus") != 1) return StubServer.Reply.fail("该订单无需缴费");
        BigDecimal regFee = sign.getBigDecimal("regFee") == null ? BigDecimal.ZERO : sign.getBigDecimal("regFee");
        BigDecimal treatFee = sign.getBigDecimal("treatFee") == null ? BigDecimal.ZERO : sign.getBigDecimal("treatFee");
        BigDecimal total = sign.getBigDecimal("amount") != null ? sign.getBigDecimal("amount") : regFee.add(treatFee);
        String instructions = "挂号费：" + fee(regFee) + "元|诊查费：" + fee(treatFee) + "元|医保统筹支付：0.00元|个人自付："
                + fee(total) + "元";
        JSONObject budget = newBudget(r, hosid, BUS_SIGN, total, instructions);
        budget.put("hisOrderNumber", hisOrderNumber);
        return budgetView(budget);
    }

    /** A new open pre-settlement with its own invoice number. */
    private static JSONObject newBudget(StubServer.Request r, String hosid, int busType, BigDecimal amount, String instructions) {
        JSONArray budgets = r.table("paybudgets");
        JSONObject budget = new JSONObject(true);
        budget.put("invoiceNumber", "FP" + stamp("yyyyMMdd") + String.format("%05d", 900 + budgets.size() + 1));
        budget.put("userid", r.userId());
        budget.put("hosid", hosid);
        budget.put("bustype", busType);
        budget.put("amount", amount.setScale(2, RoundingMode.HALF_UP));
        budget.put("settlementInstructions", instructions);
        budget.put("status", "open");
        budgets.add(budget);
        return budget;
    }

    private static JSONObject budgetView(JSONObject budget) {
        JSONObject v = new JSONObject(true);
        v.put("invoiceNumber", budget.getString("invoiceNumber"));
        v.put("insuranceType", 1);
        v.put("insuranceTypeDes", "自费");
        v.put("amount", budget.getBigDecimal("amount"));
        v.put("settlementInstructions", budget.getString("settlementInstructions"));
        return v;
    }

    private static JSONObject clinicFee(StubServer s, String hosid, String identificationNumber, String prescription) {
        for (Object o : s.table("clinicfees")) {
            JSONObject fee = (JSONObject) o;
            if (hosid.equals(fee.getString("hosid")) && identificationNumber.equals(fee.getString("identificationNumber"))
                    && prescription.equals(fee.getString("medicalPrescription"))) {
                return fee;
            }
        }
        return null;
    }

    /** The sign-in (take number) order of a HIS order number, in whichever table holds those orders. */
    private static JSONObject signOrder(StubServer s, String hisOrderNumber) {
        for (String name : s.data().keySet()) {
            Object t = s.data().get(name);
            if (t instanceof JSONArray && !"paybudgets".equals(name) && !"payorders".equals(name)) {
                JSONObject row = s.find(name, "hisOrderNumber", hisOrderNumber);
                if (row != null && row.containsKey("orderStatus")) return row;
            }
        }
        return null;
    }

    // ---- news ----

    private static Object news(StubServer.Request r) {
        StubServer s = r.server();
        String column = r.param("column", "-1");
        int pageNo = Math.max(1, r.intParam("pageNo", 1));
        int pageSize = Math.max(1, r.intParam("pageSize", 20));
        if (!"-1".equals(column) && s.find("newscolumns", "gbcode", column) == null) {
            return StubServer.Reply.fail("栏目不存在：" + column);
        }
        List<JSONObject> items = new ArrayList<>();
        for (Object o : s.table("news")) {
            JSONObject n = (JSONObject) o;
            if ("-1".equals(column) ? n.getBooleanValue("recommend") : column.equals(n.getString("column"))) items.add(n);
        }
        items.sort(Comparator.comparingLong((JSONObject n) -> n.getLongValue("createdon")).reversed());
        JSONArray page = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < items.size() && i < pageNo * pageSize; i++) {
            JSONObject n = items.get(i);
            JSONObject v = new JSONObject(true);
            v.put("id", n.getString("id"));
            v.put("imgurl", "http://" + r.header("Host") + "/" + n.getString("imgurl"));
            v.put("title", n.getString("title"));
            v.put("createdon", n.getLongValue("createdon"));
            v.put("count", n.getIntValue("count"));
            page.add(v);
        }
        JSONObject data = new JSONObject(true);
        data.put("columns", s.table("newscolumns"));
        JSONObject sub = s.find("newssubs", "userid", r.userId());
        data.put("ownersub", sub == null ? "" : sub.getString("ownersub"));
        data.put("news", page);
        return data;
    }

    /** The article page a news item links to; each view counts one read. */
    private static Object newsPage(StubServer.Request r) {
        JSONObject n = r.server().find("news", "id", r.path());
        if (n == null) throw new StubServer.Fail(StubServer.FAIL, "资讯不存在");
        n.put("count", n.getIntValue("count") + 1);
        JSONObject column = r.server().find("newscolumns", "gbcode", n.getString("column"));
        return "<html><head><meta charset=\"utf-8\"><title>" + n.getString("title") + "</title></head><body><h3>"
                + n.getString("title") + "</h3><p>" + column.getString("title") + " · "
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date(n.getLongValue("createdon"))) + " · 阅读 "
                + n.getIntValue("count") + "</p><p>" + n.getString("content") + "</p></body></html>";
    }

    private static Object updateColumns(StubServer.Request r) {
        StubServer s = r.server();
        TreeSet<String> chosen = new TreeSet<>(Comparator.comparingInt(PaymentEndpoints::columnOrder));
        for (String code : r.need("columns").split(",")) {
            if (code.trim().isEmpty() || "-1".equals(code.trim())) continue;
            if (s.find("newscolumns", "gbcode", code.trim()) == null) return StubServer.Reply.fail("栏目不存在：" + code);
            chosen.add(code.trim());
        }
        if (chosen.isEmpty()) return StubServer.Reply.fail("您还未选择");
        String ownersub = "," + String.join(",", chosen) + ",";
        JSONObject sub = s.find("newssubs", "userid", r.userId());
        if (sub == null) {
            sub = new JSONObject(true);
            sub.put("userid", r.userId());
            s.table("newssubs").add(sub);
        }
        sub.put("ownersub", ownersub);
        JSONObject data = new JSONObject(true);
        data.put("ownersub", ownersub);
        return StubServer.Reply.ok(data, "设置成功");
    }

    private static int columnOrder(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    // ---- health monitor ----

    private static Object monitorByYear(StubServer.Request r) {
        StubServer s = r.server();
        if (!r.userId().equals(r.param("id", r.userId()))) {
            return StubServer.Reply.fail(StubServer.NO_PERMISSION, "无权查看其他用户的监测记录");
        }
        String type = r.need("monitortype");
        TreeSet<Integer> years = new TreeSet<>();
        Map<Integer, int[]> byYear = new TreeMap<>();
        for (Object o : s.table("monitorrecords")) {
            JSONObject rec = (JSONObject) o;
            if (!r.userId().equals(rec.getString("userid")) || !type.equals(rec.getString("monitortype"))) continue;
            String time = rec.getString("recordtime");
            int year = Integer.parseInt(time.substring(0, 4));
            int month = Integer.parseInt(time.substring(5, 7));
            years.add(year);
            byYear.computeIfAbsent(year, y -> new int[13])[month]++;
        }
        if (years.isEmpty()) years.add(Calendar.getInstance().get(Calendar.YEAR));
        int year = r.param("year", null) == null ? years.last() : r.intParam("year", years.last());
        JSONArray months = new JSONArray();
        int[] perMonth = byYear.get(year);
        for (int m = 12; perMonth != null && m >= 1; m--) {
            if (perMonth[m] == 0) continue;
            JSONObject v = new JSONObject(true);
            v.put("year", year);
            v.put("month", m);
            v.put("total", perMonth[m]);
            months.add(v);
        }
        JSONObject target = null;
        for (Object o : s.table("monitortargets")) {
            JSONObject t = (JSONObject) o;
            if (r.userId().equals(t.getString("userid")) && type.equals(t.getString("monitortype"))) target = t;
        }
        JSONObject data = new JSONObject(true);
        data.put("yearlist", months);
        data.put("target", target);
        data.put("year", new JSONArray(new ArrayList<>(years)));
        return data;
    }

    private static Object monitorByMonth(StubServer.Request r) {
        if (!r.userId().equals(r.param("id", r.userId()))) {
            return StubServer.Reply.fail(StubServer.NO_PERMISSION, "无权查看其他用户的监测记录");
        }
        String prefix = String.format("%04d-%02d", r.intParam("year", 0), r.intParam("month", 0));
        List<JSONObject> out = new ArrayList<>();
        for (Object o : r.table("monitorrecords")) {
            JSONObject rec = (JSONObject) o;
            if (r.userId().equals(rec.getString("userid")) && r.need("monitortype").equals(rec.getString("monitortype"))
                    && rec.getString("recordtime").startsWith(prefix)) out.add(rec);
        }
        out.sort(Comparator.comparing((JSONObject rec) -> rec.getString("recordtime")).reversed());
        return out;
    }

    // ---- shared ----

    /**
     * The hospital id of a HospVo.code: a blank code is the app's own hospital (id 1), any other is
     * looked up in the hospitals table.
     */
    private static String hospitalId(StubServer s, String code) {
        if (code == null || code.trim().isEmpty()) return "1";
        JSONObject hosp = s.find("hospitals", "code", code.trim());
        if (hosp == null) throw new StubServer.Fail(StubServer.FAIL, "未找到医院：" + code);
        return hosp.getString("id");
    }

    /** The identity card a query names; it must be the caller's own or one of the caller's family members. */
    private static String patientIdcard(StubServer.Request r) {
        String idcard = r.need("patientIdentityCardNumber").trim();
        if (!ownsPatient(r, idcard)) throw new StubServer.Fail(StubServer.NO_PERMISSION, "无权查询该就诊人");
        return idcard;
    }

    private static boolean ownsPatient(StubServer.Request r, String idcard) {
        if (idcard == null) return false;
        if (idcard.equalsIgnoreCase(r.user().getString("idcard"))) return true;
        for (JSONObject member : familyRows(r)) {
            if (idcard.equalsIgnoreCase(member.getString("idcard"))) return true;
        }
        return false;
    }

    /** The family member a pay body's fid names: the caller (fid = user id) or one of the caller's contacts. */
    private static JSONObject familyOf(StubServer.Request r, String fid) {
        if (fid == null || fid.isEmpty() || fid.equals(r.userId())) return r.user();
        for (JSONObject member : familyRows(r)) {
            if (fid.equals(member.getString("id"))) return member;
        }
        throw new StubServer.Fail(StubServer.NO_PERMISSION, "就诊人不存在");
    }

    /** The caller's family members (contacts), from the table the family endpoints keep them in. */
    private static List<JSONObject> familyRows(StubServer.Request r) {
        List<JSONObject> out = new ArrayList<>();
        for (String name : new String[]{"contacts", "families", "family"}) {
            Object t = r.server().data().get(name);
            if (!(t instanceof JSONArray)) continue;
            for (Object o : (JSONArray) t) {
                JSONObject row = (JSONObject) o;
                String owner = row.getString("userid") != null ? row.getString("userid") : row.getString("uid");
                if (r.userId().equals(owner) && !row.getBooleanValue("deleted")) out.add(row);
            }
        }
        return out;
    }

    private static BigDecimal money(String text) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(StubServer.FAIL, "金额格式错误：" + text);
        }
        if (amount.scale() > 2 || amount.compareTo(new BigDecimal("0.01")) < 0) {
            throw new StubServer.Fail(StubServer.FAIL, "金额不正确：" + text);
        }
        return amount.setScale(2, RoundingMode.UNNECESSARY);
    }

    private static String fee(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String stamp(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static String hash(String algorithm, String text) throws Exception {
        byte[] d = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
