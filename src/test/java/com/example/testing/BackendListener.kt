package com.example.testing

import org.junit.runner.Description
import org.junit.runner.notification.RunListener
import stubs.server.Backend
import stubs.server.RunningBackend

/**
 * Surefire run listener: starts the backend replacement once per test JVM on a free local port and
 * points the app at it through the JVM-wide system properties app.api.url and app.ws.url. It runs
 * outside Robolectric's sandbox class loaders, so every sandbox's ApiClient reaches this one backend.
 * It is never stopped: sandboxes keep their ApiClient (and its URL) across test classes, and the
 * forked JVM's exit ends it.
 */
class BackendListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        // A second call in the same JVM keeps the first backend and its port.
        if (backend != null) return
        // Port 0 lets the system pick a free port; the port actually bound is read back from
        // started.port.
        val started = Backend.start(0, "127.0.0.1")
        backend = started
        System.setProperty("app.api.url", "http://127.0.0.1:${started.port}")
        System.setProperty("app.ws.url", "http://127.0.0.1:${started.port}")
    }

    private companion object {
        var backend: RunningBackend? = null
    }
}
