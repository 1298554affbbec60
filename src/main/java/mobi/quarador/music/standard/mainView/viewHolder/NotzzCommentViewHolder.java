/*
 * Displays one comment row: its text or sticker, the elapsed time, the last artist reply in the
 * list, and delete, block and super-star option panels. The constructor binds the annotated views
 * through ButterKnife, builds two image option sets, sets fixed texts and starts the option panel
 * hidden. bindComment then fills the row for each comment and resets the panels, since
 * RecyclerView reuses holders across items. Calls to the visibility helpers made before
 * bindComment are undone by it.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import quarador.android.a125rkelly.R;

import java.util.List;

import mobi.quarador.music.standard.domain.ReplyBean;
import mobi.quarador.music.standard.util.BoostDialog;
import mobi.quarador.music.standard.util.StickerManager;
import mobi.quarador.music.standard.util.StringFormatUtil;
import mobi.quarador.music.standard.util.fan2fan.F2FUtil;

public class NotzzCommentViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.comment_layout) public View commentLayout;
    @BindView(R.id.comment_icon) public ImageView iconImageView;
    @BindView(R.id.sub_icon) View subIconView;
    @BindView(R.id.comment_message) TextView messageTextView;
    @BindView(R.id.comment_articon) ImageView articonImageView;
    @BindView(R.id.comment_reply) public TextView replyButton;
    @BindView(R.id.comment_time) TextView timeTextView;
    @BindView(R.id.comment_reply_more) public TextView replyMoreTextView;
    @BindView(R.id.comment_delete_layout) public LinearLayout deleteLayout;
    @BindView(R.id.comment_block_layout) public LinearLayout blockLayout;
    @BindView(R.id.superstar_rank) public TextView rankTextView;
    @BindView(R.id.superstar_layout) public View superstarLayout;
    @BindView(R.id.superstar_count) public TextView superstarCount;
    @BindView(R.id.popup_window_layout) public LinearLayout superStarOptionLayout;
    @BindView(R.id.comment_reply_layout) View replyLayout;
    @BindView(R.id.comment_reply_message) TextView replyMessageTextView;
    @BindView(R.id.comment_reply_articon) ImageView replyArticonImageView;

    public DisplayImageOptions avatarOptions;
    public Context context;
    public View rootView;

    /**
     * Options for sticker images: no circle displayer, unlike avatarOptions.
     */
    private DisplayImageOptions imageOptions;

    public NotzzCommentViewHolder(View view) {
        super(view);
        // Must run before any bound field is touched below; commentLayout, replyButton and the
        // others stay null until it returns.
        ButterKnife.bind(this, view);
        if(imageOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            // Memory caching is off for both option sets, so recycled rows reload from the disk
            // cache rather than holding decoded bitmaps in memory.
            builder.cacheInMemory(false);
            builder.cacheOnDisk(true);
            builder.resetViewBeforeLoading(true);
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
            builder.considerExifParams(true);
            imageOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        if(avatarOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.displayer(new CircleBitmapDisplayer());
            // A failed avatar load falls back to default_avatar instead of leaving an empty
            // circle.
            builder.showImageOnFail(R.drawable.default_avatar);
            builder.cacheInMemory(false);
            builder.cacheOnDisk(true);
            builder.resetViewBeforeLoading(true);
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
            builder.considerExifParams(true);
            avatarOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        context = view.getContext();
        rootView = view;
        // Tapping anywhere on the comment closes an open super-star option panel; a tap while the
        // panel is hidden does nothing.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(superStarOptionLayout.getVisibility() == View.VISIBLE) {
                    superStarOptionLayout.setVisibility(View.GONE);
                }
            }
        });

        String unicodeBlank = "\uff0e";
        String replyString = context.getString(R.string.reply);
        replyString = unicodeBlank + replyString;
        replyButton.setText(replyString);
        superStarOptionLayout.setVisibility(View.GONE);

        String artistName = context.getString(R.string.artistName);
        String eyeCatchMessage;
        // Only when the artistName resource equals this literal does the everyone message appear;
        // otherwise the artist's name is formatted into boost_message.
        if("Example Artist".equals(artistName)) {
            eyeCatchMessage = context.getString(R.string.boost_message_everyone);
        } else {
            eyeCatchMessage = String.format(context.getString(R.string.boost_message), artistName);
        }
        ((TextView)view.findViewById(R.id.message_text_view)).setText(eyeCatchMessage);

        String imageUrl = "drawable://2130837794";
        ImageLoader.getInstance().displayImage(imageUrl, ((ImageView)view.findViewById(R.id.comment_reply_icon)), avatarOptions);
    }

    public final void hideDeleteAndBlockLayouts() {
        deleteLayout.setVisibility(View.GONE);
        // Block uses INVISIBLE rather than GONE, so it keeps its space in the layout while delete
        // is gone.
        blockLayout.setVisibility(View.INVISIBLE);
    }

    public final void showDeleteLayout(boolean isBlockable) {
        deleteLayout.setVisibility(View.VISIBLE);
        // Delete always becomes visible; block follows isBlockable and is again INVISIBLE rather
        // than GONE when off.
        blockLayout.setVisibility(isBlockable ? View.VISIBLE : View.INVISIBLE);
    }

    public final void setSubIconVisible(boolean isVisible) {
        subIconView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the row for one comment. The three message branches are checked in order: a sticker
     * reference wins over mentions, and mentions win over plain text, so a sticker comment with
     * mentions shows no clickable names. messageEdit is passed on to the mention renderer.
     */
    public final void bindComment(final String message,
                                  final String articonString,
                                  final String eyeCatch,
                                  final String mentionJson,
                                  long timestamp,
                                  List<ReplyBean> replyBeans,
                                  final EditText messageEdit) {
        // Resets panels that a previous item may have opened, since the holder is reused.
        deleteLayout.setVisibility(View.GONE);
        blockLayout.setVisibility(View.INVISIBLE);
        superStarOptionLayout.setVisibility(View.GONE);
        if(StickerManager.isUrlOrDrawable(articonString)) {
            // With a sticker, the eye-catch text is dropped and an empty string is passed instead.
            messageTextView.setText(BoostDialog.formatMessage(message, ""));
            articonImageView.setVisibility(View.VISIBLE);
            String imageUrl = StickerManager.resolveAssetPath(articonString);
            ImageLoader.getInstance().displayImage(imageUrl, articonImageView, imageOptions);
        } else if(!TextUtils.isEmpty(mentionJson) && !mentionJson.equals("[]")) {
            messageTextView.setText(F2FUtil.getInstance().renderClickableComment(message, mentionJson, messageEdit));
            // LinkMovementMethod is needed for the clickable spans to respond to taps.
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            articonImageView.setVisibility(View.GONE);
        } else {
            messageTextView.setText(BoostDialog.formatMessage(message, eyeCatch));
            articonImageView.setVisibility(View.GONE);
        }
        // Elapsed time is measured against the device clock at bind time, so the text stays as it
        // is until the row is bound again.
        timeTextView.setText(StringFormatUtil.formatElapsedTime(System.currentTimeMillis(), timestamp));

        // Show the latest reply from the official account, if any
        boolean isReplyExist = false;
        if(null != replyBeans) {
            // Walks backwards so the last artist reply in the list is shown; for replies [artist
            // A, fan B, artist C] only C appears, and the loop stops there. Non-artist replies are
            // not shown here.
            for(int i = replyBeans.size() - 1; i >= 0; --i) {
                ReplyBean replyBean = replyBeans.get(i);
                if(replyBean.isArtistReply()) {
                    String articonId = replyBean.articon;
                    if(StickerManager.isUrlOrDrawable(articonId)) {
                        // A sticker reply shows only the account name beside the sticker image;
                        // the reply's message text is not used.
                        replyMessageTextView.setText(BoostDialog.formatMessage(context.getString(R.string.notzz_name), ""));
                        replyArticonImageView.setVisibility(View.VISIBLE);
                        String imageUrl = StickerManager.resolveAssetPath(articonId);
                        ImageLoader.getInstance().displayImage(imageUrl, replyArticonImageView, imageOptions);
                    } else {
                        replyArticonImageView.setVisibility(View.GONE);
                        // rawMsg is treated as the mention data, under the same "[]" rule as the
                        // comment itself.
                        String mention = replyBean.rawMsg;
                        if(!TextUtils.isEmpty(mention) && !mention.equals("[]")) {
                            String name = context.getString(R.string.notzz_name);
                            replyMessageTextView.setText(F2FUtil.getInstance().renderClickableComment(name, mention, messageEdit));
                            replyMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            String comment = replyBean.message;
                            replyMessageTextView.setText(BoostDialog.formatMessage(context.getString(R.string.notzz_name), comment));
                        }
                    }
                    isReplyExist = true;
                    break;
                }
            }
        }

        // Hidden when replyBeans is null, empty or holds no artist reply.
        replyLayout.setVisibility(isReplyExist ? View.VISIBLE : View.GONE);
    }
}
