/*
 * Handles a skip-forward tap. It logs a "Forward" event only when the shared current page is
 * MainPage, and then resets that page to MainPage. Finally it asks MusicService, through an
 * intent, to move to the next track.
 */
package mobi.quarador.music.standard.mainView;

import android.content.Intent;
import android.view.View;

import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.util.IntentActions;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

public final class PlayPanelLayout$2 implements View.OnClickListener {
    final PlayPanelLayout layout;

    public PlayPanelLayout$2(PlayPanelLayout layout) {
        this.layout = layout;
    }

    @Override
	public final void onClick(View v) {
        // currentPage is the static value shared with triggerPlay; page types other than MainPage
        // log nothing here.
        switch (PlayPanelLayout.currentPage)
        {
            case MainPage:
                AnalyticsTracker.logEvent("Forward");
                break;
        }

        // Resetting the page makes later taps count as main-page taps unless triggerPlay sets it
        // again.
        PlayPanelLayout.currentPage = PageType.MainPage;

        final Intent intent = new Intent(layout.getContext(), MusicService.class);
        intent.setAction(IntentActions.INTENT_NEXT);
        layout.getContext().startService(intent);
	}
}
