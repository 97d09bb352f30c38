/*
 * Lists the fragment-level inject members, each taking the instance to inject, for the fragment
 * and other types it names. Like the activity component, it implements Hilt's fragment entry point
 * so the default view-model lookup can find a factory. A concrete subclass must supply every
 * abstract member.
 */
package flipboard.injection

import article.ArticleFragment
import compose.ComposeFragment
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import feed.ArticleActivity
import feed.FeedSource
import flipboard.gui.ArticleSheetFragment
import share.ShareFragment

/** The component of one fragment: injects the fragments and shares its activity's view-model factory. */
abstract class FragmentComponent :
    dagger.hilt.android.components.FragmentComponent,
    DefaultViewModelFactories.FragmentEntryPoint {

    abstract fun injector(): DefaultViewModelFactories.InternalFactoryFactory

    abstract fun injectArticleActivity(instance: ArticleActivity)

    abstract fun injectComposeFragment(instance: ComposeFragment)

    abstract fun injectArticleSheetFragment(instance: ArticleSheetFragment)

    abstract fun injectArticleFragment(instance: ArticleFragment)

    abstract fun injectShareFragment(instance: ShareFragment)

    abstract fun injectFeedSource(instance: FeedSource)

    /**
     * Forwards to injector, so the factory returned here is whatever that single abstract member
     * provides.
     */
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory = injector()
}
