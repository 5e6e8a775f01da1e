/*
 * Runs the app's start screen against a local Python server process and reports what appears. It
 * waits until the port accepts connections, sets the base URL before SplashActivity is built so
 * the splash requests reach that server, and then idles the main looper. It then collects the
 * activity and dialog windows, prints their visible texts, and draws them into a PNG. The server
 * process is destroyed in finally, even when a step fails.
 */
package net.rennetec.dismantling

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import net.rennetec.dismantling.ui.activity.SplashActivity
import net.rennetec.dismantling.utils.PreferenceUtil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.Socket

/**
 * The start (README): the backend stand-in stubs/server on 127.0.0.1, the app's base URL pointed
 * at it, then App and SplashActivity as the manifest declares them. Prints the texts on screen and
 * writes target/start.png. Run with: mvn -q -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // The same port is passed to the server script and to the base URL; the two must match.
        val port = 8765
        val server = ProcessBuilder("python3", "stubs/server/server.py", port.toString()).inheritIO().start()
        try {
            waitForPort(port)
            PreferenceUtil.get().setBaseUrl("http://127.0.0.1:$port")
            val activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            idle()
            val roots = rootsOf(activity)
            println("== screen: ${activity.javaClass.simpleName}")
            roots.forEach { printTexts(it) }
            val png = File("target/start.png")
            screenshot(roots).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream())
            println("== picture: ${png.absolutePath}")
        } finally {
            server.destroy()
        }
    }

    private fun idle() {
        // Runs 51 rounds of main-looper idling with a 20 ms sleep between them, about one second,
        // so that work finished on other threads can post back and run.
        for (i in 0..50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun waitForPort(port: Int) {
        // Tries up to 101 times, 100 ms apart (about ten seconds). If the port never opens, the
        // loop ends without an error and the test goes on.
        for (i in 0..100) {
            try {
                Socket("127.0.0.1", port).close(); return
            } catch (e: Exception) {
                Thread.sleep(100)
            }
        }
    }

    /** The activity's window, then the windows of the dialogs it shows. */
    private fun rootsOf(activity: Activity): List<View> {
        // Only DialogFragments that currently have a dialog window are included; other fragments
        // belong to the activity's own window.
        val dialogs = (activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<DialogFragment>()?.mapNotNull { it.dialog?.window?.decorView } ?: emptyList()
        return listOf(activity.window.decorView) + dialogs
    }

    private fun printTexts(view: View) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden texts
        // are never printed.
        if (view.visibility != View.VISIBLE) return
        // Buttons and edit fields extend TextView, so their non-blank texts are printed too, in
        // depth-first order.
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    private fun screenshot(roots: List<View>): Bitmap {
        // roots[0] is always the activity's decor view, because rootsOf puts it first; the bitmap
        // takes its size.
        val base = roots[0]
        val bitmap = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        base.draw(canvas)
        for (dialog in roots.drop(1)) {
            // Each dialog first dims everything drawn so far with translucent black (alpha 100 of
            // 255).
            canvas.drawColor(Color.argb(100, 0, 0, 0))
            canvas.save()
            // Centres the dialog: for a 1080-wide screen and an 800-wide dialog, the x offset is
            // (1080 - 800) / 2 = 140.
            canvas.translate((base.width - dialog.width) / 2f, (base.height - dialog.height) / 2f)
            dialog.draw(canvas)
            // restore undoes the translation, so the next dialog is centred from the origin again.
            canvas.restore()
        }
        return bitmap
    }
}
