/*
 * Composable building blocks for a settings screen, all laid out through SettingsRow: a title on
 * the left, a weighted spacer, then a trailing slot. Info, Toggle and the link rows fill that slot
 * with text, a switch or an arrow icon. The link rows wrap the row in a clickable Surface that
 * either navigates through a NavController or launches an ACTION_VIEW intent. Section stacks an
 * optional header, the caller's rows and an optional footnote with fixed spacing.
 */
package com.torroren.android.frontend.ui.settings

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

@Composable
fun Info(title: String, content: String) {
    SettingsRow(title) {
        Text(text = content, fontSize = 16.sp, color = MaterialTheme.colorScheme.onSurface)
    }
}

@Composable
fun NavigationLink(title: String, navController: NavController, destination: String) {
    // The click handler sits on the Surface, so the full row width is the tap target, not just the
    // icon; destination is passed to navigate as a route.
    Surface(Modifier.clickable {
        navController.navigate(destination)
    }) {
        SettingsRow(title) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                tint = Color.Unspecified
            )
        }
    }
}

@Composable
fun NavigationWebLink(title: String, uri: Uri) {
    val context = LocalContext.current
    // With no keys given, the intent is built once and reused across recompositions.
    val intent = remember { Intent(Intent.ACTION_VIEW, uri) }
    Surface(Modifier.clickable {
        context.startActivity(intent)
    }) {
        SettingsRow(title) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                tint = Color.Unspecified
            )
        }
    }
}

@Composable
fun Section(title: String? = null, description: String? = null, content: @Composable () -> Unit) {
    // Without a title the 24dp top gap is skipped too, so an untitled section sits only 8dp below
    // whatever precedes it.
    if (title != null) {
        Spacer(Modifier.height(24.dp))
        Text(
            text = title, modifier = Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colorScheme.tertiary,
            fontSize = 20.sp
        )
    }
    Spacer(Modifier.height(8.dp))
    content()
    if (description != null) {
        Spacer(Modifier.height(8.dp))
        // The footnote is indented 32dp, matching SettingsRow's horizontal padding, and dimmed to
        // 70% alpha.
        Text(
            text = description, modifier = Modifier.padding(horizontal = 32.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f), fontSize = 12.sp, lineHeight = 16.sp
        )
    }
}

/**
 * The default color is read from the theme at each call, so callers only pass it to override the
 * title color.
 */
@Composable
fun SettingsRow(title: String, color: Color = MaterialTheme.colorScheme.onSurface, content: @Composable () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The 12dp vertical padding on the title sets the row's minimum height.
        Text(
            text = title,
            modifier = Modifier.padding(vertical = 12.dp),
            fontSize = 16.sp,
            color = color
        )
        // The weighted spacer takes all leftover width, pushing content to the right edge.
        Spacer(Modifier.weight(1f))
        content()
    }
}

@Composable
fun Toggle(title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    SettingsRow(title) {
        // The switch is controlled: it shows checked and only reports taps, so the caller must
        // update its own state for the switch to move.
        Switch(checked = checked, onCheckedChange = onCheckedChange, colors = SwitchDefaults.colors())
    }
}

/**
 * The title defaults to the uri's string form; text and arrow use the primary color, unlike
 * NavigationWebLink.
 */
@Composable
fun WebLink(uri: Uri, title: String=uri.toString()) {
    val context = LocalContext.current
    val intent = remember { Intent(Intent.ACTION_VIEW, uri) }
    Surface(Modifier.clickable {
        context.startActivity(intent)
    }) {
        SettingsRow(title, color = MaterialTheme.colorScheme.primary) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}
