/*
 * An empty class with no state, built by StoreModule.
 */
package store

class Store
