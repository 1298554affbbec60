/*
 * Minimal holder wrapping a ready-made view, used for header, footer and feed-footer rows.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class WrapperViewHolder extends RecyclerView.ViewHolder {
    public WrapperViewHolder(View itemView) {
        super(itemView);
    }
}
