package net.rennetec.dismantling

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.LinearLayout
import com.czt.mp3recorder.Mp3Recorder
import com.just.agentweb.AgentWeb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StubsA1Test {

    @Test
    fun agentWebLoadsUrlBridgesJsAndCallsBack() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = LinearLayout(activity)
        activity.setContentView(parent)
        val bridge = Any()
        val web = AgentWeb.with(activity)
            .setAgentWebParent(parent, LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .addJavascriptInterface("callNativeHandler", bridge)
            .createAgentWeb()
            .get()
        assertSame(parent, web.webCreator.webParentLayout.parent)

        web.urlLoader.loadUrl("http://127.0.0.1/page?token=t")
        val webView = shadowOf(web.webCreator.webView)
        assertEquals("http://127.0.0.1/page?token=t", webView.lastLoadedUrl)
        assertSame(bridge, webView.getJavascriptInterface("callNativeHandler"))

        web.jsAccessEntrace.quickCallJs("getScanInfo", "{'code':'A1'}")
        assertEquals("javascript:getScanInfo('{\\'code\\':\\'A1\\'}')", webView.lastEvaluatedJavascript)
        assertFalse(web.back())
    }

    @Test
    fun recorderStandInReportsStartRecordingAndStop() {
        val events = mutableListOf<String>()
        val recorder = Mp3Recorder().setMaxDuration(60).setCallback(object : Mp3Recorder.Callback {
            override fun onStart() { events.add("start") }
            override fun onPause() {}
            override fun onResume() {}
            override fun onStop(action: Int) { events.add("stop $action") }
            override fun onReset() {}
            override fun onRecording(duration: Double, volume: Double) { events.add("recording") }
            override fun onMaxDurationReached() { events.add("max") }
        })
        recorder.setOutputFile("/tmp/a.mp3").start()
        recorder.stop(3)
        assertEquals(listOf("start", "recording", "stop 3"), events)

        events.clear()
        recorder.start()
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS)
        assertEquals(listOf("start", "max", "recording", "stop 3"), events)
    }
}
