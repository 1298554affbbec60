/*
 * On a tap on a mention in a feed comment, sets the Mentioned_In_Feed_Page_Comment user property
 * to Auto_Mentioned and flushes analytics. It then opens the reply page through NotzzFragment,
 * passing the comment, true, the COMMENT list type, the comment id and the mention text. Its body
 * is the same as MentionFeedCommentClickListener's.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;

import mobi.quarador.music.standard.ListType;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

final class MentionFeedClickListener implements View.OnClickListener
  {
      final CommentAdapter owner;
      final CommentBean comment;
      final long commentId;
      final String mention;

    MentionFeedClickListener(CommentAdapter owner, CommentBean comment, long commentId, String mention)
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
