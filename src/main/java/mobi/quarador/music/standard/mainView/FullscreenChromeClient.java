/*
 * Swaps the page layout for a WebView's full-screen custom view and back again. Unlike a client
 * that writes to its owner, it keeps the frame layout and the callback in its own fields. Showing
 * goes three parents up from the WebView to reach the holder, hides its main layout and adds the
 * view to a black frame. Hiding removes the view, calls the stored callback and shows the main
 * layout again, which needs an earlier show.
 */
package mobi.quarador.music.standard.mainView;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import quarador.android.a125rkelly.R;

final class FullscreenChromeClient extends WebChromeClient {
	SocialMediaFragment owner;
	private View customView;
	private FrameLayout fullscreenContainer;
	private CustomViewCallback customViewCallback;

	private WebView _webView;
	private RelativeLayout mainlayout;

	FullscreenChromeClient(SocialMediaFragment socialMediaFragment,
			WebView webView) {
		owner = socialMediaFragment;
		this._webView = webView;
	}

	@Override
	public void onShowCustomView(View view,
			WebChromeClient.CustomViewCallback customViewCallback) {
		// if a view already exists then immediately terminate the new one
		if (customView != null) {
			// Refusing here keeps the stored customViewCallback matched to the one view that is
			// shown, so onHideCustomView never calls back on the wrong request.
			customViewCallback.onCustomViewHidden();
		} else {

			RelativeLayout webViewPlaceHolder = (RelativeLayout) _webView
					.getParent().getParent().getParent();
			mainlayout = (RelativeLayout) webViewPlaceHolder
					.findViewById(R.id.webView_main_layout);
			mainlayout.setVisibility(View.GONE);

			FrameLayout frameLayout = (FrameLayout) webViewPlaceHolder
					.findViewById(R.id.webView_frameLayout);
			fullscreenContainer = frameLayout;
			fullscreenContainer
					.setBackgroundResource(android.R.color.black);
			frameLayout.addView(view);

			this.customView = view;
			this.customViewCallback = customViewCallback;
			frameLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHideCustomView() {

		if (customView != null) {
			customView.setVisibility(View.GONE);
			fullscreenContainer.removeView(customView);
			customView = null;
			fullscreenContainer.setVisibility(View.GONE);
			customViewCallback.onCustomViewHidden();
			mainlayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
	}

}
