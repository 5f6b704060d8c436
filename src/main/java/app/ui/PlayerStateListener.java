/*
 * Starts and stops the activity's subtitle updater through the activity's Handler as the player's
 * play request and playback state change.
 */
package app.ui;

import android.util.Log;

import com.google.android.exoplayer2.Player;

import com.norverix.subtitlecreator.MainActivity;

/**
 * The subtitle updater runs only while play is requested and the state is STATE_READY. Every
 * other combination removes it from the handler.
 */
public final class PlayerStateListener implements Player.EventListener {

    public final MainActivity activity;

    public PlayerStateListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayerStateChanged(final boolean playRequested, final int playbackState) {
        Log.d("log", "player state " + playbackState + " " + playRequested);
        if (playRequested && playbackState == Player.STATE_READY) {
            Log.d("log", "player played");
            // post queues the updater once more on every ready-and-playing event; removeCallbacks
            // in the other branches drops every queued copy.
            activity.handler.post(activity.subtitleUpdater);
        } else if (playRequested) {
            // Play requested while not ready, such as during buffering, pauses updates until the
            // state reaches STATE_READY again.
            activity.handler.removeCallbacks(activity.subtitleUpdater);
            Log.d("log", "player buffering");
        } else if (playbackState == Player.STATE_ENDED) {
            Log.d("log", "player ended");
            activity.handler.removeCallbacks(activity.subtitleUpdater);
        } else {
            Log.d("log", "player paused");
            activity.handler.removeCallbacks(activity.subtitleUpdater);
        }
    }
}
