/*
 * Declares the activity-level injection graph as abstract members. Each inject method receives one
 * activity of the listed kind to inject, and fragmentComponentBuilder opens the child graph for
 * that activity's fragments. The two factory members answer Hilt's default view-model lookup. The
 * class is abstract, so a concrete subclass must supply every member before any listed activity
 * can be injected.
 */
package flipboard.injection

import com.flipboard.branch.BranchLaunchActivity
import com.flipboard.composeBridge.ComposeBridgeActivity
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import flipboard.activities.AccountLoginActivity
import flipboard.activities.DetailActivity
import flipboard.activities.FirstLaunchCoverActivity
import flipboard.activities.FlipboardActivity
import flipboard.activities.FlipboardLocalTvActivity
import flipboard.activities.RecommendedFollowActivity
import flipboard.activities.SectionActivity
import flipboard.activities.TopicPickerActivity
import flipboard.jira.ReportIssueActivity

/** The component of one activity: injects the activities and gives their view-model factory. */
abstract class ActivityComponent :
    dagger.hilt.android.components.ActivityComponent, dagger.hilt.internal.GeneratedComponent,
    DefaultViewModelFactories.ActivityEntryPoint {

    abstract fun injectBranchLaunchActivity(instance: BranchLaunchActivity)

    abstract fun injectFirstLaunchCoverActivity(instance: FirstLaunchCoverActivity)

    abstract fun injectDetailActivity(instance: DetailActivity)

    abstract fun injectFlipboardActivity(instance: FlipboardActivity)

    abstract fun injectAccountLoginActivity(instance: AccountLoginActivity)

    abstract fun injectSectionActivity(instance: SectionActivity)

    abstract fun injectFlipboardLocalTvActivity(instance: FlipboardLocalTvActivity)

    abstract fun injectRecommendedFollowActivity(instance: RecommendedFollowActivity)

    abstract fun injectTopicPickerActivity(instance: TopicPickerActivity)

    abstract fun injectComposeBridgeActivity(instance: ComposeBridgeActivity)

    abstract fun injectReportIssueActivity(instance: ReportIssueActivity)

    /**
     * Builder for the child components that inject this activity's fragments.
     */
    abstract fun fragmentComponentBuilder(): FragmentComponentBuilder

    abstract fun injector(): DefaultViewModelFactories.InternalFactoryFactory

    /**
     * Hilt's entry point asks for the factory under this name; forwarding to injector means a
     * subclass supplies one member and both names return the same result.
     */
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory = injector()
}
