/*
 * Single app-wide stream for events of any type, such as CreateBoardRequest.
 */
package flipboard.service

/** The app-wide event stream (board created, ...). */
object EventBus {
    @JvmField
    val bus = EventStream<Any>()
}
