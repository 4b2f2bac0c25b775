// Stand-in for PLDroidPlayer 2.x PLVideoTextureView: a plain dark surface keeping the player's state; it decodes no video.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.PLOnInfoListener;

public class PLVideoTextureView extends FrameLayout {
    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    private static final int MEDIA_INFO_BUFFERING_END = 702;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable prepare = new Runnable() {
        @Override
        public void run() {
            prepared = true;
            if (playing) {
                startRendering();
            }
        }
    };
    private String videoPath;
    private boolean looping;
    private boolean prepared;
    private boolean playing;
    private boolean rendering;
    private View bufferingIndicator;
    private PLOnInfoListener onInfoListener;

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View surface = new View(context);
        surface.setBackgroundColor(Color.BLACK);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The surface always fills the view (the callers ask for 2, paved parent). */
    public void setDisplayAspectRatio(int ratio) {
    }

    /** A new path is "prepared" on the next main-loop turn; a start() made before then takes effect there. */
    public void setVideoPath(String path) {
        handler.removeCallbacks(prepare);
        videoPath = path;
        prepared = false;
        rendering = false;
        if (path != null && !path.isEmpty()) {
            handler.post(prepare);
        }
    }

    /** Kept for the caller; with no real media the stand-in never reaches an end to loop from. */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void start() {
        playing = true;
        if (prepared) {
            startRendering();
        } else if (bufferingIndicator != null && videoPath != null) {
            bufferingIndicator.setVisibility(VISIBLE);
        }
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopPlayback() {
        handler.removeCallbacks(prepare);
        videoPath = null;
        prepared = false;
        playing = false;
        rendering = false;
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfoListener = listener;
    }

    /** First start after preparing: the first frame is up and nothing is left to buffer. */
    private void startRendering() {
        if (rendering) {
            return;
        }
        rendering = true;
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(GONE);
        }
        if (onInfoListener != null) {
            onInfoListener.onInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
            onInfoListener.onInfo(MEDIA_INFO_BUFFERING_END, 0);
        }
    }
}
