/*
 * Callback that receives the loaded list of FanFeedItem objects.
 */
package mobi.quarador.music.callback;

import java.util.List;

import mobi.quarador.music.standard.domain.FanFeedItem;

public interface ItemsListener {
    void onItemsLoaded(List<FanFeedItem> items);
}
