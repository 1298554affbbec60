package mobi.quarador.music.standard.mainView.adapter;

import android.content.DialogInterface;

/**
 * Deletes the comment and blocks its author, giving the reason picked in the dialog.
 */
final class BlockDialogListener implements DialogInterface.OnClickListener {
    final BlockCommentClickListener owner;
    final String spam;
    final String abusive;

    BlockDialogListener(BlockCommentClickListener owner, String spam, String abusive) {
        this.owner = owner;
        this.spam = spam;
        this.abusive = abusive;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.holder.hideDeleteAndBlockLayouts();
        CommentAdapter.deleteComment(owner.owner, owner.comment, which == 0 ? spam : abusive);
    }
}
