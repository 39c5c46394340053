package com.torroren.android.common.util.device;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.VibrationEffect;
import android.os.Vibrator;

/** The end of a scan, to the ear (the brand's sound) and to the hand (a short vibration), as enabled. */
public final class ScanFeedback {
    private ScanFeedback() {
    }

    public static void play(Context context, int soundRes, boolean acoustic, boolean haptic) {
        if (acoustic) {
            MediaPlayer player = MediaPlayer.create(context, soundRes);
            if (player != null) {
                player.setOnCompletionListener(MediaPlayer::release);
                player.start();
            }
        }
        if (haptic) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }
}
