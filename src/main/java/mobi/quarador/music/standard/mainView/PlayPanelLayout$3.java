/*
 * Handles a skip-back tap. It logs "Previous" only when the shared current page is MainPage and
 * then resets that page to MainPage. It then starts MusicService with the previous-track action.
 */
package mobi.quarador.music.standard.mainView;

import android.content.Intent;
import android.view.View;

import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.util.IntentActions;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

public final class PlayPanelLayout$3 implements View.OnClickListener {
    final PlayPanelLayout layout;

    public PlayPanelLayout$3(PlayPanelLayout layout) {
        this.layout = layout;
    }

    @Override
	public final void onClick(View v) {
        switch (PlayPanelLayout.currentPage)
        {
            case MainPage:
                AnalyticsTracker.logEvent("Previous");
                break;
        }

        // Resetting keeps later taps attributed to the main page.
        PlayPanelLayout.currentPage = PageType.MainPage;

		final Intent intent = new Intent(layout.getContext(), MusicService.class);
		intent.setAction(IntentActions.INTENT_PREV);
        layout.getContext().startService(intent);
	}
}
