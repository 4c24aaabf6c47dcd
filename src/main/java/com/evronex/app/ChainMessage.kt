package com.evronex.app

/**
 * A message about an ad, with its sender [from], recipient [to], a code and
 * the block it was recorded in.
 */
data class ChainMessage(
    val adId: Long,
    val from: String,
    val to: String,
    val code: Int,
    val block: Long
)
