/*
 * Holds a reply icon lambda created once, so every use shares the same instance instead of
 * building a new one.
 */
package app.commentary

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Create
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** Composable lambdas of the comment sheet that capture nothing. */
object CommentarySingletons {
    val replyButtonContent: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Create, contentDescription = null)
    }
}
