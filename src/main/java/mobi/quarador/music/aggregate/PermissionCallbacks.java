package mobi.quarador.music.aggregate;

import java.util.List;

/** A screen told which runtime permissions the user granted or denied. */
public interface PermissionCallbacks {
    void onPermissionsGranted(int requestCode, List<String> permissions);

    void onPermissionsDenied(int requestCode, List<String> permissions);
}
