/*
 * Turns a deep-link string into a DeepLink. The part before the first "?" is split on "://" and
 * "/", and the number of pieces picks the page kind and which pieces become ids. The query is
 * split on "&" and "=", and it only sets inputRequested, when it holds input=true.
 */
package mobi.quarador.music.standard.util.deeplink;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.aggregate.PageKind;

public final class DeepLinkParser {

    public static DeepLink parse(String scheme) {
        DeepLink deepLink = new DeepLink();
        String[] dataSegments = null;
        Map<String, String> params = new HashMap<>();

        //filter params
        if (scheme.contains("?")) {
            String[] dataPart = scheme.split("\\?")[0].split("://|/");
            dataSegments = dataPart;

            // The -1 limit keeps an empty query after a trailing "?", so index 1 exists even for
            // "x?".
            String paramsPart = scheme.split("\\?", -1)[1];
            dataPart = paramsPart.split("&");
            params = parseParams(dataPart);
        } else {
            String[] dataPart = scheme.split("://|/");
            dataSegments = dataPart;
        }
        new StringBuilder("parseDeepLink(), deepLink = ").append(Arrays.toString(dataSegments));
        if (dataSegments != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                new StringBuilder("key = ").append(entry.getKey()).append(", value = ").append(entry.getValue());
                if (entry.getKey().equals("input")) {
                    if ("true".equals(entry.getValue())) {
                        deepLink.inputRequested = true;
                    }
                }
            }
            // Counts: 3 opens no page, 4 a page, 5 its comment page, 6 or 7 a comment's reply
            // page, and 8 one reply. Ids are read only from pieces 3, 5 and 7, and any other count
            // gives NONE.
            switch (dataSegments.length) {
                case 3:
                    deepLink.kind = PageKind.NONE;
                    break;
                case 4:
                    deepLink.kind = PageKind.SINGLE_PAGE;
                    deepLink.pageId = dataSegments[3];
                    break;
                case 5:
                    deepLink.kind = PageKind.COMMENT_PAGE;
                    deepLink.pageId = dataSegments[3];
                    break;
                case 6:
                case 7:
                    deepLink.kind = PageKind.REPLY_PAGE;
                    deepLink.pageId = dataSegments[3];
                    deepLink.commentId = dataSegments[5];
                    break;
                case 8:
                    deepLink.kind = PageKind.REPLY_PAGE;
                    deepLink.pageId = dataSegments[3];
                    deepLink.commentId = dataSegments[5];
                    deepLink.replyId = dataSegments[7];
                    break;
                default:
                    deepLink.kind = PageKind.NONE;
                    break;
            }
        }
        return deepLink;
    }

    private static Map<String, String> parseParams(String[] dataPart) {
        Map<String, String> params = new HashMap<>();
        for (String s : dataPart) {
            // A part that does not split into exactly two pieces, such as "flag", "a=" or "a=b=c",
            // is stored as its first piece mapped to null.
            String[] strings1 = s.split("=");
            if (strings1.length == 2) {
                params.put(strings1[0], strings1[1]);
            } else {
                params.put(strings1[0], null);
            }
        }
        return params;
    }
}
