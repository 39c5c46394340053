/*
 * Stand-in, not the product's code: the launcher-badge library that the brand app calls is not
 * served by the registries. It shows the count the way a launcher listens for it, by the badge
 * broadcast that names the app and its start activity.
 */
package me.leolin.shortcutbadger;

import android.content.Context;
import android.content.Intent;

public final class ShortcutBadger {
    private ShortcutBadger() {
    }

    public static boolean applyCount(Context context, int badgeCount) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) return false;
        context.sendBroadcast(new Intent("android.intent.action.BADGE_COUNT_UPDATE")
                .putExtra("badge_count", badgeCount)
                .putExtra("badge_count_package_name", context.getPackageName())
                .putExtra("badge_count_class_name", launch.getComponent().getClassName()));
        return true;
    }
}
