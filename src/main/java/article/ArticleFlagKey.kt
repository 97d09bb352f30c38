/*
 * A const val, so the key can appear in annotations as a compile-time constant.
 */
package article

/** Map key of the view model [article.ArticleViewModel]: its class name. */
object ArticleFlagKey {
    const val keyName = "article.ArticleViewModel"
}
