/*
 * Replacement of the hospital API server (not to be had): the "my" area (account, profile, family, medical
 * cards, dictionaries, feedback, health record). Data: my.json. State it changes: users (profile, password),
 * contacts (the family members; rows are FamilyVo fields plus "uid" = the owner user's id, shared with the
 * hospitals area that lists them), cards, advises, hispatients, records.
 *   auth/advise/add                       - stores a feedback text of the caller.
 *   auth/ainfo/modifypassword             - checks oldpwd against users[].password, stores newpwd (login reads it).
 *   auth/ainfo/detail, auth/ainfo/modify  - the caller's profile; modify checks and saves it (-11 rule below).
 *   auth/sys/dictionary/querySysDictionaryByCId/{RELATION_TYPE,MEDICALCARDTYPE_TYPE} - dictionary entries.
 *   auth/ainfo/card/{list,add,update,del} - medical cards of the caller (fid "" or the caller's id) or of
 *                                           one of the caller's family members (fid = contact id); area
 *                                           card types (居民健康卡, 医保卡) belong to no hospital.
 *   auth/ainfo/contact/{add,update,del}   - family members in "contacts" (at most 6 per user).
 *   auth/opt/list/{date,hospital,disease} - the caller's health record grouped by month, hospital or
 *                                           diagnosis; -6 when the record is not opened for the user.
 *   auth/opt/add                          - adds a record the user uploads.
 * The -11 rule: a person (the user or a member) whose ID number the hospital has no file for ("hispatients")
 * needs a medical card number (patientMedicalCardNumber); with one, the card is bound at the user's hospital
 * and the ID number is put on file, so later saves go through.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MyEndpoints {

    /** Members a user may add. */
    private static final int MAX_FAMILY = 6;
    /** Member ids start above the user ids, since a card list's fid may be either (the user's own id means self). */
    private static final int FIRST_CONTACT_ID = 101;
    /** Birthdays are kept as the ms of noon, China time, of the day (as in data.json). */
    private static final ZoneOffset CHINA = ZoneOffset.ofHours(8);
    private static final String RELATION = "RELATION_TYPE";
    private static final String CARD_TYPE = "MEDICALCARDTYPE_TYPE";
    /** The card type the -11 dialog sends ("2" = 就诊卡). */
    private static final String DEFAULT_CARD_TYPE = "2";
    private static final String[] PAPERWORK = {"", "居民身份证", "港澳居民来往内地通行证", "台湾居民来往大陆通行证", "护照", "其它"};

    private MyEndpoints() {
    }

    static void register(StubServer s) throws IOException {
        s.load("my.json");
        s.on("auth/advise/add", MyEndpoints::adviseAdd);
        s.on("auth/ainfo/modifypassword", MyEndpoints::modifyPassword);
        s.on("auth/ainfo/detail", MyEndpoints::detail);
        s.on("auth/ainfo/modify", MyEndpoints::modify);
        s.on("auth/sys/dictionary/querySysDictionaryByCId/" + RELATION, r -> dictionary(r, RELATION));
        s.on("auth/sys/dictionary/querySysDictionaryByCId/" + CARD_TYPE, r -> dictionary(r, CARD_TYPE));
        s.on("auth/ainfo/card/list", MyEndpoints::cardList);
        s.on("auth/ainfo/card/add", MyEndpoints::cardAdd);
        s.on("auth/ainfo/card/update", MyEndpoints::cardUpdate);
        s.on("auth/ainfo/card/del", MyEndpoints::cardDel);
        s.on("auth/ainfo/contact/add", MyEndpoints::contactAdd);
        s.on("auth/ainfo/contact/update", MyEndpoints::contactUpdate);
        s.on("auth/ainfo/contact/del", MyEndpoints::contactDel);
        s.on("auth/opt/list/date", r -> records(r, "date"));
        s.on("auth/opt/list/hospital", r -> records(r, "hospital"));
        s.on("auth/opt/list/disease", r -> records(r, "disease"));
        s.on("auth/opt/add", MyEndpoints::recordAdd);
    }

    // ---- feedback, password, profile ----

    private static Object adviseAdd(StubServer.Request r) {
        String content = r.need("content").trim();
        if (content.length() > 500) {
            return StubServer.Reply.fail("反馈内容不能超过500字");
        }
        JSONObject row = new JSONObject(true);
        row.put("id", r.server().nextId("advises"));
        row.put("uid", r.userId());
        row.put("kinds", r.param("kinds", "1"));
        row.put("content", content);
        row.put("created", System.currentTimeMillis());
        r.table("advises").add(row);
        return StubServer.Reply.ok(null, "感谢您的反馈");
    }

    private static Object modifyPassword(StubServer.Request r) {
        String oldPwd = r.need("oldpwd");
        String newPwd = r.need("newpwd");
        JSONObject user = r.user();
        if (!oldPwd.equals(user.getString("password"))) {
            return StubServer.Reply.fail("原密码错误");
        }
        if (newPwd.equals(oldPwd)) {
            return StubServer.Reply.fail("新密码不能与原密码相同");
        }
        if (newPwd.length() < 6 || newPwd.length() > 20) {
            return StubServer.Reply.fail("密码长度为6-20位");
        }
        user.put("password", newPwd);
        return StubServer.Reply.ok(null, "密码修改成功");
    }

    private static Object detail(StubServer.Request r) {
        JSONObject user = r.user();
        JSONObject v = new JSONObject(true);
        v.put("realname", user.getString("realname"));
        v.put("sexcode", user.getIntValue("sexcode"));
        v.put("birthdate", user.getLongValue("birthdate"));
        v.put("cardtype", user.getString("cardtype"));
        v.put("idcard", user.getString("idcard"));
        v.put("mobile", user.getString("mobile"));
        return v;
    }

    private static Object modify(StubServer.Request r) {
        String id = r.param("id");
        if (id != null && !id.isEmpty() && !id.equals(r.userId())) {
            return StubServer.Reply.fail(StubServer.NO_PERMISSION, "无权修改其他用户的信息");
        }
        Person p = person(r);
        for (Object o : r.table("users")) {
            JSONObject other = (JSONObject) o;
            if (!other.getString("id").equals(r.userId()) && p.idcard.equalsIgnoreCase(other.getString("idcard"))) {
                return StubServer.Reply.fail("该证件号码已被其他账号使用");
            }
        }
        requireFile(r, p, "");
        JSONObject user = r.user();
        user.put("realname", p.name);
        user.put("sexcode", Integer.parseInt(p.sexcode));
        user.put("birthdate", p.birthdate);
        user.put("cardtype", p.cardtype);
        user.put("idcard", p.idcard);
        return StubServer.Reply.ok(null, "保存成功");
    }

    // ---- dictionaries ----

    private static Object dictionary(StubServer.Request r, String category) {
        String id = r.param("id");
        if (id != null && !id.isEmpty() && !id.equals(r.userId())) {
            return StubServer.Reply.fail(StubServer.NO_PERMISSION, "当前模块你无权限可访问!");
        }
        JSONArray out = new JSONArray();
        for (Object o : r.server().findAll("dictionaries", "category", category)) {
            JSONObject row = (JSONObject) o;
            JSONObject v = new JSONObject(true);
            v.put("iid", row.getIntValue("iid"));
            v.put("title", row.getString("title"));
            out.add(v);
        }
        return out;
    }

    private static JSONObject dictionaryEntry(StubServer.Request r, String category, String iid) {
        for (Object o : r.server().findAll("dictionaries", "category", category)) {
            JSONObject row = (JSONObject) o;
            if (row.getString("iid").equals(iid)) {
                return row;
            }
        }
        return null;
    }

    // ---- medical cards ----

    private static Object cardList(StubServer.Request r) {
        String fid = ownerFid(r, r.param("fid", ""));
        JSONArray out = new JSONArray();
        for (Object o : r.table("cards")) {
            JSONObject card = (JSONObject) o;
            if (r.userId().equals(card.getString("uid")) && fid.equals(card.getString("fid"))) {
                out.add(cardView(card));
            }
        }
        return out;
    }

    private static Object cardAdd(StubServer.Request r) {
        String fid = ownerFid(r, r.param("fid", ""));
        JSONObject card = new JSONObject(true);
        card.put("id", String.valueOf(r.server().nextId("cards")));
        card.put("uid", r.userId());
        card.put("fid", fid);
        fillCard(r, card);
        r.table("cards").add(card);
        return StubServer.Reply.ok(null, "绑定成功");
    }

    private static Object cardUpdate(StubServer.Request r) {
        JSONObject card = ownCard(r);
        JSONObject changed = (JSONObject) card.clone();
        fillCard(r, changed);
        card.putAll(changed);
        return StubServer.Reply.ok(null, "修改成功");
    }

    private static Object cardDel(StubServer.Request r) {
        JSONObject card = ownCard(r);
        r.table("cards").remove(card);
        return StubServer.Reply.ok(null, "解绑成功");
    }

    /** Checks and sets type, number and hospital from the request; area card types belong to no hospital. */
    private static void fillCard(StubServer.Request r, JSONObject card) {
        String type = r.need("cardtype");
        JSONObject entry = dictionaryEntry(r, CARD_TYPE, type);
        if (entry == null) {
            throw new StubServer.Fail(StubServer.FAIL, "卡类型不存在");
        }
        String num = r.need("cardnum").trim();
        if (!num.matches("[0-9A-Za-z]{4,30}")) {
            throw new StubServer.Fail(StubServer.FAIL, "卡号格式不正确");
        }
        String belong = "";
        String belongname = "";
        if (!entry.getBooleanValue("area")) {
            belong = r.param("belong", "").trim();
            if (belong.isEmpty()) {
                throw new StubServer.Fail(StubServer.FAIL, "请选择医院");
            }
            String known = hospitalName(r, belong);
            belongname = known.isEmpty() ? r.param("belongname", "") : known;
        }
        for (Object o : r.table("cards")) {
            JSONObject other = (JSONObject) o;
            if (other != card && !String.valueOf(other.get("id")).equals(String.valueOf(card.get("id")))
                    && type.equals(other.getString("cardtype")) && num.equalsIgnoreCase(other.getString("cardnum"))
                    && belong.equals(other.getString("belong"))) {
                throw new StubServer.Fail(StubServer.FAIL, "该卡已被绑定");
            }
        }
        card.put("cardtype", type);
        card.put("cardtypetitle", entry.getString("title"));
        card.put("cardnum", num);
        card.put("belong", belong);
        card.put("belongname", belongname);
        card.put("devicetype", r.param("devicetype", ""));
    }

    private static JSONObject ownCard(StubServer.Request r) {
        linkMemberCards(r.server());
        JSONObject card = r.server().find("cards", "id", r.need("cid"));
        if (card == null || !r.userId().equals(card.getString("uid"))) {
            throw new StubServer.Fail(StubServer.FAIL, "就诊卡不存在");
        }
        return card;
    }

    /**
     * The data file names a member's card by the member's ID number ("memberidcard"); it gets the member's
     * contact id as fid on first use (a card whose member is missing belongs to nobody).
     */
    private static void linkMemberCards(StubServer s) {
        for (Object o : s.table("cards")) {
            JSONObject card = (JSONObject) o;
            String idcard = (String) card.remove("memberidcard");
            if (idcard != null) {
                card.put("fid", "-");
                for (Object c : s.findAll("contacts", "uid", card.getString("uid"))) {
                    if (idcard.equalsIgnoreCase(((JSONObject) c).getString("idcard"))) {
                        card.put("fid", ((JSONObject) c).getString("id"));
                    }
                }
            }
        }
    }

    private static JSONObject cardView(JSONObject card) {
        JSONObject v = new JSONObject(true);
        for (String f : new String[]{"id", "belong", "belongname", "cardtype", "cardtypetitle", "cardnum"}) {
            v.put(f, card.getString(f));
        }
        return v;
    }

    /**
     * "" for the caller (no fid, or the caller's own id: the app's own FamilyVo carries the user's id), else the
     * id of one of the caller's members. So member ids must differ from user ids.
     */
    private static String ownerFid(StubServer.Request r, String fid) {
        linkMemberCards(r.server());
        if (fid.isEmpty() || fid.equals(r.userId())) {
            return "";
        }
        JSONObject contact = r.server().find("contacts", "id", fid);
        if (contact != null && r.userId().equals(contact.getString("uid"))) {
            return contact.getString("id");
        }
        throw new StubServer.Fail(StubServer.FAIL, "就诊人不存在");
    }

    private static String hospitalName(StubServer.Request r, String id) {
        JSONObject hosp = r.server().find("hospitals", "id", id);
        return hosp == null ? "" : hosp.getString("title");
    }

    // ---- family members ----

    private static Object contactAdd(StubServer.Request r) {
        Person p = person(r);
        JSONObject relation = relation(r);
        if (r.server().findAll("contacts", "uid", r.userId()).size() >= MAX_FAMILY) {
            return StubServer.Reply.fail("最多只能添加" + MAX_FAMILY + "位家庭成员");
        }
        checkMember(r, p, null);
        JSONObject row = new JSONObject(true);
        row.put("id", String.valueOf(Math.max(r.server().nextId("contacts"), FIRST_CONTACT_ID)));
        row.put("uid", r.userId());
        requireFile(r, p, row.getString("id"));
        fillContact(row, p, relation, r.param("devicetype", ""));
        r.table("contacts").add(row);
        return StubServer.Reply.ok(null, "添加成功");
    }

    private static Object contactUpdate(StubServer.Request r) {
        JSONObject row = ownContact(r);
        Person p = person(r);
        JSONObject relation = relation(r);
        checkMember(r, p, row);
        requireFile(r, p, row.getString("id"));
        fillContact(row, p, relation, r.param("devicetype", ""));
        return StubServer.Reply.ok(null, "修改成功");
    }

    private static Object contactDel(StubServer.Request r) {
        linkMemberCards(r.server());
        JSONObject row = ownContact(r);
        r.table("contacts").remove(row);
        for (Iterator<Object> it = r.table("cards").iterator(); it.hasNext(); ) {
            JSONObject card = (JSONObject) it.next();
            if (r.userId().equals(card.getString("uid")) && row.getString("id").equals(card.getString("fid"))) {
                it.remove();
            }
        }
        return StubServer.Reply.ok(null, "删除成功");
    }

    private static JSONObject ownContact(StubServer.Request r) {
        JSONObject row = r.server().find("contacts", "id", r.need("cid"));
        if (row == null || !r.userId().equals(row.getString("uid"))) {
            throw new StubServer.Fail(StubServer.FAIL, "家庭成员不存在");
        }
        return row;
    }

    private static JSONObject relation(StubServer.Request r) {
        JSONObject relation = dictionaryEntry(r, RELATION, r.need("relation"));
        if (relation == null) {
            throw new StubServer.Fail(StubServer.FAIL, "家庭关系不存在");
        }
        return relation;
    }

    /** A member is not the user and not already in the list (by ID number). */
    private static void checkMember(StubServer.Request r, Person p, JSONObject self) {
        if (p.idcard.equalsIgnoreCase(r.user().getString("idcard"))) {
            throw new StubServer.Fail(StubServer.FAIL, "不能添加本人为家庭成员");
        }
        for (Object o : r.server().findAll("contacts", "uid", r.userId())) {
            if (o != self && p.idcard.equalsIgnoreCase(((JSONObject) o).getString("idcard"))) {
                throw new StubServer.Fail(StubServer.FAIL, "该证件号码的成员已添加");
            }
        }
    }

    private static void fillContact(JSONObject row, Person p, JSONObject relation, String devicetype) {
        row.put("name", p.name);
        row.put("relation", relation.getString("iid"));
        row.put("relationtitle", relation.getString("title"));
        row.put("sexcode", p.sexcode);
        row.put("birthdate", p.birthdate);
        row.put("age", String.valueOf(Period.between(p.birthday, LocalDate.now(CHINA)).getYears()));
        row.put("cardtype", p.cardtype);
        row.put("idcard", p.idcard);
        row.put("mobile", p.mobile);
        row.put("devicetype", devicetype);
    }

    // ---- a person's form (profile or member) ----

    private static final class Person {
        String name, sexcode, cardtype, idcard, mobile;
        LocalDate birthday;
        long birthdate;
    }

    /** Reads and checks the fields the profile and member forms share. */
    private static Person person(StubServer.Request r) {
        Person p = new Person();
        p.name = r.need(r.param("realname") != null ? "realname" : "name").trim();
        if (p.name.length() > 20) {
            throw new StubServer.Fail(StubServer.FAIL, "姓名不能超过20个字");
        }
        p.sexcode = r.need("sexcode");
        if (!p.sexcode.equals("1") && !p.sexcode.equals("2")) {
            throw new StubServer.Fail(StubServer.FAIL, "请选择性别");
        }
        try {
            p.birthday = LocalDate.parse(r.need("birthdate"));
        } catch (DateTimeParseException e) {
            throw new StubServer.Fail(StubServer.FAIL, "出生日期格式不正确");
        }
        if (!p.birthday.isBefore(LocalDate.now(CHINA))) {
            throw new StubServer.Fail(StubServer.FAIL, "出生日期必须早于今天");
        }
        p.birthdate = p.birthday.atTime(12, 0).toInstant(CHINA).toEpochMilli();
        p.cardtype = r.need("cardtype");
        int type;
        try {
            type = Integer.parseInt(p.cardtype);
        } catch (NumberFormatException e) {
            type = 0;
        }
        if (type < 1 || type >= PAPERWORK.length) {
            throw new StubServer.Fail(StubServer.FAIL, "证件类型不正确");
        }
        p.idcard = r.need("idcard").trim().toUpperCase();
        if (type == 1 && !validIdCard(p.idcard)) {
            throw new StubServer.Fail(StubServer.FAIL, "身份证号码错误");
        }
        if (type != 1 && !p.idcard.matches("[0-9A-Z]{5,20}")) {
            throw new StubServer.Fail(StubServer.FAIL, PAPERWORK[type] + "号码格式不正确");
        }
        p.mobile = r.need("mobile").trim();
        if (!p.mobile.matches("1[3-9][0-9]{9}")) {
            throw new StubServer.Fail(StubServer.FAIL, "手机号码格式不正确");
        }
        return p;
    }

    /**
     * The -11 rule: an ID number the hospital has no file for needs a medical card number. With one, the card
     * (type patientMedicalCardType, default 就诊卡) is bound at the user's hospital for that person (fid "" is
     * the user) and the number goes on file.
     */
    private static void requireFile(StubServer.Request r, Person p, String fid) {
        if (r.server().find("hispatients", "idcard", p.idcard) != null) {
            return;
        }
        String num = r.param("patientMedicalCardNumber", "").trim();
        if (num.isEmpty()) {
            throw new StubServer.Fail(StubServer.CARD_REQUIRED, "该证件在医院尚未建档，请填写就诊卡号");
        }
        if (!num.matches("[0-9A-Za-z]{4,30}")) {
            throw new StubServer.Fail(StubServer.FAIL, "就诊卡号格式不正确");
        }
        String type = r.param("patientMedicalCardType", DEFAULT_CARD_TYPE);
        JSONObject entry = dictionaryEntry(r, CARD_TYPE, type);
        if (entry == null) {
            throw new StubServer.Fail(StubServer.FAIL, "卡类型不存在");
        }
        String belong = String.valueOf(r.user().get("orgid"));
        JSONObject card = new JSONObject(true);
        card.put("id", String.valueOf(r.server().nextId("cards")));
        card.put("uid", r.userId());
        card.put("fid", fid);
        card.put("cardtype", type);
        card.put("cardtypetitle", entry.getString("title"));
        card.put("cardnum", num);
        card.put("belong", entry.getBooleanValue("area") ? "" : belong);
        card.put("belongname", entry.getBooleanValue("area") ? "" : hospitalName(r, belong));
        card.put("devicetype", r.param("devicetype", ""));
        r.table("cards").add(card);
        JSONObject file = new JSONObject(true);
        file.put("idcard", p.idcard);
        file.put("name", p.name);
        file.put("cardnum", num);
        r.table("hispatients").add(file);
    }

    /** 18 characters, a real birthday and the GB 11643 check character. */
    static boolean validIdCard(String id) {
        if (!id.matches("[0-9]{17}[0-9X]")) {
            return false;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14));
            if (birth.isAfter(LocalDate.now(CHINA))) {
                return false;
            }
        } catch (DateTimeParseException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    // ---- health record ----

    private static Object records(StubServer.Request r, String by) {
        String id = r.param("id");
        if (id != null && !id.isEmpty() && !id.equals(r.userId())) {
            return StubServer.Reply.fail(StubServer.NO_PERMISSION, "当前模块你无权限可访问!");
        }
        JSONObject denied = r.server().find("recorddenied", "uid", r.userId());
        if (denied != null) {
            return StubServer.Reply.fail(StubServer.NO_PERMISSION, denied.getString("message"));
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : r.server().findAll("records", "uid", r.userId())) {
            rows.add((JSONObject) o);
        }
        rows.sort(Comparator.comparing((JSONObject row) -> row.getString("visitdate")).reversed());
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        for (JSONObject row : rows) {
            String key;
            if ("hospital".equals(by)) {
                key = row.getString("hospitalname");
            } else if ("disease".equals(by)) {
                key = row.getString("diagnosis");
            } else {
                String d = row.getString("visitdate");
                key = d.substring(0, 4) + "年" + d.substring(5, 7) + "月";
            }
            groups.computeIfAbsent(key, k -> new JSONArray()).add(recordView(row));
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
            JSONObject group = new JSONObject(true);
            group.put("title", g.getKey());
            group.put("totalCount", g.getValue().size());
            group.put("records", g.getValue());
            out.add(group);
        }
        return out;
    }

    private static Object recordAdd(StubServer.Request r) {
        String id = r.param("id");
        if (id != null && !id.isEmpty() && !id.equals(r.userId())) {
            return StubServer.Reply.fail(StubServer.NO_PERMISSION, "当前模块你无权限可访问!");
        }
        JSONObject denied = r.server().find("recorddenied", "uid", r.userId());
        if (denied != null) {
            return StubServer.Reply.fail(StubServer.NO_PERMISSION, denied.getString("message"));
        }
        LocalDate date;
        try {
            date = LocalDate.parse(r.need("visitdate"));
        } catch (DateTimeParseException e) {
            return StubServer.Reply.fail("就诊日期格式不正确");
        }
        if (date.isAfter(LocalDate.now(CHINA))) {
            return StubServer.Reply.fail("就诊日期不能晚于今天");
        }
        JSONObject row = new JSONObject(true);
        row.put("id", String.valueOf(r.server().nextId("records")));
        row.put("uid", r.userId());
        row.put("visitdate", date.toString());
        row.put("hospitalname", r.need("hospitalname").trim());
        row.put("deptname", r.param("deptname", "").trim());
        row.put("doctorname", "");
        row.put("diagnosis", r.need("diagnosis").trim());
        row.put("description", r.param("description", "").trim());
        row.put("source", 2);
        r.table("records").add(row);
        return StubServer.Reply.ok(null, "上传成功");
    }

    private static JSONObject recordView(JSONObject row) {
        JSONObject v = new JSONObject(true);
        for (String f : new String[]{"id", "visitdate", "hospitalname", "deptname", "doctorname", "diagnosis",
                "description"}) {
            v.put(f, row.getString(f));
        }
        v.put("source", row.getIntValue("source"));
        return v;
    }
}
