package com.garrivik.source.actormodel

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

// The README's example: an actor's own state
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
    done.await(5, TimeUnit.SECONDS)
    counter.cancel()
    var ran = false
    counter.send { ran = true }
    Thread.sleep(300)
    println("a send after cancel ran: $ran")
}
