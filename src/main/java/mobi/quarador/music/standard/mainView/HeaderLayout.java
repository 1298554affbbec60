/*
 * A header bar whose heart and super-fan icons are never shown together. updateIconVisibility
 * applies any requested changes and then enforces the exclusion. It remembers the last heart
 * request in shown, so the heart comes back once the super-fan icon is hidden. refresh derives the
 * super-fan state from the subscription config and the user's status. The listener setters only
 * store their argument.
 */
package mobi.quarador.music.standard.mainView;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.quarador.music.config.ConfigManager;
import mobi.quarador.music.standard.application.SysApplication;

public class HeaderLayout extends ConstraintLayout {
    public ImageView heartIcon;
    HeartClickListener heartClickListener;

    public ImageView superFanIcon;

    SuperFanClickListener superFanClickListener;

    EmojiClickListener emojiClickListener;
    SlidingPlaylistClickListener playlistClickListener;

    public static TextView titleView;
    public static TextView subtitleView;

    /**
     * The most recent non-null heart request, kept so the heart can be restored after the
     * super-fan icon hides it.
     */
    private boolean shown;

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null argument leaves that icon as it is; both icons must be set, since both are
     * dereferenced.
     */
    public final void updateIconVisibility(Boolean showHeart, Boolean showSuperFan)
    {
        if (showHeart != null)
        {
            heartIcon.setVisibility(showHeart ? VISIBLE : GONE);
            shown = showHeart;
        }

        if (showSuperFan != null)
            superFanIcon.setVisibility(showSuperFan ? VISIBLE : GONE);

        // For example, (true, true) hides the heart, but shown stays true, so a later (null,
        // false) makes the heart visible again.
        if (superFanIcon.getVisibility() == VISIBLE)
            heartIcon.setVisibility(GONE);
        else if (shown)
        {
            heartIcon.setVisibility(VISIBLE);
        }
    }

    public final void refresh()
    {
        if (superFanIcon != null)
        {
            // The super-fan icon is hidden if subscriptions are off, the button is off, the user
            // is an artist or the user is already subscribed; only otherwise is it shown.
            if (!ConfigManager.config.subscription.enabled || !ConfigManager.config.subscription.enableSubscriptionButton || SysApplication.getInstance().isArtist() || SysApplication.getInstance().isSubscribed())
                updateIconVisibility(null, false);
            else
                updateIconVisibility(null, true);
        }
    }

    public void setBtnPlaylistSlidingOnClickListener(SlidingPlaylistClickListener listener) {
        playlistClickListener = listener;
    }

    public void setBtnHeartClickListener(HeartClickListener listener) {
        heartClickListener = listener;
    }

    public void setEmojiOnClickListener(EmojiClickListener listener) {
        emojiClickListener = listener;
    }

    public void setSuperFanOnClickListener(SuperFanClickListener listener) {
        superFanClickListener = listener;
    }
}
