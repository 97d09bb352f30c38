/*
 * A view model that receives a reading repository and an article repository and declares no
 * members.
 */
package article

import androidx.lifecycle.ViewModel
import reading.ReadingRepository

class ArticleViewModel(
    private val readingRepository: ReadingRepository,
    private val articleRepository: ArticleRepository,
) : ViewModel()
