/*
 * An empty class passed to the network factories as their module.
 */
package network

class NetworkModule
