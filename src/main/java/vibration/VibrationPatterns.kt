package vibration

import android.os.VibrationEffect

object VibrationPatterns {
    fun scanDoneEffect(): VibrationEffect = VibrationEffect.createOneShot(250L, VibrationEffect.DEFAULT_AMPLITUDE)
}
