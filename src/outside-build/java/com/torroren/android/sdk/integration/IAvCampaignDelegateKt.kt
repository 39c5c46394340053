@file:JvmName("IAvCampaignDelegateKt")

package com.torroren.android.sdk.integration

/**
 * Shared Activity Result code for all activity results from the campaign flow
 */
val AV_ACTIVITY_RESULT_CAMPAIGN: Int = 101
