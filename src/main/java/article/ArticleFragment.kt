/*
 * Declares ArticleFragment as a plain class with no body or members.
 */
package article

class ArticleFragment
