/*
 * Builds a history and search page around the shared localWebView from SocialMediaFragment. The
 * inflated layout becomes SocialMediaFragment's static currentView, and the WebView is moved out
 * of any earlier parent into this page's container. A search box loads Google search results into
 * the WebView. Two callback objects watch the outer scroll view and the WebView; on each touch
 * release they reapply containerBar's visibility from visibleFlag and call flagPendingStats when
 * the offset changed between down and up. Typing fetches suggestions through GoogleSuggestTask
 * into a SuggestionAdapter. The WebView stays hidden while its URL still equals the local_link
 * string.
 */
package mobi.quarador.music.standard.mainView;

import static mobi.quarador.music.standard.mainView.SocialMediaFragment.containerBar;
import static mobi.quarador.music.standard.mainView.SocialMediaFragment.currentView;
import static mobi.quarador.music.standard.mainView.SocialMediaFragment.localWebView;
import static mobi.quarador.music.standard.mainView.SocialMediaFragment.flagPendingStats;
import static mobi.quarador.music.standard.mainView.SocialMediaFragment.visibleFlag;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

import java.util.ArrayList;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.extendobject.NestedScrollCallbacks;
import mobi.quarador.music.standard.util.extendobject.NestedScrollViewWithTitle;
import mobi.quarador.music.standard.util.extendobject.ScrollCallbackWebView;
import mobi.quarador.music.standard.util.extendobject.ScrollCallbacks;
import mobi.quarador.music.standard.util.task.GoogleSuggestTask;
import mobi.quarador.music.standard.util.task.SuggestionAdapter;

public final class HistorySearchFragment extends Fragment {

    NestedScrollViewWithTitle scrollView;
    FrameLayout container;
    LinearLayout headerLayout;
    AutoCompleteTextView searchInput;
    /**
     * Scroll offsets taken at touch down and up. The current media is flagged for stats only
     * when they differ; a tap without scrolling just reapplies visibleFlag.
     */
    int scrollYOnDown, scrollYOnUp;
    /**
     * Callbacks for the outer scroll view; onScrollYChanged keeps scrollYOnUp current while
     * dragging, and the release handler reads the offset again before comparing.
     */
    ScrollCallbacks firstScrollCallbacks = new ScrollCallbacks() {
        @Override
        public void onScrollYChanged(int scrollY) {
            scrollYOnUp = scrollY;
        }

        @Override
        public void onDownMotionEvent() {
            new StringBuilder("onDownMotionEvent==").append(scrollView.getScrollY());
            scrollYOnDown = scrollView.getScrollY();
        }

        @Override
        public void onUpOrCancelMotionEvent() {
            new StringBuilder("onUpOrCancelMotionEvent scrollY==").append(scrollView.getScrollY());
            scrollYOnUp =  scrollView.getScrollY();
            // Visibility comes from visibleFlag, and a scroll flags the current media for
            // stats.
            containerBar.setVisibility(visibleFlag ? View.VISIBLE : View.GONE);

            if(scrollYOnDown != scrollYOnUp) {
                flagPendingStats();
            }
        }
    };
    /**
     * Down and up offsets for touches on the WebView, taken from the container FrameLayout that
     * holds it; onScrollYChanged overwrites the up value as scrolling is reported.
     */
    int scrollYOnDown2, scrollYOnUp2;
    NestedScrollCallbacks secondScrollCallbacks = new NestedScrollCallbacks() {
        @Override
        public void onScrollYChanged(int scrollY) {
            scrollYOnUp2 = scrollY;
        }

        @Override
        public void onDownMotionEvent() {
            new StringBuilder("onDownMotionEvent==").append(container.getScrollY());
            scrollYOnDown2 = container.getScrollY();
        }

        @Override
        public void onUpOrCancelMotionEvent() {
            new StringBuilder("onUpOrCancelMotionEvent scrollY==").append(container.getScrollY());
            scrollYOnUp2 =  container.getScrollY();
            containerBar.setVisibility(visibleFlag ? View.VISIBLE : View.GONE);

            if(scrollYOnDown2 != scrollYOnUp2) {
                flagPendingStats();
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The assignment goes to a shared static field, so SocialMediaFragment sees the view of
        // whichever page inflated most recently.
        currentView = inflater.inflate(R.layout.webview_layout_main_history, container, false);


        scrollView = (NestedScrollViewWithTitle) currentView.findViewById(R.id.webview_table_history_layout);
        // The cast below requires localWebView to be a ScrollCallbackWebView, and each view
        // creation gives the one shared WebView this page's callbacks.
        scrollView.setCallbacks(firstScrollCallbacks);
        ((ScrollCallbackWebView)localWebView).setCallbacks(secondScrollCallbacks);


        this.container = (FrameLayout) currentView.findViewById(R.id.webView_container);
        // A View can have only one parent, and addView throws if the child still has one, so the
        // shared WebView is detached from its previous container first.
        ViewGroup parentViewGroup = (ViewGroup) localWebView.getParent();
        if(parentViewGroup != null) {
            parentViewGroup.removeView(localWebView);
        }
        this.container.addView(localWebView);

        headerLayout = (LinearLayout) currentView.findViewById(R.id.webView_header_layout);
        headerLayout.setVisibility(View.VISIBLE);
        searchInput = (AutoCompleteTextView) currentView.findViewById(R.id.webView_search);
        Drawable iconSearch = ContextCompat.getDrawable(getActivity(), R.drawable.cover_playlist_mag);
        // setCompoundDrawables draws only with bounds set; here the icon is a 64 by 64 pixel
        // square at the start of the field.
        iconSearch.setBounds(0, 0, 64, 64);
        searchInput.setCompoundDrawables(iconSearch, null, null, null);
        // Picking a suggestion searches at once with that row's text, which assumes every
        // suggestion row is a TextView.
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view;
                CharSequence query = textView.getText();

                if(!TextUtils.isEmpty(query)) {

                    SysApplication.countTracking("R18");
                    // Uri.encode escapes the query, e.g. "r&b hits" becomes "r%26b%20hits", so
                    // spaces and ampersands cannot break the q parameter.
                    localWebView.loadUrl("https://www.google.com/search?q=" + Uri.encode(query.toString()));

                    // Clearing the box and hiding the header leaves only the results page on
                    // screen.
                    searchInput.setText("");
                    headerLayout.setVisibility(View.GONE);

                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Search, Done or a hardware Enter key-down all submit; && binds tighter than ||,
                // so the key test is one grouped alternative, and a null event skips it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null &&
                                event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    String query = searchInput.getText().toString();

                    if(!TextUtils.isEmpty(query)) {

                        SysApplication.countTracking("R18");
                        localWebView.loadUrl("https://www.google.com/search?q=" + Uri.encode(query));

                        searchInput.setText("");
                        headerLayout.setVisibility(View.GONE);

                    }


                    // The action counts as consumed even when the query is empty, so the
                    // keyboard's default handling does not run.
                    handled = true;
                }
                return handled;
                }
            });


        searchInput.setTypeface(SysApplication.typeface);
        final SuggestionAdapter adapter = new SuggestionAdapter(getActivity(), new ArrayList<String>());
        searchInput.setAdapter(adapter);
        searchInput.addTextChangedListener(new TextWatcher() {
            // Remembers the last text sent for suggestions so identical text triggers no second
            // request; empty text sends nothing and leaves lastQuery as it was, so retyping the
            // same query after clearing the box fetches nothing new.
            private String lastQuery = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();
                if(!TextUtils.isEmpty(query) && !query.equals(lastQuery)) {
                    lastQuery = query;
                    // User search for autocomplete query text
                    new GoogleSuggestTask(adapter).execute(query);
                }
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Hide inputMethod tips
                    InputMethodManager imm = (InputMethodManager) HistorySearchFragment.this.getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        String resetLink = getActivity().getString(R.string.local_link);

        // Calling equals on resetLink also covers a null URL from a WebView that has loaded
        // nothing, which counts as different and makes the WebView visible.
        if (!resetLink.equals(localWebView.getUrl()) ) {
            localWebView.setVisibility(View.VISIBLE);
        } else {
            localWebView.setVisibility(View.GONE);
        }


        return currentView;
    }

}
