/*
 * Binds one superstar row in a RecyclerView and drives the boost flow from it. Tapping the icon,
 * name, score or star toggles a popup with three boosts: add one star, enough stars to become
 * first fan, or all the stars the stored hearts allow. requestBoost checks the "Hearts"
 * preference, then spends at once, asks for confirmation through BoostConfirmListener, or offers a
 * purchase through BoostBuyHeartsListener. spendHeartsAndBoost and sendBoost each hold a pending
 * flag and return at once while it is set; HeartSpendListener and BoostResponseHandler clear these
 * flags. The holder shares selection state with SuperStarAdapter and open-popup state with the
 * host activity.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import quarador.android.a125rkelly.R;

import java.math.BigDecimal;

import mobi.quarador.music.api.LikeSyncTask;
import mobi.quarador.music.api.EscapexApi;
import mobi.quarador.music.standard.SuperStarBoardActivity;
import mobi.quarador.music.standard.SuperStarSearchActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.mainView.adapter.SuperStarAdapter;
import mobi.quarador.music.standard.util.AppComponent;
import mobi.quarador.music.standard.util.DialogUtils;
import mobi.quarador.music.standard.util.SysHttpClient;
import mobi.quarador.music.standard.util.ViewUtils;

public final class SuperStarViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {

    /**
     * Host activity context; the board and search screens are told apart by its type.
     */
    public Context context;
    private AppComponent appComponent;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Default shared preferences, holding the "Hearts" balance as a decimal string read with
     * Double.parseDouble and BigDecimal.
     */
    SharedPreferences preferences;
    public SuperStarAdapter adapter;

    private LinearLayout itemLayout;
    public TextView nicknameView;
    public TextView scoreView;
    public ImageView iconImageView;
    public View subIconView;

    private LinearLayout popupLayout;
    private TextView messageView;

    LinearLayout firstFanLayout;
    private TextView firstFanStarsView;
    private TextView firstFanHeartsView;

    LinearLayout maximumHeartsLayout;
    private TextView maximumHeartsView;
    private TextView maximumStarsView;

    private SysHttpClient httpClient;

    private SysApplication application;

    /**
     * Set during spendHeartsAndBoost, including while a LikeSyncTask is pending; cleared by
     * HeartSpendListener or right after a direct sendBoost.
     */
    boolean purchasePending;
    /**
     * Set by sendBoost until BoostResponseHandler receives a success or a failure.
     */
    boolean boostRequestPending;

    public DisplayImageOptions displayOptions;

    /**
     * Boost kinds passed to requestBoost; the listeners use 1, 2 and 3 to pick analytics keys.
     */
    private final int typeFirstFan = 1;
    private final int typeAllStars = 2;
    private final int typeAddOne = 3;

    public SuperStarViewHolder(SuperStarAdapter adapter, View v) {
        super(v);

        // Avatars show the default avatar for empty, loading and failed images, are cached on disk
        // but not in memory, and are drawn as circles in RGB_565.
        if (displayOptions == null) {
            DisplayImageOptions.Builder conf = new DisplayImageOptions.Builder();
            conf.showImageForEmptyUri(R.drawable.default_avatar);
            conf.showImageOnLoading(R.drawable.default_avatar);
            conf.showImageOnFail(R.drawable.default_avatar);
            conf.cacheInMemory(false);
            conf.cacheOnDisk(true);
            conf.displayer(new CircleBitmapDisplayer());
            conf.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
            displayOptions = conf.bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        this.adapter = adapter;

        context = v.getContext();
        application = (SysApplication) context.getApplicationContext();
        appComponent = application.appComponent;
        httpClient = appComponent.httpClient;
        preferences = PreferenceManager.getDefaultSharedPreferences(application);

        itemLayout = (LinearLayout) v.findViewById(R.id.item_layout);
        iconImageView = (ImageView) v.findViewById(R.id.icon_imageView);
        subIconView = v.findViewById(R.id.sub_icon);
        ImageView starImageView = (ImageView) v.findViewById(R.id.star_image_view);
        nicknameView = (TextView) v.findViewById(R.id.nickname_textView);
        scoreView = (TextView) v.findViewById(R.id.score_textView);

        popupLayout = (LinearLayout) v.findViewById(R.id.popup_window_layout);
        messageView = (TextView) v.findViewById(R.id.message_text_view);
        LinearLayout addOneLayout = (LinearLayout) v.findViewById(R.id.add_one_layout);

        firstFanLayout = (LinearLayout) v.findViewById(R.id.first_fan_layout);
        firstFanStarsView = (TextView) v.findViewById(R.id.first_fan_stars_text_view);
        firstFanHeartsView = (TextView) v.findViewById(R.id.first_fan_hearts_text_view);

        maximumHeartsLayout = (LinearLayout) v.findViewById(R.id.maximum_hearts_layout);
        maximumHeartsView = (TextView) v.findViewById(R.id.maximum_hearts_text_view);
        maximumStarsView = (TextView) v.findViewById(R.id.maximum_stars_text_view);

        ViewUtils.expandTouchArea(starImageView, 10, 20, 10, 20);

        // The icon, name, score and star all toggle the popup; the other two layouts start a
        // boost.
        iconImageView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        scoreView.setOnClickListener(this);
        starImageView.setOnClickListener(this);
        addOneLayout.setOnClickListener(this);

        firstFanLayout.setOnClickListener(this);
        maximumHeartsLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click records the tapped row and this holder on the adapter; requestBoost later
        // reads that row as selectedItem.
        int position = getAdapterPosition();
        SuperStar selectedItem = adapter.getItem(position);
        adapter.selectedItem = selectedItem;
        adapter.selectedHolder = this;

        switch (v.getId()) {
            case R.id.icon_imageView:
            case R.id.nickname_textView:
            case R.id.score_textView:
            case R.id.star_image_view:
                // Opening records the position as selected and fills the popup before showing it;
                // closing resets selectedPosition to -1.
                if (popupLayout.getVisibility() == View.GONE) {
                    adapter.selectedPosition = position;
                    showPopup(position, selectedItem);
                    setPopupVisible(true);
                } else {
                    adapter.selectedPosition = -1;
                    setPopupVisible(false);
                }
                break;
            case R.id.add_one_layout:
                requestBoost(1, typeAddOne);
                break;
            case R.id.first_fan_layout:
                // First fan needs one star more than the leader, e.g. a leader at 50 and own count
                // 20 give 31 stars; at least 1 is asked even when already ahead.
                int stars = adapter.getFirstCount() - selectedItem.starCount + 1;
                if (stars <= 0) {
                    stars = 1;
                }
                requestBoost(stars, typeFirstFan);
                break;
            case R.id.maximum_hearts_layout:
                // All stars spends whole tens of hearts, so "125.0" gives 12 stars. With under 10
                // hearts it still asks for 1, so requestBoost shows the purchase dialog.
                stars = (int) Double.parseDouble(preferences.getString("Hearts", "0")) / 10;
                if (stars <= 0) {
                    stars = 1;
                }
                requestBoost(stars, typeAllStars);
                break;
            default:
                break;
        }
    }

    public void setPopupVisible(boolean visible) {
        // Showing the popup highlights the row and scrolls the host to adapter.selectedPosition,
        // so that position must be set before this call.
        if (visible) {
            itemLayout.setBackgroundResource(R.color.color_super_star_bar_background);
            popupLayout.setVisibility(View.VISIBLE);

            if (context instanceof SuperStarBoardActivity) {
              ((SuperStarBoardActivity) context).scrollToItem(adapter.selectedPosition);
            } else if (context instanceof SuperStarSearchActivity) {
              ((SuperStarSearchActivity) context).scrollToItem(adapter.selectedPosition);
            }
        } else {
            itemLayout.setBackgroundResource(0);
            popupLayout.setVisibility(View.GONE);
        }
    }

    // Each star costs 10 hearts.
    void requestBoost(int stars, int type) {
        // Without a selected item, which onClick sets, nothing happens.
        SuperStar selectedItem = adapter.selectedItem;
        if (selectedItem != null) {
            int hearts = stars * 10;

            BigDecimal heartsRequired = new BigDecimal(hearts);
            BigDecimal hearts_ = new BigDecimal(preferences.getString("Hearts", "0"));
            // Together the two compareTo tests mean the stored balance is at least stars times 10,
            // e.g. 3 stars need 30 hearts.
            if (hearts_.compareTo(heartsRequired) == 1 ||
                    hearts_.compareTo(heartsRequired) == 0) {
                String showMessage = null;
                String starName = selectedItem.userName;

                switch (type) {
                    case typeFirstFan:
                        showMessage = String.format(context.getString(R.string.boost_friend_to_first), hearts, starName);
                        break;
                    case typeAllStars:
                        showMessage = String.format(context.getString(R.string.boost_friend_all_stars), starName);
                        break;
                    case typeAddOne:
                        showMessage = String.format(context.getString(R.string.boost_friend), starName);
                        break;
                }

                long superStarId = selectedItem.userId;
                // An add-one boost for the user's own entry, or for the star last confirmed
                // through BoostConfirmListener, skips the dialog; every other boost is confirmed
                // first.
                if ((superStarId == SysApplication.userId ||
                        superStarId == adapter.selectedId) &&
                        type == typeAddOne) {
                    spendHeartsAndBoost(stars, selectedItem, type);
                } else {
                    DialogUtils.showConfirmDialog(SysApplication.getInstance().currentActivity,
                            showMessage, context.getString(R.string.yes),
                            new BoostConfirmListener(this, selectedItem, stars, type));
                }
            } else {
                // With too few hearts the purchase dialog is shown; its listener calls this method
                // again after the purchase step.
                DialogUtils.showConfirmDialog(SysApplication.getInstance().currentActivity,
                        context.getString(R.string.boost_no_stars),
                        context.getString(R.string.boost_no_stars_button),
                        new BoostBuyHeartsListener(this, type, stars, hearts));
            }
        }
    }

    void spendHeartsAndBoost(int stars, SuperStar superStar, int type) {
        // A second call made while the first is pending returns without doing anything.
        if (purchasePending) return;
        purchasePending = true;
        // Hearts still waiting to be synced are not counted as available.
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(application);
        // Example: Hearts of 100 and syncHearts of 40 leave 60; 10 stars need 100, so a
        // LikeSyncTask runs first and HeartSpendListener sends the boost only on success.
        double hearts = Double.parseDouble(sharedPreferences.getString("Hearts", "0")) -
                Double.parseDouble(SysHttpClient.getHeartsValue(sharedPreferences, "syncHearts"));
        BigDecimal heartsRequired = new BigDecimal(stars * 10);
        BigDecimal hearts_ = new BigDecimal(hearts);
        if (hearts_.compareTo(heartsRequired) < 0) {
            new LikeSyncTask(new HeartSpendListener(this, superStar, stars, type)).execute();
        } else {
            sendBoost(superStar, stars, type);
            // The direct path clears the flag at once; the sync path leaves it set until
            // HeartSpendListener clears it.
            purchasePending = false;
        }
    }

    void sendBoost(SuperStar superStar, int stars, int type) {
        // While boostRequestPending is set, later calls return at once, so at most one request per
        // holder is waiting for BoostResponseHandler.
        if (boostRequestPending) return;
        boostRequestPending = true;
        EscapexApi.addSuperStar(false, superStar.notzzId, stars, superStar.userId,
                new BoostResponseHandler(this, superStar, type));
    }

    public void showPopup(int position, SuperStar superStar) {
        String artistName = context.getResources().getString(R.string.artistName);
        // An artistName of "Example Artist" selects the generic message; any other name is put
        // into the boost_message format.
        if ("Example Artist".equals(artistName)) {
            messageView.setText(context.getResources().getString(R.string.boost_message_everyone));
        } else {
            messageView.setText(String.format(context.getResources().getString(R.string.boost_message), artistName));
        }

        // Each host activity tracks one open popup and its row, so opening this popup hides the
        // previous one and clears its highlight.
        if (context instanceof SuperStarBoardActivity) {
            SuperStarBoardActivity activity = (SuperStarBoardActivity) context;
            // Close the popup that was open before this one.
            if (activity.openPopupLayout != null) {
                activity.openPopupLayout.setVisibility(View.GONE);
            }
            if (activity.openItemLayout != null) {
                activity.openItemLayout.setBackgroundResource(0);
            }
            activity.openPopupLayout = popupLayout;
            activity.openItemLayout = itemLayout;

            // On the board, row 0 holds the leader and gets no first-fan option; the search screen
            // compares userId with getFirstId instead of the position.
            if (position == 0) {
                firstFanLayout.setVisibility(View.GONE);
            } else {
                updateFirstFanLabels(adapter.getFirstCount() - superStar.starCount + 1);
            }
        } else if (context instanceof SuperStarSearchActivity) {
            SuperStarSearchActivity activity = (SuperStarSearchActivity) context;
            if (activity.openPopupLayout != null) {
                activity.openPopupLayout.setVisibility(View.GONE);
            }
            if (activity.openItemLayout != null) {
                activity.openItemLayout.setBackgroundResource(0);
            }
            activity.openPopupLayout = popupLayout;
            activity.openItemLayout = itemLayout;

            if (superStar.userId == adapter.getFirstId()) {
                firstFanLayout.setVisibility(View.GONE);
            } else {
                updateFirstFanLabels(adapter.getFirstCount() - superStar.starCount + 1);
            }
        }

        // Uses the same affordable-stars rule as the maximum-hearts click; with under 10 hearts
        // the option is hidden.
        int maxHearts = (int) Double.parseDouble(preferences.getString("Hearts", "0")) / 10;
        if (maxHearts <= 0) {
            maximumHeartsLayout.setVisibility(View.GONE);
        } else {
            updateMaximumHeartsLabels(maxHearts);
        }
    }

    /**
     * Shows the stars needed to become first and their heart cost; a value below 1 becomes 1.
     */
    void updateFirstFanLabels(int stars) {
        if (stars <= 0) {
            stars = 1;
        }

        String starsText = null;
        // From 1000 up the count is shown in thousands with one truncated decimal: 1250 gives
        // "+1.2K" and 3050 gives "+3K"; the hearts text stays exact, e.g. 12500.
        if (stars < 1000) {
            starsText = "+" + stars;
        } else {
            int k = stars / 1000;
            int m = stars % 1000 / 100;
            if (m > 0) {
                starsText = "+" + k + "." + m + "K";
            } else {
                starsText = "+" + k + "K";
            }
        }

        firstFanStarsView.setText(starsText);
        firstFanHeartsView.setText(String.valueOf(stars * 10));

        firstFanLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Formats the all-stars option the same way updateFirstFanLabels formats the first-fan option.
     */
    final void updateMaximumHeartsLabels(int stars) {
        if (stars <= 0) {
            stars = 1;
        }

        String starsText = null;
        if (stars < 1000) {
            starsText = "+" + stars;
        } else {
            int k = stars / 1000;
            int m = stars % 1000 / 100;
            if (m > 0) {
                starsText = "+" + k + "." + m + "K";
            } else {
                starsText = "+" + k + "K";
            }
        }

        maximumStarsView.setText(starsText);
        maximumHeartsView.setText(String.valueOf(stars * 10));

        maximumHeartsLayout.setVisibility(View.VISIBLE);
    }
}
