/*
 * Swaps the page layout for a WebView's full-screen custom view and back again. onShowCustomView
 * goes three parents up from the WebView to reach the holder, hides its main layout and puts the
 * view into its frame layout. The frame and the callback are stored on the owning
 * SocialMediaFragment. onHideCustomView undoes those steps, so it relies on an earlier show having
 * set mainlayout and the owner's fields.
 */
package mobi.quarador.music.standard.mainView;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import quarador.android.a125rkelly.R;

final class CustomViewChromeClient extends WebChromeClient {

	SocialMediaFragment owner;
	private View customView;

	private WebView webView;
	private RelativeLayout mainlayout;

	CustomViewChromeClient(SocialMediaFragment socialMediaFragment,
			WebView webView) {
		owner = socialMediaFragment;
		this.webView = webView;
	}

	@Override
	public void onShowCustomView(View view,
			WebChromeClient.CustomViewCallback customViewCallback) {

		// if a view already exists then immediately terminate the new one
		if (customView != null) {
			customViewCallback.onCustomViewHidden();
		} else {

			RelativeLayout webViewPlaceHolder = (RelativeLayout) webView
					.getParent().getParent().getParent();
			mainlayout = (RelativeLayout) webViewPlaceHolder
					.findViewById(R.id.webView_main_layout);
			mainlayout.setVisibility(View.GONE);

			owner.socialContainer = (FrameLayout) webViewPlaceHolder
					.findViewById(R.id.webView_frameLayout);
			owner.socialContainer
					.setBackgroundResource(android.R.color.black);
			owner.socialContainer.addView(view);

			// onHideCustomView acts only while customView is non-null, and a second show while it
			// is set is refused above, so at most one custom view is in the frame.
			this.customView = view;
			owner.customViewCallback = customViewCallback;
			owner.socialContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHideCustomView() {

		if (customView != null) {
			customView.setVisibility(View.GONE);
			owner.socialContainer.removeView(customView);
			customView = null;
			owner.socialContainer.setVisibility(View.GONE);
			owner.customViewCallback.onCustomViewHidden();
			mainlayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
	}

}
