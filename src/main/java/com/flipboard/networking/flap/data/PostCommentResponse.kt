package com.flipboard.networking.flap.data

import com.flipboard.data.models.Commentary

/** The answer to a posted comment: the stored [comment], or why it was refused ([errorCode] "toxic", "unverified"). */
class PostCommentResponse(
    val errorCode: String? = null,
    val comment: Commentary? = null,
) : FlapResult()
