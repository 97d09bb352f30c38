/*
 * Builds the app-wide component lazily through Hilt's component manager. On create, it stores the
 * application context, then injects its own fields from that component.
 */
package flipboard.app

import android.app.Application
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManager
import flipboard.injection.AppComponent
import flipboard.injection.ApplicationComponent
import flipboard.service.AppContext
import flipboard.service.FlipboardManager
import httpclient.ApplicationUpdater

/** The application: builds [AppComponent], which the activities and their view models come from. */
open class FlipboardApplication : Application(), GeneratedComponentManager<Any> {
    /**
     * These lateinit fields are set by component.inject in onCreate; reading them earlier throws.
     */
    lateinit var flipboardManager: FlipboardManager
    lateinit var logger: (Application, String) -> Unit
    lateinit var updater: ApplicationUpdater

    /**
     * The lambda runs when the component is first requested, and it wraps this application as the
     * context module.
     */
    private val componentManager = ApplicationComponentManager {
        AppComponent.builder().setAppModule(ApplicationContextModule(this)).build()
    }

    val component: ApplicationComponent
        get() = generatedComponent() as ApplicationComponent

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        super.onCreate()
        // The context is set ahead of injection, so objects created during inject find it already
        // set.
        AppContext.set(this)
        component.inject(this)
    }
}
