/*
 * Holds a scan delegate and a campaign delegate together so both can be passed as one value.
 */
package com.torroren.android.frontend.ui.main

import com.torroren.android.sdk.integration.AvCampaignDelegate
import com.torroren.android.sdk.integration.AvScanDelegate

class AvSdkDelegateCalls(val scanDelegate: AvScanDelegate, val campaignDelegate: AvCampaignDelegate)
