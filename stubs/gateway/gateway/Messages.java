/*
 * GatewayStub's endpoints for the message box: pushMessage.
 * Own code; it is not the real gateway. Replies are computed from seed.json and the stand-in's state.
 * seed.json "pushMessages" holds, per authCode, the messages sent to it and not yet fetched; each has
 * id, subject, send_time and the detail fields P (personId), M (text), T (type), U (unit), C (subtype).
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;

final class Messages {
    private Messages() {
    }

    static void register(GatewayStub g) {
        Map<String, JsonArray> held = new HashMap<>(); // authCode -> messages not yet handed over
        if (g.seed.has("pushMessages"))
            g.seed.getAsJsonObject("pushMessages").entrySet().forEach(e -> held.put(e.getKey(), e.getValue().getAsJsonArray()));

        // The history hands each message over once: the app stores what it fetches.
        g.on("pushMessage/getPushMessageHis", f -> {
            JsonArray messages = held.remove(GatewayStub.s(f, "authCode"));
            if (messages == null || messages.isEmpty()) return GatewayStub.reply("AW-0612-I", "查無推播訊息");
            JsonArray data = new JsonArray();
            for (JsonElement e : messages) data.add(GatewayStub.GSON.toJson(result(e.getAsJsonObject())));
            JsonObject r = GatewayStub.reply("AW-0600-S", "查詢成功");
            r.add("resultData", data);
            return r;
        });
    }

    /** One history entry: its detail fields go as the JSON text content_detail. */
    static JsonObject result(JsonObject m) {
        JsonObject detail = new JsonObject(), r = new JsonObject();
        for (String k : new String[] {"P", "M", "T", "U", "C"}) detail.addProperty(k, GatewayStub.str(m, k));
        r.addProperty("id", GatewayStub.str(m, "id"));
        r.addProperty("subject", GatewayStub.str(m, "subject"));
        r.addProperty("content", GatewayStub.str(m, "M"));
        r.addProperty("content_detail", detail.toString());
        r.addProperty("send_time", GatewayStub.str(m, "send_time"));
        return r;
    }
}
