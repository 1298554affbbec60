/*
 * RecyclerView adapter for a list of notification actions. Each row binds one NotzzActionBean: its
 * background marks unread items, and it shows the source user's icon, fan badge and star count,
 * while artist actions get a fixed icon and the artist name. It also shows a thumbnail, which
 * becomes a placeholder for blurred feeds seen by free users. Star options open only on the row at
 * selectedPosition. The row text fills the holder's format with the name, an event phrase picked
 * by action type and the time elapsed since creation, and is parsed as HTML.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import quarador.android.a125rkelly.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.NotzzActionBean;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.mainView.viewHolder.ActionHolder;
import mobi.quarador.music.standard.mainView.viewHolder.CommentKind;
import mobi.quarador.music.standard.util.AnimationUtils;
import mobi.quarador.music.standard.util.StringFormatUtil;

public final class NotzzActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Activity activity;
	private List<NotzzActionBean> actions;
	public Fragment fragment;
	public int selectedPosition;
	public Map<Long, SuperStar> userById;

	public NotzzActionAdapter(Activity activity,
			List<NotzzActionBean> actions, Fragment fragment) {
		// -1 means no row has its star options open.
		this.selectedPosition = -1;
		this.userById = new HashMap();
		this.activity = activity;
		this.actions = actions;
		this.fragment = fragment;
	}

	public final int getItemCount() {
		return this.actions.size();
	}

	public final long getItemId(int position) {
		// The RecyclerView item id is the feed id carried by the action.
		return this.actions.get(position).getNotzzId();
	}

	public final NotzzActionBean getAction(int position) {
		return this.actions.get(position);
	}

	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = this.activity.getLayoutInflater().inflate(R.layout.notzz_action_item, parent, false);
		return new ActionHolder(this, itemView);
	}

	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position){
	      ActionHolder holder = (ActionHolder)viewHolder;
	      NotzzActionBean notzzActionBean = this.actions.get(position);
	      holder.sourceUser = notzzActionBean.getSourceUser();
	      // Resource 0 removes the background, so only unread rows get the group background
	      // colour.
	      holder.itemRow.setBackgroundResource(notzzActionBean.isRead() ? 0 : R.color.color_playlist_group_background);
	      int l = notzzActionBean.isArtist() ? 1 : 0;
	      long abid = 0;
	      int starnum = 0;
	      String nickname = "";
	      SuperStar sourceUser = notzzActionBean.getSourceUser();
	      // Defaults for an action with no source user: user id 0, no stars, an empty name and a
	      // drawable icon URI.
	      String str1 = "drawable://2130837680";
	      if (sourceUser != null){
	        abid = sourceUser.userId;
	        starnum = sourceUser.starCount;
	        str1 = sourceUser.userIcon;
	        nickname = sourceUser.userName;
	        if (nickname == null)
	          nickname = "";
	      }
	      // The badge shows for a blank icon or for the signed-in subscriber's own id, the rule that
	      // SuperStarAdapter and NotzzSinglePageActivity use too.
	      boolean fanicon = StringFormatUtil.isBlank(str1) || SysApplication.getInstance().isSelfUser(abid);
	      // The signed-in user's own profile takes precedence over the stored one
	      if ((abid > 0L) && (abid == SysApplication.userId)){
	        String mynickname = SysApplication.getInstance().getMyNickName();
	        if (!TextUtils.isEmpty(mynickname))
	          nickname = mynickname;
	        String myicon = SysApplication.getInstance().getMyIcon();
	        // Only an icon that is not a drawable resource URI replaces the stored one.
	        if (!myicon.startsWith("drawable"))
	          str1 = myicon;
	      }
	      // Artist actions get a fixed drawable icon and never show the fan badge.
	      if (l != 0){
	        holder.imageLoader.displayImage("drawable://2130837794", holder.fanIconView, holder.iconOptions);
	        holder.showFanBadge(false);
	      }else{
	        holder.imageLoader.displayImage(str1, holder.fanIconView, holder.iconOptions);
	        holder.showFanBadge(fanicon);
	      }
	      // Star count and star options appear only for non-artist sources with at least one star.
	      // Otherwise the views are hidden and the option layout is collapsed, which also resets a
	      // recycled holder that was expanded.
	      if ((starnum > 0) && (l == 0)){
	        holder.scoreTextView.setText(String.valueOf(starnum));
	        holder.sourceStar.setVisibility(View.VISIBLE);
	        holder.scoreTextView.setVisibility(View.VISIBLE);
	        // Holders are reused, so every row other than selectedPosition is collapsed
	        // explicitly.
	        if (position == holder.adapter.selectedPosition)
	          holder.showStarOptions(notzzActionBean, starnum, abid, nickname, position);
	        else{
	          AnimationUtils.getInstance();
	          AnimationUtils.collapse(holder.superStarOptionLayout, holder.itemLayout);
	        }
	      }else{
	        holder.sourceStar.setVisibility(View.GONE);
	        holder.scoreTextView.setVisibility(View.GONE);
	        AnimationUtils.getInstance();
	        AnimationUtils.collapse(holder.superStarOptionLayout, holder.itemLayout);
	      }
	      // Free users see a placeholder image for blurred feeds, and everyone else sees the
	      // action's thumbnail.
	      boolean isBlur = notzzActionBean.isBlurFeed() && SysApplication.getInstance().isFreeUser();
	      String url1;
	      if (isBlur)
	        url1 = "drawable://2130837907";
	      else
	        url1 = notzzActionBean.getThumbnail();

	      holder.imageLoader.displayImage(url1, holder.notzzImageView, holder.thumbnailOptions);

	      String event = "";
	      String artistName = holder.context.getString(R.string.notzz_name);
	      // This artist's notifications are shown under the family's name
	      if ("Sample Artist".equals(artistName))
	        artistName = "Sample Artist's Family";
	      // The action type id is used as an index into CommentKind.values(); a kind with no case
	      // leaves the event text empty.
	      switch (CommentKind.values()[notzzActionBean.getActionTypeId()]) {
	        case REPLY:
	          event = "replied to you";
	          break;
	        case BOOST:
	          // For a boost count of 3 the text reads "boosted you ★+3".
	          event = "boosted you \u2605+" + notzzActionBean.getBoostCount();
	          break;
	        case MENTION:
	          event = "mentioned you in a post";
	          break;
	        case TOPIC:
	          event = "replied your topic";
	          break;
	        case SERVER:
	          // The ${artist} placeholder in a server detail is replaced with the artist name
	          // before the text is decoded.
	          event = StringFormatUtil.decodeText(notzzActionBean.getDetail().replace("${artist}", artistName));
	          break;
	        default:
	          break;
	      }

	      // Format arguments in order: nickname or artist name, event phrase, elapsed time from
	      // now to the creation time. The result is parsed as HTML, so the format string may carry
	      // markup.
	      holder.eventTextView.setText(Html.fromHtml(String.format(holder.eventFormat, new Object[] { !notzzActionBean.isArtist() ? nickname : artistName, event, StringFormatUtil.formatElapsedTime(System.currentTimeMillis(), notzzActionBean.getCreateTime()) })));
	}

}
