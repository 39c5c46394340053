/*
 * Shows the push notifications fetched for the device's recent install id, newest first, and lets
 * the user open a notification's link and mark it read. onStart applies branding, shows the
 * loading panel and binds an adapter over the current list. onResume then starts a background load
 * and registers a local receiver that reloads on every "PUSH_NOTIFICATION_RECEIVED_INTENT"
 * broadcast, and onPause unregisters it. Each load replaces the shared notifications list, then
 * rebuilds the adapter on the UI thread and toggles the empty-state panel.
 */
package com.torroren.android.sdk.brand.views.notifications.fragment

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torroren.android.R
import com.torroren.android.sdk.integration.configs.AvBranding
import com.torroren.android.core.branding.config.BrandingHolder
import com.torroren.android.core.common.util.image.ImageLoader
import com.torroren.android.internal.util.display.DisplayMetricsUtil
import com.torroren.android.sdk.brand.views.notifications.Notification
import com.torroren.android.sdk.brand.views.notifications.NotificationBackend
import com.torroren.android.sdk.commons.settings.AvSdkSettings
import com.torroren.android.sdk.commons.ui.spinkit.style.DoubleBounce

import kotlinx.coroutines.Dispatchers

import me.leolin.shortcutbadger.ShortcutBadger

import kotlinx.coroutines.launch

import org.apache.commons.lang3.time.DateUtils

import java.text.ParseException
import java.util.Date

import kotlin.comparisons.compareValues

open class NotificationFragment(
        protected var notificationBackend: NotificationBackend,
        protected var branding: AvBranding = BrandingHolder.branding()) : Fragment() {
    /**
     * Replaced as a whole by each load and read by the adapter and click handler; until the first
     * load it is empty, so onStart binds an empty list.
     */
    var notifications: List<Notification> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    private suspend fun loadPnData(){
        //  check installId
        val installId = AvSdkSettings(requireContext()).recentInstallId
        // With no install id the function returns early, so the loading panel shown in onStart
        // stays visible.
        if(installId == null) return

        //  show loading panel
        activity?.runOnUiThread {
            // Posted to the UI thread because onResume runs this function on Dispatchers.IO.
            view?.findViewById<RelativeLayout>(R.id.loadingPanel)?.visibility = View.VISIBLE
        }

        //  newest first
        val now = Date()
        // Each side's date is parsed and the comparison is reversed so later dates come first; an
        // unparseable date counts as now, so it sorts ahead of a notification dated two hours ago.
        notifications = notificationBackend.fetchNotification(installId).sortedWith { first: Notification, second: Notification ->
            val aDate = try {DateUtils.parseDate(first.date, "yyyy-MM-dd'T'HH:mm:ss.SSSZZ")} catch (e: ParseException) {now}
            val bDate = try {DateUtils.parseDate(second.date, "yyyy-MM-dd'T'HH:mm:ss.SSSZZ")} catch (e: ParseException) {now}
            compareValues(bDate, aDate)
        }

        //  preload images
        notifications.filter{it.imageUrl != null}.forEach{
            ImageLoader.preload(it.imageUrl!!)
        }

        activity?.runOnUiThread {
            // The load is asynchronous, so the view may already be destroyed when this runs.
            if (view == null) return@runOnUiThread
            view!!.findViewById<RelativeLayout>(R.id.loadingPanel).visibility = View.INVISIBLE

            // A fresh adapter is built over the new list rather than notifying the old one.
            updateAdapter()

            if (notifications.isEmpty()) {
                view!!.findViewById<RelativeLayout>(R.id.rlNoNotification).visibility = View.VISIBLE
            } else {
                view!!.findViewById<RelativeLayout>(R.id.rlNoNotification).visibility = View.INVISIBLE
            }
        }
    }

    private fun updateAdapter(){
        // The adapter holds the list reference current at this call, so a later load needs another
        // updateAdapter call.
        val adapter = NotificationRecyclerViewAdapter(notifications, requireContext())

        adapter.clickListener = { notification ->
            //  open website
            if (notification.link != null) {
                val url = notification.link!!
                openWebpage(url)
            }

            //  mark as read
            notification.read = true
            adapter.notifyItemChanged(notifications.indexOf(notification))

            val amountUnread = notifications.count { !it.read }
            ShortcutBadger.applyCount(context, amountUnread)

            viewLifecycleOwner.lifecycleScope.launch {
                // The local read flag is already set, so any backend failure, including a missing
                // install id on the next line, is swallowed and does not undo it.
                try {
                    val installId = AvSdkSettings(requireContext()).recentInstallId!!
                    notificationBackend.markAsRead(installId, notification.deliveryId)
                } catch (e: Exception) {
                }
            }
        }

        view!!.findViewById<RecyclerView>(R.id.rvNotifications).adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)

        //  enable hardware acceleration and keep the screen on
        activity?.window?.let {
            // These flags go on the host activity's window, so they affect the whole activity, not
            // just this fragment.
            it.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
            it.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_push_notification, container, false)
    }

    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Launched without a dispatcher, unlike the onResume load, so loadPnData starts on the
            // lifecycle scope's default thread.
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    loadPnData()
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Broadcasts arriving while paused are missed, but onResume reloads anyway.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver)
    }

    override fun onResume() {
        super.onResume()

        // The IO dispatcher keeps the fetch and image preloading off the main thread.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                loadPnData()
            } catch (e: Exception) {
            }
        }

        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcastReceiver, IntentFilter("PUSH_NOTIFICATION_RECEIVED_INTENT"))
    }

    override fun onStart() {
        super.onStart()

        //  set branding
        view!!.findViewById<RelativeLayout>(R.id.rlTopBar).setBackgroundColor(branding.fragmentBackgroundTitle(requireContext()))
        // The top bar height comes from DisplayMetricsUtil and is truncated to whole pixels.
        view!!.findViewById<RelativeLayout>(R.id.rlTopBar).layoutParams.height = DisplayMetricsUtil.getTopBarHeight(context).toInt()

        view!!.findViewById<TextView>(R.id.tvTopBarTitle).setTextColor(branding.fragmentTextTitle())

        val pbWebViewResultDoubleBounce = DoubleBounce()
        pbWebViewResultDoubleBounce.setColor(branding.resultWebViewProgress(requireContext()))
        view!!.findViewById<ProgressBar>(R.id.pbWebViewResult).indeterminateDrawable = pbWebViewResultDoubleBounce

        // Stays visible until a completed loadPnData hides it.
        view!!.findViewById<RelativeLayout>(R.id.loadingPanel).visibility = View.VISIBLE

        // onStart runs before onResume, so this binds whatever list is held before the new load
        // finishes.
        updateAdapter()

        // The layout manager is set after the adapter; rows are laid out vertically, top to
        // bottom.
        view!!.findViewById<RecyclerView>(R.id.rvNotifications).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.rvNotifications).itemAnimator = DefaultItemAnimator()
    }

    fun openWebpage(url: String) {
        // The link is handed to whichever app handles ACTION_VIEW for the parsed URI.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }
}
