/*
 * Keeps the registered MusicTags and draws an animated store tag over art items that match them.
 * showTags takes the tags for a folder and, for every art item with an equal image id, adds an
 * ImageView to the main layout. The view is positioned by an OverlayPositioner and opens the store
 * through StoreLinkClickListener. The tag list and each tag's overlayView are static state shared
 * by all callers.
 */
package mobi.quarador.music.standard.util;

import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import quarador.android.a125rkelly.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;

public final class StickerOverlay {

    /**
     * Filled only by the private constructor, which appends its tag, so the list holds whatever
     * the static block registered.
     */
    private static ArrayList<MusicTag> tagList = new ArrayList<>();
    private static String lastTagFolder;
    private static View lastView;

    static {
        // The static block runs once at class load, so shortPackageName must already be empty then
        // for any tag to be registered.
        if ("".equals(SysApplication.shortPackageName)) {
            new StickerOverlay(MusicTag.MUSIC_001);
            new StickerOverlay(MusicTag.MUSIC_002);
            new StickerOverlay(MusicTag.MUSIC_003);
            new StickerOverlay(MusicTag.MUSIC_004);
            new StickerOverlay(MusicTag.MUSIC_006);
            new StickerOverlay(MusicTag.MUSIC_007);
            new StickerOverlay(MusicTag.MUSIC_008);
        }
    }

    /**
     * Instances exist only to register their tag and are not kept.
     */
    private StickerOverlay(MusicTag musicTag) {
        tagList.add(musicTag);
    }

    private static final SensorEventListener shakeListener = new ShakeDetector();

    public static void resetTags() {
    }

    public static void refreshTags() {
    }

    public static void releaseTags() { }

    /**
     * Places an animated store tag over every art item whose image id matches a tag registered for the folder.
     */
    public static void showTags(View currentView, String folderName, List<Map<String, Object>> artList, int xUnit, int yUnit) {

        // The map holds at most one key. It stays null when no tag belongs to the folder, which
        // skips all work, including the update of lastTagFolder and lastView.
        HashMap<String, ArrayList<MusicTag>> map = null;
        ArrayList<MusicTag> list = new ArrayList<>();
        for (MusicTag tag : tagList) {
            if (tag.assetName.equals(folderName))
                list.add(tag);
        }
        if (list.size() > 0) {
            map = new HashMap<>();
            map.put(folderName, list);
        }
        int count = artList.size();

        // An empty art list also skips the work and leaves lastTagFolder and lastView unchanged.
        if (map != null && count > 0) {
            List<MusicTag> tagList = map.get(folderName);
            if (tagList != null) {

                for (MusicTag tag : tagList) {
                    for (int i = 0; i < count; i++) {
                        // Every item must carry "app_image_id"; a missing key throws
                        // NullPointerException on toString.
                        String app_image_id = artList.get(i).get("app_image_id").toString();
                        if (tag.id.equals(app_image_id)) {

                            // currentView must be a ViewGroup containing a RelativeLayout with id
                            // main_view_layout, or the cast or addView fails.
                            ViewGroup vg = (ViewGroup) currentView;
                            Map<String, Object> artMap = artList.get(i);
                            final ImageView mImageView = new ImageView(vg.getContext());
                            final List tagLinks = (List) artMap.get("tag_list");
                            ViewGroup.LayoutParams layoutPars = mImageView.getLayoutParams();
                            ViewTreeObserver vto = vg.getViewTreeObserver();
                            if (vto.isAlive()) {
                                // The positioner goes on the parent's tree and waits for the next
                                // layout pass to apply the tag's fractional offsets.
                                vto.addOnGlobalLayoutListener(new OverlayPositioner(mImageView, xUnit, tag, yUnit));
                            }

                            RelativeLayout layout = (RelativeLayout) vg.findViewById(R.id.main_view_layout);
                            // If several items share a tag's id, each new image replaces the
                            // previous one, so only the last stays in the layout.
                            if (tag.overlayView != null) {
                                layout.removeView(tag.overlayView);
                            }
                            layout.addView(mImageView);
                            tag.overlayView = mImageView;

                            mImageView.setBackgroundResource(R.drawable.to_store_tag);
                            // The cast requires to_store_tag to be an animation-list drawable.
                            AnimationDrawable animationDrawable = (AnimationDrawable) mImageView.getBackground();
                            animationDrawable.start();
                            // With one-shot set, the animation plays through once and stops on its
                            // last frame instead of looping.
                            animationDrawable.setOneShot(true);

                            mImageView.setOnClickListener(new StoreLinkClickListener(vg, tagLinks, tag));
                        }
                    }
                }
            }
            lastTagFolder = folderName;
            lastView = currentView;
        }
    }
}
