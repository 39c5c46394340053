package com.torroren.android.frontend.ui.settings

import androidx.annotation.RawRes
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * A settings screen that loads a Markdown file from raw resources and renders it below a bar with a back-button.
 * The first [preloadCount] characters of the markdown file are shown first as a preview for near-instant initial rendering.
 * The entire file is loaded and replaces the preview half a second later.
 *
 * @param title - Top-bar screen title to show.
 * @param rawResId - Raw resource ID of the Markdown file to load.
 * @param preloadCount - Number of characters to display as preview.
 * @param onBack - Callback invoked when returning to the parent screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun License(
    title: String,
    @RawRes rawResId: Int,
    preloadCount: Int = 2048,
    onBack: () -> Unit = {},
) {
    val context = LocalContext.current
    val resources = context.resources
    val markdownContent = remember(rawResId) { mutableStateOf("") }
    LaunchedEffect(rawResId) {
        val previewContent = withContext(Dispatchers.IO) {
            resources.openRawResource(rawResId).bufferedReader(Charsets.UTF_8).use { reader ->
                val buffer = CharArray(preloadCount)
                val count = reader.read(buffer, 0, buffer.size)
                String(buffer, 0, count)
            }
        }.populatePlaceholders()
        markdownContent.value = previewContent
        delay(500)

        val text = withContext(Dispatchers.IO) {
            resources.openRawResource(rawResId).bufferedReader(Charsets.UTF_8).use { reader -> reader.readText() }
        }.populatePlaceholders()
        markdownContent.value = text
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = title, color = MaterialTheme.colorScheme.tertiary, fontSize = 24.sp) },
                navigationIcon = {
                    IconButton(onClick = remember(onBack) { onBack }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
                    }
                }
            )
        }
    ) { contentPadding ->
        MarkdownRenderer(
            markdown = markdownContent.value,
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(contentPadding)
                .padding(horizontal = 16.dp), // Additional padding
            color = LocalContentColor.current,
            linkColor = MaterialTheme.colorScheme.primary
        )
    }
}

private fun String.populatePlaceholders(): String {
    return replace("{app_name}", "CheckIfReal\u2122")
        .replace("{brand_name}", "Example Brand")
}
