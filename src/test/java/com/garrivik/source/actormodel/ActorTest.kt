/*
 * Tests Actor: queued lambdas must run in order, one at a time, off the caller's thread, even
 * after one throws; cancel must drop both queued and later sends.
 */
package com.garrivik.source.actormodel

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit.SECONDS
import java.util.concurrent.atomic.AtomicInteger
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ActorTest {
    @Test
    fun sendRunsLambdasOneAtATimeInOrderOffTheCallersThread() {
        repeat(100) {
            val actor = object : Actor() {}
            val ran = mutableListOf<Int>()
            val running = AtomicInteger()
            val caller = Thread.currentThread()
            val done = CountDownLatch(1)
            for (i in 0 until 20) actor.send {
                // Records -1 instead of i if another lambda overlaps or it runs on the test
                // thread, so the final list check catches both.
                val alone = running.incrementAndGet() == 1 && Thread.currentThread() != caller
                ran.add(if (alone) i else -1)
                running.decrementAndGet()
            }
            if (it == 0) actor.send { error("thrown") }
            actor.send { done.countDown() }
            assertTrue(done.await(5, SECONDS))
            assertEquals((0 until 20).toList(), ran)
        }
    }

    @Test
    fun cancelDropsQueuedLambdasAndLaterSends() {
        val actor = object : Actor() {}
        val started = CountDownLatch(1)
        val release = CountDownLatch(1)
        val ran = AtomicInteger()
        // Blocks until release, keeping the next lambda queued while cancel runs.
        actor.send { started.countDown(); release.await(5, SECONDS) }
        actor.send { ran.incrementAndGet() }
        assertTrue(started.await(5, SECONDS))
        actor.cancel()
        release.countDown()
        actor.send { ran.incrementAndGet() }
        // Gives any lambda not dropped by cancel time to run.
        Thread.sleep(300)
        assertEquals(0, ran.get())
    }
}
