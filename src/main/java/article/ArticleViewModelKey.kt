/*
 * Holds the same value as ArticleFlagKey.keyName, also as a compile-time constant.
 */
package article

/** Map key of the view model [article.ArticleViewModel]: its class name. */
object ArticleViewModelKey {
    const val keyName = "article.ArticleViewModel"
}
