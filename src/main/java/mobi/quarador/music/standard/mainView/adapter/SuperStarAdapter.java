/*
 * RecyclerView adapter for a ranked list of SuperStar rows. onBindViewHolder fills a
 * SuperStarViewHolder with the rank, name, icon and star count, styles the top three ranks, and
 * opens the popup on the row at selectedPosition. The current user's row shows the app's own
 * nickname and icon. getFirstCount and getFirstId return the leader's count and id, taking them
 * from the first item when the constructor did not set them.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import quarador.android.a125rkelly.R;

import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.mainView.viewHolder.SuperStarViewHolder;
import mobi.quarador.music.standard.util.StringFormatUtil;

public final class SuperStarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    public List<SuperStar> items;

    /**
     * Selection state that SuperStarViewHolder reads. selectedPosition is NO_POSITION while no row
     * shows its popup.
     */
    public SuperStar selectedItem;
    public SuperStarViewHolder selectedHolder;
    public long selectedId;
    public int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * Leader's user id and star count. Zero means unset, and the getters then fill the value from
     * item 0.
     */
    private long firstId;
    public int firstCount;


    public SuperStarAdapter(Activity activity, List<SuperStar> items) {
        this.activity = activity;
        this.items = items;
    }

    public SuperStarAdapter(Activity activity, List<SuperStar> items, int firstCount, long firstId) {
        this.activity = activity;
        this.items = items;
        this.firstCount = firstCount;
        this.firstId = firstId;
    }

    /**
     * Resets the selection and rebinds the row that was selected, so its popup is hidden.
     */
    public final void clearSelection() {
        int p = selectedPosition;
        selectedPosition = RecyclerView.NO_POSITION;
        notifyItemChanged(p);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup root, int position) {
        View rootView = activity.getLayoutInflater().inflate(R.layout.super_star_row, root, false);
        return new SuperStarViewHolder(this, rootView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SuperStarViewHolder holder = (SuperStarViewHolder) viewHolder;

        SuperStar superStar = items.get(position);
        // Rank text and styling use the position argument, not the holder's adapter position.
        int index = position;

        String userIcon = superStar.userIcon;
        String userName = superStar.userName;
        long uid = superStar.userId;

        boolean isIconJoined = false;
        // The sub-icon shows when the icon URL is blank or when SysApplication reports the row's
        // user as self.
        if (StringFormatUtil.isBlank(userIcon) || SysApplication.getInstance().isSelfUser(uid)) {
            isIconJoined = true;
        }

        boolean isMine = false;
        // A row counts as the user's own only when its id is positive and equals the logged-in id,
        // so id 0 never matches.
        if (uid > 0 && uid == SysApplication.userId) {
            isMine = true;
        }

        if (isMine) {
            userName = SysApplication.getInstance().getMyNickName();
            // An empty own nickname falls back to the row's name, and an own icon that starts with
            // "drawable" falls back to the row's icon.
            if (TextUtils.isEmpty(userName)) {
                userName = superStar.userName;
            }
            userIcon = SysApplication.getInstance().getMyIcon();
            if (userIcon.startsWith("drawable")) {
                userIcon = superStar.userIcon;
            }
        }

        holder.imageLoader.displayImage(userIcon, holder.iconImageView, holder.displayOptions);
        // Ranks start at 1, so position 0 shows "1. name".
        holder.nicknameView.setText((index + 1) + ". " + userName);
        holder.scoreView.setText(String.valueOf(superStar.starCount));
        holder.subIconView.setVisibility(isIconJoined ? View.VISIBLE : View.GONE);

        // Popup visibility is set on every bind, so a recycled holder does not keep a popup shown
        // for another row.
        if (index == holder.adapter.selectedPosition) {
            holder.showPopup(index, superStar);
            holder.setPopupVisible(true);
        } else {
            holder.setPopupVisible(false);
        }

        // Positions 0 to 2 get bold text in the main color, and the rest get normal text in the
        // secondary color. Each branch sets all four properties, which replaces any styling left
        // on a recycled holder.
        if (index < 3) {
            holder.nicknameView.setTypeface(SysApplication.typeface, Typeface.BOLD);
            holder.scoreView.setTypeface(SysApplication.typeface, Typeface.BOLD);
            holder.nicknameView.setTextColor(ContextCompat.getColor(holder.context, R.color.main_color));
            holder.scoreView.setTextColor(ContextCompat.getColor(holder.context, R.color.main_color));
        } else {
            holder.nicknameView.setTypeface(SysApplication.typeface, Typeface.NORMAL);
            holder.scoreView.setTypeface(SysApplication.typeface, Typeface.NORMAL);
            holder.nicknameView.setTextColor(ContextCompat.getColor(holder.context, R.color.secondary_color));
            holder.scoreView.setTextColor(ContextCompat.getColor(holder.context, R.color.secondary_color));
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final SuperStar getItem(int position) {
        return items.get(position);
    }

    public final int getFirstCount() {
        // A stored 0 counts as unset, so a leader with 0 stars is read from item 0 again on each
        // call. An empty list returns 0.
        if (firstCount == 0 && getItemCount() > 0) {
            firstCount = getItem(0).starCount;
        }
        return firstCount;
    }

    public final long getFirstId() {
        if (firstId == 0 && getItemCount() > 0) {
            firstId = getItem(0).userId;
        }
        return firstId;
    }
}
