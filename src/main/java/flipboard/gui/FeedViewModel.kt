/*
 * A view model receiving a JSON parser, a cache store and a date format provider through its
 * constructor.
 */
package flipboard.gui

import androidx.lifecycle.ViewModel
import cache.CacheStore
import flipboard.injection.DateFormatProvider
import json.JsonParser

class FeedViewModel(
    private val jsonParser: JsonParser,
    private val cacheStore: CacheStore,
    private val dateFormatProvider: DateFormatProvider,
) : ViewModel()
