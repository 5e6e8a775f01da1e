package net.rennetec.dismantling

import android.os.Looper
import android.view.View
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ClickUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import net.rennetec.dismantling.utils.PreferenceUtil
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A MockWebServer that the app's stored base URL points at, and a resumed lifecycle owner. */
class TestServer {
    val server = MockWebServer()
    val owner = Owner()

    class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override val lifecycle: Lifecycle get() = registry
    }

    fun start(vararg bodies: String): TestServer {
        bodies.forEach { server.enqueue(MockResponse().setBody(it)) }
        return start()
    }

    /** Answers by path prefix; anything else gets a bare success envelope. */
    fun route(routes: Map<String, String>): TestServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val body = routes.entries.firstOrNull { request.path.startsWith(it.key) }?.value
                return MockResponse().setBody(body ?: """{"code":0,"msg":"success"}""")
            }
        }
        return start()
    }

    private fun start(): TestServer {
        owner.registry.currentState = Lifecycle.State.RESUMED
        server.start()
        PreferenceUtil.get().setBaseUrl(server.url("").toString().removeSuffix("/"))
        return this
    }

    /** Runs the main looper until done() holds or about two seconds have passed. */
    fun idleUntil(done: () -> Boolean) {
        for (i in 0..200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    /** BusUtils is static: screens and sticky events of an earlier test are forgotten here. */
    fun forgetBus() {
        val bus = BusUtils::class.java.getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
        for (name in listOf("mClassName_BusesMap", "mClassName_Tag_Arg4StickyMap")) {
            (BusUtils::class.java.getDeclaredField(name).apply { isAccessible = true }.get(bus) as MutableMap<*, *>).clear()
        }
    }

    /** Clicks are debounced app-wide by a static flag that a dropped delayed post would set again. */
    fun click(view: View) {
        ClickUtils.OnDebouncingClickListener::class.java.getDeclaredField("mEnabled").apply { isAccessible = true }.set(null, true)
        view.performClick()
    }

    fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    fun shutdown() {
        forgetBus()
        server.shutdown()
    }
}
