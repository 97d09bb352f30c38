/*
 * A composable picker that keeps only the search text itself. The sort type and magazine list come
 * from the caller, and the screen reports query and sort changes through callbacks. It renders
 * whatever list it is given, so filtering and ordering happen outside it.
 */
package app.normera

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.normera.NormeRaViewModel.MagazineSortType
import com.flipboard.data.models.Magazine
import editor.CommentInputState
import flipboard.core.R

/**
 * The magazine picker: the caption being flipped, a search field, the sort choices and the list of
 * magazines; a tap on a magazine selects it.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun MagazineSelectionScreen(
    sortType: MagazineSortType,
    magazines: List<Magazine>,
    profileName: String?,
    avatarUrl: String?,
    input: CommentInputState,
    onSearchQueryChanged: (String) -> Unit,
    onSortTypeSelected: (MagazineSortType) -> Unit,
    onMagazineSelected: (Magazine) -> Unit,
    onLoginClicked: () -> Unit,
    onDoneClicked: () -> Unit,
    onRetryClicked: () -> Unit,
    onBackPressed: () -> Unit,
) {
    // The query is remembered across recompositions only. The caller is told of each change but
    // never feeds the query back.
    var query by remember { mutableStateOf("") }
    Column(Modifier.fillMaxWidth()) {
        Row {
            IconButton(onClick = onBackPressed) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back_button))
            }
            TextButton(onClick = onDoneClicked) { Text(stringResource(R.string.done_button)) }
        }
        profileName?.let { Text(it) }
        // The caption appears only when it has non-blank text.
        if (input.text.isNotBlank()) {
            Text(input.text)
        }
        TextField(
            value = query,
            onValueChange = {
                query = it
                onSearchQueryChanged(it)
            },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(stringResource(R.string.magazine_search_placeholder)) },
            singleLine = true,
        )
        Row {
            // One button per sort type, in enum order. The current type is disabled, so tapping it
            // again sends nothing.
            MagazineSortType.entries.forEach { type ->
                TextButton(onClick = { onSortTypeSelected(type) }, enabled = type != sortType) {
                    // The when has no else branch, so a new MagazineSortType entry will not
                    // compile until it gets a label.
                    Text(
                        stringResource(
                            when (type) {
                                MagazineSortType.MY_ORDER -> R.string.magazine_sort_my_order
                                MagazineSortType.MOST_RECENT -> R.string.magazine_sort_most_recent
                                MagazineSortType.A_TO_Z -> R.string.magazine_sort_a_to_z
                                MagazineSortType.Z_TO_A -> R.string.magazine_sort_z_to_a
                            }
                        )
                    )
                }
            }
        }
        // weight with fill false lets the list take at most the space left, so the bottom row
        // stays visible.
        LazyColumn(Modifier.weight(1f, fill = false)) {
            items(magazines) { magazine ->
                Text(magazine.title, Modifier.fillMaxWidth().clickable { onMagazineSelected(magazine) })
            }
        }
        // Login and retry are shown in every state.
        Row {
            TextButton(onClick = onLoginClicked) { Text(stringResource(R.string.login_button)) }
            TextButton(onClick = onRetryClicked) { Text(stringResource(R.string.retry_button)) }
        }
    }
}
