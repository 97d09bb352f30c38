/*
 * Holds the HttpClient given at construction and has no other members.
 */
package client

class MediaCache(private val httpClient: HttpClient)
