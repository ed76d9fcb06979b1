package stubs.host

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.example.MainActivity
import com.example.data.AuthRepository
import com.example.network.ApiClient
import com.example.network.CreateGroupReq
import java.io.File
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The app's host here, standing in for a device: starts MainActivity under Robolectric against the
 * backend replacement (started by the test run's BackendListener) and writes what it shows to
 * target/screen.png. With -Dstart.session=true it first stores a session with a group, registered
 * on the backend, so the dashboard opens. Run as the README says; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        if (System.getProperty("start.session") == "true") runBlocking {
            val auth = AuthRepository(ApplicationProvider.getApplicationContext<Context>())
            ApiClient.setTokenProvider { auth.getToken() }
            auth.register("guest" + UUID.randomUUID().toString().take(6), "guest")
            auth.setActiveGroup(ApiClient.api.createGroup(CreateGroupReq("Home")).group_id)
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(50)
        }
        val root: View = activity.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${file.absolutePath}")
    }
}
