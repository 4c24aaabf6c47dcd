package com.evronex.app

/** A BNB Smart Chain request that failed, with a message fit to show the user. */
class RpcException(message: String) : Exception(message)
