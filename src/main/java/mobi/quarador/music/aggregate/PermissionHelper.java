/*
 * Checks whether runtime permissions are held, asks the system for them, and sorts the system's
 * answer into granted and denied lists. The lists go to the receiver when it implements
 * PermissionCallbacks. When every requested permission was granted, runAnnotatedMethod finds and
 * calls the receiver's no-argument methods that carry a matching @PermissionRequest code.
 */
package mobi.quarador.music.aggregate;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Runtime permissions: check, request, and hand the user's answer back to the screen. */
public final class PermissionHelper {
    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install, so there is nothing to check.
        if (Build.VERSION.SDK_INT < 23) return true;
        for (String permission : permissions) {
            // One missing permission is enough for false; an empty list gives true.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * Tells the receiver (a PermissionCallbacks) which permissions were granted and denied; when
     * all were granted, also runs its method marked @PermissionRequest with this request code.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults is read by the same index as permissions; an empty answer leaves both lists
        // empty, so nothing is called.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
            else denied.add(permissions[i]);
        }
        if (receiver instanceof PermissionCallbacks) {
            if (!granted.isEmpty()) ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
            if (!denied.isEmpty()) ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
        }
        if (!granted.isEmpty() && denied.isEmpty()) runAnnotatedMethod(requestCode, receiver);
    }

    private static void runAnnotatedMethod(int requestCode, Object receiver) {
        // Walks up through the superclasses as well, since getDeclaredMethods lists only a class's
        // own methods; matching methods found at several levels all run.
        for (Class<?> type = receiver.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                PermissionRequest request = method.getAnnotation(PermissionRequest.class);
                if (request != null && request.requestCode() == requestCode && method.getParameterTypes().length == 0) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (Exception e) {
                        Log.e("PermissionHelper", "could not run " + method.getName() + ": " + e);
                    }
                }
            }
        }
    }
}
