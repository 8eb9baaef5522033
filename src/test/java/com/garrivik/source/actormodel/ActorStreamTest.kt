/*
 * Tests that ActorStream's messages flow gives each collector, in send order, exactly the messages
 * sent after it subscribed, using one early and one late collector.
 */
package com.garrivik.source.actormodel

import kotlinx.coroutines.CoroutineStart.UNDISPATCHED
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ActorStreamTest {
    private data class Numbered(val n: Int) : Message

    @Test
    fun collectorsSeeInOrderWhatIsSentAfterTheySubscribe() = runBlocking {
        repeat(20) {
            val stream = ActorStream()
            // UNDISPATCHED runs the block at once until take first suspends, so the collection has
            // started before this call returns and before the next send.
            fun collect(count: Int) = async(start = UNDISPATCHED) { stream.messages.take(count).toList() }
            val early = collect(60)
            (1..50).forEach { stream.send(Numbered(it)) }
            // Joins after 50 sends, so it should see only 51..60.
            val late = collect(10)
            (51..60).forEach { stream.send(Numbered(it)) }
            withTimeout(5000) {
                assertEquals((1..60).map(::Numbered), early.await())
                assertEquals((51..60).map(::Numbered), late.await())
            }
        }
    }
}
