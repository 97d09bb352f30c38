package com.flipboard.composeBridge

/** The Compose screens [ComposeBridgeActivity] can host. */
enum class ComposeBridgeType { Commentary, ItemFlip, CustomFeedsTuning, CustomFeed }
