/*
 * Asks the package manager which activities handle ACTION_SEND for a given MIME type, then wraps
 * each one in a text or image target. The label, icon, package and class name are copied from each
 * ResolveInfo, so a caller can show the list and start the chosen component.
 */
package mobi.quarador.music.standard.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/** Lists the installed app screens that take shared text or pictures (ACTION_SEND). */
public final class ShareTargetLoader {
    public static List<TextShareTarget> loadTextTargets(Context context) {
        List<TextShareTarget> targets = new ArrayList<>();
        for (ResolveInfo info : query(context, "text/plain")) targets.add(fill(new TextShareTarget(), info, context.getPackageManager()));
        return targets;
    }

    public static List<ImageShareTarget> loadImageTargets(Context context) {
        List<ImageShareTarget> targets = new ArrayList<>();
        for (ResolveInfo info : query(context, "image/*")) targets.add(fill(new ImageShareTarget(), info, context.getPackageManager()));
        return targets;
    }

    private static List<ResolveInfo> query(Context context, String type) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(type);
        // Flags 0 apply no extra match filters.
        return context.getPackageManager().queryIntentActivities(send, 0);
    }

    /**
     * Fills the given target in place and returns it, which lets both loaders keep their own
     * subtype.
     */
    private static <T extends ShareTarget> T fill(T target, ResolveInfo info, PackageManager pm) {
        // String.valueOf turns the CharSequence label into a String.
        target.label = String.valueOf(info.loadLabel(pm));
        target.icon = info.loadIcon(pm);
        target.packageName = info.activityInfo.packageName;
        target.activityName = info.activityInfo.name;
        return target;
    }
}
