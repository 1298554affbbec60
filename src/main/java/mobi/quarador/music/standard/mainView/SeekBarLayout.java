package mobi.quarador.music.standard.mainView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import quarador.android.a125rkelly.R;

/**
 * The track position strip: elapsed time, seek bar and duration. Its views are static, so
 * MusicService reads them once it is initialised; the last inflated strip wins.
 */
public class SeekBarLayout extends LinearLayout {
    public static SeekBar seekBar;
    public static TextView elapsedText;
    public static TextView durationText;

    public SeekBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        seekBar = (SeekBar) findViewById(R.id.seekbar_progress);
        elapsedText = (TextView) findViewById(R.id.seekbar_elapsed);
        durationText = (TextView) findViewById(R.id.seekbar_duration);
    }
}
