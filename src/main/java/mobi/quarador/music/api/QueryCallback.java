package mobi.quarador.music.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.quarador.music.callback.LoadListener;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.codec.StringCodec;

/**
 * Reply handler for queryAccount. It takes the heart count from the decoded body and reports
 * whether setHearts accepted it.
 */
final class QueryCallback implements com.squareup.okhttp.Callback {
	final String url;
	final LoadListener listener;

	QueryCallback(String url, LoadListener listener) {
		this.url = url;
		this.listener = listener;
	}

	@Override
	public void onFailure(final Request request, final IOException e) {
		Log.e("EscapexAPI", "accessServerError - url: " + url + " \n onFailure: " + e);
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onStop();
				}
			});
		}
	}

	@Override
	public void onResponse(final Response response) throws IOException {
		if (response.isSuccessful()) {
			try {
				final String body = response.body().string();
				if (!TextUtils.isEmpty(body)) {
					final String jsonStr = StringCodec.decode(body);
					// The heart count is the bracketed number at the end of the decoded body
					final Pattern p = Pattern.compile(".\\[(-?[0-9]+\\.?[0-9]*)\\]$");
					// The body is trimmed so trailing whitespace cannot defeat the "$" anchor. For
					// example, "...x[12.5]" yields 12.5 and "...x[-3]" yields -3.
					final Matcher m = p.matcher(jsonStr.trim());
					if (m.find()) {
						if (m.groupCount() == 1) {
							double newHeart = Double.parseDouble(m.group(1));
							final boolean success = SysApplication.getInstance().setHearts(newHeart);

							if (listener != null) {
								// The listener is called on the main looper with the result of
								// setHearts.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										if (success) {
											listener.onStart();
										} else {
											listener.onStop();
										}
									}
								});
							}
						}
					}
				}
			} catch (final Exception e) {
				Log.e("EscapexAPI", "Exception: " + e);
			}
		} else {
			Log.e("EscapexAPI", "onResponse not successful: " + response);
			response.body().string();
		}

	}
}
