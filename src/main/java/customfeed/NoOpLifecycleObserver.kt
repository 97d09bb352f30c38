/*
 * Implements every DefaultLifecycleObserver callback with an empty body, so attaching it to any
 * lifecycle has no effect for any event.
 */
package customfeed

/**
 * Lifecycle observer that ignores every event.
 */
class NoOpLifecycleObserver : androidx.lifecycle.DefaultLifecycleObserver {
    override fun onCreate(owner: androidx.lifecycle.LifecycleOwner) {}
    override fun onStart(owner: androidx.lifecycle.LifecycleOwner) {}
    override fun onResume(owner: androidx.lifecycle.LifecycleOwner) {}
    override fun onPause(owner: androidx.lifecycle.LifecycleOwner) {}
    override fun onStop(owner: androidx.lifecycle.LifecycleOwner) {}
    override fun onDestroy(owner: androidx.lifecycle.LifecycleOwner) {}
}
