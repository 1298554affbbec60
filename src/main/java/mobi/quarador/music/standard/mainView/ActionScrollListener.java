/*
 * Drives paging from scroll events on the action list. Reaching the end starts LoadOlderTask or
 * marks the footer as the end, settling fires an analytics event, and coming to rest at the top
 * clears the tab's new-activity dot. It reads the fragment's initRunning, finalDownload and
 * layoutManager fields and the footer held by WrapperAdapter.
 */
package mobi.quarador.music.standard.mainView;

import android.support.v7.widget.RecyclerView;

import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.RecyclerViewStateUtils;
import mobi.quarador.music.standard.util.scroll.RecyclerScrollListener;
import mobi.quarador.music.standard.mainView.adapter.WrapperAdapter;
import mobi.quarador.music.standard.mainView.tabs.FooterState;
import mobi.quarador.music.standard.mainView.tabs.SeeMoreFooter;

final class ActionScrollListener extends RecyclerScrollListener {

    final ActionFragment fragment;
    ActionScrollListener(ActionFragment actionfragment)
    {
        super();
        fragment = actionfragment;
    }

    @Override
    public final void onReachedEnd()
    {
        super.onReachedEnd();
        Object obj = fragment.recyclerView.getAdapter();
        FooterState footerstate;
        // Footer state comes from the first footer of the WrapperAdapter. With no footer the list
        // is treated as Normal, and a null footer view gives a null state, which still allows
        // loading.
        if(obj != null && (obj instanceof WrapperAdapter) && ((WrapperAdapter)obj).footerViews.size() > 0)
        {
            SeeMoreFooter seemorefooter = (SeeMoreFooter)((WrapperAdapter)obj).getFirstFooterView();
            footerstate = seemorefooter != null ? seemorefooter.getState() : null;
        } else
        {
            footerstate = FooterState.Normal;
        }
        (new StringBuilder ("onBottom() ==> state:")).append(footerstate).append(", isFinalDownload:").append(fragment.finalDownload).append(", isInitRunning:").append(fragment.initRunning);
        // Skipped during an initial load and while a previous load-older is still marked Loading,
        // so one end-of-list event starts at most one request.
        if(!fragment.initRunning && footerstate != FooterState.Loading)
        {
            if(!fragment.finalDownload)
            {
                // The footer is set to Loading before the task starts; LoadOlderTask sets it to
                // Normal or TheEnd when its query returns.
                RecyclerViewStateUtils.setFooterViewState(fragment.activity, fragment.recyclerView, FooterState.Loading);
                (new LoadOlderTask(fragment)).execute(new String[0]);
            } else
            {
                RecyclerViewStateUtils.setFooterViewState(fragment.activity, fragment.recyclerView, FooterState.TheEnd);
            }
        }
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerview, int i)
    {
        super.onScrollStateChanged(recyclerview, i);
        switch(i)
        {
        // 0 is RecyclerView.SCROLL_STATE_IDLE, so once scrolling stops with row 0 visible the dot
        // is cleared.
        case 0:
            if(fragment.layoutManager != null && fragment.layoutManager.findFirstVisibleItemPosition() == 0)
            {
                fragment.updateActionTabDot(false);
            }
            break;
        // 2 is RecyclerView.SCROLL_STATE_SETTLING, the phase where the list keeps moving after a
        // fling.
        case 2:
            AnalyticsTracker.logEvent("Activity_Swipe");
            break;
        default:
            break;
        }
    }
}
