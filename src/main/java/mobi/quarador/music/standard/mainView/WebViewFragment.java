/*
 * Hosts the web view shared through SocialMediaFragment. Each time the view is created, it
 * attaches this fragment's scroll listener to the web view, detaches the web view from whatever
 * parent held it and adds it to this fragment's container. It shows the progress bar while a page
 * is still loading. WebViewScrollListener writes downScrollY and scrollY so the scroll positions
 * at touch down and at release can be compared.
 */
package mobi.quarador.music.standard.mainView;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import quarador.android.a125rkelly.R;

import mobi.quarador.music.standard.util.extendobject.NestedScrollCallbacks;
import mobi.quarador.music.standard.util.extendobject.ScrollCallbackWebView;

public final class WebViewFragment extends Fragment {
    /**
     * One listener per fragment instance; it is re-attached to the shared web view on every
     * onCreateView.
     */
    NestedScrollCallbacks scrollListener =  new WebViewScrollListener(this);
    FrameLayout container;
    int downScrollY;
    int scrollY;

    public final void onCreate(Bundle bundle){
        super.onCreate(bundle);
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View fragmentView = inflater.inflate(R.layout.socialmedia_webview, container, false);
        ProgressBar pb = (ProgressBar)fragmentView.findViewById(R.id.webView_pb);
        this.container = ((FrameLayout)fragmentView.findViewById(R.id.webView_container));
        ((ScrollCallbackWebView)SocialMediaFragment.webView).setCallbacks(this.scrollListener);
        // The shared web view is moved from its previous parent into this fragment
        ViewGroup parentViewGroup = (ViewGroup)SocialMediaFragment.webView.getParent();
        // A view can have only one parent, and adding it while it is still attached elsewhere
        // throws IllegalStateException, so it is removed first.
        if (parentViewGroup != null)
            parentViewGroup.removeView(SocialMediaFragment.webView);
        this.container.addView(SocialMediaFragment.webView);

        // WebView progress runs from 0 to 100, and anything below 100 means a load is in progress.
        // The bar is never hidden here, so a finished page keeps the layout's own visibility for
        // it.
        if (SocialMediaFragment.webView.getProgress() < 100)
            pb.setVisibility(View.VISIBLE);

        return fragmentView;
    }
}
