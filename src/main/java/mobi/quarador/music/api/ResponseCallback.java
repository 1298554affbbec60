package mobi.quarador.music.api;

import com.squareup.okhttp.ah;

import java.io.IOException;

import mobi.quarador.music.api.callback.TextListener;

/**
 * On success it hands the raw, undecoded body to the TextListener, and otherwise calls onFailure.
 * A transport failure also calls onFailure.
 */
public final class ResponseCallback implements com.squareup.okhttp.i {
	final TextListener listener;

	public ResponseCallback(TextListener listener) {
		this.listener = listener;
	}

	@Override
	public void a(final IOException e) {
		new StringBuilder("onFailure - e: ").append(e);
		if (listener != null) {
			listener.onFailure();
		}
	}

	@Override
	public void a(final ah response) throws IOException {
		new StringBuilder("Response status: ").append(response.c);
		if (response.a()) {
			if (listener != null) {
				listener.onResponse(response.g.d());
			}
		} else {
			response.g.d();
			if (listener != null) {
				listener.onFailure();
			}
		}
	}
}
