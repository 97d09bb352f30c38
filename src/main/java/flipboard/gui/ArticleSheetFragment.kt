/*
 * An empty class with no members or behavior.
 */
package flipboard.gui

class ArticleSheetFragment
