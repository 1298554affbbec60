/*
 * Plain JUnit tests of DeepLinkParser.parse on the app's custom-scheme links. The path segments
 * after "notzz/" choose the page kind and fill pageId, commentId and replyId, and the query
 * "input=true" sets inputRequested. A link with no post id, or with more segments than a reply
 * link, gives NONE with no ids.
 */
package mobi.quarador.music.standard.util.deeplink;

import org.junit.Test;

import mobi.quarador.music.aggregate.PageKind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DeepLinkParserTest {
    /**
     * Every link below starts with this scheme, host and "notzz/" prefix.
     */
    private static final String BASE = "escapemusicprotocol125://a125rkelly/notzz/";

    @Test
    public void eachKindOfLink() {
        DeepLink single = DeepLinkParser.parse(BASE + "1001?open=open_notzz");
        assertEquals(PageKind.SINGLE_PAGE, single.kind);
        assertEquals("1001", single.pageId);
        assertFalse(single.inputRequested);

        // "/comment" selects the comment page, and "input=true" in the query sets inputRequested.
        DeepLink comments = DeepLinkParser.parse(BASE + "1001/comment?open=open_notzz&input=true");
        assertEquals(PageKind.COMMENT_PAGE, comments.kind);
        assertEquals("1001", comments.pageId);
        assertTrue(comments.inputRequested);

        // A comment id without a reply id already selects the reply page, with replyId left null.
        DeepLink replies = DeepLinkParser.parse(BASE + "1001/comment/2002");
        assertEquals(PageKind.REPLY_PAGE, replies.kind);
        assertEquals("2002", replies.commentId);
        assertNull(replies.replyId);

        // The full form keeps the post id as pageId and adds the reply id.
        DeepLink reply = DeepLinkParser.parse(BASE + "1001/comment/2002/reply/3003");
        assertEquals(PageKind.REPLY_PAGE, reply.kind);
        assertEquals("1001", reply.pageId);
        assertEquals("3003", reply.replyId);

        // Without the trailing slash and id there is no page to open.
        assertEquals(PageKind.NONE, DeepLinkParser.parse("escapemusicprotocol125://a125rkelly/notzz").kind);
    }

    @Test
    public void malformedLinkOpensNoPage() {
        // One segment beyond the reply form makes the whole link invalid, so no field is filled.
        DeepLink link = DeepLinkParser.parse(BASE + "1001/comment/2002/reply/3003/extra?");
        assertEquals(PageKind.NONE, link.kind);
        assertNull(link.pageId);
        assertFalse(link.inputRequested);
    }
}
