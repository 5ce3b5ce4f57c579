/*
 * GatewayStub's endpoints for the reservations: reservation/*.
 * Own code; it is not the real gateway. Replies are computed from seed.json and the stand-in's state.
 * Offices (by siteno), their items and the opening hours come from seed.json's "reservations"; the
 * bookable slots are computed from today's date (Asia/Taipei): general items from tomorrow to 7 days
 * ahead on weekdays, holiday weddings from 3 to 30 days ahead on weekends; a booked slot drops out
 * until it is cancelled.
 */
package gateway;

import static gateway.GatewayStub.*;

import com.google.gson.*;
import java.time.*;
import java.util.*;

final class Reservations {
    static final ZoneId ZONE = ZoneId.of("Asia/Taipei");

    private Reservations() {
    }

    static void register(GatewayStub g) {
        JsonObject data = g.seed.getAsJsonObject("reservations");
        JsonObject offices = data.getAsJsonObject("offices"), items = data.getAsJsonObject("items");
        JsonArray booked = data.getAsJsonArray("booked");

        g.on("reservation/applyQueryReservationTypeIds", f -> typeIds(offices, f));
        g.on("reservation/queryReservationTypeIds", f -> typeIds(offices, f));
        g.on("reservation/queryReservationTypeDatetime", f -> {
            JsonObject r = reply("AW-0636-S", "查詢成功"), slot;
            JsonArray dates = new JsonArray();
            for (String[] free : freeSlots(data, f)) {
                dates.add(slot = new JsonObject());
                slot.addProperty("reservationDate", free[0]);
                slot.addProperty("reservationTime", free[1]);
                slot.addProperty("reservationDay", free[2]);
            }
            if (dates.isEmpty()) r = reply("AW-0636-E", "戶所沒有可預約時段");
            r.add("reservationDateArray", dates);
            return r;
        });
        g.on("reservation/applyReservation", f -> {
            JsonObject bad = tokenSent(g, f), office = offices.getAsJsonObject(s(f, "siteId"));
            if (bad != null) return bad;
            if (office == null || s(f, "typeIds").isEmpty()) return reply("AW-0638-E", "預約項目不存在");
            boolean free = false;
            for (String[] slot : freeSlots(data, f))
                free |= slot[0].equals(s(f, "reservationDate")) && slot[1].equals(s(f, "reservationTime"));
            if (!free) return reply("AW-0638-E", "此時段已額滿或不開放預約，請重新選擇");
            JsonObject b = new JsonObject();
            String id = String.format("R%06d", booked.size() + 1), now = LocalDateTime.now(ZONE).toString();
            for (String k : new String[] {"personId", "applyName", "birthday", "siteId", "settingType", "typeIds",
                    "reservationDate", "reservationTime"})
                b.addProperty(k, k.equals("personId") ? pid(f) : s(f, k));
            b.addProperty("mainId", id);
            b.addProperty("applyDate", roc(LocalDate.now(ZONE)) + "_" + now.substring(11, 19));
            b.addProperty("status", "未確認");
            b.addProperty("note", "");
            booked.add(b);

            JsonObject r = reply("AW-0637-S", "預約成功");
            for (String k : new String[] {"applyPersonId=personId", "personName=applyName", "contactNumber",
                    "contactNumber2", "contactEmail", "settingType", "relationship", "manPersonId", "womanPersonId",
                    "manNationality", "womanNationality", "bymanContactNumber", "byWomanContactNumber"})
                r.addProperty(k.split("=")[0], k.equals("applyPersonId=personId") ? pid(f) : s(f, k.replaceAll(".*=", "")));
            r.addProperty("reservationRecordId", id);
            r.addProperty("siteNoName", str(office, "city") + str(office, "name"));
            r.addProperty("showContactPerson", str(office, "contact"));
            r.addProperty("showContactNumber", str(office, "phone"));
            r.addProperty("manCensusRegisterName", str(offices.getAsJsonObject(s(f, "byManCensusRegister")), "name"));
            r.addProperty("womanCensusRegisterName", str(offices.getAsJsonObject(s(f, "byWomanCensusRegister")), "name"));
            String d = s(f, "reservationDate"), t = s(f, "reservationTime");
            r.addProperty("resDateTime", d.substring(0, 3) + "/" + d.substring(3, 5) + "/" + d.substring(5)
                    + " " + t.substring(0, 2) + ":" + t.substring(2));
            JsonArray docs = new JsonArray();
            for (String code : s(f, "typeIds").split(",")) {
                JsonObject doc = new JsonObject(), item = items.getAsJsonObject(code);
                doc.addProperty("itemName", str(item, "name"));
                doc.addProperty("documents", str(item, "documents"));
                docs.add(doc);
            }
            r.add("documentList", docs);
            return r;
        });
        g.on("reservation/queryReservation", f -> {
            JsonObject bad = tokenSent(g, f), c = g.citizens.get(pid(f));
            if (bad != null) return bad;
            JsonArray list = new JsonArray();
            if (c != null && s(f, "birthday").equals(str(c, "birthYyymmdd")) && s(f, "censusRegister").equals(str(c, "siteId")))
                for (JsonElement e : booked) {
                    JsonObject b = e.getAsJsonObject(), o = offices.getAsJsonObject(str(b, "siteId")), q = new JsonObject();
                    if (!str(b, "personId").equals(pid(f))) continue;
                    for (String k : new String[] {"mainId", "applyDate", "reservationDate", "reservationTime", "status", "note"})
                        q.addProperty(k, str(b, k));
                    q.addProperty("applyPersonId", str(b, "personId"));
                    q.addProperty("settingTypeCode", str(b, "settingType"));
                    q.addProperty("settingType", str(b, "settingType").equals("1") ? "一般預約項目" : "例假日結婚登記");
                    q.addProperty("settingTypeAndNameList", str(b, "typeIds"));
                    q.addProperty("assignSiteId", str(b, "siteId"));
                    q.addProperty("assignSiteIdName", str(o, "city") + "_" + str(o, "name"));
                    q.addProperty("statusCode", str(b, "status").equals("已取消") ? "3" : str(b, "status").equals("已確認") ? "2" : "1");
                    list.add(q);
                }
            if (list.isEmpty()) return reply("AW-0631-E", "網路預約查詢無資料");
            JsonObject r = reply("AW-0630-S", "查詢成功");
            r.add("queryData", list);
            return r;
        });
        g.on("reservation/cancelReservation", f -> {
            JsonObject bad = tokenSent(g, f);
            if (bad != null) return bad;
            String id = s(f, "cancelSeq").split("_")[0];
            for (JsonElement e : booked) {
                JsonObject b = e.getAsJsonObject();
                if (!str(b, "mainId").equals(id) || !str(b, "personId").equals(pid(f))) continue;
                if (str(b, "status").equals("已取消")) return reply("AW-0633-E", "此預約已取消");
                if (!start(str(b, "reservationDate"), str(b, "reservationTime")).isAfter(LocalDateTime.now(ZONE)))
                    return reply("AW-0633-E", "預約時段已過，無法取消");
                b.addProperty("status", "已取消");
                return reply("AW-0632-S", "預約已取消");
            }
            return reply("AW-0633-E", "查無此預約");
        });
    }

    /** An office's general and holiday item codes, each as the JSON text of an array, and its messages. */
    static JsonObject typeIds(JsonObject offices, Map<String, String> f) {
        JsonObject o = offices.getAsJsonObject(s(f, "siteId"));
        JsonArray general = arr(o, "general"), holiday = arr(o, "holiday");
        if (general.isEmpty() && holiday.isEmpty()) return reply("AW-0635-E", "此戶政事務所未開放網路預約");
        JsonObject r = reply("AW-0635-S", "查詢成功");
        r.addProperty("generalSiteName", general.toString());
        r.addProperty("holidaySiteName", holiday.toString());
        r.addProperty("messages", o.getAsJsonArray("messages").toString());
        return r;
    }

    /** The free slots {date yyyMMdd, time HHmm, weekday 0-6} of an office for the asked items and setting type. */
    static List<String[]> freeSlots(JsonObject data, Map<String, String> f) {
        List<String[]> out = new ArrayList<>();
        JsonObject o = data.getAsJsonObject("offices").getAsJsonObject(s(f, "siteId"));
        boolean holiday = s(f, "settingType").equals("2");
        JsonArray offered = o == null ? null : o.getAsJsonArray(holiday ? "holiday" : "general");
        for (String code : s(f, "typeIds").split(","))
            if (offered == null || !offered.contains(new JsonPrimitive(code))) return out;
        LocalDateTime now = LocalDateTime.now(ZONE);
        int first = holiday ? 3 : now.getHour() < 15 ? 1 : 2;
        for (int day = first; day <= (holiday ? 30 : 7); day++) {
            LocalDate d = now.toLocalDate().plusDays(day);
            int week = d.getDayOfWeek().getValue() % 7;
            if ((week == 0 || week == 6) != holiday) continue;
            for (JsonElement t : data.getAsJsonObject("hours").getAsJsonArray(holiday ? "2" : "1")) {
                boolean taken = false;
                for (JsonElement e : data.getAsJsonArray("booked")) {
                    JsonObject b = e.getAsJsonObject();
                    taken |= str(b, "siteId").equals(s(f, "siteId")) && str(b, "reservationDate").equals(roc(d))
                            && str(b, "reservationTime").equals(t.getAsString()) && !str(b, "status").equals("已取消");
                }
                if (!taken) out.add(new String[] {roc(d), t.getAsString(), String.valueOf(week)});
            }
        }
        return out;
    }

    /** The AW-0699-E reply when the request carries a login token that is not the person's, else null. */
    static JsonObject tokenSent(GatewayStub g, Map<String, String> f) {
        return s(f, "loginToken").isEmpty() ? null : g.needToken(f);
    }

    static String roc(LocalDate d) {
        return String.format("%03d%02d%02d", d.getYear() - 1911, d.getMonthValue(), d.getDayOfMonth());
    }

    static LocalDateTime start(String roc, String hhmm) {
        return LocalDateTime.of(Integer.parseInt(roc.substring(0, 3)) + 1911, Integer.parseInt(roc.substring(3, 5)),
                Integer.parseInt(roc.substring(5, 7)), Integer.parseInt(hhmm.substring(0, 2)), Integer.parseInt(hhmm.substring(2)));
    }
}
