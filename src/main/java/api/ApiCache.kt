/*
 * Wraps an ApiService, kept private and fixed at construction.
 */
package api

class ApiCache(private val apiService: ApiService)
