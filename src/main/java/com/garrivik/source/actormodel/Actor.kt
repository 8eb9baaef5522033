/*
 * Runs submitted lambdas one at a time on the Default dispatcher: send wraps each lambda in a
 * message, ActorStream broadcasts it, and a coroutine started in init collects the stream and
 * feeds an actor channel that executes them in arrival order, until cancel stops it.
 */
package com.garrivik.source.actormodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.launch

@ObsoleteCoroutinesApi
@ExperimentalCoroutinesApi
abstract class Actor {
    private val scope = CoroutineScope(Dispatchers.Default + Job())
    private val stream = ActorStream()

    init {
        // Starting undispatched opens the stream subscription before the constructor returns, so
        // messages sent right after construction are not lost by the broadcast channel.
        start()
    }

    // Forwards every streamed message to a single actor so messages are handled one at a time
    private fun start(): Job = scope.launch(start = CoroutineStart.UNDISPATCHED) {
        val actor = actor<Message>(
                context = scope.coroutineContext
        ) {
            for (message in channel) {
                try {
                    act(message)
                } catch (e: Exception) {
                    // A failing action goes to the thread's uncaught-exception handler and the
                    // loop continues with the next message.
                    Thread.currentThread().run { uncaughtExceptionHandler.uncaughtException(this, e) }
                }
            }
        }

        stream.messages.collect {
            actor.send(it)
        }
    }

    fun send(sender: () -> Unit) {
        sendMessage(ActorMessage(sender))
    }

    private fun sendMessage(message: Message) {
        stream.send(message)
    }

    private fun act(message: Message) {
        when (message) {
            is ActorMessage -> {
                message.action()
            }
        }
    }

    fun cancel(){
        scope.cancel()
    }

    private data class ActorMessage(val action: () -> Unit) : Message
}
