/*
 * An empty class; create returns a new instance on every call.
 */
package httpclient

class ApplicationUpdater {
    companion object {
        @JvmStatic
        fun create(): ApplicationUpdater = ApplicationUpdater()
    }
}
