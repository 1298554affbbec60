package mobi.quarador.music.standard.util.amplitude.utilities;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/** The feed's image view: a Fresco drawee, so that the adapters can set image controllers on it. */
public class EscapeImageView extends SimpleDraweeView {
    public EscapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
