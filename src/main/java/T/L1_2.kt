package T

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

/** Bridge for lowered node emission: `Updater(composer)` and `Updater.set(value, block)`. */
object L1_2 {
    fun a(composer: Composer): Composer = composer

    fun <V> b(composer: Composer, value: V, block: Function2<Any, V, Unit>) {
        Updater<Any>(composer).set(value, block)
    }
}
