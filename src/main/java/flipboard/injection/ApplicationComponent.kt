/*
 * Lists, as abstract members, the app-level objects other code pulls from the graph: network
 * client, share repository, cache store and custom feed service. It also lists the builder of
 * retained components. The two overrides map interface names onto these members:
 * retainedComponentBuilder is what the retained-component manager calls, and shareService is what
 * FeedActionsHandler's provider reads.
 */
package flipboard.injection

import cache.CacheStore
import com.flipboard.customFeed.CustomFeedService
import com.flipboard.share.ShareRepository
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.internal.GeneratedComponent
import flipboard.app.FlipboardApplication
import flipboard.gui.section.FeedActionsHandler
import network.NetworkClient

/**
 * The application-wide component that [AppComponent] builds. It is also the entry point the app
 * reads the share service from.
 */
abstract class ApplicationComponent : FeedActionsHandler.ShareServiceProvider, GeneratedComponent,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {

    abstract fun inject(instance: FlipboardApplication)

    abstract fun activityRetainedComponentBuilder(): ActivityRetainedComponentBuilder

    abstract fun networkClient(): NetworkClient

    abstract fun shareRepository(): ShareRepository

    abstract fun booleanSet(): Set<Boolean>

    abstract fun cacheStore(): CacheStore

    abstract fun customFeedService(): CustomFeedService

    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = activityRetainedComponentBuilder()

    /**
     * Calls shareRepository() on every read instead of storing it, so whatever scoping that member
     * has carries over here.
     */
    override val shareService: ShareRepository
        get() = shareRepository()
}
