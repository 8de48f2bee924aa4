package com.mc.camera.beautifulplus

import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import standin.AppBackend
import standin.ImageProcessApi
import java.io.File

/** The stand-in servers, started once per Robolectric sandbox (the app reads its hosts once). */
object TestServers {
    val backend = AppBackend(File("../stubs/server/update-config.json"))
    val imageApi = ImageProcessApi()

    init {
        System.setProperty("api.newUrl", backend.start())
        System.setProperty("api.bdUrl", imageApi.start())
    }
}

/**
 * Base of the app's tests: servers up before the application is touched; after each test the
 * application's process-wide registrations (Koin, EventBus) are undone, as a process end would.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {
    @Before
    fun startServers() {
        TestServers.backend
    }

    @After
    fun endProcess() {
        stopKoin()
        val app = RuntimeEnvironment.getApplication()
        if (EventBus.getDefault().isRegistered(app)) EventBus.getDefault().unregister(app)
    }
}
