/*
 * Serializable notification entry whose read flag can be changed in place and whose image_url JSON
 * key maps to imageUrl.
 */
package com.torroren.android.sdk.brand.views.notifications

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Notification(
    val deliveryId: String,
    var read: Boolean,
    val title: String,
    val message: String,
    @SerialName("image_url")
    val imageUrl: String? = null,
    val link: String? = null,
    val date: String
)
