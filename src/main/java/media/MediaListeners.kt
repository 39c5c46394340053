package media

import android.media.MediaPlayer
import sound.ScanSoundPlayer

private fun release(player: MediaPlayer) {
    player.release()
    if (ScanSoundPlayer.mediaPlayer === player) ScanSoundPlayer.mediaPlayer = null
}

class MediaCompletionListener : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer) = release(player)
}

class MediaErrorListener : MediaPlayer.OnErrorListener {
    override fun onError(player: MediaPlayer, what: Int, extra: Int): Boolean {
        release(player)
        return true
    }
}
