/*
 * Sets a println logger on Foreman, then prepares a delayed worker returning 42, a squaring
 * worker, a three-letter flow and a worker that always throws, combines two of them and launches
 * all.
 */
package by.pelsarix.foreman.example

import by.pelsarix.foreman.EasyLogger
import by.pelsarix.foreman.Foreman
import by.pelsarix.foreman.combine
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking

fun main() = runBlocking {
    Foreman.logger = EasyLogger(::println)
    val answer = Foreman.prepare<Int>("answer") { delay(100); 42 }
    val square = Foreman.prepareDirect("square") { n: Int -> n * n }
    val letters = Foreman.prepareFlow("letters", flowOf("a", "b", "c"))
    val broken = Foreman.prepare<Int>("broken") { error("no luck") }
    Foreman.combine(answer, broken, "both")
    // Only square is launched with an argument and no scope; the other three launch in the
    // runBlocking scope.
    square.launch(7)
    letters.launch(this)
    answer.launch(this)
    broken.launch(this)
}
