/*
 * Draws the tuning screen as a column: a fixed title, a middle box that fills the remaining
 * height, and a bottom row with Exit and Done. The middle box shows one view for each
 * CustomFeedTuningState. The caller owns all the state. The screen only reads uiState and the
 * filters list, and it reports check changes, retries and button clicks through the callbacks.
 * Filter rows appear only in the Ready state.
 */
package customfeed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.AppTextStyles

/**
 * The tuning screen: the filters offered for one item, each with a check box, and the buttons to
 * leave or to save the selection.
 */
@Composable
fun CustomFeedTuningScreen(
    uiState: CustomFeedTuningState,
    filters: List<FilterSource>,
    onSourceChecked: (FilterSource, Boolean) -> Unit,
    onSaveFeedClick: () -> Unit,
    onExitClick: () -> Unit,
    onDoneClick: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        Text(
            "Show less of",
            style = AppTextStyles.Title.regular,
            modifier = Modifier.padding(16.dp),
        )
        // weight(1f) gives the box whatever height is left after the title and the button row, so
        // the buttons stay at the bottom in every state.
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            when (uiState) {
                CustomFeedTuningState.Initial, CustomFeedTuningState.Saving -> CircularProgressIndicator()
                // Error and SaveError share one layout. Only SaveError offers a retry, which runs
                // the save again through onSaveFeedClick; after a load failure only Exit can be
                // pressed.
                CustomFeedTuningState.Error, CustomFeedTuningState.SaveError -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        if (uiState == CustomFeedTuningState.Error) "Couldn't load this feed" else "Couldn't save your changes",
                        style = AppTextStyles.Body.regular,
                    )
                    if (uiState == CustomFeedTuningState.SaveError) TextButton(onClick = onSaveFeedClick) { Text("Try again") }
                }
                CustomFeedTuningState.Done, CustomFeedTuningState.Finished -> Text("Saved", style = AppTextStyles.Body.regular)
                CustomFeedTuningState.Ready -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Rows are keyed by source type and key, so each row keeps its identity as the
                    // list changes. The check box shows the filter's own isSelected, and the
                    // callback receives the new checked value.
                    items(filters, key = { "${it.type}/${it.key}" }) { filter ->
                        SourceRow(filter, filter.isSelected) { onSourceChecked(filter, it) }
                    }
                }
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
        ) {
            TextButton(onClick = onExitClick) { Text("Exit") }
            // Done is enabled only in Ready, so it can't be pressed while loading or saving, after
            // an error, or once saved.
            Button(onClick = onDoneClick, enabled = uiState == CustomFeedTuningState.Ready) { Text("Done") }
        }
    }
}
