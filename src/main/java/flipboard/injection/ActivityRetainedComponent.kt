package flipboard.injection

import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.internal.builders.ActivityComponentBuilder

/** The component kept across an activity's configuration changes; it builds the activity components. */
abstract class ActivityRetainedComponent : dagger.hilt.android.components.ActivityRetainedComponent {

    abstract fun activityComponentBuilder(): ActivityComponentBuilder

    abstract fun activityRetainedLifecycle(): ActivityRetainedLifecycle
}
