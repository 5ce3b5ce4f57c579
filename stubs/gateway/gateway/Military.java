/*
 * GatewayStub's endpoints for the military records: mcMyData, and the military news feed.
 * Own code; it is not the real gateway. Replies are computed from seed.json and the stand-in's state.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Military {
    /** The feed's path: the app's address (res/values/nca.xml) under the gateway setting. */
    static final String FEED = "/nca/news/rss";

    private Military() {
    }

    static void register(GatewayStub g) {
        g.on("mcMyData/queryMilitaryInfo", f -> query(g, f, null));
        g.on("mcMyData/queryExemption", f -> query(g, f, "d1List"));
        g.on("mcMyData/queryProhibited", f -> query(g, f, "d2List"));
        g.on(FEED, f -> feed(g));
    }

    /**
     * The logged-in person's records: one list (d1List exemptions, d2List prohibitions), or with
     * list null the summary, whose txList records go to txCode{txCode}List. No record: no fields.
     */
    static JsonObject query(GatewayStub g, Map<String, String> f, String list) {
        JsonObject bad = g.needToken(f);
        if (bad != null) return bad;
        JsonObject r = GatewayStub.reply("TX-0001-S", "查詢成功"), c = g.citizens.get(GatewayStub.pid(f));
        r.addProperty("personId", GatewayStub.pid(f));
        JsonElement m = c == null ? null : c.get("military");
        if (m == null || !m.isJsonObject()) return r;
        for (Map.Entry<String, JsonElement> e : m.getAsJsonObject().entrySet()) {
            if (list != null || e.getKey().matches("d[12]List")) {
                if (e.getKey().equals(list)) r.add(list, e.getValue());
            } else if (!e.getKey().equals("txList")) {
                r.add(e.getKey(), e.getValue());
            } else {
                for (JsonElement t : e.getValue().getAsJsonArray()) {
                    String key = "txCode" + GatewayStub.str(t.getAsJsonObject(), "txCode") + "List";
                    if (!r.has(key)) r.add(key, new JsonArray());
                    r.getAsJsonArray(key).add(t);
                }
            }
        }
        return r;
    }

    /** Serves the military news as RSS 2.0 from seed.json's ncaNews, newest first. */
    static JsonObject feed(GatewayStub g) {
        List<JsonObject> news = new ArrayList<>();
        g.seed.getAsJsonArray("ncaNews").forEach(e -> news.add(e.getAsJsonObject()));
        news.sort(Comparator.comparing((JsonObject n) -> GatewayStub.str(n, "date")).reversed());
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\""
                + " xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>役政消息</title>");
        for (JsonObject n : news) {
            x.append("<item><title>").append(GatewayStub.str(n, "title").replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</title><pubDate>").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(
                            LocalDate.parse(GatewayStub.str(n, "date")).atTime(12, 0).atOffset(ZoneOffset.UTC)))
                    .append("</pubDate><content:encoded><![CDATA[").append(GatewayStub.str(n, "content"))
                    .append("]]></content:encoded></item>");
        }
        JsonObject r = GatewayStub.reply("AW-0600-S", "役政消息");
        r.addProperty("type", "application/rss+xml");
        r.addProperty("body", x.append("</channel></rss>").toString());
        return r;
    }
}
