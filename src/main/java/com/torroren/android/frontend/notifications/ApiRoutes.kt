/*
 * Holds the request paths of the notification endpoints, each built on one shared version prefix.
 */
package com.torroren.android.frontend.notifications

object ApiRoutes {
    private const val API_VERSION = "/api/v2"

    const val GET_NOTIFICATIONS = "$API_VERSION/notifications"
    const val REGISTER_FCM = "$API_VERSION/register_fcm"
    const val SET_READ = "$API_VERSION/notifications/set_read"
}
