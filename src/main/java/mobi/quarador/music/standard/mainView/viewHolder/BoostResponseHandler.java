/*
 * Handles the server reply to the boost sent by SuperStarViewHolder.sendBoost. On success it adds
 * boostCount stars to the boosted SuperStar and mirrors the change into the shared
 * NotzzFragment.notzzBean and its top-star list. It then re-sorts the adapter rows and deducts 10
 * hearts per boosted star from the stored "Hearts" preference. Last, it refreshes the heart
 * counters and the holder's popup labels and logs analytics. Both outcomes clear
 * owner.boostRequestPending, the guard that sendBoost sets, so another boost can be sent.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import quarador.android.a125rkelly.R;

import java.util.Collections;
import java.util.List;

import mobi.quarador.music.callback.BoostResponseListener;
import mobi.quarador.music.standard.SuperStarBoardActivity;
import mobi.quarador.music.standard.SuperStarSearchActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.Notzz;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.adapter.RowComparator;
import mobi.quarador.music.standard.mainView.adapter.SuperStarAdapter;
import mobi.quarador.music.standard.util.SysHttpClient;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.extendobject.ToastUtil;

final class BoostResponseHandler implements BoostResponseListener {

    final SuperStar superStar;
    final int boostType;
    final SuperStarViewHolder owner;

    BoostResponseHandler(SuperStarViewHolder owner,
                               SuperStar superStar, int type) {
        this.owner = owner;
        this.superStar = superStar;
        this.boostType = type;
    }

    @Override
    public void onSuccess(int boostCount, int likeCount) {
        Notzz notzz = NotzzFragment.notzzBean;
        boolean found = false;
        // Example: a starCount of 20 and a boostCount of 5 give 25, which is written to the model
        // and the score view; the same 5 is added to the notzz likeCount.
        int superStarCount = superStar.starCount + boostCount;
        int oldLikeCount = NotzzFragment.notzzBean.likeCount + boostCount;
        superStar.starCount = superStarCount;
        owner.scoreView.setText(String.valueOf(superStarCount));

        if (superStar.userId == SysApplication.userId) {
            notzz.myStarCount = superStarCount;
        }
        notzz.updateLikeCount(oldLikeCount);

        if (superStar.userId == SysApplication.userId) {
            AnalyticsTracker.logEvent("Boost_Others", "N");
        } else {
            AnalyticsTracker.logEvent("Boost_Others", "Y");
        }
        AnalyticsTracker.logEvent("Recipient_ID", String.valueOf(superStar.userId));


        List<SuperStar> superStarList = notzz.superStarList;
        int size = superStarList.size();
        // Only the top three super stars set the entry threshold.
        if (size > 3) {
            size = 3;
        }
        // A star already in the list gets its count replaced and the list re-sorted; the loop
        // stops at the first matching userId.
        for (int i = 0; i < superStarList.size(); i++) {
            SuperStar item = superStarList.get(i);
            if (item.userId == superStar.userId) {
                item.starCount = superStarCount;
                found = true;
                notzz.sortSuperStars();
                break;
            }
        }
        // A star not yet listed joins when fewer than three are listed or when it beats the third,
        // e.g. 45 against a third place of 40. The short-circuit keeps get(2) from running on a
        // shorter list.
        if (!found && (size < 3 || superStarCount > superStarList.get(2).starCount)) {
            superStarList.add(new SuperStar(notzz.notzzId, superStar.userId, superStar.userIcon, superStarCount));
            notzz.sortSuperStars();
        }

        SuperStarAdapter adapter = owner.adapter;
        // Positions are read before and after sorting with RowComparator to see whether the boost
        // moved the row.
        int oldPosition = adapter.items.indexOf(superStar);
        Collections.sort(adapter.items, new RowComparator(adapter));
        int newPosition = adapter.items.indexOf(superStar);
        new StringBuilder("oldPosition = ").append(oldPosition).append(", newPosition = ").append(newPosition);
        if (oldPosition != newPosition) {
            // Rows 0 through the old position are refreshed, so an old position of 4 refreshes
            // five rows; an open selection follows the row to its new position.
            oldPosition++;
            adapter.notifyItemRangeChanged(0, oldPosition);

            if (adapter.selectedPosition >= 0) {
                adapter.selectedPosition = newPosition;
            }
        }

        // A row that reaches position 0 stores its count as adapter.firstCount.
        if (newPosition == 0) {
            adapter.firstCount = superStar.starCount;
        }

        if (NotzzFragment.listAdapter != null) {
            NotzzFragment.listAdapter.notifyDataSetChanged();
        }

        // The balance floors at 0 and is written back as a double string, e.g. "125.0" less 3
        // stars gives "95.0"; commit stores it before the counters below re-read it.
        double hearts = Double.parseDouble(owner.preferences.getString("Hearts", "0")) - boostCount * 10;
        if (hearts < 0) {
            hearts = 0;
        }

        SharedPreferences.Editor editor = owner.preferences.edit();
        editor.putString("Hearts", String.valueOf(hearts));
        editor.commit();

        if (owner.context instanceof SuperStarBoardActivity) {
            SuperStarBoardActivity activity = ((SuperStarBoardActivity) owner.context);
            TextView heartCounterView = (TextView) activity.findViewById(R.id.hearts_counter);
            heartCounterView.setText(SysHttpClient.getHearts(activity.preferences));
        }
        // On the search screen, a count above lastStarCount or a top list shorter than 20 sets
        // needsReload.
        if (owner.context instanceof SuperStarSearchActivity) {
            SuperStarSearchActivity activity = ((SuperStarSearchActivity) owner.context);
            TextView heartCounterView = (TextView) activity.findViewById(R.id.hearts_counter);
            heartCounterView.setText(SysHttpClient.getHearts(activity.preferences));

            if (superStarCount > activity.lastStarCount || activity.topSize < 20) {
                activity.needsReload = true;
            }
        }

        // If the boosted star is now first, the first-fan option is hidden; otherwise its label
        // shows firstCount minus the star's own count plus one.
        if (superStar.userId == owner.adapter.getFirstId()) {
            owner.firstFanLayout.setVisibility(View.GONE);
        } else {
            owner.updateFirstFanLabels(owner.adapter.getFirstCount() - superStar.starCount + 1);
        }

        // Whole hearts divided by 10 give the affordable stars, e.g. 95.0 hearts gives 9; none
        // hides the maximum-hearts option.
        int maxHearts = (int) Double.parseDouble(owner.preferences.getString("Hearts", "0")) / 10;
        if (maxHearts <= 0) {
            owner.maximumHeartsLayout.setVisibility(View.GONE);
        } else {
            owner.updateMaximumHeartsLabels(maxHearts);
        }

        ToastUtil.makeText(owner.context, R.string.boost_completed, Toast.LENGTH_SHORT).show();
        // The success events use the same keys as the failure events in BoostBuyHeartsListener and
        // add the hearts spent, boostCount times 10.
        switch (boostType) {
            case 1:
                AnalyticsTracker.logEvent("sslno_Status", "Success");
                AnalyticsTracker.logEvent("sslno_Total_of_heart", String.valueOf(boostCount * 10));
                break;

            case 2:
                AnalyticsTracker.logEvent("ssla_Status", "Success");
                AnalyticsTracker.logEvent("ssla_Total_of_heart", String.valueOf(boostCount * 10));
                break;

            case 3:
                AnalyticsTracker.logEvent("sslo_Status", "Success");
                AnalyticsTracker.logEvent("sslo_Total_of_heart", String.valueOf(boostCount * 10));
                break;
        }
        AnalyticsTracker.flush();

        // This clears the guard set in sendBoost. onFailure clears it too.
        owner.boostRequestPending = false;
    }

    @Override
    public void onFailure() {
        // A failed request only releases the guard; no counts, hearts or views change.
        owner.boostRequestPending = false;
    }
}
