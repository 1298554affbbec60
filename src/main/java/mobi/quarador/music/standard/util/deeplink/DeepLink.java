/*
 * Holds what a parsed deep link asks for: the page kind to open, optional page, comment and reply
 * ids, and whether input was requested.
 */
package mobi.quarador.music.standard.util.deeplink;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.aggregate.PageKind;

public final class DeepLink {
    public PageKind kind;
    public String pageId = null;
    public String commentId = null;
    public String replyId = null;
    public boolean inputRequested = false;
    private Map<String, String> params = new HashMap<>();
}
