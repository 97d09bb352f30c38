/*
 * Holds a context and a ConfigStore, both private and fixed at construction.
 */
package api

import android.content.Context

class Player(private val context: Context, private val configStore: ConfigStore)
