/*
 * Sends each request that BackendServer hands over to a handler chosen by path. An EMS call has
 * its form decoded from StringCodec and is answered by ems(), and the reply is encoded again
 * unless it is FAIL; the other paths answer directly with plain text, JSON, a 304, a PNG or a
 * redirect. Every handler reads and changes BackendServer's shared state and tables. BackendServer
 * calls handle() while it holds its own class lock, so the handlers take no lock of their own.
 * Before its switch, ems() resolves the account through account(), which adds any unknown
 * non-empty name to the accounts list. Boosts, comments, mentions and uploads write rows to the
 * notzz tables, and fanBoard() and engage() later read those rows back.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

import mobi.quarador.music.standard.codec.StringCodec;

import static server.BackendServer.clock;
import static server.BackendServer.find;
import static server.BackendServer.list;
import static server.BackendServer.longOf;
import static server.BackendServer.nextId;
import static server.BackendServer.plain;
import static server.BackendServer.send;
import static server.BackendServer.state;
import static server.BackendServer.stringOf;
import static server.BackendServer.table;

/**
 * Stand-in for the app's own HTTP server, the HTTP face of BackendServer: the /EMS/ account,
 * hearts, boost, reply, upload, purchase and fan-board calls (form keys and values, and the
 * replies, in the app's StringCodec; "fail" in plain text), the members subscription path, the
 * remote config and ad-config files, the region and checknet URLs, the engage feed, banner logs,
 * the fan-board download, the media host's pictures, the link host's redirects and the push
 * service (/rms/v1, JSON).
 */
final class HttpFace {

    static final String FAIL = "fail";

    static void handle(HttpExchange exchange, byte[] body) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.startsWith("/EMS/")) {
            String reply = ems(path.substring(5), form(new String(body, StandardCharsets.UTF_8)));
            if (reply == null) {
                send(exchange, 404, "text/plain", "");
            } else {
                send(exchange, 200, "text/plain", FAIL.equals(reply) ? FAIL : StringCodec.encode(reply));
            }
        } else if (path.equals("/EM/checknet")) {
            send(exchange, 200, "text/plain", "quarador connect success\n");
        } else if (path.equals("/region")) {
            send(exchange, 200, "application/json", "{\"region\":{\"Android\":\"Regions." + stringOf(state, "region") + "\"}}");
        } else if (path.matches("/(ad)?config/[^/]+/[^/]+/(ad_)?config\\.json")) {
            String[] parts = path.split("/");
            String file = parts[1] + (parts[3].equals("general") ? "/general" : "/app");
            String modified = stringOf(state, "last_modified");
            exchange.getResponseHeaders().set("Last-Modified", modified);
            if (modified.equals(exchange.getRequestHeaders().getFirst("If-Modified-Since"))) {
                send(exchange, 304, "application/json", "");
            } else {
                send(exchange, 200, "application/json", state.getAsJsonObject("files").get(file).toString());
            }
        } else if (path.matches("/fanboard/[^/]+/[^/]+\\.json")) {
            JsonObject board = new JsonObject();
            board.add("fanboard", fanBoard(path.substring(path.lastIndexOf('/') + 1, path.length() - 5)));
            send(exchange, 200, "application/json", board.toString());
        } else if (path.matches("/feed/\\d+/ew")) {
            send(exchange, 200, "application/json", engage(Long.parseLong(path.split("/")[2])).toString());
        } else if (path.matches("/media/[^/]+\\.(jpg|png)")) {
            // The media host's pictures: each one a small black square.
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        } else if (path.equals("/link")) {
            // The link host: sends the caller on to the address in "to".
            exchange.getResponseHeaders().set("Location", exchange.getRequestURI().getQuery().replaceFirst("^to=", ""));
            send(exchange, 302, "text/plain", "");
        } else if (path.startsWith("/bannerLog/")) {
            list("banner_logs").add(path.substring(11));
            send(exchange, 200, "text/plain", "ok");
        } else if (path.matches("/members/v1/apps/[^/]+/subscription") && method.equals("POST")) {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            JsonObject account = authorization == null ? null
                    : account(StringCodec.decode(authorization.replace("Bearer ", "")));
            JsonObject receipt = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            boolean valid = account != null && stringOf(receipt, "productID").equals(stringOf(state, "subscription_sku"))
                    && !stringOf(receipt, "receipt").isEmpty();
            if (valid) {
                account.addProperty("subscription", 1);
            }
            send(exchange, valid ? 200 : 400, "application/json", "{\"status\":" + (valid ? 1 : 0) + "}");
        } else if (path.startsWith("/rms/v1/")) {
            Object reply = PushService.handle(method, path.substring(7), exchange.getRequestURI().getQuery(),
                    new String(body, StandardCharsets.UTF_8));
            if (reply instanceof Integer) {
                send(exchange, (Integer) reply, "application/json", "{\"message\":\"not found\"}");
            } else {
                send(exchange, 200, "application/json", String.valueOf(reply));
            }
        } else {
            send(exchange, 404, "text/plain", "");
        }
    }

    /** A form body whose keys and values are each StringCodec-encoded, then URL-encoded. */
    static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(StringCodec.decode(URLDecoder.decode(pair.substring(0, equals), "UTF-8")),
                        StringCodec.decode(URLDecoder.decode(pair.substring(equals + 1), "UTF-8")));
            }
        }
        return form;
    }

    /** One EMS call: the reply text before encoding, FAIL, or null for an unknown path. */
    static String ems(String call, Map<String, String> form) throws IOException {
        if (call.equals("user_profile") && find("accounts", "account", form.get("account")) == null) {
            // An account not seen before is refused (error 1) until /EMS/subs registers its device.
            return error(1, "unknown account");
        }
        JsonObject account = account(form.get("account"));
        if (account == null) {
            // A login is refused in its own reply form: a Response that names no role.
            return call.equals("fbu") ? "{\"Response\":\"FAIL\"}" : FAIL;
        }
        long userId = longOf(account, "user_id");
        String trigger = trigger(form.get("packagename"));
        JsonObject reply = new JsonObject();
        switch (call) {
            case "qry":
                return bracket(hearts(account));
            case "user_profile":
                reply.addProperty("response", true);
                reply.addProperty("id", userId);
                reply.addProperty("current_heart", plain(hearts(account)));
                reply.addProperty("account_type", longOf(account, "account_type"));
                JsonObject subscription = new JsonObject();
                subscription.addProperty("status", longOf(account, "subscription"));
                reply.add("subscription", subscription);
                if (!account.has("device_id")) {
                    reply.addProperty("require_device_id", true);
                }
                return reply.toString();
            case "subs":
                account.addProperty("device_id", form.get("device_id"));
                return response(true);
            case "req":
                long serial = clock();
                serials().addProperty(String.valueOf(serial), stringOf(account, "account"));
                return bracket(BigDecimal.valueOf(serial));
            case "add":
                // A serial from req counts once, for its own account, and only for a sum >= 0.
                String sn = form.get("sn");
                if (sn == null || form.get("add") == null || !stringOf(account, "account").equals(stringOf(serials(), sn))
                        || new BigDecimal(form.get("add")).signum() < 0) {
                    return bracket(BigDecimal.ONE.negate());
                }
                serials().remove(sn);
                addHearts(account, new BigDecimal(form.get("add")));
                return bracket(hearts(account));
            case "heart_add":
                // One heart for each event of the gzip'ed, Base64'ed JSON array.
                addHearts(account, BigDecimal.valueOf(events(form.get("event"))));
                reply.addProperty("response", true);
                reply.addProperty("current_heart", hearts(account).intValue());
                return reply.toString();
            case "iaplist":
                return state.getAsJsonArray("products").toString();
            case "in_app_purchase":
                return purchase(account, form);
            case "ilist":
                return state.getAsJsonArray("rewards").toString();
            case "iaph":
            case "uilist":
                JsonArray rows = new JsonArray();
                for (JsonElement row : list(call.equals("iaph") ? "purchases" : "redeemed")) {
                    if (stringOf(row.getAsJsonObject(), "account").equals(stringOf(account, "account"))) {
                        rows.add(row);
                    }
                }
                return rows.toString();
            case "fbu":
                return login(account, trigger, form);
            case "fanboardq":
                JsonObject own = new JsonObject();
                for (JsonElement entry : fanBoard(trigger)) {
                    if (longOf(entry.getAsJsonObject(), "user_id") == userId) {
                        own = entry.getAsJsonObject();
                    }
                }
                reply.add("userBoard", own);
                return reply.toString();
            case "dmo_ntz_s_like":
                return boost(account, trigger, form);
            case "dmo_ntz_c_add":
            case "dmo_ntz_r_add":
                return addComment(account, trigger, call.equals("dmo_ntz_r_add"), form);
            case "dmo_ntz_r_delete":
                return deleteReply(account, form);
            case "dmo_ntz_upload":
                return upload(account, trigger, form);
            case "dmo_ntz_delete":
                JsonObject post = table("notzz").get(trigger, number(form.get("notzzid")));
                boolean owner = post != null && (isArtist(account) || longOf(post, "user_id") == userId);
                if (owner) {
                    table("notzz").items.remove(post);
                }
                return response(owner);
            case "actinfo_set_read":
                for (JsonObject action : table("notzz_action_log").items) {
                    if (longOf(action, "id") == number(form.get("action_log_id")) && longOf(action, "target_user_id") == userId) {
                        action.addProperty("is_read", 1);
                        return response(true);
                    }
                }
                return response(false);
            default:
                return null;
        }
    }

    /**
     * A boost: like_count stars at 10 hearts each, taken from the account and added to the
     * fan's stars on the post (boost_to_id's, else the booster's own), logged as action 1.
     * A fan's first star on a post, to themselves, is free. New stars carry the fan's latest
     * comment on the post as their last comment.
     */
    private static String boost(JsonObject account, String trigger, Map<String, String> form) {
        long notzzId = number(form.get("notzz_id"));
        long count = number(form.get("like_count"));
        JsonObject post = table("notzz").get(trigger, notzzId);
        long target = number(form.get("boost_to_id")) > 0 ? number(form.get("boost_to_id")) : longOf(account, "user_id");
        BackendServer.Table likes = table("notzz_like");
        JsonObject like = likes.get(target, notzzId);
        boolean first = like == null && target == longOf(account, "user_id");
        BigDecimal cost = BigDecimal.valueOf((first ? count - 1 : count) * 10);
        if (isBlocked(account)) {
            return error(30, "user is blocked");
        } else if (post == null || count <= 0) {
            return error(40, "no such post");
        } else if (hearts(account).compareTo(cost) < 0) {
            return error(20, "not enough hearts");
        }
        addHearts(account, cost.negate());
        if (like == null) {
            like = new JsonObject();
            like.addProperty("user_id", target);
            like.addProperty("notzz_id", notzzId);
            like.addProperty("super_like_count", 0);
            for (JsonObject comment : table("notzz_comment").items) {
                if (longOf(comment, "notzz_id") == notzzId && longOf(comment, "user_id") == target) {
                    like.addProperty("last_comment_id", longOf(comment, "id"));
                }
            }
            likes.items.add(like);
        }
        like.addProperty("super_like_count", longOf(like, "super_like_count") + count);
        logAction(account, target, post, 1, count);
        return response(true);
    }

    /**
     * A comment on a post, or (reply) a reply to a comment, logged as action 0 for the comment's
     * author and as action 2 for each user the msg mentions. A comment becomes the last comment
     * of its author's stars on the post, where they have given any.
     */
    private static String addComment(JsonObject account, String trigger, boolean reply, Map<String, String> form) {
        long notzzId = number(form.get("notzz_id"));
        JsonObject post = table("notzz").get(trigger, notzzId);
        JsonObject comment = reply ? table("notzz_comment").get(notzzId, number(form.get("comment_id"))) : null;
        if (isBlocked(account)) {
            return error(30, "user is blocked");
        } else if (post == null || reply && comment == null) {
            return error(40, "no such post or comment");
        }
        BackendServer.Table rows = table(reply ? "notzz_comment_reply" : "notzz_comment");
        JsonObject row = new JsonObject();
        if (reply) {
            row.addProperty("comment_id", longOf(comment, "id"));
        }
        row.addProperty("notzz_id", notzzId);
        row.addProperty("id", nextId(rows.items, "id"));
        row.addProperty("user_id", longOf(account, "user_id"));
        row.addProperty("account_type", isArtist(account) ? 1 : 0);
        if (form.containsKey("articon")) {
            row.addProperty("image", form.get("articon"));
        } else {
            row.addProperty("message", form.get("message") == null ? "" : form.get("message"));
            if (form.containsKey("msg")) {
                row.addProperty("msg", form.get("msg"));
            }
        }
        row.addProperty("createtime", BackendServer.now("GMT+8"));
        rows.items.add(row);
        JsonObject like = table("notzz_like").get(longOf(account, "user_id"), notzzId);
        if (!reply && like != null) {
            like.addProperty("last_comment_id", longOf(row, "id"));
        }
        if (reply && longOf(comment, "user_id") != longOf(account, "user_id")) {
            logAction(account, longOf(comment, "user_id"), post, 0, 0);
        }
        logMentions(account, post, form.get("msg"));
        JsonObject answer = new JsonObject();
        answer.addProperty("response", true);
        answer.addProperty("id", longOf(row, "id"));
        return answer.toString();
    }

    /**
     * Its author or the artist deletes a reply, or with reply id 0 the comment itself; the artist
     * may also block the author.
     */
    private static String deleteReply(JsonObject account, Map<String, String> form) {
        boolean comment = number(form.get("reply_id")) == 0;
        BackendServer.Table replies = table(comment ? "notzz_comment" : "notzz_comment_reply");
        JsonObject row = replies.get(number(form.get(comment ? "notzz_id" : "comment_id")),
                number(form.get(comment ? "comment_id" : "reply_id")));
        if (row == null || !isArtist(account) && longOf(row, "user_id") != longOf(account, "user_id")) {
            return response(false);
        }
        replies.items.remove(row);
        JsonObject author = find("accounts", "user_id", stringOf(row, "user_id"));
        if (isArtist(account) && "true".equals(form.get("blockUser")) && author != null) {
            author.addProperty("blocked", true);
        }
        return response(true);
    }

    /** A new post from the form: photo (or articon), text, music, deep link, permission. */
    private static String upload(JsonObject account, String trigger, Map<String, String> form) {
        if (isBlocked(account)) {
            return response(false);
        }
        BackendServer.Table posts = table("notzz");
        JsonObject post = new JsonObject();
        post.addProperty("notzztrigger", trigger);
        post.addProperty("id", nextId(posts.items, "id"));
        post.addProperty("user_id", longOf(account, "user_id"));
        if (form.get("video") != null && !form.get("video").isEmpty()) {
            // A video is kept as a post still in processing (state 3, shown to the artist only)
            // under a still of it on the media host.
            post.addProperty("clip", form.get("video"));
            post.addProperty("res_type", 1);
            post.addProperty("feed_state", 3);
            form.put("photolink", BackendServer.BASE_URL + "/media/notzz" + longOf(post, "id") + ".jpg");
        }
        // A post for super fans only (permission 1) keeps its photo under the superfan_ names.
        String media = number(form.get("feed_permission")) == 1 ? "superfan_" : "";
        String[][] fields = {{"photolink", media + "photo"}, {"photolink", media + "photo_thumbnail"}, {"comment", "artist_comment"},
                {"musiclink", "music"}, {"articon", "articon"}, {"deep_link", "deep_link"}, {"msg", "msg"}};
        for (String[] field : fields) {
            if (form.get(field[0]) != null && !form.get(field[0]).isEmpty()) {
                post.addProperty(field[1], form.get(field[0]));
            }
        }
        post.addProperty("feed_permission", number(form.get("feed_permission")));
        post.addProperty("createtime", BackendServer.now("GMT+8"));
        posts.items.add(post);
        logMentions(account, post, form.get("msg"));
        return response(true);
    }

    /** A row of notzz_action_log: the account acted on target (0 reply, 1 boost, 2 mention). */
    private static void logAction(JsonObject account, long target, JsonObject post, int action, long count) {
        JsonObject row = new JsonObject();
        row.addProperty("source_user_id", longOf(account, "user_id"));
        row.addProperty("id", clock());
        row.addProperty("target_user_id", target);
        row.addProperty("notzz_id", longOf(post, "id"));
        row.addProperty("notzz_action", action);
        row.addProperty("like_count", count);
        row.addProperty("thumbnail", stringOf(post, "photo_thumbnail"));
        row.addProperty("is_read", 0);
        row.addProperty("account_type", isArtist(account) ? 1 : 0);
        row.addProperty("feed_permission", longOf(post, "feed_permission"));
        table("notzz_action_log").items.add(row);
    }

    /** Action 2 for each other user that a rich-text msg ([{"t":..,"w":..,"user_id":..}]) names. */
    private static void logMentions(JsonObject account, JsonObject post, String msg) {
        if (msg == null || !msg.trim().startsWith("[")) {
            return;
        }
        for (JsonElement segment : JsonParser.parseString(msg).getAsJsonArray()) {
            long mentioned = segment.isJsonObject() ? longOf(segment.getAsJsonObject(), "user_id") : 0;
            if (mentioned > 0 && mentioned != longOf(account, "user_id")) {
                logAction(account, mentioned, post, 2, 0);
            }
        }
    }

    static boolean isArtist(JsonObject account) {
        return account.has("artist") && account.get("artist").getAsBoolean();
    }

    static boolean isBlocked(JsonObject account) {
        return account.has("blocked") && account.get("blocked").getAsBoolean();
    }

    static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String response(boolean ok) {
        return "{\"response\":" + ok + "}";
    }

    static String error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("response", false);
        reply.addProperty("error_code", code);
        reply.addProperty("error_msg", message);
        return reply.toString();
    }

    /** The account of that name; an unknown one is registered on first contact, with no hearts. */
    static JsonObject account(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        JsonObject account = find("accounts", "account", name);
        if (account == null) {
            account = new JsonObject();
            account.addProperty("account", name);
            account.addProperty("user_id", nextId(list("accounts"), "user_id"));
            account.addProperty("hearts", 0);
            list("accounts").add(account);
        }
        return account;
    }

    /** The notzztrigger key of an app: the first four characters of its package's last part. */
    static String trigger(String packageName) {
        String name = packageName == null ? "" : packageName.substring(packageName.lastIndexOf('.') + 1);
        return name.length() > 4 ? name.substring(0, 4) : name;
    }

    static BigDecimal hearts(JsonObject account) {
        return account.get("hearts").getAsBigDecimal();
    }

    static void addHearts(JsonObject account, BigDecimal amount) {
        account.addProperty("hearts", hearts(account).add(amount));
    }

    static String bracket(BigDecimal value) {
        return "ok[" + plain(value) + "]";
    }

    private static JsonObject serials() {
        if (!state.has("serials")) {
            state.add("serials", new JsonObject());
        }
        return state.getAsJsonObject("serials");
    }

    private static int events(String encoded) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return 0;
        }
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(encoded)));
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray().size();
    }

    /** Credits the product's hearts once per order id and keeps the purchase for iaph. */
    private static String purchase(JsonObject account, Map<String, String> form) {
        String orderId = form.get("orderid");
        for (JsonElement row : list("purchases")) {
            if (stringOf(row.getAsJsonObject(), "orderid").equals(orderId)) {
                return FAIL;
            }
        }
        for (JsonElement element : state.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            if (stringOf(product, "product_name").equals(form.get("productid")) && orderId != null) {
                addHearts(account, product.get("product_heart").getAsBigDecimal());
                JsonObject row = new JsonObject();
                row.addProperty("account", stringOf(account, "account"));
                row.addProperty("orderid", orderId);
                row.addProperty("wording", stringOf(product, "product_wording"));
                row.addProperty("heart", product.get("product_heart").getAsInt());
                row.addProperty("rowversion", BackendServer.now("UTC"));
                list("purchases").add(row);
                return bracket(hearts(account));
            }
        }
        return FAIL;
    }

    /** Facebook or Google sign-in: keeps the name, icon and social id, answers the role. */
    private static String login(JsonObject account, String trigger, Map<String, String> form) {
        String facebookId = form.get("facebookid");
        account.addProperty("social_id", facebookId != null ? facebookId : form.get("googleplusid"));
        account.addProperty("social_type", facebookId != null ? "facebook" : "googlePlus");
        BackendServer.Table users = table("notzz_user");
        JsonObject user = users.get(trigger, longOf(account, "user_id"));
        if (user == null) {
            user = new JsonObject();
            user.addProperty("notzztrigger", trigger);
            user.addProperty("user_id", longOf(account, "user_id"));
            users.items.add(user);
        }
        String nickName = form.get("nickname");
        if (nickName != null && !nickName.isEmpty()) {
            user.addProperty("nick_name", nickName);
            user.addProperty("nick_name_filter", nickName.toLowerCase());
        }
        if (form.get("usericon") != null && !form.get("usericon").isEmpty()) {
            user.addProperty("user_icon", form.get("usericon"));
        }
        JsonObject reply = new JsonObject();
        String role = isArtist(account) ? "ARTIST" : "FAN";
        reply.addProperty("Response", "true".equals(form.get("return_role")) ? role : "OK");
        return reply.toString();
    }

    /** Fans ranked by the stars they hold over all posts, most first; the artist is left out. */
    static JsonArray fanBoard(String app) {
        String trigger = trigger(app);
        Map<Long, Long> stars = new HashMap<>();
        for (JsonObject like : table("notzz_like").items) {
            stars.merge(longOf(like, "user_id"), longOf(like, "super_like_count"), Long::sum);
        }
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject user : table("notzz_user").items) {
            JsonObject account = find("accounts", "user_id", stringOf(user, "user_id"));
            Long score = stars.get(longOf(user, "user_id"));
            if (!stringOf(user, "notzztrigger").equals(trigger) || score == null || score <= 0
                    || account != null && isArtist(account)) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("user_id", longOf(user, "user_id"));
            entry.addProperty("nick_name", stringOf(user, "nick_name"));
            entry.addProperty("user_icon", stringOf(user, "user_icon"));
            entry.addProperty("board_score", score);
            if (account != null && account.has("social_id")) {
                entry.addProperty("social_id", stringOf(account, "social_id"));
                entry.addProperty("social_type", stringOf(account, "social_type"));
            }
            entries.add(entry);
        }
        entries.sort((a, b) -> Long.compare(longOf(b, "board_score"), longOf(a, "board_score")));
        JsonArray board = new JsonArray();
        for (JsonObject entry : entries) {
            entry.addProperty("rank", board.size() + 1);
            board.add(entry);
        }
        return board;
    }

    /**
     * The engage feed: the newest comment by someone else that this user has not replied to
     * yet, as a deep link to its reply page; allComplete once every comment has their reply.
     */
    static JsonObject engage(long userId) {
        List<JsonObject> comments = new ArrayList<>(table("notzz_comment").items);
        comments.sort((a, b) -> Long.compare(longOf(b, "id"), longOf(a, "id")));
        JsonObject reply = new JsonObject();
        for (JsonObject comment : comments) {
            if (longOf(comment, "user_id") == userId) {
                continue;
            }
            boolean answered = false;
            for (JsonObject item : table("notzz_comment_reply").items) {
                answered |= longOf(item, "comment_id") == longOf(comment, "id") && longOf(item, "user_id") == userId;
            }
            if (!answered) {
                reply.addProperty("allComplete", false);
                reply.addProperty("deepLink", stringOf(state, "deep_link_base") + longOf(comment, "notzz_id")
                        + "/comment/" + longOf(comment, "id") + "?input=true");
                return reply;
            }
        }
        reply.addProperty("allComplete", true);
        reply.addProperty("deepLink", "");
        return reply;
    }
}
