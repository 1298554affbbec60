package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Locale;

import static server.BackendServer.params;
import static server.BackendServer.send;
import static server.BackendServer.stringOf;
import static server.BackendServer.table;

/**
 * Stand-in for Google's search suggestions, the toolbar XML of /complete/search?output=toolbar&q=...
 * that GoogleSuggestTask asks: the texts of the posts, comments and replies that begin with the
 * words typed, in lower case.
 */
final class SuggestFace {

    static void handle(HttpExchange exchange) throws IOException {
        String typed = params(exchange.getRequestURI().getRawQuery()).getOrDefault("q", "").toLowerCase(Locale.ROOT);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><toplevel>");
        for (String name : new String[]{"notzz", "notzz_comment", "notzz_comment_reply"}) {
            for (JsonObject item : table(name).items) {
                String text = (stringOf(item, "artist_comment") + stringOf(item, "message")).toLowerCase(Locale.ROOT);
                if (!typed.isEmpty() && text.startsWith(typed)) {
                    xml.append("<CompleteSuggestion><suggestion data=\"")
                            .append(text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"))
                            .append("\"/></CompleteSuggestion>");
                }
            }
        }
        send(exchange, 200, "text/xml; charset=UTF-8", xml.append("</toplevel>").toString());
    }
}
