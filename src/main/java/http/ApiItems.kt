/*
 * Both classes are empty, with no state and no behavior.
 */
package http

class ApiItems {
    class Item
}
