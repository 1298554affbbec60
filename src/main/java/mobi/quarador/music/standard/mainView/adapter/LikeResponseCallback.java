/*
 * Handles the server reply to a star request from sendLike(). On success it updates the current
 * post's counts and its top-fan list, takes ten hearts per star from the stored balance when
 * hearts were paid, shows the success message and logs analytics by source. Both outcomes clear
 * likeInProgress, which lets sendLike() send the next request.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;

import mobi.quarador.music.callback.BoostResponseListener;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.SuperStar;
import mobi.quarador.music.standard.mainView.HeaderLayout;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;
import mobi.quarador.music.standard.util.extendobject.ToastUtil;

final class LikeResponseCallback
  implements BoostResponseListener
{
  final NotzzListAdapter adapter;
  final boolean needHearts;
  final int source;
  final String message;
  
  LikeResponseCallback(NotzzListAdapter adapter, boolean needHearts, int source, String message)
  {
    this.adapter = adapter;
    this.needHearts = needHearts;
    this.source = source;
    this.message = message;
  }
  
  @Override
  public final void onFailure()
  {
    // A failed request only releases the guard; counts and hearts stay as they were.
    adapter.likeInProgress = false;
  }
  
  @Override
  @SuppressLint({"ApplySharedPref"})
  public final void onSuccess(int star, int heartsCost)
  {
    // Both counts grow by star; e.g. 3 own stars and 40 likes plus 2 give 5 and 42.
    int myStarCount = adapter.currentBean.myStarCount + star;
    int likeCount = adapter.currentBean.likeCount + star;
    adapter.currentBean.myStarCount = myStarCount;
    adapter.currentBean.updateLikeCount(likeCount);
    adapter.currentHolder.setStarCount(myStarCount);
    adapter.currentHolder.setLikeCount(likeCount);
    List<SuperStar> superStars = adapter.currentBean.superStarList;
    // Only the first three entries, the top fans shown, set the entry threshold.
    int j = superStars.size();
    if (j > 3) {
      j = 3;
    }
    // the current user is already in the super star list: update the count in place
    boolean found = false;
    for (int i = 0; i < superStars.size(); i++)
    {
      SuperStar superStar = superStars.get(i);
      if (superStar.userId == SysApplication.userId)
      {
        superStar.starCount = myStarCount;
        adapter.currentBean.sortSuperStars();
        adapter.currentHolder.bindFans(superStars);
        found = true;
        break;
      }
    }
    // A new entry is added only when fewer than three fans are listed or the user beats the third
    // one; e.g. if the third has 5 stars, 6 gets in and 5 does not.
    if ((!found) && ((j < 3) || (myStarCount > superStars.get(2).starCount)))
    {
      superStars.add(new SuperStar(adapter.currentBean.notzzId, SysApplication.userId, SysApplication.getInstance().getMyIcon(), myStarCount));
      adapter.currentBean.sortSuperStars();
      adapter.currentHolder.bindFans(superStars);
    }
    if (needHearts)
    {
      // Hearts are stored as a decimal string and cost ten per star, floored at zero; e.g. 25
      // hearts minus 3 stars gives -5, which is stored as 0.0.
      double heart = Double.parseDouble(adapter.prefs.getString("Hearts", "0")) - star * 10;
      double remaining = heart < 0.0 ? 0.0 : heart;
      adapter.prefs.edit().putString("Hearts", String.valueOf(remaining)).commit();
      if ((adapter.context instanceof MainActivity)) {
        ((MainActivity)adapter.context).updateHeader();
      }
      // After a paid boost, sources 1, 2 and 3 reopen the boost popup; source 0 does not.
      if (source > 0) {
        adapter.showBoostPopup();
      }
    }
    if (!TextUtils.isEmpty(message)) {
      ToastUtil.makeText(adapter.context, message, Toast.LENGTH_SHORT).show();
    }
    AnalyticsTracker.logEvent("Recipient_ID", String.valueOf(SysApplication.userId));
    // Sources 0 and 3 share the sso_ event names, and only they report 0 hearts when none were
    // spent.
    switch (source)
    {
    case 0: 
    case 3: 
      AnalyticsTracker.logEvent("sso_Status", "Success");
      if (needHearts) {
        AnalyticsTracker.logEvent("sso_Total_of_heart", String.valueOf(star * 10));
      } else {
        AnalyticsTracker.logEvent("sso_Total_of_heart", "0");
      }
      break;
    case 1: 
      AnalyticsTracker.logEvent("ssno_Status", "Success");
      AnalyticsTracker.logEvent("ssno_Total_of_heart", String.valueOf(star * 10));
      break;
    case 2: 
      AnalyticsTracker.logEvent("ssal_Status", "Success");
      AnalyticsTracker.logEvent("ssal_Total_of_heart", String.valueOf(star * 10));
      break;
    default: 
      break;
    }
    AnalyticsTracker.flush();
    adapter.likeInProgress = false;
  }
}
