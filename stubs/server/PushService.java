/*
 * Answers push-service HTTP calls from JSON lists held by BackendServer: handle parses the query
 * and any JSON object body, then picks a case from the method, the first path segment and the
 * segment count. Applications are replaced by packageName, channels and subscriptions are added
 * and looked up by id, and publish writes one notification row per distinct subscribed user,
 * either for one channel or, with no channel id, across all subscriptions. Replies are JSON
 * objects or arrays, an empty string after a delete, or an Integer status: 404 for an unknown id
 * or route, 400 for a missing packageName.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import static server.BackendServer.find;
import static server.BackendServer.list;
import static server.BackendServer.nextId;
import static server.BackendServer.params;
import static server.BackendServer.stringOf;

/**
 * Stand-in for the push service that io.swagger.client.api.DefaultApi calls (base path
 * BackendServer.BASE_URL + "/rms/v1"), over BackendServer's state: applications by package name,
 * channels, users' channel subscriptions, and notifications, each published one per subscriber.
 * JSON in and out; an unknown id answers 404, an application without its packageName 400.
 */
final class PushService {

    /** The reply's JSON text, or an Integer HTTP status for a refusal. */
    static Object handle(String method, String path, String query, String body) throws UnsupportedEncodingException {
        Map<String, String> params = params(query);
        JsonObject in = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        String[] parts = path.substring(1).split("/");
        switch (method + " " + parts[0] + "/" + parts.length) {
            case "GET applications/1":
                JsonObject app = find("push_applications", "packageName", params.get("packageName"));
                return app != null ? app : (Object) 404;
            case "POST applications/1":
                if (stringOf(in, "packageName").isEmpty()) {
                    return 400;
                }
                JsonObject old = find("push_applications", "packageName", stringOf(in, "packageName"));
                if (old != null) {
                    list("push_applications").remove(old);
                }
                return add("push_applications", in);
            case "GET channels/2":
                JsonObject channel = find("push_channels", "id", parts[1]);
                return channel != null ? channel : (Object) 404;
            case "GET channels/1":
                return matching(list("push_channels"), params, "owner", "artist", "platform", "type");
            case "POST channels/1":
                return add("push_channels", in);
            case "GET notifications/2":
                JsonArray sent = new JsonArray();
                for (JsonElement element : list("push_notifications")) {
                    if (stringOf(element.getAsJsonObject(), "notificationId").equals(parts[1])) {
                        sent.add(element);
                    }
                }
                return sent.size() > 0 ? sent : (Object) 404;
            case "POST notifications/1":
                return find("push_channels", "id", stringOf(in, "channelId")) == null ? (Object) 404 : publish(in, in.get("channelId"));
            case "POST notifications/2":
                return publish(in, null);
            case "GET users/3":
                return matching(subscribed(parts[1]), params, "artist", "platform");
            case "POST users/3":
                JsonObject target = find("push_channels", "id", stringOf(in, "channelId"));
                if (target == null) {
                    return 404;
                }
                if (subscription(parts[1], stringOf(in, "channelId")) == null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("userId", Long.parseLong(parts[1]));
                    row.add("channelId", in.get("channelId"));
                    list("push_subscriptions").add(row);
                }
                return target;
            case "GET users/4":
                return subscription(parts[1], parts[3]) == null ? (Object) 404 : find("push_channels", "id", parts[3]);
            case "DELETE users/4":
                JsonObject row = subscription(parts[1], parts[3]);
                if (row == null) {
                    return 404;
                }
                list("push_subscriptions").remove(row);
                return "";
            default:
                return 404;
        }
    }

    private static JsonObject add(String name, JsonObject row) {
        row.addProperty("id", nextId(list(name), "id"));
        list(name).add(row);
        return row;
    }

    private static JsonArray matching(JsonArray rows, Map<String, String> params, String... fields) {
        JsonArray result = new JsonArray();
        for (JsonElement element : rows) {
            boolean match = true;
            for (String field : fields) {
                String wanted = params.get(field);
                match &= wanted == null || wanted.isEmpty() || stringOf(element.getAsJsonObject(), field).equals(wanted);
            }
            if (match) {
                result.add(element);
            }
        }
        return result;
    }

    private static JsonObject subscription(String userId, String channelId) {
        for (JsonElement element : list("push_subscriptions")) {
            JsonObject row = element.getAsJsonObject();
            if (stringOf(row, "userId").equals(userId) && stringOf(row, "channelId").equals(channelId)) {
                return row;
            }
        }
        return null;
    }

    private static JsonArray subscribed(String userId) {
        JsonArray channels = new JsonArray();
        for (JsonElement element : list("push_subscriptions")) {
            if (stringOf(element.getAsJsonObject(), "userId").equals(userId)) {
                channels.add(find("push_channels", "id", stringOf(element.getAsJsonObject(), "channelId")));
            }
        }
        return channels;
    }

    /** One NotificationInfo per subscriber: of the channel, or (system) of any channel. */
    private static JsonArray publish(JsonObject message, JsonElement channelId) {
        long notificationId = BackendServer.clock();
        Map<String, JsonObject> users = new HashMap<>();
        for (JsonElement element : list("push_subscriptions")) {
            JsonObject row = element.getAsJsonObject();
            if (channelId == null || stringOf(row, "channelId").equals(channelId.getAsString())) {
                users.putIfAbsent(stringOf(row, "userId"), row);
            }
        }
        JsonArray sent = new JsonArray();
        for (JsonObject row : users.values()) {
            JsonObject info = new JsonObject();
            info.addProperty("id", list("push_notifications").size() + 1);
            info.addProperty("notificationId", notificationId);
            info.add("userId", row.get("userId"));
            info.add("channelId", channelId != null ? channelId : row.get("channelId"));
            info.addProperty("message", stringOf(message, "message"));
            list("push_notifications").add(info);
            sent.add(info);
        }
        return sent;
    }
}
