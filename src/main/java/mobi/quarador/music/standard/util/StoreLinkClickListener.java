/*
 * On a tap of a store tag overlay, records the click through DeviceInfo and opens
 * WebStoreViewActivity with a "url" extra. The link is the "link" of the first entry in the art
 * item's tag_list, or the MusicTag's own url when that is missing or empty.
 */
package mobi.quarador.music.standard.util;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.escapex.sdk.dev.DeviceInfo;

import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.WebStoreViewActivity;

final class StoreLinkClickListener implements View.OnClickListener {

    final ViewGroup parent;
    final List links;
    final MusicTag tag;

    StoreLinkClickListener(ViewGroup vg, List list, MusicTag musicTag) {
        this.parent = vg;
        this.links = list;
        this.tag = musicTag;
    }

    @Override
    public final void onClick(View v) {
        DeviceInfo.trackClick();

        Intent intent = new Intent(parent.getContext(), WebStoreViewActivity.class);
        final String link;
        if (links.size() > 0) {
            // Only the first entry is read. For example, [{link: ""}] falls back to tag.url.
            link = ((Map) links.get(0)).get("link").toString();
        } else {
            link = "";
        }
        if (!TextUtils.isEmpty(link)) {
            intent.putExtra("url", link);
        } else {
            intent.putExtra("url", tag.url);
            new StringBuilder("url 2 = ").append(tag.url);
        }

        // Started from the parent's context, so a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK for startActivity to succeed.
        parent.getContext().startActivity(intent);
    }
}
