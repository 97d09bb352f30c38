/*
 * Wraps a LoginSource, kept private and fixed at construction.
 */
package api

class AccountStore(private val loginSource: LoginSource)
