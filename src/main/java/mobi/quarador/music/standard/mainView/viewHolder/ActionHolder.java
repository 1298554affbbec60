/*
 * Binds one row of the activity list and handles its taps. The constructor looks up the row's
 * views, builds two image-loading profiles (a round avatar with a default image on failure, and a
 * plain thumbnail), and wires the clicks. Tapping the row opens the post through openAction and
 * marks the action read. Tapping the star or score toggles the adapter's single selected row. When
 * showStarOptions runs, it fills the boost choices, and the first-fan choice is added once
 * FirstSuperUserTask answers. boost checks the heart balance, calls EscapexApi.addSuperStar, and
 * on success updates the "Hearts" preference and sourceUser, then closes the options.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.callback.BoostResponseListener;
import mobi.quarador.music.standard.ListType;
import mobi.quarador.music.standard.domain.NotzzActionBean;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.mainView.ActionFragment;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.adapter.NotzzActionAdapter;
import mobi.quarador.music.standard.util.BoostDialog;
import mobi.quarador.music.standard.util.extendobject.ToastUtil;

/**
 * A row of the activity tab. A tap opens the post's comment or reply page for the action; a tap
 * on the fan's stars opens the ways to give that fan stars on the post.
 */
public final class ActionHolder extends RecyclerView.ViewHolder {
    /** Name, what happened, and when; read as HTML. */
    public final String eventFormat = "<b>%s</b> %s <small>%s</small>";

    public final NotzzActionAdapter adapter;
    public final Context context;
    public final View itemRow;
    public final View itemLayout;
    public final ImageView fanIconView;
    public final View fanBadge;
    public final TextView scoreTextView;
    public final View sourceStar;
    public final ImageView notzzImageView;
    public final TextView eventTextView;
    public final View superStarOptionLayout;
    public final ImageLoader imageLoader = ImageLoader.getInstance();
    public final DisplayImageOptions iconOptions;
    public final DisplayImageOptions thumbnailOptions;
    /**
     * The fan this row is about. openAction takes the mention name from it and boost adds granted
     * stars to it; either step copes with null.
     */
    public SuperStar sourceUser;

    public ActionHolder(final NotzzActionAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        context = itemView.getContext();
        itemRow = itemView;
        itemLayout = itemView.findViewById(R.id.item_layout);
        fanIconView = (ImageView) itemView.findViewById(R.id.icon_imageView);
        fanBadge = itemView.findViewById(R.id.sub_icon);
        scoreTextView = (TextView) itemView.findViewById(R.id.score_textView);
        sourceStar = itemView.findViewById(R.id.star_image_view);
        notzzImageView = (ImageView) itemView.findViewById(R.id.notzz_image);
        eventTextView = (TextView) itemView.findViewById(R.id.event_text_view);
        superStarOptionLayout = itemView.findViewById(R.id.popup_window_layout);

        // RGB_565 uses two bytes per pixel and keeps no alpha. The circle displayer draws the
        // round avatar, and failed loads show default_avatar.
        DisplayImageOptions.Builder icon = new DisplayImageOptions.Builder();
        icon.displayer(new CircleBitmapDisplayer());
        icon.showImageOnFail(R.drawable.default_avatar);
        icon.cacheOnDisk(true);
        iconOptions = icon.bitmapConfig(Bitmap.Config.RGB_565).build();
        DisplayImageOptions.Builder thumbnail = new DisplayImageOptions.Builder();
        thumbnail.cacheOnDisk(true);
        thumbnailOptions = thumbnail.bitmapConfig(Bitmap.Config.RGB_565).build();

        itemLayout.setOnClickListener(v -> openAction());
        // Tapping the row that is already open sets -1 and closes it, while any other row takes
        // over the selection. A full rebind is needed so the previously open row also closes.
        View.OnClickListener toggleOptions = v -> {
            int position = getAdapterPosition();
            adapter.selectedPosition = adapter.selectedPosition == position ? -1 : position;
            adapter.notifyDataSetChanged();
        };
        sourceStar.setOnClickListener(toggleOptions);
        scoreTextView.setOnClickListener(toggleOptions);
    }

    public final void showFanBadge(boolean show) {
        fanBadge.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The action's post opens at the fan's last comment, and the action counts as read. */
    final void openAction() {
        int position = getAdapterPosition();
        // NO_POSITION (-1) comes back while the holder is detached or waiting for layout;
        // returning early avoids getAction(-1).
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        NotzzActionBean action = adapter.getAction(position);
        // The position is stored in ActionFragment's static field, and the row is marked read and
        // redrawn locally before the post opens.
        ActionFragment.pendingReadPosition = position;
        action.setIsRead(1);
        adapter.notifyItemChanged(position);
        // A null source user becomes 0 and a null action id becomes -1, so the call always gets
        // primitive values.
        long sourceUserId = action.getSourceUserId() == null ? 0 : action.getSourceUserId();
        String name = sourceUser == null ? null : sourceUser.userName;
        NotzzFragment.openLastCommentReplyWithMention(context, action.getNotzzId(), false, ListType.ACTION,
                sourceUserId, name, action.getId() == null ? -1 : action.getId());
    }

    /**
     * Opens the options for giving the fan stars on the action's post: one star, enough to pass
     * the post's top fan, or all the hearts held.
     */
    public final void showStarOptions(final NotzzActionBean action, final int stars, final long userId,
                                      String nickname, final int position) {
        superStarOptionLayout.setVisibility(View.VISIBLE);
        // The cast applies to the parsed double, and the division by 10 is integer division. For
        // example, "125.0" gives 125 and then 12 stars; under 10 hearts gives 0, which hides that
        // option.
        final int allStars = (int) Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("Hearts", "0")) / 10;
        bindOption(R.id.add_one_layout, v -> boost(action.getNotzzId(), 1, userId, position));
        bindOption(R.id.maximum_hearts_layout, allStars > 0 ? v -> boost(action.getNotzzId(), allStars, userId, position) : null);
        // Hidden until the task answers. It appears only when a top fan exists and is not this
        // fan.
        bindOption(R.id.first_fan_layout, null);
        new FirstSuperUserTask(this, firstFan -> {
            if (firstFan != null && firstFan.userId != userId) {
                // One star more than the gap to the top fan. For example, a top fan with 20 stars
                // and this fan with 12 gives 9 stars, shown as 90 hearts.
                int toFirst = firstFan.starCount - stars + 1;
                ((TextView) itemView.findViewById(R.id.first_fan_stars_text_view)).setText(BoostDialog.formatStars(toFirst, true));
                ((TextView) itemView.findViewById(R.id.first_fan_hearts_text_view)).setText(String.valueOf(toFirst * 10));
                bindOption(R.id.first_fan_layout, v -> boost(action.getNotzzId(), toFirst, userId, position));
            }
        }).execute(action.getNotzzId());
    }

    /**
     * A null listener both hides the option and removes any earlier click handler on it.
     */
    private void bindOption(int id, View.OnClickListener listener) {
        View option = itemView.findViewById(id);
        option.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        option.setOnClickListener(listener);
    }

    /** Spends stars×10 hearts on the fan; the balance must cover them. */
    final void boost(long notzzId, final int stars, long userId, final int position) {
        // The balance is checked locally before any network call; when it is short, only a toast
        // shows.
        if (!BoostDialog.hasEnoughStars(stars)) {
            ToastUtil.makeText(context, R.string.boost_no_stars, Toast.LENGTH_LONG).show();
            return;
        }
        EscapexApi.addSuperStar(false, notzzId, stars, userId, new BoostResponseListener() {
            @Override
            public void onSuccess(int boosted, int heartsCost) {
                // The server's heartsCost is subtracted from the stored string, and the result is
                // written back as a double string so the next parse still works. For example,
                // "125.0" minus 30 gives "95.0"; commit writes it synchronously.
                double hearts = Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("Hearts", "0")) - heartsCost;
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("Hearts", String.valueOf(hearts)).commit();
                if (sourceUser != null) {
                    // boosted is the number of stars the server reports as granted, not the number
                    // requested.
                    sourceUser.starCount += boosted;
                }
                // The options close and the row redraws at the position captured when they were
                // opened.
                adapter.selectedPosition = -1;
                adapter.notifyItemChanged(position);
                ToastUtil.makeText(context, R.string.boost_completed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                ToastUtil.makeText(context, R.string.boost_blocked, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
