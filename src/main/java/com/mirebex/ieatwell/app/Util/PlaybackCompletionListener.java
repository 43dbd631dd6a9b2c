/*
 * Completion listener that releases a MediaPlayer when its playback ends and ignores a null
 * player; the released player cannot be used again.
 */
package com.mirebex.ieatwell.app.Util;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    /**
     * Releases the player once playback ends so its native resources are freed.
     */
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

}
