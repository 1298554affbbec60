package mobi.quarador.music.api;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import mobi.quarador.music.api.callback.TextListener;

/**
 * On success it hands the raw, undecoded body to the TextListener, and otherwise calls onFailure.
 * A transport failure also calls onFailure.
 */
public final class ResponseCallback implements com.squareup.okhttp.Callback {
	final TextListener listener;

	public ResponseCallback(TextListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFailure(final Request request, final IOException e) {
		new StringBuilder("onFailure - e: ").append(e);
		if (listener != null) {
			listener.onFailure();
		}
	}

	@Override
	public void onResponse(final Response response) throws IOException {
		new StringBuilder("Response status: ").append(response.code());
		if (response.isSuccessful()) {
			if (listener != null) {
				listener.onResponse(response.body().string());
			}
		} else {
			response.body().string();
			if (listener != null) {
				listener.onFailure();
			}
		}
	}
}
