/*
 * GatewayStub's endpoints for the applications: menu, idCardChange, updateInfoNotify, householdReg, chinaResidence, registration.
 * Own code; it is not the real gateway. Replies are computed from seed.json and the stand-in's state.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import static gateway.GatewayStub.*;

final class Applications {
    static final Map<String, String> STATUS = Map.of("PR", "已受理", "DE", "不受理", "CL", "已結案");

    private Applications() {
    }

    static void register(GatewayStub g) {
        JsonObject data = obj(g.seed, "applications");
        Map<String, JsonArray> lost = new HashMap<>();       // personId -> idLostVOs
        Map<String, JsonArray> residence = new HashMap<>();  // personId -> applyData
        JsonArray cases = arr(data, "cases").deepCopy();

        g.on("menu/getDisableMenu", f -> {
            JsonObject r = reply("AW-0600-S", "成功");
            r.add("functionCodeArray", arr(data, "disabledMenu"));
            return r;
        });
        g.on("idCardChange/applyIdLostSend", f -> {
            JsonObject bad = g.needToken(f), c = g.citizens.get(pid(f));
            if (bad != null) return bad;
            if (c == null || !str(c, "birthYyymmdd").equals(s(f, "birthYyymmdd")))
                return reply("AW-0602-E", "身分證統一編號或出生日期與戶籍資料不符");
            JsonArray vos = lost.computeIfAbsent(pid(f), k -> new JsonArray());
            boolean isLost = vos.size() > 0 && "00".equals(str(last(vos), "trMode"));
            switch (s(f, "type")) {
                case "00":
                    if (isLost) return reply("AW-0604-E", "此國民身分證已申請掛失");
                    vos.add(lostVo("00", c));
                    return reply("AW-0600-S", "國民身分證掛失申請成功");
                case "01":
                    if (!isLost) return reply("AW-0605-E", "此國民身分證未申請掛失，無須撤銷");
                    vos.add(lostVo("01", c));
                    return reply("AW-0601-S", "國民身分證撤銷掛失申請成功");
                case "02":
                    if (vos.size() == 0) return reply("AW-0606-E", "查無國民身分證掛失紀錄");
                    JsonObject r = reply("AW-0603-S", "查詢成功");
                    r.add("idLostVOs", vos);
                    return r;
                default:
                    return reply("AW-0608-E", "申請類別錯誤");
            }
        });
        g.on("updateInfoNotify/getUpdateInfoNotify", f -> {
            JsonObject bad = g.needToken(f);
            if (bad != null) return bad;
            JsonObject r = reply("AW-0600-S", "成功");
            r.add("updateInfoNotifyDetail", arr(obj(data, "notices"), pid(f)));
            return r;
        });
        g.on("householdReg/applyHouseholdRegistration", f -> {
            JsonObject bad = g.needToken(f), c = g.citizens.get(pid(f));
            if (bad != null) return bad;
            String type = s(f, "applyType"), pwd = s(f, "pwd");
            if (c == null) return reply("AW-0602-E", "查無此身分證號之戶籍資料");
            if (!type.matches("[01][01]{4}") || !type.substring(1).contains("1"))
                return reply("AW-0608-E", "請選擇申請項目");
            if (!pwd.equals(pid(f)) && (pwd.length() < 10 || pwd.length() > 12))
                return reply("AW-0609-E", "密碼格式錯誤");
            if (type.startsWith("1")) {
                if (s(f, "othersPersonId").isEmpty()) return reply("AW-0610-E", "請輸入申請對象之身分證統一編號");
                for (String other : s(f, "othersPersonId").split("\\|"))
                    if (Household.member(obj(c, "household"), "personId", up(other), "personId").isEmpty())
                        return reply("AW-0611-E", other + " 非申請人同戶之人員");
            }
            return reply("AW-0606-S", "戶籍謄本申請成功，電子檔將寄送至 " + mask(str(c, "eMail")));
        });
        g.on("chinaResidence/saveChinaResidenceApplyData", f -> {
            JsonObject bad = g.needToken(as(f, "applyPersonId")), c = g.citizens.get(up(s(f, "applyPersonId")));
            if (bad != null) return bad;
            if (c == null) return reply("AW-0602-E", "查無此身分證號之戶籍資料");
            if (s(f, "img1").isEmpty() || s(f, "img2").isEmpty()) return reply("AW-0612-E", "請上傳居住證正反面照片");
            if (s(f, "applyCellPhone").isEmpty() && s(f, "phoneNumber1").isEmpty())
                return reply("AW-0613-E", "請輸入聯絡電話");
            JsonArray list = residence.computeIfAbsent(str(c, "personId"), k -> new JsonArray());
            JsonObject a = new JsonObject();
            a.addProperty("caseNo", "CR" + s(f, "applyDate") + String.format("%04d", list.size() + 1));
            a.addProperty("applyDate", s(f, "applyDate"));
            a.addProperty("applyTime", s(f, "applyTime"));
            a.addProperty("displayStatus", "審核中");
            a.addProperty("assignSiteId", site(g, c));
            a.addProperty("remark", "");
            list.add(a);
            return reply("AW-0614-S", "申報成功，案號 " + str(a, "caseNo"));
        });
        g.on("chinaResidence/queryChinaResidenceApplyData", f -> {
            JsonObject bad = g.needToken(as(f, "applyPersonId"));
            if (bad != null) return bad;
            JsonObject r = reply("AW-0615-S", "查詢成功");
            r.add("applyData", residence.getOrDefault(up(s(f, "applyPersonId")), new JsonArray()));
            return r;
        });
        g.on("registration/applyDivorcement", f -> register(g, cases, f, "離婚登記",
                up(s(f, "spousePersonId")).equals(up(s(f, "applyPersonId"))) ? "配偶身分證統一編號不得與申請人相同"
                        : s(f, "documentary").isEmpty() ? "請輸入案號" : null));
        g.on("registration/applyDeathRegister_", f -> register(g, cases, f, "死亡登記",
                !g.citizens.containsKey(up(s(f, "deadPersonId"))) ? "查無死亡者之戶籍資料"
                        : up(s(f, "deadPersonId")).equals(up(s(f, "applyPersonId"))) ? "死亡者不得為申請人本人"
                        : s(f, "relationship").isEmpty() || s(f, "deathCertificateOrg").isEmpty() ? "請輸入與死亡者關係及死亡證明書開立機構"
                        : "1".equals(s(f, "bliFlag")) && (s(f, "bliAreaCode").isEmpty() || s(f, "bliAccountNo").isEmpty()
                                || !s(f, "uploadFileStr").startsWith("data:image/jpeg;base64,")) ? "請完整填寫勞保給付資料" : null));
        g.on("registration/applyRegistrationBirthPlace", f -> register(g, cases, f, "出生地登記",
                s(f, "applyBirthPlace").isEmpty() ? "請選擇出生地"
                        : s(f, "applyBirthPlace").startsWith("9999") && s(f, "applyBirthPlaceOther").isEmpty() ? "請輸入出生地" : null));
        g.on("registration/queryRegistrationStatus", f -> {
            JsonObject bad = g.needToken(as(f, "applyPersonId"));
            if (bad != null) return bad;
            JsonArray found = new JsonArray();
            for (JsonElement e : cases) {
                JsonObject k = e.getAsJsonObject();
                if (str(k, "applyPersonId").equals(up(s(f, "applyPersonId")))
                        && (s(f, "verifyStatus").isEmpty() || s(f, "verifyStatus").equals(str(k, "status")))) {
                    JsonObject o = k.deepCopy();
                    o.addProperty("verifyStatus", STATUS.get(str(k, "status")));
                    found.add(o);
                }
            }
            JsonObject r = found.size() == 0 ? reply("RX-0000-I", "查無申辦案件") : reply("AW-0620-S", "查詢成功");
            r.add("queryData", found);
            return r;
        });
    }

    /** Files an online registration case for the applicant, or answers the form's fault. */
    static JsonObject register(GatewayStub g, JsonArray cases, Map<String, String> f, String typeName, String fault) {
        JsonObject bad = g.needToken(as(f, "applyPersonId")), c = g.citizens.get(up(s(f, "applyPersonId")));
        if (bad != null) return bad;
        if (c == null) return reply("AW-0602-E", "查無此身分證號之戶籍資料");
        if (fault != null) return reply("AW-0622-E", fault);
        if (s(f, "applyEmail").isEmpty() || s(f, "applyCellPhone").isEmpty() && s(f, "phoneNumber").isEmpty())
            return reply("AW-0623-E", "請輸入聯絡電話及電子信箱");
        JsonObject k = new JsonObject(), r = reply("AW-0621-S", typeName + "申請成功");
        k.addProperty("caseId", "OB" + s(f, "applyDate") + String.format("%04d", cases.size() + 1));
        k.addProperty("registerCode", typeName);
        k.addProperty("applyDate", s(f, "applyDate"));
        k.addProperty("applyPersonId", str(c, "personId"));
        k.addProperty("assignSiteId", site(g, c));
        k.addProperty("status", "PR");
        k.addProperty("remark", "");
        cases.add(k);
        r.addProperty("applyTypeName", typeName);
        r.addProperty("caseId", str(k, "caseId"));
        r.addProperty("applyDate", s(f, "applyDate"));
        r.addProperty("applyTime", s(f, "applyTime"));
        r.addProperty("status", STATUS.get("PR"));
        r.addProperty("applyPersonId", str(c, "personId"));
        r.addProperty("applyLandPhone", s(f, "phoneNumber"));
        r.addProperty("applyCellPhone", s(f, "applyCellPhone"));
        r.addProperty("applyEmail", s(f, "applyEmail"));
        r.addProperty("siteName", site(g, c));
        return r;
    }

    /** The form with its applicant ID as personId, so that the shared token check reads it. */
    static Map<String, String> as(Map<String, String> f, String idKey) {
        Map<String, String> m = new HashMap<>(f);
        m.put("personId", s(f, idKey));
        return m;
    }

    /** The name of the citizen's household office (its siteId among the reservation offices). */
    static String site(GatewayStub g, JsonObject c) {
        JsonObject o = obj(obj(obj(g.seed, "reservations"), "offices"), str(c, "siteId"));
        return o == null ? str(c, "siteId") : str(o, "city") + str(o, "name");
    }

    static JsonObject last(JsonArray a) { return a.get(a.size() - 1).getAsJsonObject(); }

    static JsonObject lostVo(String mode, JsonObject c) {
        LocalDateTime now = LocalDateTime.now(Reservations.ZONE);
        JsonObject v = new JsonObject();
        v.addProperty("trMode", mode);
        v.addProperty("apyDate", Reservations.roc(now.toLocalDate()));
        v.addProperty("txDate", Reservations.roc(now.toLocalDate()));
        v.addProperty("txTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        v.addProperty("crUser", str(c, "name"));
        return v;
    }
}
