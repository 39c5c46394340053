package app.scan.callbacks

import android.os.CountDownTimer
import com.torroren.android.sdk.scan.ScanFragment
import viewfinders.BracketScanBaseView

/** Counts down the time the powered-by logo shows, or the time a detected label stays highlighted. */
class ScanCountdownTimer(private val owner: Any) : CountDownTimer(3000L, 1000L) {
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        when (owner) {
            is ScanFragment -> owner.fadeOutPoweredByLogo()
            is BracketScanBaseView -> owner.countdownFinished()
        }
    }
}
