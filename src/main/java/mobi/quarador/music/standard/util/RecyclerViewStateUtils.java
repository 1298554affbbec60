package mobi.quarador.music.standard.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import mobi.quarador.music.standard.mainView.adapter.WrapperAdapter;
import mobi.quarador.music.standard.mainView.tabs.FooterState;
import mobi.quarador.music.standard.mainView.tabs.SeeMoreFooter;

/** Sets the state of the SeeMoreFooter at the end of a list whose adapter is a WrapperAdapter. */
public final class RecyclerViewStateUtils {
    /** Updates the footer, adding one first when the list has none. */
    public static void setFooterViewState(Activity activity, RecyclerView recyclerView, FooterState state) {
        if (activity == null || activity.isFinishing() || !(recyclerView.getAdapter() instanceof WrapperAdapter)) return;
        WrapperAdapter adapter = (WrapperAdapter) recyclerView.getAdapter();
        if (adapter.footerViews.size() > 0) {
            ((SeeMoreFooter) adapter.getFirstFooterView()).setState(state);
        } else {
            SeeMoreFooter footer = new SeeMoreFooter(activity);
            footer.setState(state);
            adapter.footerViews.add(footer);
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
        }
    }

    /** Updates the footer if the list has one. */
    public static void setFooterViewState(RecyclerView recyclerView, FooterState state) {
        if (recyclerView.getAdapter() instanceof WrapperAdapter) {
            WrapperAdapter adapter = (WrapperAdapter) recyclerView.getAdapter();
            if (adapter.footerViews.size() > 0) ((SeeMoreFooter) adapter.getFirstFooterView()).setState(state);
        }
    }
}
