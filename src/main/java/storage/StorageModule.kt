/*
 * An empty class passed to StorageFactory as its module.
 */
package storage

class StorageModule
