/*
 * A view model that keeps the client passed to its constructor.
 */
package flipboard.activities

import androidx.lifecycle.ViewModel
import com.flipboard.branch.BranchClient

class BranchViewModel(private val branchClient: BranchClient) : ViewModel()
