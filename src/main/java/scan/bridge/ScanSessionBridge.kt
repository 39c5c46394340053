/*
 * Connects a scan screen's delegate to two engines: a network client that talks to the server and
 * a Core that processes frames. AVAS callbacks feed data into Core through signalStep, and Core
 * host calls are turned into delegate events or forwarded back to AVAS. A background worker
 * thread, started by startWorker and stopped by shutdown, waits for step signals and the frame
 * interval before asking Core for the next frame. Shared atomics and flags guarded by stepLock
 * coordinate the callback threads with the worker. The session result is assembled from stored
 * label data, code content and authentication result when AVAS reports the session ended.
 */
package scan.bridge

import android.content.Context
import android.location.Location
import android.util.Log
import com.torroren.android.sdk.R
import com.torroren.android.sdk.commons.settings.AvSdkSettings
import com.torroren.android.sdk.integration.AvAuthenticationResult
import com.torroren.android.sdk.integration.AvIncidentSection
import com.torroren.android.sdk.integration.AvInfo
import com.torroren.android.sdk.integration.AvScanCampaignAction
import com.torroren.android.sdk.integration.AvScanConfig
import com.torroren.android.sdk.integration.AvScanError
import com.torroren.android.sdk.integration.AvScanResult
import com.torroren.android.sdk.integration.AvScanResultAction
import com.torroren.android.sdk.scan.ScanFragment
import com.torroren.android.sdk.scan.session.IScanSessionDelegate
import com.torroren.android.sdk.scan.session.avas.AvasDeviceMapBuilder
import com.torroren.avas.AvasClient
import com.torroren.avas.IAvasDelegate
import com.torroren.avas.dtos.AttestationMode
import com.torroren.avas.dtos.Configuration
import com.torroren.avas.dtos.DebugFlags
import com.torroren.avas.dtos.ErrorCode
import com.torroren.avas.dtos.ExposureControl
import com.torroren.avas.dtos.GeoLocation
import com.torroren.avas.dtos.GeoLocationSource
import com.torroren.avas.dtos.LabelData
import com.torroren.avas.dtos.Limits
import com.torroren.avas.dtos.ParticipantResult
import com.torroren.avas.dtos.ResultUrl
import com.torroren.avas.dtos.ScanDesign
import com.torroren.avas.dtos.UrlUpdate
import com.torroren.avas.dtos.Version
import com.torroren.avcore.Core
import com.torroren.avcore.CoreException
import com.torroren.avcore.ICoreDelegate
import com.torroren.avcore.dtos.AuthenticationResult
import com.torroren.avcore.dtos.HostCall
import com.torroren.avcore.dtos.InitializationData
import com.torroren.commons.dtos.PieceOfIntelligence
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class ScanSessionBridge(context: Context, scanSessionDelegate: ScanFragment?,
                        scanConfig: AvScanConfig, avasDeviceMapBuilder: AvasDeviceMapBuilder): ScanSession,
    IAvasDelegate, ICoreDelegate
{
    private val context = context
    // Held as var so shutdown can null it; every later callback then skips the delegate through
    // the safe call.
    private var scanSessionDelegate : IScanSessionDelegate? = scanSessionDelegate
    private val avasLock = Object()
    private val coreLock = Object()
    private val settings = AvSdkSettings(context)
    // Set only in avasSessionStarted; onLocation sends nothing before it is true.
    private val sessionStarted = AtomicBoolean(false)
    // Guards the one-time frame credit in avasTcc, and gates participant results and telemetry
    // being forwarded to AVAS.
    private var tccReceived = AtomicBoolean( false)
    private var participantResultReceived = AtomicBoolean( false)
    // Shared by invokeOnCore and the participant_result handler, so whichever path sets it first
    // is the only one that reports to the delegate.
    private var coreErrorReported = AtomicBoolean(false)
    internal var coreError : CoreException? = null
    // Incremented by the first TCC and by each frame_wanted host call; the worker compares
    // snapshots of it to tell a new step from a finished frame wait.
    val framesRemaining = AtomicInteger(0)
    val isBusy = AtomicBoolean(false)

    private val stepLock = ReentrantLock() //used for signaling steps
    private val stepCondition = stepLock.newCondition() //step signal
    private var stepDone = false //step signal flag, must be guarded by the stepLock
    private var stopRequested = false //stop signal flag, must be guarded by the stepLock

    private var workerThread : Thread? = null

    private var labelData : LabelData? = null
    private var authenticationResult : AuthenticationResult =  AuthenticationResult.OTHER
    private var sessionId : String? = null

    private var codeContent : CodeContent? = null

    // Milliseconds between frames derived from the server limits; 0 means the stream is not
    // enabled and the worker falls back to 600 ms waits.
    val frameInterval = AtomicInteger(0)

    internal var avasClient: AvasClient?
    internal var core: Core?
    val lastFrameTime = AtomicLong(0)


    init {
        // A null API key stops construction here before any engine is created.
        var apiKeyPassedIn = scanConfig.apiKey() ?: throw RuntimeException("\n                    SDK API key not set.\n                    Please set the apiKey in the SDK configuration.")

        val initData = InitializationData("client", true)

        // A null or empty session certificate list both become an empty array.
        val avasHistoricResults = scanConfig.sessionCert()?.takeIf { it.isNotEmpty() }?.toTypedArray()
            ?: emptyArray()

        val serverURLs = scanConfig.endpoints().toTypedArray()
        val installId = settings.recentInstallId

        val coreVersion = Version(Core.productName(),
            AvInfo.coreVersion(),
            AvInfo.coreGitHash())

        val avasClientVersion = Version("TorroRenSDK-Android", "8.4.15",
            "af5da7aae1c78e25a13545fcfbe2431c2ec0f791")

        val deviceMaps = avasDeviceMapBuilder.build().toTypedArray()

        // Maps by ordinal, so the two attestation mode enums must keep the same order.
        val attestationMode = AttestationMode.fromInteger(scanConfig.attestationMode().ordinal)

        val attestationCert = scanConfig.attestationCert()

        val coreConfiguration = Configuration(
            DebugFlags(true, false),
            avasHistoricResults, serverURLs, installId, apiKeyPassedIn, "client", coreVersion, avasClientVersion, deviceMaps, attestationMode, attestationCert,
            scanConfig.scanDesign(context).name.let { uiModeName ->
                ScanDesign.valueOf(uiModeName)
            })


        // Core is created before the AVAS client and both receive this object as their delegate,
        // so callbacks can arrive as soon as each constructor runs.
        core = Core(initData, this)
        avasClient = AvasClient(coreConfiguration, this)
    }

    // Runs the block under avasLock only if the client is non-null, serialising every call into
    // AVAS.
    private fun invokeOnAvas(completion: (AvasClient) -> Unit) { synchronized(avasLock) { avasClient?.let(completion) } }

    // Serialises Core calls under coreLock and turns a CoreException into a single fatal delegate
    // error; later exceptions are logged but not reported again.
    private fun invokeOnCore(command: (Core) -> Unit) {
        try {
            synchronized(coreLock) { core?.let(command) }
        } catch (e: CoreException) {
            Log.e("AV-SDK", "${ScanSessionBridge::class.java} : Error in Core: ", e)

            val alreadyErrored = coreErrorReported.getAndSet(true)

            if (!alreadyErrored) {
                coreError = e
                scanSessionDelegate?.scanSessionUnexpectedError(
                    true,
                    AvScanError.UNKNOWN,
                    context.getString(R.string.message_exception) +
                            " Core raised an exception: ${e.message}",
                    null)
            }
        }

    }

    override fun avasBusy(busy: Boolean) {
        isBusy.set(busy)
    }

    // A URL that fails to parse becomes null rather than aborting the error report.
    override fun avasError(code: ErrorCode, error: String, urlString: String?) {
        val url = urlString?.let {
            try {
            URL(it)
                }
                catch (e: MalformedURLException) {
            null
        }
        }

        when (code) {
            ErrorCode.CLIENT_NETWORK,
            ErrorCode.SERVER_TIMEOUT -> {
                // Network and timeout errors first pass a session action to Core and then report
                // the connection as lost; every other code goes to the delegate as a non-fatal
                // error.
                invokeOnCore(SessionAction(this, 0))
                scanSessionDelegate?.scanSessionConnectionLostError()
            }

             ErrorCode.SERVER_INVALID_API_KEY -> {
                 scanSessionDelegate?.scanSessionUnexpectedError(
                     false,
                     AvScanError.INVALID_API_KEY,
                     error,
                     url
                 )
             }

            ErrorCode.SERVER_UPDATE_REQUIRED -> {
                scanSessionDelegate?.scanSessionUnexpectedError(
                    false,
                    AvScanError.OUTDATED,
                    error,
                    url
                )
            }

            ErrorCode.SERVER_POLICY_VIOLATION -> {
                scanSessionDelegate?.scanSessionUnexpectedError(
                    false,
                    AvScanError.POLICY_VIOLATION,
                    error,
                    url
                )
            }

            else -> {
                // Unmapped codes keep the code name in the message, giving for example "CODE:
                // error text".
                scanSessionDelegate?.scanSessionUnexpectedError(
                    false,
                    AvScanError.UNKNOWN,
                    "${code.toString()}: ${error}",
                    url
                )
            }
        }
    }

    // A null control is ignored, leaving the exposure controller as it was.
    override fun avasExposureControl(control: ExposureControl?) {
        if (control != null) {
            scanSessionDelegate?.scanSessionExposurePidControllerConfigure(control)
        }

    }

    override fun avasLabelData(labelData: LabelData) {
        this.labelData = labelData

        scanSessionDelegate?.scanSessionAuthenticationStarted(labelData)
    }

    override fun avasLimits(limits: Limits?) {
        // Converts frames per second into a frame interval: maxFPS 20 gives 1.0 / 20 = 0.05 s,
        // stored as 50 ms; maxFPS 0 gives 0, which disables the stream; null limits fall back to 1
        // fps, stored as 1000 ms.
        val fps = if (limits?.maxFPS==0)
            0.0
        else
            1.0 / (limits?.maxFPS ?: 1)

        frameInterval.set((fps * 1000).toInt())
    }

    override fun avasNetworkDone() {
        signalStep(WorkerStart.stepCore)
    }

    override fun avasParticipantLeft(role: String) {
        signalStep { core -> core.participantLeft(role) }
    }

    override fun avasParticipantResult(pr: ParticipantResult) {
        signalStep { core -> core.participantResult(pr) }
    }

    override fun avasPoi(poi: PieceOfIntelligence) {
        signalStep(PoiAction(poi, 0))
    }

    // Builds the final result only if a delegate is still attached; after shutdown nothing is
    // delivered.
    override fun avasSessionEnded(attestationToken: ByteArray, update : UrlUpdate?) {
        scanSessionDelegate?.let { delegate ->

            val authenticationResult : AvAuthenticationResult = AvAuthenticationResult.valueOf(
                authenticationResult.name)

            // The attestation token bytes are passed on as US-ASCII text.
            val resultGfit = String(attestationToken, Charsets.US_ASCII)
            val currentLabelData = labelData

            val authenticated = this.authenticationResult == AuthenticationResult.AUTHENTIC

            val resultSessionId = sessionId ?: ""
            // The label id is rendered in base 36 upper case, so 35 becomes "Z" and 36 becomes
            // "10"; without label data it is empty.
            val resultSlid = currentLabelData?.slid?.toString(36)?.uppercase(Locale.ROOT) ?: ""
            val resultType = codeContent?.rawCodeType
            val resultCodeRaw = codeContent?.rawData
            val resultCode = codeContent?.rawText

            // URLs from the session-end update take precedence over those in the label data.
            val resultUrls : Array<ResultUrl>? = update?.resultUrls ?: currentLabelData?.resultUrls
            val resultUrlForThisResult = resultUrls?.firstOrNull{ it.authenticationResult == this.authenticationResult }


            val incidentSectionsArray = currentLabelData?.incidentSections?.map {
                AvIncidentSection.valueOf(it.name)
            }

            // Only AUTHENTIC and COUNTERFEIT can lead to a URL action: no matching URL gives
            // STATIC, a URL containing "skip" gives SKIP, one containing "default_" gives STATIC,
            // and any other URL gives URL. Every other result is UNDEFINED.
            val resultAction : AvScanResultAction = when (this.authenticationResult) {
                AuthenticationResult.AUTHENTIC,
                AuthenticationResult.COUNTERFEIT-> {
                     if (resultUrlForThisResult == null) {
                        AvScanResultAction.STATIC
                    } else {
                         when {
                             resultUrlForThisResult.url?.contains("skip")==true -> AvScanResultAction.SKIP
                             resultUrlForThisResult.url?.contains("default_")==true -> AvScanResultAction.STATIC
                             else -> AvScanResultAction.URL
                         }
                    }
                }
                else -> { AvScanResultAction.UNDEFINED }
            }

            val resultActionLink = resultUrlForThisResult?.url

            val campaignUrl = update?.campaignUrl ?: currentLabelData?.campaignUrl
            val domainsMappedToDefaultBehaviour = arrayOf(
                "https://web.zappar.com",
                "https://partner-demo.example",
                "https://play.google.com/store/apps",
                "https://apps.appinchina.com.cn/")

            // Checks are ordered: the system-browser marker or any listed domain prefix wins, then
            // null gives UNDEFINED, an empty string gives SKIP, and anything else gives WEBSITE.
            val campaignAction : AvScanCampaignAction = when {
                campaignUrl?.contains("torroren-sdk:system-browser:") ?: false -> AvScanCampaignAction.SYSTEM_BROWSER
                domainsMappedToDefaultBehaviour.any { campaignUrl?.contains(it) ?: false } -> AvScanCampaignAction.SYSTEM_BROWSER
                campaignUrl == null -> AvScanCampaignAction.UNDEFINED
                campaignUrl.isEmpty() -> AvScanCampaignAction.SKIP
                else -> AvScanCampaignAction.WEBSITE
            }

            // The marker is stripped so the delegate receives a plain URL, while a URL without the
            // marker passes through unchanged.
            val cleanUrl = campaignUrl?.removePrefix("torroren-sdk:system-browser:")

            delegate.scanSessionDidCompleteWithResult(
                AvScanResult(authenticated, resultSessionId,
                    resultSlid, resultType, resultCodeRaw, resultCode,
                    authenticationResult, resultGfit, resultAction,
                    resultActionLink, campaignAction, cleanUrl,
                    incidentSectionsArray
                )
            )

        }
    }

    override fun avasSessionStarted(sessionId: String, installId: String) {
        settings.recentInstallId = installId
        sessionStarted.set(true)
        this.sessionId = sessionId
        settings.recentSessionId = sessionId

        scanSessionDelegate?.scanSessionReadyToScan()
    }

    // Core gets every TCC, but only the first one adds a frame credit.
    override fun avasTcc(tcc: String) {
        signalStep {
            core -> core.updateTcc(tcc)
        }

        if (!tccReceived.getAndSet(true)) {
            framesRemaining.incrementAndGet()
        }
    }

    override fun coreHostCall(hostCall: HostCall) : Boolean {
        when (hostCall.name) {
            "participant_result" -> {
                // Only the first participant result is processed; later ones are acknowledged and
                // ignored.
                if (!participantResultReceived.getAndSet(true)) {
                    // Results are forwarded to the server only after a TCC has arrived.
                    if (tccReceived.get()) {
                        invokeOnAvas { client ->
                            client.sendParticipantResult(hostCall.argumentsJson)
                        }
                    }

                    // If a Core error was already reported, the result is neither recorded nor
                    // sent to the delegate, and authenticationResult keeps its earlier value.
                    if (!coreErrorReported.getAndSet(true)) {
                        authenticationResult = AuthenticationResult.valueOf(
                            ParticipantResultArgs(hostCall.argumentsJson).authResult)

                        when (authenticationResult.name) {
                            AuthenticationResult.CANCELED.name -> {
                                //just silently shutdown
                            }

                            AuthenticationResult.ERROR.name -> {
                                val errorCode = ParticipantResultArgs(hostCall.argumentsJson).errorCode
                                // An ERROR with code "ISOLATED" counts as lost connection;
                                // SERVER_UPDATE_REQUIRED maps to OUTDATED, and anything else maps
                                // to UNKNOWN.
                                if (errorCode == "ISOLATED") {
                                    scanSessionDelegate?.scanSessionConnectionLostError()
                                } else {
                                    scanSessionDelegate?.scanSessionUnexpectedError(
                                        true,
                                        if (ParticipantResultArgs(hostCall.argumentsJson).errorCode == ErrorCode.SERVER_UPDATE_REQUIRED.name) AvScanError.OUTDATED else AvScanError.UNKNOWN,
                                        ParticipantResultArgs(hostCall.argumentsJson).message,
                                        null
                                    )
                                }
                            }

                            else -> {
                                scanSessionDelegate?.scanSessionWillCompleteWithResult(
                                    AvAuthenticationResult.valueOf(
                                    authenticationResult.name))
                            }
                        }
                    }
                }
                return true
            }

            "code_content" -> {
                // The literal JSON "null" leaves any earlier code content in place.
                if (hostCall.argumentsJson != "null") {
                    codeContent = CodeContent(hostCall.argumentsJson)
                }
                return true
            }
            "frame_processed" -> {
                //this is just ack for the frame; we tie frame counting to TCC
                return true
            }

            "frame_wanted" -> {
                framesRemaining.incrementAndGet()
                return true
            }

            "telemetry" -> {
                if (tccReceived.get()) {
                    invokeOnAvas { client ->
                        client.sendTelemetry(hostCall.argumentsJson)
                    }
                }
                return true
            }

            "torch_switch" -> {
                scanSessionDelegate?.scanSessionTorchSwitch(TorchSwitchArgs(hostCall.argumentsJson).targetState)
                return true
            }

            "label_detected" -> {
                // The delegate is always told of a detection call; a "null" payload becomes a null
                // distance rating and skips the exposure handling.
                val args = if (hostCall.argumentsJson == "null") null else hostCall.argumentsJson

                scanSessionDelegate?.scanSessionLabelDetected(args?.let {LabelDetectedArgs(it).distanceRating})

                if (args != null) {
                    val exposure = LabelDetectedArgs(args).exposureControl
                    if (exposure != null) {
                        scanSessionDelegate?.scanSessionAdjustExposure(
                            LabelDetectedArgs(args).timestamp,
                            exposure.optDouble("set_point"),
                            exposure.optDouble("process_value")
                        )
                    }
                    // A reset is scheduled for every non-null detection, whether or not exposure
                    // data was present.
                    scanSessionDelegate?.scanSessionScheduleExposurePidControllerReset()
                }

                return true
            }
        }

        // False tells Core the host call name was not handled.
        return false
    }

    override fun corePoiPublished(poi: PieceOfIntelligence) {
        invokeOnAvas(PoiAction(poi, 1))
    }

    override fun onLocation(location: Location) {
        // called on location update in order to notify the downstream avas connection
        if (sessionStarted.get()) {
            invokeOnAvas {
                // Provider names other than gps, network and fused are sent as UNKNOWN.
                it.sendGeoLocation(GeoLocation(location.latitude, location.longitude, location.accuracy,
                    when (location.provider) {
                        "gps" -> GeoLocationSource.GPS
                        "network" -> GeoLocationSource.NETWORK
                        "fused" -> GeoLocationSource.FUSED
                        else -> GeoLocationSource.UNKNOWN
                    }))
            }
        }
    }

    // The client is started before the thread exists, so early step signals only set stepDone, and
    // the first loop pass picks them up.
    override fun startWorker() {
        invokeOnAvas(WorkerStart.startClient)

        workerThread = kotlin.concurrent.thread {
            while(true) {
                var waitForNextFrame = 0
                var stopNow = false

                stepLock.withLock {
                    // Waits at most one interval for a step or stop. For example, with a 50 ms
                    // interval and a step after 20 ms, waitForNextFrame becomes 30; a timeout with
                    // no step leaves it at or below 0, so the frame phase is skipped.
                    while (!(stepDone || stopRequested)) {
                        val currentFrameInterval = frameInterval.get()

                        //currentFrameInterval==0 -> stream is not enabled currently
                        val waitAtMost = if (currentFrameInterval==0 || coreError!=null) 600 else currentFrameInterval

                        val timeStart = System.currentTimeMillis().toInt()
                        stepCondition.await(waitAtMost.toLong(), TimeUnit.MILLISECONDS)
                        val timeElapsed = System.currentTimeMillis().toInt() - timeStart

                        waitForNextFrame = waitAtMost - timeElapsed

                        break //doesn't matter why this is signalled; we gotta go to frame loop
                    }

                    if (stopRequested) {
                        stopNow = true
                    }

                    // a step signalled before the wait or at its end is also followed by a frame request
                    if (stepDone) waitForNextFrame = maxOf(waitForNextFrame, 1)
                    stepDone = false
                }

                if (stopNow) break

                // Waits out the rest of the interval. If framesRemaining changed meanwhile, the
                // wake-up is treated as a new step and only the remaining time is waited;
                // otherwise Core is asked for a frame. An early wake-up from signalStep does not
                // clear stepDone, so the next outer pass runs again.
                while(waitForNextFrame > 0) {
                    val numFramesBefore = framesRemaining.get()
                    stepLock.withLock {
                        val timeStart = System.currentTimeMillis().toInt()
                        stepCondition.await(waitForNextFrame.toLong(), TimeUnit.MILLISECONDS)

                        val timeElapsed = System.currentTimeMillis().toInt() - timeStart

                        waitForNextFrame -= timeElapsed

                        if (stopRequested) {
                            stopNow = true
                        }

                        if (stopNow) return@withLock
                    }

                    if (stopNow) break
                    if (framesRemaining.get() != numFramesBefore) continue //just a new step; go to the inner loop

                    //frame completed
                    invokeOnCore(WorkerStart.stepCore) //request another frame
                }

                if (stopNow) break
            }
        }
    }

    // The delegate is cleared first so no callback reaches the screen during teardown. Only the
    // call that sets stopRequested waits for the worker; later calls skip the join but still run
    // both final session actions.
    override fun shutdown() {
        scanSessionDelegate = null

        var needToJoin = false
        stepLock.withLock {
            if (!stopRequested) {
                stopRequested = true //flag
                needToJoin = true

                stepCondition.signalAll()
            }
        }

        if (needToJoin) {
            workerThread?.join()
        }

        //calling stop as the final step AFTER the worker thread is stopped
        invokeOnAvas(SessionAction(this, 2))
        invokeOnCore(SessionAction(this, 1))
    }

    // The Core command runs before the flag is set, so the worker never wakes for a step whose
    // data Core has not yet received.
    fun signalStep(completion: (Core) -> Unit) {
        invokeOnCore { core -> completion(core) }

        stepLock.withLock {
            stepDone = true //flag
            stepCondition.signalAll()
        }
    }
}
