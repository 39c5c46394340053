package com.torroren.android

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import stubs.server.StubServer
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command: starts an activity of the manifest in Robolectric, the app's host here
 * (-Dactivity=<class name>, the launcher by default), -Dstarts=N times in one install, taps the
 * -Dtap=text,… buttons of the first start in turn, lets the camera of the last start's scan show
 * -Dcode=<code> (with either, the user allows the permissions asked), prints the texts on its screen
 * and writes a PNG of its window to target/start/.
 * Not a test: surefire runs it only when named with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        println("== stand-in server: ${StubServer.start()}")
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val name = System.getProperty("activity")?.takeIf { it.isNotBlank() }
            ?: context.packageManager.getLaunchIntentForPackage(context.packageName)!!.component!!.className
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(if (name.startsWith(".")) context.packageName + name else name) as Class<out Activity>
        val starts = System.getProperty("starts")?.toIntOrNull() ?: 1
        val seconds = Duration.ofSeconds(System.getProperty("seconds")?.toLongOrNull() ?: 3)
        // the host's frames: Robolectric lays views out but draws none, and Compose measures and
        // runs its effects on drawing; a frame is drawn each 16 ms of the time let pass
        ShadowChoreographer.setPaused(true) // frames come as the time let pass reaches them, also while animations loop
        val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        fun letPass(activity: Activity) = repeat((seconds.toMillis() / 16).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            activity.window.decorView.draw(frame)
            Thread.sleep(16) // and real time passes with it, for what waits on real clocks (Compose's delays)
        }
        val taps = System.getProperty("tap")?.split(',')?.filter { it.isNotBlank() }.orEmpty()
        val code = System.getProperty("code")?.takeIf { it.isNotBlank() }
        if (taps.isNotEmpty() || code != null) shadowOf(context as android.app.Application).grantPermissions(
            *context.packageManager.getPackageInfo(context.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        for (n in 1..starts) {
            var controller = Robolectric.buildActivity(type, Intent(context, type)).setup()
            letPass(controller.get())
            if (n == 1) for (text in taps) {
                val root = controller.get().window.decorView
                val node = findCompose(root)?.let { find(it.semanticsOwner.unmergedRootSemanticsNode, text) }
                println("== tap $text${if (node == null) ": not on the screen" else ""} (on: ${texts(root).joinToString(" | ")})")
                node?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke()
                letPass(controller.get())
            }
            // -Dcode=<code>: the camera of the scan on the screen shows a label with that code
            if (code != null && n == starts) {
                val run = com.torroren.android.sdk.scan.ScanRun(start = { controller.get() as androidx.fragment.app.FragmentActivity }).surfaceCreated()
                println("== camera shows $code${if (run.ready()) "" else ": no scan ready"}")
                run.frame(code)
                letPass(controller.get())
            }
            // follow the activities it starts, as the user would see them
            var next = shadowOf(context as android.app.Application).nextStartedActivity
            while (next?.component != null) {
                println("== ${controller.get().javaClass.name} started ${next.component!!.className}")
                @Suppress("UNCHECKED_CAST")
                val nextType = Class.forName(next.component!!.className) as Class<out Activity>
                controller = Robolectric.buildActivity(nextType, next).setup()
                letPass(controller.get())
                next = shadowOf(context).nextStartedActivity
            }
            val activity = controller.get()
            val root = activity.window.decorView
            println("== start $n: ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}")
            texts(root).forEach { println("  $it") }
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File("target/start/${activity.javaClass.simpleName}-$n.png").apply { parentFile!!.mkdirs() }
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== window: ${png.absolutePath}")
            controller.pause().stop().destroy()
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is RootForTest -> semantics(view.semanticsOwner.unmergedRootSemanticsNode) + children(view as ViewGroup) // and its Android views
        view is android.webkit.WebView -> listOf("[page ${shadowOf(view).lastLoadedUrl}]") // Robolectric draws no page
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> children(view)
        else -> emptyList()
    }

    private fun children(group: ViewGroup) = (0 until group.childCount).flatMap { texts(group.getChildAt(it)) }

    private fun findCompose(view: View): RootForTest? = view as? RootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findCompose(group.getChildAt(it)) } }

    /** The clickable node that shows [text], or holds the node that does. */
    private fun find(node: SemanticsNode, text: String): SemanticsNode? =
        (node.children.firstNotNullOfOrNull { find(it, text) } ?: node.takeIf { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } })
            ?.let { found -> generateSequence(found) { it.parent }.firstOrNull { it.config.contains(SemanticsActions.OnClick) } ?: found }

    private fun semantics(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" }) +
            node.children.flatMap { semantics(it) }
}
