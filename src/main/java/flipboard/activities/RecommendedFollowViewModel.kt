/*
 * A view model built with a client and the shared manager, both given through its constructor.
 */
package flipboard.activities

import androidx.lifecycle.ViewModel
import com.flipboard.branch.BranchClient
import flipboard.service.FlipboardManager

class RecommendedFollowViewModel(
    private val branchClient: BranchClient,
    private val flipboardManager: FlipboardManager,
) : ViewModel()
