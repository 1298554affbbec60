package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static server.BackendServer.longOf;
import static server.BackendServer.send;
import static server.BackendServer.stringOf;
import static server.BackendServer.table;
import static server.BackendServer.tables;

/**
 * Stand-in for DynamoDB and Cognito, the AWS face of BackendServer: POSTs to "/" named by
 * X-Amz-Target. DynamoDB_20120810.Query (KeyConditions, IndexName, ScanIndexForward, Limit,
 * ExclusiveStartKey / LastEvaluatedKey, QueryFilter, FilterExpression "a = :v") and
 * BatchGetItem, over BackendServer's tables, which is what DDBManager and its DynamoDBMapper send.
 * Cognito is a sign-in service, so its stand-in is plain: AWSCognitoIdentityService.GetId hands out
 * a new identity id and GetCredentialsForIdentity hour-long keys that nothing checks; DDBManager
 * gives the SDK's Cognito client the same endpoint setting as its DynamoDB client.
 * Posts and comments carry their counts and top lists worked out from the other tables.
 */
final class DynamoFace {

    static void handle(HttpExchange exchange, String target, String body) throws IOException {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonObject reply = new JsonObject();
        switch (target.substring(target.indexOf('.') + 1)) {
            case "Query":
                BackendServer.Table table = table(stringOf(request, "TableName"));
                if (table == null) {
                    send(exchange, 400, "application/x-amz-json-1.0",
                            "{\"__type\":\"com.amazonaws.dynamodb.v20120810#ResourceNotFoundException\",\"message\":\"no table\"}");
                    return;
                }
                query(table, request, reply);
                break;
            case "BatchGetItem":
                JsonObject responses = new JsonObject();
                for (Map.Entry<String, JsonElement> entry : request.getAsJsonObject("RequestItems").entrySet()) {
                    // An unknown table name here gives an empty list under Responses, but DynamoDB
                    // fails the whole BatchGetItem with ResourceNotFoundException. This stub also
                    // does not check DynamoDB's limit of 100 keys per batch.
                    BackendServer.Table batchTable = table(entry.getKey());
                    JsonArray items = new JsonArray();
                    for (JsonElement key : entry.getValue().getAsJsonObject().getAsJsonArray("Keys")) {
                        JsonObject plainKey = fromWire(key.getAsJsonObject());
                        JsonObject item = batchTable == null ? null
                                : batchTable.get(stringOf(plainKey, batchTable.hash), stringOf(plainKey, batchTable.range));
                        if (item != null) {
                            items.add(toWire(view(entry.getKey(), item)));
                        }
                    }
                    responses.add(entry.getKey(), items);
                }
                reply.add("Responses", responses);
                // UnprocessedKeys is always empty in this stub. DynamoDB may hand back keys it did
                // not read and expects the caller to retry them.
                reply.add("UnprocessedKeys", new JsonObject());
                break;
            case "GetId":
                // GetId ignores IdentityPoolId and Logins and gives a new id on every call.
                // Cognito returns the same identity id for the same login in a pool.
                reply.addProperty("IdentityId", "us-east-1:" + UUID.randomUUID());
                break;
            case "GetCredentialsForIdentity":
                JsonObject credentials = new JsonObject();
                credentials.addProperty("AccessKeyId", "STANDIN" + BackendServer.clock());
                credentials.addProperty("SecretKey", UUID.randomUUID().toString());
                credentials.addProperty("SessionToken", UUID.randomUUID().toString());
                credentials.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
                // The IdentityId is echoed back without checking that it was ever issued. Cognito
                // answers an unknown identity with ResourceNotFoundException.
                reply.add("IdentityId", request.get("IdentityId"));
                reply.add("Credentials", credentials);
                break;
            default:
                send(exchange, 400, "application/x-amz-json-1.0",
                        "{\"__type\":\"com.amazonaws.dynamodb.v20120810#UnknownOperationException\",\"message\":\"" + target + "\"}");
                return;
        }
        send(exchange, 200, "application/x-amz-json-1.0", reply.toString());
    }

    private static void query(BackendServer.Table table, JsonObject request, JsonObject reply) {
        String indexName = request.has("IndexName") ? stringOf(request, "IndexName") : null;
        String[] keys = indexName == null ? new String[]{table.hash, table.range} : table.indexes.get(indexName);
        JsonObject keyConditions = request.getAsJsonObject("KeyConditions");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject stored : table.items) {
            JsonObject item = view(stringOf(request, "TableName"), stored);
            // An index holds only the items that have its key attributes.
            boolean match = item.has(keys[0]) && (keys[1] == null || item.has(keys[1]));
            for (Map.Entry<String, JsonElement> condition : keyConditions.entrySet()) {
                match &= matches(item.get(condition.getKey()), condition.getValue().getAsJsonObject());
            }
            if (match) {
                found.add(item);
            }
        }
        Comparator<JsonObject> order = (a, b) -> compare(get(a, keys[1]), get(b, keys[1]));
        order = order.thenComparing((a, b) -> compare(get(a, table.range), get(b, table.range)))
                .thenComparing((a, b) -> compare(get(a, table.hash), get(b, table.hash)));
        found.sort(request.has("ScanIndexForward") && !request.get("ScanIndexForward").getAsBoolean() ? order.reversed() : order);

        int start = 0;
        if (request.has("ExclusiveStartKey")) {
            JsonObject last = fromWire(request.getAsJsonObject("ExclusiveStartKey"));
            // If no result has the ExclusiveStartKey's table key, start stays 0 and the page
            // restarts from the first item. DynamoDB resumes after that key's place in key order
            // even when the item itself is gone.
            for (int i = 0; i < found.size(); i++) {
                if (sameKey(found.get(i), last, table.hash) && sameKey(found.get(i), last, table.range)) {
                    start = i + 1;
                }
            }
        }
        // A Limit of 0 or less gives an empty page here, from start to start. DynamoDB rejects a
        // Limit below 1 with a ValidationException.
        int end = request.has("Limit") ? Math.min(found.size(), start + request.get("Limit").getAsInt()) : found.size();
        JsonArray items = new JsonArray();
        // Every attribute of each item is returned, because ProjectionExpression, AttributesToGet
        // and Select are never read here. DynamoDB returns only the attributes they name.
        for (JsonObject item : found.subList(start, end)) {
            if (filtered(item, request)) {
                items.add(toWire(item));
            }
        }
        reply.add("Items", items);
        reply.addProperty("Count", items.size());
        reply.addProperty("ScannedCount", end - start);
        if (end < found.size() && end > start) {
            JsonObject lastKey = new JsonObject();
            for (String name : new String[]{table.hash, table.range, keys[0], keys[1]}) {
                if (name != null) {
                    lastKey.add(name, found.get(end - 1).get(name));
                }
            }
            reply.add("LastEvaluatedKey", toWire(lastKey));
        }
    }

    /** QueryFilter (all of its conditions) and FilterExpression "a = :v", after the Limit. */
    private static boolean filtered(JsonObject item, JsonObject request) {
        boolean result = true;
        if (request.has("QueryFilter")) {
            for (Map.Entry<String, JsonElement> condition : request.getAsJsonObject("QueryFilter").entrySet()) {
                result &= matches(item.get(condition.getKey()), condition.getValue().getAsJsonObject());
            }
        }
        if (request.has("FilterExpression")) {
            String[] sides = stringOf(request, "FilterExpression").split("=");
            JsonObject values = fromWire(request.getAsJsonObject("ExpressionAttributeValues"));
            result &= compare(item.get(sides[0].trim()), values.get(sides[1].trim())) == 0;
        }
        return result;
    }

    /** One legacy condition: EQ, LT, GT or CONTAINS, the operators that DDBManager sends. */
    private static boolean matches(JsonElement value, JsonObject condition) {
        String operator = stringOf(condition, "ComparisonOperator");
        JsonElement first = valueOf(condition.getAsJsonArray("AttributeValueList").get(0).getAsJsonObject());
        if (value == null) {
            return false;
        }
        int c = compare(value, first);
        switch (operator) {
            case "EQ": return c == 0;
            case "LT": return c < 0;
            case "GT": return c > 0;
            case "CONTAINS": return value.getAsString().contains(first.getAsString());
            // Any other operator, such as LE, GE, BEGINS_WITH or BETWEEN, throws here, while
            // DynamoDB accepts them.
            default: throw new IllegalArgumentException("operator " + operator);
        }
    }

    private static int compare(JsonElement a, JsonElement b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber()) {
            return a.getAsBigDecimal().compareTo(b.getAsBigDecimal());
        }
        return a.getAsString().compareTo(b.getAsString());
    }

    private static boolean sameKey(JsonObject item, JsonObject key, String name) {
        return name == null || compare(item.get(name), key.get(name)) == 0;
    }

    private static JsonElement get(JsonObject item, String name) {
        return name == null ? null : item.get(name);
    }

    /** {"a":{"N":"1"},"b":{"S":"x"}} to {"a":1,"b":"x"}; a single attribute value to its value. */
    static JsonObject fromWire(JsonObject wire) {
        JsonObject plain = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : wire.entrySet()) {
            JsonObject value = entry.getValue().getAsJsonObject();
            plain.add(entry.getKey(), value.has("N") ? new JsonPrimitive(new BigDecimal(stringOf(value, "N"))) : value.get("S"));
        }
        return plain;
    }

    private static JsonElement valueOf(JsonObject attribute) {
        JsonObject wrapper = new JsonObject();
        wrapper.add("v", attribute);
        return fromWire(wrapper).get("v");
    }

    static JsonObject toWire(JsonObject plain) {
        JsonObject wire = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : plain.entrySet()) {
            JsonPrimitive value = entry.getValue().getAsJsonPrimitive();
            JsonObject attribute = new JsonObject();
            if (value.isNumber()) {
                attribute.addProperty("N", BackendServer.plain(value.getAsBigDecimal()));
            } else {
                attribute.add("S", value);
            }
            wire.add(entry.getKey(), attribute);
        }
        return wire;
    }

    /**
     * The item as read: a post with its comment_count, like_count (the stars on it) and
     * top_comments / top_likes; a comment with its reply_count and top_replies; comments and
     * replies with their author's nick_name and user_icon from notzz_user.
     */
    static JsonObject view(String tableName, JsonObject stored) {
        JsonObject item = stored.deepCopy();
        if (tableName.equals("notzz")) {
            List<JsonObject> comments = rows("notzz_comment", "notzz_id", longOf(item, "id"), "id");
            List<JsonObject> likes = rows("notzz_like", "notzz_id", longOf(item, "id"), "super_like_count");
            long stars = 0;
            for (JsonObject like : likes) {
                stars += longOf(like, "super_like_count");
            }
            item.addProperty("comment_count", comments.size());
            item.addProperty("like_count", stars);
            JsonArray top = new JsonArray();
            for (JsonObject comment : comments.subList(0, Math.min(3, comments.size()))) {
                top.add(view("notzz_comment", comment));
            }
            item.addProperty("top_comments", "{\"comment_list\":" + top + "}");
            JsonArray topLikes = new JsonArray();
            for (JsonObject like : likes.subList(0, Math.min(5, likes.size()))) {
                JsonObject entry = new JsonObject();
                entry.addProperty("user_id", longOf(like, "user_id"));
                entry.addProperty("user_icon", stringOf(user(longOf(like, "user_id")), "user_icon"));
                entry.addProperty("super_like_count", longOf(like, "super_like_count"));
                topLikes.add(entry);
            }
            item.addProperty("top_likes", "{\"like_list\":" + topLikes + "}");
        } else if (tableName.equals("notzz_comment") || tableName.equals("notzz_comment_reply")) {
            JsonObject author = user(longOf(item, "user_id"));
            item.addProperty("nick_name", stringOf(author, "nick_name"));
            item.addProperty("user_icon", stringOf(author, "user_icon"));
            if (tableName.equals("notzz_comment")) {
                List<JsonObject> replies = rows("notzz_comment_reply", "comment_id", longOf(item, "id"), "id");
                item.addProperty("reply_count", replies.size());
                JsonArray top = new JsonArray();
                for (JsonObject reply : replies.subList(0, Math.min(2, replies.size()))) {
                    top.add(view("notzz_comment_reply", reply));
                }
                item.addProperty("top_replies", "{\"reply_list\":" + top + "}");
            }
        }
        return item;
    }

    /** The rows of a table whose field equals value, largest sortBy first. */
    private static List<JsonObject> rows(String tableName, String field, long value, String sortBy) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : tables.get(tableName).items) {
            if (longOf(row, field) == value) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(longOf(b, sortBy), longOf(a, sortBy)));
        return rows;
    }

    private static JsonObject user(long userId) {
        for (JsonObject user : tables.get("notzz_user").items) {
            if (longOf(user, "user_id") == userId) {
                return user;
            }
        }
        return new JsonObject();
    }
}
