/*
 * An empty class with no state and no behavior.
 */
package json

class JsonParser
