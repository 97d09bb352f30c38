/*
 * Declares a class with no state that other classes take as a dependency.
 */
package api

class ConfigStore
