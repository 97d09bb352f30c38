/*
 * An empty class with no constructor parameters or members.
 */
package com.flipboard.customFeed

class CustomFeedService
