/*
 * A view model that keeps the client passed to its constructor.
 */
package flipboard.activities

import androidx.lifecycle.ViewModel
import com.flipboard.branch.BranchClient

class TopicPickerViewModel(private val branchClient: BranchClient) : ViewModel()
