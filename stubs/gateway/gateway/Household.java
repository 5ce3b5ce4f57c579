/*
 * GatewayStub's endpoints for the household side: personDetail, newsLetterAddress, publicInfo, risNotes.
 * Own code; it is not the real gateway. Replies are computed from seed.json and the stand-in's state.
 * The web pages that publicInfo and risNotes name are served here too (publicInfo/page, risNotes/page).
 */
package gateway;

import static gateway.GatewayStub.arr;
import static gateway.GatewayStub.obj;
import static gateway.GatewayStub.reply;
import static gateway.GatewayStub.s;
import static gateway.GatewayStub.str;
import static gateway.GatewayStub.up;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Household {
    private Household() {
    }

    static void register(GatewayStub g) {
        g.on("personDetail/getPersonDetail", f -> {
            JsonObject bad = g.needToken(f), c = g.citizens.get(GatewayStub.pid(f));
            if (bad != null) return bad;
            JsonObject house = obj(c, "household"), r = reply("AW-0600-S", "查詢成功");
            JsonObject awdf001m = new JsonObject(), awdf004m = new JsonObject(), img = new JsonObject();
            awdf001m.addProperty("householdId", str(house, "householdNo"));
            awdf001m.addProperty("holderNum", str(house, "householdNo"));
            awdf001m.addProperty("householdHeadId", member(house, "relation", "戶長", "personId"));
            awdf001m.addProperty("householdType", str(house, "type"));
            awdf001m.addProperty("address", str(house, "address"));
            awdf004m.addProperty("personId", str(c, "personId"));
            awdf004m.addProperty("householdId", str(house, "householdNo"));
            awdf004m.addProperty("relationship", member(house, "personId", str(c, "personId"), "relation"));
            awdf004m.addProperty("birthYyymmdd", str(c, "birthYyymmdd"));
            for (String[] k : new String[][] {{"father", "父"}, {"mother", "母"}, {"spouse", "配偶"}})
                for (JsonElement e : arr(c, "family"))
                    if (k[1].equals(str(e.getAsJsonObject(), "relation"))) {
                        awdf004m.addProperty(k[0], str(e.getAsJsonObject(), "name"));
                        awdf004m.addProperty(k[0] + "Id", str(e.getAsJsonObject(), "personId"));
                    }
            for (String k : new String[] {"birthPlace", "birthOrderSex", "livingStyle", "livingRaceType"})
                awdf004m.addProperty(k, str(c, k));
            awdf004m.addProperty("military", str(obj(c, "military"), "surveyStatus"));
            img.addProperty("imgindex", str(c, "photo"));
            r.add("awdf001m", awdf001m);
            r.add("awdf004m", awdf004m);
            r.add("img", img);
            r.add("awdf005ms", notes(arr(c, "notes")));
            r.add("awdf002ms", notes(arr(house, "notes")));
            return r;
        });
        g.on("personDetail/getFamilyTree", f -> {
            JsonObject bad = g.needToken(f), c = g.citizens.get(GatewayStub.pid(f));
            if (bad != null) return bad;
            JsonObject r = reply("AW-0600-S", "查詢成功");
            r.addProperty("personId", str(c, "personId"));
            r.addProperty("personName", str(c, "name"));
            r.addProperty("birthYyymmdd", str(c, "birthYyymmdd"));
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(c, "family")) {
                JsonObject m = e.getAsJsonObject(), known = g.citizens.get(up(str(m, "personId"))), p = new JsonObject();
                String rel = str(m, "relation");
                p.addProperty("relationCode", rel.equals("父") ? "F" : rel.equals("母") ? "M" : rel.equals("配偶") ? "P"
                        : rel.endsWith("子") ? "S" : rel.endsWith("女") ? "D" : rel);
                p.addProperty("personId", str(m, "personId"));
                p.addProperty("personName", str(m, "name"));
                p.addProperty("birthYyymmdd", known != null ? str(known, "birthYyymmdd") : str(m, "birthYyymmdd"));
                p.addProperty("imageBase64Str", known != null ? str(known, "photo") : str(m, "photo"));
                list.add(p);
            }
            r.add("listMydataFamilyPersonDTOs", list);
            return r;
        });
        g.on("newsLetterAddress/getNewsLetterAddress", f -> {
            JsonArray main = new JsonArray(), sub = new JsonArray();
            for (JsonElement e : g.seed.getAsJsonArray("risOffices")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                if (!str(o, "county").equals(s(f, "location1").replace('台', '臺')) || !str(o, "town").equals(s(f, "location2")))
                    continue;
                o.remove("county");
                o.remove("town");
                (main.isEmpty() ? main : sub).add(o);
            }
            JsonObject r = reply("AW-0600-S", main.isEmpty() ? "此區域查無戶政事務所" : "查詢成功");
            r.add("mainRisInfo", main);
            r.add("subRisInfo", sub);
            return r;
        });
        JsonObject titles = g.seed.getAsJsonObject("publicInfo");
        for (String type : titles.keySet())
            g.on("publicInfo/" + type, f -> {
                JsonObject r = reply("AW-0600-S", str(titles, type));
                r.addProperty("url", g.baseUrl() + GatewayStub.BASE + "publicInfo/page?type=" + type);
                return r;
            });
        g.on("publicInfo/page", f -> titles.has(s(f, "type"))
                ? page(str(titles, s(f, "type")), "") : reply("AW-0404-E", "查無此頁面"));
        g.on("risNotes/getRisNotes", f -> {
            JsonArray groups = new JsonArray(), seedGroups = g.seed.getAsJsonArray("risNotes");
            for (int i = 0; i < seedGroups.size(); i++) {
                JsonObject group = new JsonObject();
                JsonArray info = new JsonArray(), items = arr(seedGroups.get(i).getAsJsonObject(), "info");
                for (int j = 0; j < items.size(); j++) {
                    JsonObject item = new JsonObject();
                    item.addProperty("tilte", str(items.get(j).getAsJsonObject(), "tilte"));
                    item.addProperty("url", g.baseUrl() + GatewayStub.BASE + "risNotes/page?group=" + i + "&item=" + j);
                    info.add(item);
                }
                group.addProperty("category", str(seedGroups.get(i).getAsJsonObject(), "category"));
                group.add("info", info);
                groups.add(group);
            }
            JsonObject r = reply("AW-0600-S", "查詢成功");
            r.add("risNodesInfo", groups);
            return r;
        });
        g.on("risNotes/page", f -> {
            JsonArray groups = g.seed.getAsJsonArray("risNotes");
            try {
                JsonObject item = arr(groups.get(Integer.parseInt(s(f, "group"))).getAsJsonObject(), "info")
                        .get(Integer.parseInt(s(f, "item"))).getAsJsonObject();
                return page(str(item, "tilte"), str(item, "content"));
            } catch (RuntimeException e) {
                return reply("AW-0404-E", "查無此頁面");
            }
        });
    }

    /** A plain web page with a title and a paragraph. */
    static JsonObject page(String title, String content) {
        JsonObject r = reply("AW-0600-S", title);
        r.addProperty("type", "text/html");
        r.addProperty("body", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + content + "</p></body></html>");
        return r;
    }

    /** Notes as the app reads them: one entry whose registerInfo holds the seed's notes (none: empty). */
    static JsonArray notes(JsonArray seedNotes) {
        JsonArray out = new JsonArray();
        if (seedNotes.isEmpty()) return out;
        JsonObject entry = new JsonObject();
        entry.add("registerInfo", seedNotes);
        out.add(entry);
        return out;
    }

    /** A value of the household member whose field `by` is `value` ("" without one). */
    static String member(JsonObject house, String by, String value, String key) {
        for (JsonElement e : arr(house, "members"))
            if (value.equals(str(e.getAsJsonObject(), by))) return str(e.getAsJsonObject(), key);
        return "";
    }
}
