/*
 * Shows a notification screen that fetches the notifications for an install ID from
 * NotificationAPI, lists them newest first, and reports an unread count to the caller through
 * onNewUnreadCount. Notifications owns the list, the unread count and the loading flag.
 * loadNotifications fills that state, and NotificationRow lowers the count through a callback when
 * an unread row is tapped. A load runs once when the screen first composes, again each time
 * NotificationEvent.messageReceivedFlow emits, and whenever the reload button on the empty view is
 * pressed.
 */
package com.torroren.android.frontend.ui.main

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.torroren.android.frontend.R
import com.torroren.android.frontend.notifications.Notification
import com.torroren.android.frontend.notifications.NotificationAPI
import com.torroren.android.frontend.notifications.NotificationEvent

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Centered message with a reload button, shown only when no load is running and the list is empty;
 * the button just calls onReloadClick.
 */
@Composable
fun NoNotificationsView(
	context: Context,
	onReloadClick: () -> Unit,
) {
	Column(
		modifier = Modifier.fillMaxSize(),
		verticalArrangement = Arrangement.Center,
		horizontalAlignment = Alignment.CenterHorizontally,
	) {
		Text(
			text = context.getString(R.string.notifications_no_notifications),
			style = MaterialTheme.typography.titleMedium,
		)
		Button(onClick = onReloadClick) {
			Text(text = context.getString(R.string.notifications_reload))
		}
	}
}

@Composable
fun NotificationRow(
	api: NotificationAPI,
	installID: String,
	notification: Notification,
	reduceUnreadCount: () -> Unit,
) {
	// Keyed on the notification, so a new Notification object resets the flag to its own read
	// value; until then the flag changes only locally, which hides the unread dot at once without
	// a reload.
	val isCurrentlyRead = remember(notification) { mutableStateOf(notification.read) }

	val scope = rememberCoroutineScope()
	val context = LocalContext.current

	// The link opens on every tap, but the read bookkeeping below runs at most once per flag
	// state, so repeated taps never lower the unread count twice.
	fun notificationPressed() {
		// Open the link if it is present
		if (notification.link != null) {
			val url = Uri.parse(notification.link)
			context.startActivity(Intent(Intent.ACTION_VIEW, url))
		}

		if (isCurrentlyRead.value)
			return

		// Mark the notification as read locally
		isCurrentlyRead.value = true
		// The local flag and count change before the server call, so a failed request leaves the
		// row read and the count lowered until the next load replaces both.
		reduceUnreadCount()

		// Mark the notification as read on the server
		scope.launch {
			// Launched in the row's composition scope, so the request is cancelled if the row
			// leaves composition first.
			val status = api.setRead(notification.deliveryId, installID)
			if (status != HttpStatusCode.OK) {
				println("Failed to mark notification as read on the server. Status code: $status")
			}
		}
	}

	Row(
		modifier = Modifier
			.fillMaxWidth()
			.clickable { notificationPressed() }
			.padding(8.dp),
		verticalAlignment = Alignment.CenterVertically,
	) {
		// The placeholder drawable shows until the image loads, then fades in over 100 ms.
		val image = ImageRequest.Builder(LocalContext.current)
			.data(notification.imageUrl)
			.crossfade(100)
			.build()

		AsyncImage(
			model = image,
			contentDescription = null,
			modifier = Modifier.size(75.dp).clip(CircleShape),
			contentScale = ContentScale.Crop,
			placeholder = painterResource(id = R.drawable.unknown_notification_image_placeholder),
		)

		Spacer(modifier = Modifier.width(8.dp))

		Column(
			modifier = Modifier.weight(1f),
		) {
			Text(
				text = notification.title,
				style = MaterialTheme.typography.titleMedium,
			)
			Text(
				text = notification.message,
				style = MaterialTheme.typography.bodyMedium,
			)
			// The pattern gives an abbreviated month, day, four-digit year, 12-hour time and AM/PM
			// marker in the device's default locale, formatted from the date's epoch milliseconds.
			Text(
				text = SimpleDateFormat("MMM d, yyyy h:mm a", Locale.getDefault()).format(notification.date.toEpochMilliseconds()),
				style = MaterialTheme.typography.bodyMedium,
			)
		}

		// The dot follows the local read flag, not the server value, so it goes away as soon as
		// the row is tapped.
		if (!isCurrentlyRead.value) {
			Icon(Icons.Default.Circle, contentDescription = null)
		}

		if (notification.link != null) {
			Icon(Icons.Default.ChevronRight, contentDescription = null)
		}
	}
}

@Composable
fun appBarTitle(context: Context) {
	Text(text = context.getString(R.string.notifications))
}

@Composable
fun appBarNavigationIcon(onDone: () -> Unit) {
	IconButton(onClick = onDone) {
		Icon(Icons.Default.Close, contentDescription = null)
	}
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Notifications(
	context: Context,
	notificationAPI: NotificationAPI,
	installID: String,
	onNewUnreadCount: (newCount: Int) -> Unit = {},
	onDone: () -> Unit = {},
) {
	// These holders are passed into loadNotifications, which writes them directly, so the Scaffold
	// below recomposes from its results.
	val notifications = remember { mutableStateListOf<Notification>() }
	val unreadCount = remember { mutableIntStateOf(0) }

	val isLoading = remember { mutableStateOf(false) }

	val scope = rememberCoroutineScope()

	// Sets isLoading true for the whole call and back to false on every exit: the empty-ID return,
	// a non-OK status, an exception, or success.
	suspend fun loadNotifications(
		isLoading: MutableState<Boolean>,
		installID: String,
		api: NotificationAPI,
		notifications: SnapshotStateList<Notification>,
		unreadCount: MutableIntState,
		onNewUnreadCount: (newCount: Int) -> Unit,
	) {
		isLoading.value = true
		// With an empty install ID no request is made; the 500 ms pause leaves the spinner up
		// briefly before the empty or list view returns.
		if (installID == "") {
			delay(500)
			isLoading.value = false
			return
		}
		try {
			val response: HttpResponse = api.getNotifications(installID)
			// On a non-OK status the previous list and count are kept unchanged.
			if (response.status != HttpStatusCode.OK) {
				println("Error loading notifications: ${response.status}")
				isLoading.value = false
				return
			}

			val newNotifications = response.body<List<Notification>>()

			// Sort notifications by date, newest first
			notifications.clear()
			notifications.addAll(
				newNotifications.sortedByDescending { it.date }
			)

			// Update the unread notification count
			unreadCount.intValue = newNotifications.count { !it.read }
			// The count is taken from the unsorted response, which holds the same items; five
			// fetched with two unread gives 2, and that value is passed to onNewUnreadCount.
			onNewUnreadCount(unreadCount.intValue)
		} catch (e: Exception) {
			// Request or body-parsing failures are only logged; the old list stays, and control
			// falls through to clear isLoading.
			println("Error loading notifications: $e")
			e.printStackTrace()
		}
		isLoading.value = false
	}

	Scaffold(
		topBar = {
			TopAppBar(
				title = { appBarTitle(context) },
				navigationIcon = { appBarNavigationIcon(onDone) },
			)
		},
	) { paddingValues ->
		if (isLoading.value) {
			// The spinner replaces the content entirely, so the list disappears during every
			// reload, including those triggered by incoming messages.
			Box(
				modifier = Modifier.fillMaxSize(),
				contentAlignment = Alignment.Center,
			) {
				CircularProgressIndicator()
			}
		}
		else if (notifications.isEmpty()) {
			// Also shown after a failed load when nothing was loaded before.
			NoNotificationsView(
				context = context,
				onReloadClick = {
					scope.launch {
						loadNotifications(
							isLoading = isLoading,
							installID = installID,
							api = notificationAPI,
							notifications = notifications,
							unreadCount = unreadCount,
							onNewUnreadCount = onNewUnreadCount,
						)
					}
				},
			)
		}
		else {
			LazyColumn(
				contentPadding = paddingValues,
			) {
				// Each row's callback lowers the shared count and reports the new value, for
				// example 2 becomes 1.
				items(notifications) { notification ->
					NotificationRow(
						api = notificationAPI,
						installID = installID,
						notification = notification,
						reduceUnreadCount = {
							unreadCount.intValue -= 1
							onNewUnreadCount(unreadCount.intValue)
						},
					)
				}
			}
		}
	}

	// Both effects are keyed on Unit, so they start once when Notifications enters composition and
	// are cancelled when it leaves. This one stays suspended in collect and runs a full load for
	// each emitted value.
	LaunchedEffect(Unit) {
		// Reload whenever a new notification message arrives
		NotificationEvent.messageReceivedFlow.collect {
			loadNotifications(
				isLoading = isLoading,
				installID = installID,
				api = notificationAPI,
				notifications = notifications,
				unreadCount = unreadCount,
				onNewUnreadCount = onNewUnreadCount,
			)
		}
	}

	// Initial load when the screen first appears.
	LaunchedEffect(Unit) {
		loadNotifications(
			isLoading = isLoading,
			installID = installID,
			api = notificationAPI,
			notifications = notifications,
			unreadCount = unreadCount,
			onNewUnreadCount = onNewUnreadCount,
		)
	}
}
