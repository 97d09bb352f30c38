/*
 * Lazily creates one FlapApi from FlapRetrofit and hands out that same instance through api() and
 * getClient(); boards and getBoards forward to FlapApi calls.
 */
package com.flipboard.networking

import flipboard.model.BoardsResponse
import flipboard.service.Section
import io.reactivex.rxjava3.core.Observable

/** Reached as `FlipboardManager.flapClient()`: the main API and the board lookups built on it. */
class FlapClient(private val retrofit: FlapRetrofit) {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build a single
     * instance.
     */
    private val api: FlapApi by lazy { retrofit.create(FlapApi::class.java) }

    fun api(): FlapApi = api

    fun getClient(): FlapApi = api

    /** The boards of the current user. */
    fun boards(): Observable<BoardsResponse> = api.userBoards()

    /** The board behind a board section, with its sources. */
    fun getBoards(section: Section): Observable<BoardsResponse> = api.getBoardInfo(section.getBoardId())
}
