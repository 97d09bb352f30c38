/*
 * A ViewModel holding a CommentsApi passed at construction, with no members.
 */
package commentary

import androidx.lifecycle.ViewModel

class CommentItemViewModel(private val commentsApi: CommentsApi) : ViewModel()
