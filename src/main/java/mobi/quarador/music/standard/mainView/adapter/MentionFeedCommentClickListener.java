/*
 * Handles a tap on a mention in a feed page comment. It marks the Mentioned_In_Feed_Page_Comment
 * user property as Auto_Mentioned and flushes analytics, then opens NotzzFragment's reply page
 * with the comment, true, ListType.COMMENT, the comment id and the mention. The steps match
 * MentionFeedClickListener exactly.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

import mobi.quarador.music.standard.ListType;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

final class MentionFeedCommentClickListener implements View.OnClickListener
  {
      final CommentAdapter owner;
      final CommentBean comment;
      final long commentId;
      final String mention;

    MentionFeedCommentClickListener(CommentAdapter owner, CommentBean comment, long commentId, String mention)
    {
      this.owner = owner;
      this.comment = comment;
      this.commentId = commentId;
      this.mention = mention;
    }

    public final void onClick(View v)
    {
      AnalyticsTracker.setUserProperty("Mentioned_In_Feed_Page_Comment", "Auto_Mentioned");
      AnalyticsTracker.flush();
      NotzzFragment.openReplyPageWithMention(this.owner.activity, this.comment, true, ListType.COMMENT, this.commentId, this.mention);
    }
  }
