/*
 * Fans messages out through a broadcast channel buffering up to 100 items; each collector of
 * messages opens its own subscription.
 */
package com.garrivik.source.actormodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

@ExperimentalCoroutinesApi
class ActorStream {
    private val streamScope = CoroutineScope(SupervisorJob())
    private val channel = BroadcastChannel<Message>(100)

    fun send(event: Message) {
        // Each send runs in its own coroutine, so a full buffer suspends that coroutine rather
        // than the caller.
        streamScope.launch(start = CoroutineStart.UNDISPATCHED) { channel.send(event) }
    }

    val messages: Flow<Message>
        get() = flow {
            emitAll(channel.openSubscription())
        }
}
