package com.torroren.android.frontend.ui.settings

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.fromHtml
import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer

/** Shows [markdown] as formatted text (commonmark renders it to HTML), links in [linkColor]. */
@Composable
fun MarkdownRenderer(markdown: String, modifier: Modifier = Modifier, color: Color, linkColor: Color) {
    val text = remember(markdown, linkColor) {
        val html = HtmlRenderer.builder().build().render(Parser.builder().build().parse(markdown))
        AnnotatedString.fromHtml(html, TextLinkStyles(SpanStyle(color = linkColor)))
    }
    BasicText(text, modifier, style = TextStyle(color = color))
}
