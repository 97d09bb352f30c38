/*
 * Lays out the actions of a comment or a header in one row. Each piece appears only when its input
 * is non-null, in a fixed order: service icon, service name, like, share, two links, then the
 * overflow menu. Callbacks pass through unchanged, and the only local state is whether the menu is
 * open.
 */
package app.commentary

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.flipboard.data.models.Commentary
import theme.AppTextStyles

/**
 * Action row of a comment or a header: its service, the like toggle (when [isLiked] is given),
 * share (when [onShare] is given), up to two section links, and the overflow menu whose entries act on [optionTarget].
 */
@Composable
internal fun RowScope.CommentActions(
    serviceName: String?,
    serviceIcon: Int?,
    isLiked: Boolean?,
    canLike: Boolean,
    likeDimmed: Boolean,
    onLikeToggle: () -> Unit,
    onShare: (() -> Unit)?,
    linkTitle: String?,
    onLinkClicked: () -> Unit,
    secondLinkTitle: String?,
    onSecondLinkClicked: () -> Unit,
    options: List<CommentOption>,
    optionTarget: Commentary?,
) {
    // serviceIcon is a drawable resource id; without it nothing takes its place and the name
    // follows directly.
    if (serviceIcon != null) {
        Icon(painter = painterResource(serviceIcon), contentDescription = null, modifier = Modifier.size(16.dp))
    }
    if (serviceName != null) {
        Text(text = serviceName, style = AppTextStyles.Label.regular, modifier = Modifier.padding(horizontal = 4.dp))
    }
    if (isLiked != null) {
        // When canLike is false the heart stays visible but cannot be tapped. likeDimmed lowers
        // the opacity to 0.38 independently, so a button can be enabled yet dimmed.
        IconButton(onClick = onLikeToggle, enabled = canLike, modifier = Modifier.alpha(if (likeDimmed) 0.38f else 1f)) {
            // A filled heart means liked and an outline means not liked.
            Icon(imageVector = if (isLiked) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder, contentDescription = null)
        }
    }
    if (onShare != null) {
        IconButton(onClick = onShare) {
            Icon(imageVector = Icons.Filled.Share, contentDescription = null)
        }
    }
    if (linkTitle != null) {
        TextButton(onClick = onLinkClicked) { Text(linkTitle) }
    }
    if (secondLinkTitle != null) {
        TextButton(onClick = onSecondLinkClicked) { Text(secondLinkTitle) }
    }
    // With no options, both the menu button and its state are left out.
    if (options.isNotEmpty()) {
        // remember keeps the open flag across recompositions of this row, and the menu starts
        // closed.
        var expanded by remember { mutableStateOf(false) }
        // The Box makes the button the anchor, so the dropdown opens next to it.
        Box {
            IconButton(onClick = { expanded = true }) {
                Icon(imageVector = Icons.Filled.MoreVert, contentDescription = "More options")
            }
            // Tapping outside closes the menu without calling any action.
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // Each label is the enum name in lowercase with its first letter raised, so REPORT
                // reads Report. Choosing an entry closes the menu first and then passes
                // optionTarget to the action, which is null for a header's menu.
                options.forEach { option ->
                    DropdownMenuItem(
                        text = { Text(option.type.name.lowercase().replaceFirstChar { it.uppercase() }) },
                        onClick = {
                            expanded = false
                            option.action(optionTarget)
                        },
                    )
                }
            }
        }
    }
}
