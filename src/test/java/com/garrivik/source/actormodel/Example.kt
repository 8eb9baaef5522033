/*
 * Counter touches total only inside sent lambdas; main queues adds of 1..10 and a print that
 * counts down the latch, waiting for it before cancel.
 */
package com.garrivik.source.actormodel

import java.util.concurrent.CountDownLatch

// The README's example
class Counter : Actor() {
    private var total = 0

    fun add(amount: Int) = send { total += amount }

    fun print(done: CountDownLatch) = send { println("total of 1..10: $total"); done.countDown() }
}

fun main() {
    val counter = Counter()
    val done = CountDownLatch(1)
    (1..10).forEach { counter.add(it) }
    counter.print(done)
    done.await()
    counter.cancel()
}
