/*
 * Shows a picture with the current lyrics below it and lets the user send either the picture or
 * the lyrics to another app through an Android send intent. onCreate gathers state: preferences, a
 * shuffled picture list, restored sticker paths and the decode options for remote images.
 * onCreateView then builds the view and wires taps on the picture, the lyrics and three buttons.
 * The "chooseWhich" key in the ImageTextSharingPref preferences holds the current mode: a picture
 * tap stores "image", a lyrics tap stores "text", and the share and latest-target buttons read it
 * back. The last chosen target of each kind is kept as package and activity names, and
 * saveSharedPreferences serializes that whole preference map to a file before each send.
 */
package mobi.quarador.music.standard.mainView;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import quarador.android.a125rkelly.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.aggregate.playlist.LyricsManager;
import mobi.quarador.music.standard.share.ImageShareTarget;
import mobi.quarador.music.standard.share.ShareTargetLoader;
import mobi.quarador.music.standard.share.TextShareTarget;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.AppComponent;
import mobi.quarador.music.standard.util.ContextHelper;
import mobi.quarador.music.standard.util.ResourceCatalog;
import mobi.quarador.music.standard.util.ScrollViewExt;
import mobi.quarador.music.standard.util.ShareToPopupWindow;
import mobi.quarador.music.standard.util.StickerOverlay;
import mobi.quarador.music.standard.util.SysHttpClient;
import mobi.quarador.music.standard.util.ViewUtils;
import mobi.quarador.music.standard.util.amplitude.utilities.AnalyticsTracker;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class ImageSharingFragment extends Fragment {
    private static final String logTag = ImageSharingFragment.class.getSimpleName();
    private static final String imageKey = ContextHelper.Image.pageName;
    /**
     * Static and reassigned in every onCreate; saveSharedPreferences is static and reads the
     * preferences through it, so it needs some instance to have run onCreate first.
     */
    public static FragmentActivity activity;
    /**
     * Looked up in the host activity's layout, not in this fragment's view, on every onCreateView;
     * showShareSheet shows and dismisses its menus in it.
     */
    public static BottomSheetLayout bottomSheet;
    /**
     * Shows the icon of the last target used for the current mode; a tap sends straight to that
     * target without a chooser.
     */
    ImageButton latestButton;
    public SharedPreferences appPreferences;
    public ImageView mainImage;
    public TextView lyricsText;
    public ScrollViewExt scrollView;
    /**
     * Handed to the image and text popup windows; nothing in this class reads or writes either
     * count map itself.
     */
    public Map<String, Integer> imageCounts = new HashMap<>();
    public Map<String, Integer> textCounts = new HashMap<>();
    public int screenWidth;
    /**
     * Index into pictureList of the picture that is shown, copied to the share file and sent.
     * onCreateView sets it to 0, and nothing here changes it.
     */
    int currentIndex;
    /**
     * Each entry carries "name", used in the share file name and as the sticker tag, and "index",
     * a raw resource id that is decoded and copied.
     */
    List<Map<String, Object>> pictureList;
    SharedPreferences sharingPreferences;
    /**
     * 分享偏好设置保存的文件路径
     */
    String sharingPath;
    /**
     * Static and loaded only while null, so they are shared by every instance. Menu item ids in
     * showShareSheet are positions in these lists.
     */
    static List<ImageShareTarget> imageShareTargets;
    static List<TextShareTarget> textShareTargets;
    private SysHttpClient settingsHelper;
    /**
     * Filled from the "picture_paths" array of the stored resource string and passed to
     * StickerOverlay together with the picture's name and displayed size.
     */
    private List<Map<String, Object>> sharedPicturePaths = new ArrayList<>();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private int screenHeight;
    /**
     * Static, so only the first view built while it is still null shows the share button and
     * schedules HideButtonRunnable; later views skip that step.
     */
    private static Handler hideHandler;
    /**
     * Used only for remote image URLs: not cached in memory, cached on disk, EXIF orientation
     * honoured, decoded as RGB_565.
     */
    private DisplayImageOptions imageOptions;


    /**
     * Packs tab position 3, two tab icon names and the page name into the arguments; nothing in
     * this class reads them back.
     */
    public static synchronized ImageSharingFragment newInstance() {
        ImageSharingFragment f = new ImageSharingFragment();
        Bundle args = new Bundle();
        args.putInt("position", 3);
        args.putString("tabNormal", "notzz_tab_player_0");
        args.putString("tabFocus", "notzz_tab_player_1");
        args.putString("name", imageKey);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before sharingPreferences is read and before any call to
        // saveSharedPreferences, which uses this static field.
        activity = getActivity();

        SysApplication application = SysApplication.getInstance();
        AppComponent appComponent = application.appComponent;
        settingsHelper = appComponent.httpClient;
        appPreferences = appComponent.preferences;

        // Same file name that saveSharedPreferences opens, so the file it writes is a snapshot of
        // exactly this map.
        sharingPreferences = activity.getSharedPreferences("ImageTextSharingPref", Context.MODE_PRIVATE);

        ResourceCatalog resourceCatalog = new ResourceCatalog();
        List<Map<String, Object>> maps = resourceCatalog.listMusicResources();
        // onCreateView always shows entry 0, so shuffling here makes each newly created fragment
        // open on a random picture.
        Collections.shuffle(maps);
        pictureList = maps;


        screenWidth = application.screenWidth;
        screenHeight = application.screenHeight;

        // This is the file saveSharedPreferences writes, in a .escapex directory made here.
        sharingPath = SysApplication.getInstance().getFilesDirPath() + File.separator + ".escapex" + File.separator + "ImageTextSharingPref";
        // Without the parent directory, the FileOutputStream in saveSharedPreferences would throw
        // FileNotFoundException; that is only logged, and the save returns false.
        new File(sharingPath).getParentFile().mkdirs();

        // 从保存的资源字符串中恢复图片路径
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // With the empty default nothing is restored, and sharedPicturePaths stays empty.
        String resourceString = prefs.getString("resource_string", "");

        if (!TextUtils.isEmpty(resourceString)) {
            try {
                // Expects a JSON object whose "picture_paths" holds an array of objects. Only
                // ParseException is caught; on a parse error the list keeps its prior contents.
                Map<?, ?> json = (Map<?, ?>) new JSONParser().parse(resourceString);
                if (json.get("picture_paths") != null) {
                    // Replaces rather than appends, so the list mirrors the stored string exactly.
                    sharedPicturePaths.clear();
                    sharedPicturePaths.addAll((List<Map<String, Object>>) json.get("picture_paths"));
                }
            } catch (ParseException pe) {
                Log.e(logTag, "ParseException ==" + pe);
            }
        }

        DisplayImageOptions.Builder bitMapOptions = new DisplayImageOptions.Builder();
        bitMapOptions.cacheInMemory(false);
        bitMapOptions.cacheOnDisk(true);
        bitMapOptions.considerExifParams(true);
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves the memory per
        // decoded picture.
        imageOptions = bitMapOptions.bitmapConfig(Bitmap.Config.RGB_565).build();// 设置图片的解码类型
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.image_layout_main, container, false);
        bottomSheet = (BottomSheetLayout) getActivity().findViewById(R.id.bottomsheet);

        // Reset here, so the picture, the share file name and the raw resource id below all refer
        // to the first entry of the shuffled list.
        currentIndex = 0;


        int size = pictureList.size();

        String packageName = getActivity().getPackageName();
        String pngName;
        if (size > 0) {
            // Keeps only the last segment of the package name. For example, package "a.b.player"
            // and picture "sunset" give "player_sunset", so the file is player_sunset.jpg in the
            // files directory. With no pictures the file is just ".jpg".
            String processedName = packageName.substring(packageName.lastIndexOf(".") + 1);
            pngName = processedName + "_" + pictureList.get(currentIndex).get("name").toString();
        } else {
            pngName = "";
        }

        // Final so that the share button, the latest button, the image popup and copyImageToFile
        // all use this one file, which FileProvider later turns into a content URI.
        final File file = new File(getActivity().getFilesDir(), pngName + ".jpg");

        latestButton = (ImageButton) rootView.findViewById(R.id.latestOne);
        final ImageButton shareButton = (ImageButton) rootView.findViewById(R.id.shareTo);
        final ImageView imageDemoDown = (ImageView) rootView.findViewById(R.id.image_demo_down);
        ViewGroup.LayoutParams layoutParams = imageDemoDown.getLayoutParams();
        // Square hint icon at one 7.2th of the screen width; on a 1080 px wide screen that is 150
        // px per side.
        layoutParams.height = (int) (screenWidth / 7.2);
        layoutParams.width = (int) (screenWidth / 7.2);
        imageDemoDown.setLayoutParams(layoutParams);

        // The hint stays hidden when there are no pictures, or once a touch on the scroll view has
        // stored the persistent flag.
        if (size == 0 || appPreferences.getBoolean("image_demo_down_gone", false)) {
            imageDemoDown.setVisibility(View.GONE);
        }

        scrollView = (ScrollViewExt) rootView.findViewById(R.id.scrollview);
        scrollView.setTag("svRecord" + currentIndex);
        scrollView.setScrollPosition(0);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imageDemoDown.setVisibility(View.GONE);
                SharedPreferences.Editor edit = appPreferences.edit();
                edit.putBoolean("image_demo_down_gone", true);
                edit.apply();
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls
                // after it hides the hint.
                return false;
            }
        });


        mainImage = (ImageView) rootView.findViewById(R.id.main_image);
        lyricsText = (TextView) rootView.findViewById(R.id.main_text);


        String stringImageUrl = LyricsManager.getInstance().getImageUrl();


        // When a remote image URL exists, it is shown and the lyrics are cleared. Everything in
        // the else branch is then skipped: no tap listeners, no share targets, no popups and no
        // hide timer are set up in this pass.
        if (!TextUtils.isEmpty(stringImageUrl)) {
            imageLoader.displayImage(stringImageUrl, mainImage, imageOptions);
            lyricsText.setText("");
        } else {

            lyricsText.setTag("tvRecord" + currentIndex);
            // Side padding of one 18th of the width, e.g. 60 px on each side at 1080 px.
            lyricsText.setPadding(screenWidth / 18, 0, screenWidth / 18, 0);
            mainImage.setTag("ivRecord" + currentIndex);
            rootView.setTag("layout" + currentIndex);

            Bitmap drawingCache = null;
            if (size > 0) {
                Context context = getActivity().getApplicationContext();
                // The "index" value is a raw resource id, not a list position.
                int rawResources = (int) pictureList.get(currentIndex).get("index");
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;

                InputStream is = context.getResources().openRawResource(rawResources);
                try {
                    drawingCache = BitmapFactory.decodeStream(is, null, options);
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(logTag, "IOException ==" + e);
                    }
                }
            }

            String tag = "";
            if (size > 0) {
                tag = pictureList.get(currentIndex).get("name").toString();
            }
            // With no pictures, drawingCache stays null and the view gets a drawable that holds no
            // bitmap.
            BitmapDrawable drawable = new BitmapDrawable(drawingCache);
            mainImage.setImageDrawable(drawable);

            if (size > 0) {
                // When the mode was "text", a tap keeps the share button as it is but swaps the
                // latest-button icon to the saved image target (or hides it when none is saved),
                // and reveals the share button if it was hidden. Otherwise the tap toggles the
                // share button, and the latest button with it. Either way, the mode becomes
                // "image".
                mainImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sharingPreferences.getString("chooseWhich", "").equals("text")) {
                            switch (shareButton.getVisibility()) {
                                case View.VISIBLE:
                                    // imageShareTargets is filled further down in this same
                                    // method, before any tap can reach this listener.
                                    for (ImageShareTarget share : imageShareTargets) {
                                        String packageName = sharingPreferences.getString("imageSharing", "");
                                        String activityName = sharingPreferences.getString("imageSharingActiveName", "");
                                        // Both the package and the activity name must match. If
                                        // the saved target is absent from the list, the icon is
                                        // left unchanged and the button keeps its previous
                                        // visibility.
                                        if (share.packageName.equals(packageName) && share.activityName.equals(activityName)) {
                                            latestButton.setImageDrawable(share.icon);
                                            latestButton.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    if (sharingPreferences.getString("imageSharing", "").equals("")) {
                                        latestButton.setVisibility(View.INVISIBLE);
                                    }
                                    break;

                                case View.INVISIBLE:
                                    shareButton.setVisibility(View.VISIBLE);
                                    if (!sharingPreferences.getString("imageSharing", "").equals("")) {
                                        for (ImageShareTarget share : imageShareTargets) {
                                            String packageName = sharingPreferences.getString("imageSharing", "");
                                            String activityName = sharingPreferences.getString("imageSharingActiveName", "");
                                            if (share.packageName.equals(packageName) && share.activityName.equals(activityName)) {
                                                latestButton.setImageDrawable(share.icon);
                                                latestButton.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    break;
                            }
                        } else {
                            switch (shareButton.getVisibility()) {
                                case View.VISIBLE:
                                    shareButton.setVisibility(View.INVISIBLE);
                                    latestButton.setVisibility(View.INVISIBLE);
                                    break;

                                case View.INVISIBLE:
                                    shareButton.setVisibility(View.VISIBLE);
                                    if (!sharingPreferences.getString("imageSharing", "").equals("")) {
                                        for (ImageShareTarget share : imageShareTargets) {
                                            String packageName = sharingPreferences.getString("imageSharing", "");
                                            String activityName = sharingPreferences.getString("imageSharingActiveName", "");
                                            if (share.packageName.equals(packageName) && share.activityName.equals(activityName)) {
                                                latestButton.setImageDrawable(share.icon);
                                                latestButton.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                        // Written after the switch because the branches above depend on the
                        // previous mode.
                        SharedPreferences.Editor editor = sharingPreferences.edit();
                        editor.putString("chooseWhich", "image");
                        editor.apply();
                    }
                });
            }
            if (drawingCache != null) {
                int width = screenWidth;

                // Scales the height to the screen width while keeping the aspect ratio. The cast
                // makes the division floating point: an 800x1200 bitmap at width 1080 gives 1.5 *
                // 1080 = 1620, whereas integer division would give 1 * 1080.
                int height = (int) ((double) drawingCache.getHeight() / drawingCache.getWidth() * screenWidth);

                ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams) mainImage.getLayoutParams();
                linearParams.height = height;// 控件的高强制设成对应图片大小
                linearParams.width = width;// 控件的宽强制设成对应图片宽度

                mainImage.setLayoutParams(linearParams);

                // Runs only when a bitmap was decoded, and gets the same width and height that
                // were just forced on the image view.
                StickerOverlay.showTags(rootView, tag, sharedPicturePaths, width, height);

            }


            // Loaded only while null; later fragments reuse the static lists.
            if (textShareTargets == null) {
                textShareTargets = ShareTargetLoader.loadTextTargets(getActivity());
            }

            if (imageShareTargets == null) {
                imageShareTargets = ShareTargetLoader.loadImageTargets(getActivity());
            }

            // The static text target list is set before populateGrid is called on this popup; the
            // text popup is built even when there are no pictures.
            ShareToPopupWindow shareToPopupWindowStep1 = new ShareToPopupWindow(getActivity(), true, appPreferences, latestButton, settingsHelper, sharingPreferences, textCounts, screenWidth, screenHeight);
            ShareToPopupWindow.setTextShareTargets(textShareTargets);
            shareToPopupWindowStep1.populateGrid();

            if (size > 0) {
                // The image popup receives the same share file and raw resource id that
                // copyImageToFile uses for the current picture. Its dismiss listener hides both
                // buttons.
                ShareToPopupWindow shareToPopupWindowStep2 = new ShareToPopupWindow(getActivity(), false, appPreferences, latestButton, settingsHelper, sharingPreferences, imageCounts, screenWidth, screenHeight);
                List<ImageShareTarget> imageShareTargets = ImageSharingFragment.imageShareTargets;
                int rawResources = (int) pictureList.get(currentIndex).get("index");
                ShareToPopupWindow.imageShareTargets = imageShareTargets;
                shareToPopupWindowStep2.shareFile = file;
                shareToPopupWindowStep2.rawResId = rawResources;
                shareToPopupWindowStep2.populateGrid();
                shareToPopupWindowStep2.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        latestButton.setVisibility(View.INVISIBLE);
                        shareButton.setVisibility(View.INVISIBLE);
                    }
                });
            }


            // Opens the bottom sheet for the current mode. Before any picture or lyrics tap has
            // stored a mode, the click does nothing.
            shareButton.setOnClickListener(new View.OnClickListener() {
                /**
                 * 点击底部分享按钮时，弹出菜单
                 */
                @Override
                public void onClick(View v) {
                    int[] location = new int[2];

                    v.getLocationOnScreen(location);
                    if (sharingPreferences.getString("chooseWhich", "").equals("text")) {
                        showShareSheet(file, "text");
                    } else if (sharingPreferences.getString("chooseWhich", "").equals("image")) {
                        showShareSheet(file, "image");
                    }

                }
            });

            // 显示歌词：优先使用网络歌词，其次使用本地资源中的歌词
            try {
                // Lyrics are chosen in this order: the HTML from LyricsManager, then the string
                // resource id stored under "lyrics", then LyricsManager's plain text, then empty.
                String lyricsHtml = LyricsManager.getInstance().getLyricsHtml();
                if (!TextUtils.isEmpty(lyricsHtml)) {
                    lyricsText.setText(Html.fromHtml(lyricsHtml));
                } else {
                    int lyrics = appPreferences.getInt("lyrics", 0);
                    if (lyrics > 0) {
                        lyricsText.setText(Html.fromHtml(getString(lyrics)));
                    } else {
                        String lyricsRaw = LyricsManager.getInstance().getLyricsText();
                        lyricsText.setText(lyricsRaw != null ? Html.fromHtml(lyricsRaw) : "");
                    }
                }
            } catch (Resources.NotFoundException e) {
                // A stored resource id that no longer resolves is reset to 0 with a synchronous
                // commit, so later views fall through to LyricsManager's plain text.
                Log.e(logTag, "ImageFragment - onCreateView - NotFoundException: " + e);
                SharedPreferences.Editor editor = appPreferences.edit();
                editor.putInt("lyrics", 0);
                editor.commit();
            } catch (Exception e) {
                Log.e(logTag, "ImageFragment - onCreateView - Exception: " + e);
            }

            lyricsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This mirrors the image tap with the text targets and keys, then stores "text"
                    // as the mode.
                    if (sharingPreferences.getString("chooseWhich", "").equals("image")) {
                        switch (shareButton.getVisibility()) {
                            case View.VISIBLE:
                                for (TextShareTarget share : textShareTargets) {
                                    String packageName = sharingPreferences.getString("textSharing", "");
                                    String activityName = sharingPreferences.getString("textSharingActiveName", "");
                                    if (share.packageName.equals(packageName) && share.activityName.equals(activityName)) {
                                        latestButton.setImageDrawable(share.icon);
                                        latestButton.setVisibility(View.VISIBLE);
                                    }
                                }
                                if (sharingPreferences.getString("textSharing", "").equals("")) {
                                    latestButton.setVisibility(View.INVISIBLE);
                                }
                                break;

                            case View.INVISIBLE:
                                shareButton.setVisibility(View.VISIBLE);
                                if (!sharingPreferences.getString("textSharing", "").equals("")) {
                                    for (TextShareTarget share : textShareTargets) {
                                        String packageName = sharingPreferences.getString("textSharing", "");
                                        String activityName = sharingPreferences.getString("textSharingActiveName", "");
                                        if (share.packageName.equals(packageName) && share.activityName.equals(activityName)) {
                                            latestButton.setImageDrawable(share.icon);
                                            latestButton.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                break;
                        }
                    } else {
                        switch (shareButton.getVisibility()) {
                            case View.VISIBLE:
                                shareButton.setVisibility(View.INVISIBLE);
                                latestButton.setVisibility(View.INVISIBLE);
                                break;
                            case View.INVISIBLE:
                                shareButton.setVisibility(View.VISIBLE);
                                if (!sharingPreferences.getString("textSharing", "").equals("")) {
                                    for (TextShareTarget share : textShareTargets) {
                                        String packageName = sharingPreferences.getString("textSharing", "");
                                        String activityName = sharingPreferences.getString("textSharingActiveName", "");
                                        if (share.packageName.equals(packageName) && share.activityName.equals(activityName)) {
                                            latestButton.setImageDrawable(share.icon);
                                            latestButton.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                break;

                        }
                    }

                    SharedPreferences.Editor editor = sharingPreferences.edit();
                    editor.putString("chooseWhich", "text");
                    editor.apply();
                }
            });


            /**
             * 点击右下角按钮，用上次使用的分享工具分享
             */
            latestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picture is written to the file before either branch, even when text is
                    // shared. A picture that could not be written is not shared.
                    if (!copyImageToFile(file, currentIndex) && sharingPreferences.getString("chooseWhich", "").equals("image")) {
                        return;
                    }
                    // NEW_TASK with CLEAR_TASK starts the target activity in a fresh task of its
                    // own.
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // 调用系统方法，分享
                    if (sharingPreferences.getString("chooseWhich", "").equals("text")) {
                        shareIntent.setType("text/plain");

                        String lyricsHtml = LyricsManager.getInstance().getLyricsHtml();

                        if (!TextUtils.isEmpty(lyricsHtml)) {
                            // Message layout: the template with #ArtistName# replaced by the app
                            // name, a newline, the share content, a blank line, then the lyrics
                            // with <br> turned into newlines and <strong> tags removed. For
                            // example, "a<br><strong>b</strong>" becomes "a\nb".
                            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_image_lyrics_message).replace
                                    ("#ArtistName#", getString(R.string.app_name)) + "\n" + getString(R.string.share_content) + "\n\n" + lyricsHtml.replace
                                    ("<br>", "\n").replace("<strong>", "").replace("</strong>", ""));
                        } else {
                            String lyricsText = LyricsManager.getInstance().getLyricsText();
                            int lyrics = appPreferences.getInt("lyrics", 0);
                            // The same order as the display: LyricsManager's HTML, then the stored
                            // resource id, then plain text, and finally the header with no lyrics.
                            if (lyrics > 0) {
                                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_image_lyrics_message).replace
                                        ("#ArtistName#", getString(R.string.app_name)) + "\n" + getString(R.string.share_content) + "\n\n" + getString(lyrics).replace
                                        ("<br>", "\n").replace("<strong>", "").replace("</strong>", ""));
                            } else if (lyricsText != null) {
                                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_image_lyrics_message).replace
                                        ("#ArtistName#", getString(R.string.app_name)) + "\n" + getString(R.string.share_content) + "\n\n" + lyricsText.replace
                                        ("<br>", "\n").replace("<strong>", "").replace("</strong>", ""));
                            } else {
                                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_image_lyrics_message).replace
                                        ("#ArtistName#", getString(R.string.app_name)) + "\n" + getString(R.string.share_content) + "\n\n");
                            }
                        }

                        // The explicit component built from the saved text-target keys sends
                        // straight to that activity.
                        shareIntent.setComponent(new ComponentName(sharingPreferences.getString("textSharing", ""), sharingPreferences.getString("textSharingActiveName", "")));

                        AnalyticsTracker.logEvent("LyricShare");
                        AnalyticsTracker.logEvent("AddingHeartsFrom", "LyricShare");
                    } else if (sharingPreferences.getString("chooseWhich", "").equals("image")) {

                        shareIntent.setType("image/*");
                        // The read grant lets the receiving app open the content URI. The
                        // authority is the package name plus ".fileprovider", and a FileProvider
                        // must be declared under that authority.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_image_lyrics_message).replace
                                ("#ArtistName#", getString(R.string.app_name)) + "\n" + getString(R.string.share_content));
                        shareIntent.setComponent(new ComponentName(sharingPreferences.getString("imageSharing", ""), sharingPreferences.getString("imageSharingActiveName", "")));

                        AnalyticsTracker.logEvent("PictureShare");
                        AnalyticsTracker.logEvent("AddingHeartsFrom", "PictureShare");
                    }

                    // The preference snapshot is written before the target activity starts.
                    saveSharedPreferences(new File(sharingPath));
                    startActivity(shareIntent);
                }
            });

            // Only when pictures exist and no handler has been made yet: the share button is
            // shown, and HideButtonRunnable is posted 3000 ms later.
            if (size > 0) {
                if (hideHandler == null) {
                    shareButton.setVisibility(View.VISIBLE);

                    hideHandler = new Handler();
                    Runnable r = new HideButtonRunnable(ImageSharingFragment.this, shareButton);
                    hideHandler.postDelayed(r, 3000);
                }
            }
        }

        return rootView;
    }

    /**
     * 将资源中的图片写到手机内存中，供分享使用
     * Returns false when the picture could not be written.
     */
    private boolean copyImageToFile(File file, int index) {
        // openFileOutput takes only a file name, so the file must sit directly in getFilesDir(),
        // as the file built in onCreateView does, for FileProvider serves that folder. Each call
        // overwrites it with the current picture.
        InputStream inputStream = getResources().openRawResource((Integer) pictureList.get(index).get("index"));
        // copied turns true only after the whole stream has been written, so a failure part-way
        // through returns false.
        OutputStream outputStream = null;
        boolean copied = false;
        try {
            outputStream = getActivity().openFileOutput(file.getName(), Context.MODE_PRIVATE);
            byte[] buf = new byte[1024];
            int readedByte;
            //将读取的数据存入buf中,大于0则表示读到了
            while ((readedByte = inputStream.read(buf)) > 0) {
                //将buf数据写到输出流中
                outputStream.write(buf, 0, readedByte);
            }
            copied = true;

        } catch (FileNotFoundException e) {
            Log.e(logTag, "FileNotFoundException ==" + e);
        } catch (IOException e) {
            Log.e(logTag, "IOException ==" + e);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Log.e(logTag, "IOException ==" + e);
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(logTag, "IOException ==" + e);
            }
        }
        new StringBuilder("file===").append(file.getAbsolutePath());
        ViewUtils.debugLog();
        return copied;
    }

    /**
     * 弹出底部分享菜单
     */
    private void showShareSheet(final File file, final String shareType) {
        // Loaded here as well, because the sheet builds its menu from these lists.
        if (imageShareTargets == null) {
            imageShareTargets = ShareTargetLoader.loadImageTargets(getActivity());
        }

        if (textShareTargets == null) {
            textShareTargets = ShareTargetLoader.loadTextTargets(getActivity());
        }
        // One editor is captured by the click listener, and each branch applies its own keys
        // through it.
        final SharedPreferences.Editor editor = sharingPreferences.edit();
        MenuSheetView menuSheetView =
                new MenuSheetView(getActivity(), MenuSheetView.MenuType.GRID, getActivity().getString(R.string.share_via), new MenuSheetView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The sheet is dismissed before the send intent starts.
                        if (bottomSheet.isSheetShowing()) {
                            bottomSheet.dismissSheet();
                        }
                        // Item ids equal list positions, as assigned in the menu loops below, so
                        // the id indexes straight into the target list.
                        int itemId = item.getItemId();
                        if ("text".equals(shareType)) {
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.setType("text/plain");
                            String lyricsHtml = LyricsManager.getInstance().getLyricsHtml();
                            if (!TextUtils.isEmpty(lyricsHtml)) {
                                intent.putExtra(Intent.EXTRA_TEXT, getActivity().getString(R.string.share_image_lyrics_message).replace
                                        ("#ArtistName#", getActivity().getString(R.string.app_name)) + "\n" + getActivity().getString(R.string.share_content) + "\n\n" + lyricsHtml.replace
                                        ("<br>", "\n").replace("<strong>", "").replace("</strong>", ""));
                            } else {
                                String lyricsText = LyricsManager.getInstance().getLyricsText();
                                if (appPreferences.getInt("lyrics", 0) > 0) {
                                    intent.putExtra(Intent.EXTRA_TEXT, getActivity().getString(R.string.share_image_lyrics_message).replace
                                            ("#ArtistName#", getActivity().getString(R.string.app_name)) + "\n" + getActivity().getString(R.string.share_content) + "\n\n" + getActivity().getString(appPreferences.getInt("lyrics", 0)).replace
                                            ("<br>", "\n").replace("<strong>", "").replace("</strong>", ""));
                                } else if (lyricsText != null) {
                                    intent.putExtra(Intent.EXTRA_TEXT, getActivity().getString(R.string.share_image_lyrics_message).replace
                                            ("#ArtistName#", getActivity().getString(R.string.app_name)) + "\n" + getActivity().getString(R.string.share_content) + "\n\n" + lyricsText.replace
                                            ("<br>", "\n").replace("<strong>", "").replace("</strong>", ""));
                                } else {
                                    intent.putExtra(Intent.EXTRA_TEXT, getActivity().getString(R.string.share_image_lyrics_message).replace
                                            ("#ArtistName#", getActivity().getString(R.string.app_name)) + "\n" + getActivity().getString(R.string.share_content) + "\n\n");
                                }
                            }
                            // The chosen target becomes the latest one: its icon is shown, its
                            // package and activity are saved and snapshotted, and only then does
                            // the activity start.
                            intent.setComponent(new ComponentName(textShareTargets.get(itemId).packageName, textShareTargets.get(itemId).activityName));
                            latestButton.setVisibility(View.VISIBLE);
                            latestButton.setImageDrawable(textShareTargets.get(itemId).icon);
                            editor.putString("textSharing", textShareTargets.get(itemId).packageName);
                            editor.putString("textSharingActiveName", textShareTargets.get(itemId).activityName);
                            editor.apply();
                            saveSharedPreferences(new File(sharingPath));
                            AnalyticsTracker.logEvent("LyricShare");
                            AnalyticsTracker.logEvent("AddingHeartsFrom", "LyricShare");
                            getActivity().startActivity(intent);
                        } else if ("image".equals(shareType)) {
                            // If the picture cannot be copied, the click still counts as handled,
                            // but nothing is sent and the latest target is not changed.
                            if (!copyImageToFile(file, currentIndex)) {
                                return true;
                            }
                            Intent intent = new Intent("android.intent.action.SEND");
                            // The read-URI grant is set in the same flag word as the task flags.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file));
                            intent.putExtra(Intent.EXTRA_TEXT, getActivity().getString(R.string.share_image_lyrics_message).replace
                                    ("#ArtistName#", getActivity().getString(R.string.app_name)) + "\n" + getActivity().getString(R.string.share_content));
                            intent.setComponent(new ComponentName(imageShareTargets.get(itemId).packageName, imageShareTargets.get(itemId).activityName));
                            latestButton.setVisibility(View.VISIBLE);
                            // The image target's icon goes into the background with the foreground
                            // cleared, unlike the text branch, which sets the foreground; onResume
                            // clears this background.
                            latestButton.setImageDrawable(null);
                            latestButton.setBackgroundDrawable(imageShareTargets.get(itemId).icon);
                            editor.putString("imageSharing", imageShareTargets.get(itemId).packageName);
                            editor.putString("imageSharingActiveName", imageShareTargets.get(itemId).activityName);
                            editor.apply();
                            saveSharedPreferences(new File(sharingPath));
                            AnalyticsTracker.logEvent("PictureShare");
                            AnalyticsTracker.logEvent("AddingHeartsFrom", "PictureShare");
                            getActivity().startActivity(intent);
                        }
                        return true;
                    }
                });
        menuSheetView.a();
        Menu menu = menuSheetView.getMenu();

        if ("image".equals(shareType)) {
            int i = 0;
            for (ImageShareTarget share : imageShareTargets) {
                // The arguments are evaluated left to right, so the id and the order both take i
                // before it is incremented: the first target gets id 0 and order 0, the second id
                // 1 and order 1.
                menu.add(Menu.NONE, i, i++, share.label).setIcon(share.icon);
            }
        } else if ("text".equals(shareType)) {
            int i = 0;
            for (TextShareTarget share : textShareTargets) {
                menu.add(Menu.NONE, i, i++, share.label).setIcon(share.icon);
            }
        }
        // The menu is refreshed after all items are added, and only then shown in the activity's
        // bottom sheet.
        menuSheetView.updateMenu();
        bottomSheet.showWithSheetView(menuSheetView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            // Removes the image-target background that the sheet may have set; the check guards
            // the case where no view exists yet.
            latestButton.setBackgroundDrawable(null);
        }

        // The remote URL is checked again on every resume, so an image that became available later
        // replaces the picture and clears the lyrics.
        String stringImageUrl = LyricsManager.getInstance().getImageUrl();
        if (!TextUtils.isEmpty(stringImageUrl)) {
            imageLoader.displayImage(stringImageUrl, mainImage, imageOptions);
            lyricsText.setText("");
        }

    }

    /**
     * Writes the whole ImageTextSharingPref map to f with Java object serialization, replacing any
     * previous contents. It returns false if opening or writing fails. Errors while flushing or
     * closing are only logged and do not change the result.
     */
    static boolean saveSharedPreferences(File f) {
        FileOutputStream fos = null;
        ObjectOutputStream output = null;
        boolean res = true;
        try {
            fos = new FileOutputStream(f);
            output = new ObjectOutputStream(fos);
            // Reads the preferences through the static activity, so it needs a prior onCreate.
            Map<?, ?> list = activity.getSharedPreferences("ImageTextSharingPref", Context.MODE_PRIVATE).getAll();
            output.writeObject(list);
        } catch (FileNotFoundException ex) {
            Log.e(logTag, "saveSharedPreferencesToFile - FileNotFoundException:" + ex);
            res = false;
        } catch (IOException ex) {
            Log.e(logTag, "saveSharedPreferencesToFile - IOException:" + ex);
            res = false;
        } finally {
            try {
                // close runs in a nested finally, so it happens even if flush throws. If the
                // ObjectOutputStream could not be built, the raw file stream is closed instead.
                if (output != null) {
                    try {
                        output.flush();
                    } finally {
                        output.close();
                    }
                } else if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                Log.e(logTag, "saveSharedPreferencesToFile - IOException:" + ex);
            }
        }
        return res;
    }
}
