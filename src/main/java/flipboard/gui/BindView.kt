/*
 * Binds a child view by id lazily, caching it in the closure after the first successful lookup; a
 * missing view throws with the property name and id.
 */
package flipboard.gui

import android.view.View
import kotlin.properties.ReadOnlyProperty

/** A property that finds the child view with [id] on first read and keeps it. */
fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> {
    var view: V? = null
    return ReadOnlyProperty { thisRef, property ->
        view ?: (thisRef.findViewById<V>(id) ?: error("View ${property.name} ($id) not found")).also { view = it }
    }
}
