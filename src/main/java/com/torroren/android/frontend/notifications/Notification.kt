/*
 * Describes one notification as kotlinx-serializable JSON, where the image field uses the key
 * image_url and may be null, like link.
 */
package com.torroren.android.frontend.notifications

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Notification(
    val deliveryId: String,
    val title: String,
    val message: String,
    @SerialName("image_url")
    val imageUrl: String?,
    val link: String?,
    val date: Instant,
    val read: Boolean,
) {
    companion object
}
