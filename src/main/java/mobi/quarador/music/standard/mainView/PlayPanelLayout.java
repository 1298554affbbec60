/*
 * A play-panel layout whose buttons are static and so shared by every instance. triggerPlay
 * records which page started playback and logs an analytics event for that page. The event is
 * chosen from the playback state before the toggle, so "Pause" is logged while music is playing.
 * It then resets the page to MainPage and performs a click on the shared play button, leaving the
 * actual toggle to that button's handler.
 */
package mobi.quarador.music.standard.mainView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.amplitude.api.Amplitude;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayPanelLayout extends LinearLayout {
    public static ImageButton playButton;
    public static ImageButton forwardButton;
    public static ImageButton previousButton;

    /**
     * Read and reset by the forward and previous click handlers as well; triggerPlay always leaves
     * it at MainPage.
     */
    static PageType currentPage = PageType.MainPage;
    /**
     * Set to true by triggerPlay once a page event has been logged.
     */
    static boolean eventSent = false;

    PlaylistClickListener playlistClickListener;

    public PlayPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBtnPlaylistClickListener(PlaylistClickListener listener) {
        playlistClickListener = listener;
    }

    /**
     * Page types other than MainPage and NotzzPage log nothing but still trigger the click below.
     */
    public static void triggerPlay(PageType pageType)
    {
        currentPage = pageType;

        switch (currentPage)
        {
            case MainPage:
                AnalyticsTracker.logEvent(SysApplication.getInstance().musicPlaying ? "Pause" : "Play");
                eventSent = true;
                break;

            case NotzzPage:
                if (SysApplication.getInstance().musicPlaying)
                {
                    AnalyticsTracker.logEvent("NotzzPause");

                    try
                    {
                        // For example, a tap while music plays sends FeedPlayerWidgetTap with
                        // {"onstate":"pause"}.
                        JSONObject options = new JSONObject();
                        options.put("onstate", "pause");
                        Amplitude.getInstance().logEvent("FeedPlayerWidgetTap", options);
                    }
                    catch (JSONException e)
                    {
                        new StringBuilder("FeedPlayerWidgetTap pause e = ").append(e);
                    }
                }
                else
                {
                    AnalyticsTracker.logEvent("NotzzPlay");

                    try
                    {
                        JSONObject options = new JSONObject();
                        options.put("onstate", "play");
                        Amplitude.getInstance().logEvent("FeedPlayerWidgetTap", options);
                    }
                    catch (JSONException e)
                    {
                        new StringBuilder("FeedPlayerWidgetTap play e = ").append(e);
                    }
                }

                eventSent = true;
                break;
        }

        // Reset before the click, so handlers that run afterwards see MainPage.
        currentPage = PageType.MainPage;

        // If the button has not been assigned yet, the analytics event is still logged but
        // playback is not toggled.
        if (playButton != null)
            playButton.performClick();
    }
}
