/*
 * Implements two Hilt entry points over two abstract members. ActivityComponentManager reaches
 * activityComponentBuilder to make per-activity components, and the retained-lifecycle entry point
 * reads getActivityRetainedLifecycle.
 */
package flipboard.injection

import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.internal.GeneratedComponent

/** The component kept across an activity's configuration changes; it builds the activity components. */
abstract class ActivityRetainedComponent : dagger.hilt.android.components.ActivityRetainedComponent, GeneratedComponent,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {

    abstract override fun activityComponentBuilder(): ActivityComponentBuilder

    abstract fun activityRetainedLifecycle(): ActivityRetainedLifecycle

    /**
     * Forwards to the abstract activityRetainedLifecycle, so a subclass implements only that
     * member and both names agree.
     */
    override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle = activityRetainedLifecycle()
}
