/*
 * Disposable-effect body that passes key, contract and a CameraParams wrapping state to
 * registry.d, stores the returned launcher on owner, and returns a DisposeResult over owner with
 * variant 0.
 */
package app.ui

import androidx.activity.result.h_2
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import app.camera.CameraParams
import app.contracts.ResultContract

class LauncherEffectCallback(
    val owner: LauncherHolder,
    val registry: h_2,
    val key: String,
    val contract: ResultContract,
    val state: State<Any?>,
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(p1: DisposableEffectScope): DisposableEffectResult {
        val launcher = registry.d(key, contract, CameraParams(state, 0))
        owner.launcher = launcher
        return DisposeResult(owner, 0)
    }
}
