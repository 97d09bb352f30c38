/*
 * Builds display strings and image URLs for section rows. formatMetric drops whichever part is
 * null and falls back to the metric's type when there is no display name: a null value with the
 * name "Followers" gives just "Followers".
 */
package flipboard.gui.section

import android.content.Context
import flipboard.model.Image
import flipboard.model.Metric

/** Text and image helpers for section headers and rows. */
object SectionTextUtil {
    fun getAuthorImageUrl(image: Image?, service: String?): String? = image?.smallURL

    /** A metric as "value name", for example "1.2K Followers". */
    fun formatMetric(context: Context, metric: Metric): String =
        listOfNotNull(metric.getValue(), metric.getDisplayName() ?: metric.getType()).joinToString(" ")
}
