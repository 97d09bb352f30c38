/*
 * Builds the list of magazines a user can pick from. It merges two lists supplied by lambdas,
 * optionally drops the origin section, filters by a trimmed, case-insensitive title query and
 * sorts the result, then publishes it through the magazines StateFlow. A changed query, a changed
 * sort type or a reload each rerun the same rebuild on a single-threaded dispatcher. initialize
 * stores the origin-section settings before its first rebuild and resolves a preselected magazine.
 * The sort type is restored from shared preferences and saved back as its ordinal.
 */
package app.normera

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.flipboard.data.models.Magazine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import preferences.UserPreferenceKey
import preferences.UserSharedPreferences

class NormeRaViewModel(
        private val myMagazinesLambda: () -> List<Magazine>,
        private val contributorMagazinesLambda: () -> List<Magazine>,
        private val userSharedPreferences: UserSharedPreferences
) : ViewModel() {

    /**
     * The stored preference is the ordinal, so reordering these constants changes what saved
     * values mean.
     */
    enum class MagazineSortType { MY_ORDER, MOST_RECENT, A_TO_Z, Z_TO_A }

    private val searchQuery = mutableStateOf("")
    private fun getSearchQuery(): String = searchQuery.value

    private fun setSearchQuery(query: String) {
        searchQuery.value = query
    }

    /**
     * The saved ordinal indexes entries: for example, 2 gives A_TO_Z, and the default 0 gives
     * MY_ORDER.
     */
    private val sortType = mutableStateOf(
            MagazineSortType.entries[
                    userSharedPreferences.getInt(UserPreferenceKey.create_flip_magazine_sort_type, 0)
            ]
    )

    fun getSortType(): MagazineSortType = sortType.value

    fun setSortType(sortType: MagazineSortType) {
        this.sortType.value = sortType
    }

    val magazines: MutableStateFlow<List<Magazine>> = MutableStateFlow(emptyList())

    var selectedMagazine: Magazine? = null
        private set

    private var originSectionId: String? = null
    private var allowFlipIntoOriginSection: Boolean = true

    fun initialize(
            preselectedMagazineId: String?,
            originSectionId: String?,
            allowFlipIntoOriginSection: Boolean
    ) {
        this.originSectionId = originSectionId
        this.allowFlipIntoOriginSection = allowFlipIntoOriginSection
        processMagazineLists(getSearchQuery())
        if (preselectedMagazineId != null) {
            // Searches both full lists rather than the filtered result, so a magazine is found
            // even if the query or origin exclusion hides it; an unknown id leaves null.
            selectedMagazine = findMagazineByRemoteId(preselectedMagazineId)
        }
    }

    fun findMagazineByRemoteId(remoteId: String): Magazine? {
        val allMagazines = myMagazinesLambda.invoke() + contributorMagazinesLambda.invoke()
        return allMagazines.find { it.remoteId == remoteId }
    }

    fun reloadMagazines() {
        processMagazineLists(getSearchQuery())
    }

    fun updateSortType(newMagazineSortType: MagazineSortType) {
        setSortType(newMagazineSortType)
        processMagazineLists(getSearchQuery())
        // Only the ordinal is saved, after the rebuild has been launched.
        userSharedPreferences.putInt(
                UserPreferenceKey.create_flip_magazine_sort_type,
                getSortType().ordinal
        )
    }

    fun updateSearchQuery(search: String) {
        // Trimming makes a whitespace-only query empty, which turns title filtering off.
        setSearchQuery(search.trim())
        processMagazineLists(getSearchQuery())
    }

    /** Runs one rebuild at a time in the order asked, so the list of the latest query or sort is published last. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val rebuildDispatcher = Dispatchers.Default.limitedParallelism(1)

    // Merges both magazine lists, drops the origin section if needed, filters by title and sorts the result
    private fun processMagazineLists(query: String) {
        // The query is fixed when the rebuild is launched, but the sort type is read when the
        // coroutine runs.
        viewModelScope.launch(rebuildDispatcher) {
            val allMagazines = myMagazinesLambda.invoke() + contributorMagazinesLambda.invoke()
            // Only a magazine whose remoteId equals originSectionId is removed, and only when
            // flipping into the origin section is disallowed.
            val excludeMagazines: List<Magazine> = if (!allowFlipIntoOriginSection) {
                allMagazines.filter { it.remoteId != originSectionId }
            } else {
                allMagazines.toList()
            }
            val searchFiltered: List<Magazine> = if (query.isNotEmpty()) {
                // The match is a case-insensitive substring, so "cook" matches "Weekend Cooking".
                excludeMagazines.filter { it.title.contains(query, ignoreCase = true) }
            } else {
                excludeMagazines.toList()
            }
            val sortedMagazines = sortMagazines(searchFiltered, getSortType())

            magazines.value = sortedMagazines
        }
    }

    private fun sortMagazines(magazines: List<Magazine>, sortType: MagazineSortType): List<Magazine> {
        return when (sortType) {
            MagazineSortType.A_TO_Z -> sortByTitleAscending(magazines)
            MagazineSortType.Z_TO_A -> sortByTitleDescending(magazines)
            MagazineSortType.MOST_RECENT -> sortByRecent(magazines)
            // The merged order is kept as it is: my magazines first, then contributor magazines.
            MagazineSortType.MY_ORDER -> magazines
        }
    }

    private fun sortByTitleAscending(magazines: List<Magazine>): List<Magazine> {
        return magazines.sortedWith(TitleAscendingComparator())
    }

    private class TitleAscendingComparator : Comparator<Magazine> {
        override fun compare(o1: Magazine, o2: Magazine): Int {
            // Ignoring case puts "apple" before "Banana". sortedWith is stable, so equal titles
            // keep their merged order.
            return o1.title.compareTo(o2.title, ignoreCase = true)
        }
    }

    private fun sortByRecent(magazines: List<Magazine>): List<Magazine> {
        return magazines.sortedWith(RecencyComparator())
    }

    // Newest first; uses the creation time when no update time is set
    private class RecencyComparator : Comparator<Magazine> {
        override fun compare(o1: Magazine, o2: Magazine): Int {
            // The operands are swapped so that newer sorts first. For example, if o1 has
            // updatedTime 200 and o2 has updatedTime 0 with createdTime 100, compareValues(100,
            // 200) is negative, so o1 comes first.
            val dateA = if (o2.updatedTime > 0) o2.updatedTime else o2.createdTime
            val dateB = if (o1.updatedTime > 0) o1.updatedTime else o1.createdTime
            return compareValues(dateA, dateB)
        }
    }

    private fun sortByTitleDescending(magazines: List<Magazine>): List<Magazine> {
        return magazines.sortedWith(TitleDescendingComparator())
    }

    private class TitleDescendingComparator : Comparator<Magazine> {
        override fun compare(o1: Magazine, o2: Magazine): Int {
            // Swapping o1 and o2 reverses the ascending order while still ignoring case.
            return o2.title.compareTo(o1.title, ignoreCase = true)
        }
    }

}
