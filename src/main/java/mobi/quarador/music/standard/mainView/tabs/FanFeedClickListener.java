/*
 * Click handler that only shows a short "Do add fan feed" toast on the owner's activity.
 */
package mobi.quarador.music.standard.mainView.tabs;

import android.view.View;
import android.widget.Toast;

import mobi.quarador.music.standard.util.extendobject.ToastUtil;

final class FanFeedClickListener implements View.OnClickListener {

    final MainPagerAdapter owner;

    FanFeedClickListener(MainPagerAdapter callerObj) {
        owner = callerObj;
    }

    @Override
    public final void onClick(View v) {
        ToastUtil.makeText(owner.activity, "Do add fan feed", Toast.LENGTH_SHORT).show();
    }
}
