package com.torroren.android.sdk.brand

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import org.robolectric.Shadows.shadowOf

/** The device's home screen, a launcher that takes badge counts (the host's part, as on a phone). */
fun deviceLauncherTakesBadges(context: Context) {
    val pm = shadowOf(context.packageManager)
    pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.launcher"; name = "Launcher" } })
    pm.addResolveInfoForIntent(Intent("android.intent.action.BADGE_COUNT_UPDATE"),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.launcher"; name = "BadgeReceiver" } })
}
