/*
 * Fetches search suggestions for a typed query on a background thread and loads them into a
 * SuggestionAdapter. fetchSuggestions wraps the network query so that any exception becomes a null
 * result, and onPostExecute then leaves the adapter untouched, keeping the suggestions it already
 * showed. querySuggestions requests an XML suggestion list, parses it with DOM and collects one
 * string per suggestion element.
 */
package mobi.quarador.music.standard.util.task;

import android.os.AsyncTask;
import android.util.Log;

import quarador.android.a125rkelly.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import mobi.quarador.music.standard.application.SysApplication;

public final class GoogleSuggestTask extends AsyncTask<String, Void, List<String>> {
    private SuggestionAdapter adapter;

    protected final List<String> doInBackground(String[] params) {
        return fetchSuggestions(params);
    }

    protected final void onPostExecute(List<String> strings) {
        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("onPostExecute - strings: ");
        sb.append(strings);

        if (strings != null) {
            // Clearing before adding replaces the old list instead of appending to it;
            // notifyDataSetChanged makes the attached view redraw.
            adapter.clear();
            adapter.addAll(strings);
            adapter.notifyDataSetChanged();
        }
    }

    public GoogleSuggestTask(SuggestionAdapter adapter) {
        this.adapter = adapter;
    }


    /**
     * Only params[0] is queried, and at least one argument is required because it is read outside
     * the try block.
     */
    private static List<String> fetchSuggestions(String... params) {
        StringBuilder sb = new StringBuilder();
        sb.append("GoogleSuggestionTask - doInBackground - params: ");
        sb.append(params[0]);
        List strings = null;
        try {
            strings = querySuggestions(params[0]);
        } catch (Exception e) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Exception: ");
            sb2.append(e);
            Log.e("GoogleSuggestionTask", sb2.toString());
        }

        return strings;
    }

    private static List<String> querySuggestions(String input) throws Exception {
        List suggestions;
        suggestions = new ArrayList();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // refuse DOCTYPE declarations where the parser supports it
        try {
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
        }
        dbf.setExpandEntityReferences(false);
        HttpClient httpclient = new DefaultHttpClient();
        StringBuilder url = new StringBuilder();
        url.append(SysApplication.getInstance().getString(R.string.google_suggest_url)).append("?output=toolbar&q=");
        // URLEncoder turns spaces into plus signs, so input "r kelly" gives
        // "...?output=toolbar&q=r+kelly&hl=en"; the %EF%BB%BF sequence is then removed from the
        // encoded text.
        url.append(URLEncoder.encode(input).replace("%EF%BB%BF", ""));
        url.append("&hl=en");
        HttpGet httpget = new HttpGet(url.toString());
        httpget.setHeader("charset", "utf-8");
        ResponseHandler responsehandler = new BasicResponseHandler();
        String response = (String) httpclient.execute(httpget, responsehandler);
        // The reply text is re-encoded as UTF-8 bytes because the DOM parser reads from a byte
        // stream.
        ByteArrayInputStream bais = new ByteArrayInputStream(response.getBytes("UTF-8"));

        org.w3c.dom.Document doc = dbf.newDocumentBuilder().parse(bais);
        org.w3c.dom.Element element = doc.getDocumentElement();
        NodeList suggs = element.getElementsByTagName("suggestion");

        // Suggestions keep document order; an element without a data attribute adds an empty
        // string, since DOM getAttribute returns "" for a missing attribute.
        for (int i = 0; i < suggs.getLength(); i++) {
            Element sugg = (Element) suggs.item(i);
            suggestions.add(sugg.getAttribute("data"));
        }
        return suggestions;
    }
}
