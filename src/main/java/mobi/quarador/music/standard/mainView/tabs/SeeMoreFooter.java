/*
 * A list footer with four states: Normal, Loading, NetWorkError and TheEnd. Three of them show a
 * section inflated lazily from a ViewStub in see_more_footer, and Normal shows none. setState
 * passes the request to applyState, which ignores a state equal to the current one. Otherwise
 * applyState hides the other sections and inflates or reveals the one for the new state.
 */
package mobi.quarador.music.standard.mainView.tabs;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

public final class SeeMoreFooter extends RelativeLayout {
    protected FooterState state;
    private ProgressBar loadingProgress;
    private TextView loadingText;
    private View loadingView;
    private View networkErrorView;
    private View endView;

    public SeeMoreFooter(final Context context) {
        super(context);
        // Setting Normal before calling applyState(Normal) makes that call return at once, so no
        // stub is inflated until the first non-Normal state.
        this.state = FooterState.Normal;
        inflate(context, R.layout.see_more_footer, this);
        this.setOnClickListener(null);
        this.applyState(FooterState.Normal);
    }

    public final FooterState getState() {
        return this.state;
    }

    /**
     * A request equal to the current state does nothing, so repeated setState(Loading) calls do
     * not reset the text or visibility.
     */
    public final void setState(FooterState state) {
        this.applyState(state);
    }

    /**
     * Each section is inflated on first use and afterwards only shown or hidden. Null checks skip
     * any section that was never inflated.
     */
    private void applyState(final FooterState state) {
        if (this.state != state) {
            this.state = state;
            View viewStub;
            switch (state) {
                case Loading:
                    this.setOnClickListener((View.OnClickListener) null);
                    if (this.endView != null) {
                        this.endView.setVisibility(View.GONE);
                    }

                    if (this.networkErrorView != null) {
                        this.networkErrorView.setVisibility(View.GONE);
                    }

                    if (this.loadingView == null) {
                        // ViewStub.inflate replaces the stub in the layout, so it can run only
                        // once; later entries reuse loadingView. The progress bar and text
                        // references are captured only here.
                        this.loadingView = ((ViewStub) this.findViewById(R.id.loading_viewstub)).inflate();
                        this.loadingProgress = (ProgressBar) this.loadingView.findViewById(R.id.loading_progress);
                        this.loadingText = (TextView) this.loadingView.findViewById(R.id.loading_text);
                    } else {
                        viewStub = this.loadingView;
                        viewStub.setVisibility(View.VISIBLE);
                    }

                    this.loadingView.setVisibility(View.VISIBLE);
                    this.loadingProgress.setVisibility(View.VISIBLE);
                    // The loading text is set again every time Loading is entered.
                    this.loadingText.setText(R.string.list_footer_loading);
                    break;
                // Unlike the other states, this branch leaves any click listener already set on
                // the footer in place.
                case NetWorkError:
                    if (this.loadingView != null) {
                        this.loadingView.setVisibility(View.GONE);
                    }

                    if (this.endView != null) {
                        this.endView.setVisibility(View.GONE);
                    }

                    if (this.networkErrorView == null) {
                        this.networkErrorView = ((ViewStub) this.findViewById(R.id.network_error_viewstub)).inflate();
                    } else {
                        viewStub = this.networkErrorView;
                        viewStub.setVisibility(View.VISIBLE);
                    }

                    this.networkErrorView.setVisibility(View.VISIBLE);
                    break;
                // Hides every section that has been inflated and inflates nothing.
                case Normal:
                    this.setOnClickListener((View.OnClickListener) null);
                    if (this.loadingView != null) {
                        this.loadingView.setVisibility(View.GONE);
                    }

                    if (this.endView != null) {
                        this.endView.setVisibility(View.GONE);
                    }

                    if (this.networkErrorView != null) {
                        this.networkErrorView.setVisibility(View.GONE);
                    }

                    return;
                case TheEnd:
                    this.setOnClickListener((View.OnClickListener) null);
                    if (this.loadingView != null) {
                        this.loadingView.setVisibility(View.GONE);
                    }

                    if (this.networkErrorView != null) {
                        this.networkErrorView.setVisibility(View.GONE);
                    }

                    if (this.endView == null) {
                        this.endView = ((ViewStub) this.findViewById(R.id.end_viewstub)).inflate();
                    } else {
                        viewStub = this.endView;
                        viewStub.setVisibility(View.VISIBLE);
                    }

                    this.endView.setVisibility(View.VISIBLE);

                    return;
            }
        }

    }
}
