package sound

import android.media.MediaPlayer

/** Holds the player of the scan-done sound, so a new sound releases the last one. */
object ScanSoundPlayer {
    @JvmStatic var mediaPlayer: MediaPlayer? = null
}
