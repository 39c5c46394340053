package com.torroren.android.sdk.commons.ui.animation

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import display.DisplayRotation

/** The result screens' circle: sized to the screen, it bounces gently. */
object CircleAnimation {
    fun startFragmentBounceAnimationToScreenWidth(context: Context?, view: View?): ValueAnimator? {
        view ?: return null
        val size = (DisplayRotation.getDisplaySize(context) * 0.8f).toInt()
        view.layoutParams?.let {
            it.width = size
            it.height = size
            view.layoutParams = it
        }
        return ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat("scaleX", 1f, 1.03f),
            PropertyValuesHolder.ofFloat("scaleY", 1f, 1.03f),
        ).apply {
            duration = 800
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }
}
