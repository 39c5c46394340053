/*
 * Runs one of two campaign-delegate requests for a web result fragment: action 1 asks for contact,
 * and any other value reports the result's non-null incident sections.
 */
package app.result.webview

class ResultActionRunnable(val fragment: WebResultFragment, val action: Int) : Runnable {
    override fun run() = when (action) {
        0 -> fragment.campaignDelegate.avIncidentRequest(fragment.scanResult.incidentSections.orEmpty().filterNotNull())
        1 -> fragment.campaignDelegate.avContactUsRequest()
        else -> fragment.campaignDelegate.avIncidentRequest(fragment.scanResult.incidentSections.orEmpty().filterNotNull())
    }

}
