/*
 * Opens or closes the star option panel under a boosted portrait and tracks the tap as a boosted
 * CommentPortraitTap. Closing sets the adapter's expandedPosition to -1 before collapsing. Opening
 * stores this row's position there and lets the adapter's showStarOptions fill the panel for the
 * super star. The adapter keeps a single expandedPosition, so opening this row replaces any
 * earlier one.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.analytics.EventBuilder;
import com.analytics.PortraitTapType;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.CommentBean;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.util.AnimationUtils;

final class PortraitBoostClickListener  implements View.OnClickListener
  {
    final CommentAdapter owner;
    final CommentBean comment;
    final LinearLayout layout;
    final View view;
    final int position;
    final SuperStar superStar;

    PortraitBoostClickListener(CommentAdapter owner, CommentBean comment, LinearLayout layout, View view, int position, SuperStar superStar)
    {
      this.owner = owner;
      this.comment = comment;
      this.layout = layout;
      this.view = view;
      this.position = position;
      this.superStar = superStar;
    }

    public final void onClick(View v)
    {
        SysApplication.getInstance().tracker.track("CommentPortraitTap", new EventBuilder().withPortraitTap(this.owner.feed.notzzId, this.comment.commentId, PortraitTapType.boosted));

      // A visible option layout is collapsed, otherwise it is opened for this position
      if (this.layout.getVisibility() == 0)
      {
        this.owner.expandedPosition = -1;
        AnimationUtils.getInstance();
        AnimationUtils.collapse(this.layout, this.view);
        return;
      }
      this.owner.expandedPosition = this.position;
      this.owner.showStarOptions(this.layout, this.view, this.superStar, this.position);
    }
  }
