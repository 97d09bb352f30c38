/*
 * Lazily creates one BoardApi from FlapRetrofit; boardApi() returns it, and all_boards forwards to
 * its allBoards call.
 */
package com.flipboard.networking

import flipboard.model.BoardsResponse
import io.reactivex.rxjava3.core.Observable

/** Reached as `FlipboardManager.network()`: the board API and the user's boards. */
class FlapNetwork(private val retrofit: FlapRetrofit) {
    private val boardApi: BoardApi by lazy { retrofit.create(BoardApi::class.java) }

    fun boardApi(): BoardApi = boardApi

    fun all_boards(): Observable<BoardsResponse> = boardApi.allBoards()
}
