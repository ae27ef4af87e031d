/*
 * Tests each kind of Foreman worker by recording the reports it publishes and comparing them
 * against expected lists. Coroutine and flow workers are launched inside coroutineScope, so their
 * children finish before the assertions run. Direct workers are checked straight after launch.
 * Further tests cover listener order, combining workers under a strategy, mapping errors and the
 * text sent to the logger. Recording must start before launch, because a listener added later
 * misses earlier reports.
 */
package by.pelsarix.foreman

import by.pelsarix.foreman.Report.Failed
import by.pelsarix.foreman.Report.Initial
import by.pelsarix.foreman.Report.Success
import by.pelsarix.foreman.Report.Working
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ForemanTest {

    private val boom = IllegalStateException("boom")

    /**
     * Keeps only the new report of each transition, so a single run reads as Working followed by
     * its outcome.
     */
    private fun <T, E> Worker<T, E>.record() =
        mutableListOf<Report<T, E>>().also { list -> addOnReportUpdatedListener { _, to -> list += to } }

    @Test
    fun coroutineWorkerSucceedsOrFails() = runBlocking {
        val ok = Foreman.prepare<Int> { 42 }
        val bad = Foreman.prepare<Int> { throw boom }
        val okReports = ok.record()
        val badReports = bad.record()
        // coroutineScope returns only after both jobs finish; the expected lists require the
        // thrown exception to end up as Failed(boom) rather than cancel the scope.
        coroutineScope {
            ok.launch(this)
            bad.launch(this)
        }
        assertEquals(listOf(Working, Success(42)), okReports)
        assertEquals(listOf(Working, Failed(boom)), badReports)
    }

    @Test
    fun coroutineWorkerWithParameter() = runBlocking {
        val worker = Foreman.prepare { n: Int -> n * 2 }
        val reports = worker.record()
        coroutineScope { worker.launch(21, this) }
        assertEquals(listOf(Working, Success(42)), reports)
    }

    @Test
    fun directWorkerSucceedsOrFails() {
        val ok = Foreman.prepareDirect<Int> { 42 }
        val bad = Foreman.prepareDirect<Int> { throw boom }
        // No scope is given, and the next lines expect the outcome to be in getReport as soon as
        // launch returns.
        ok.launch()
        bad.launch()
        assertEquals(Success(42), ok.getReport())
        assertEquals(Failed(boom), bad.getReport())
    }

    @Test
    fun directWorkerWithParameter() {
        val worker = Foreman.prepareDirect { n: Int -> n * 2 }
        val reports = worker.record()
        worker.launch(21)
        assertEquals(listOf(Working, Success(42)), reports)
    }

    @Test
    fun flowWorkerReportsEachValueThenFailure() = runBlocking {
        val ok = Foreman.prepareFlow(task = flowOf(1, 2))
        val bad = Foreman.prepareFlow(task = flow { emit(1); throw boom })
        val okReports = ok.record()
        val badReports = bad.record()
        coroutineScope {
            ok.launch(this)
            bad.launch(this)
        }
        assertEquals(listOf(Working, Success(1), Success(2)), okReports)
        assertEquals(listOf(Working, Success(1), Failed(boom)), badReports)
    }

    @Test
    fun flowWorkerWithParameterRunsEachPushedValue() = runBlocking {
        val worker = Foreman.prepareFlow { n: Int -> flow { if (n < 0) throw boom; emit(n); emit(n + 1) } }
        val reports = worker.record()
        // The worker keeps taking pushed values until cancelled, so it runs in its own job, which
        // is cancelled at the end.
        val job = launch { worker.launch(this) }
        worker.push(10)
        // Waits for Working, Success(10) and Success(11); the timeout fails the test rather than
        // letting it hang.
        withTimeout(5000) { while (reports.size < 3) yield() }
        // -1 throws before emitting, so it adds only Failed(boom); the later push of 20 checks
        // that the worker still runs after a failure.
        worker.push(-1)
        withTimeout(5000) { while (reports.size < 4) yield() }
        worker.push(20)
        withTimeout(5000) { while (reports.size < 6) yield() }
        job.cancel()
        assertEquals(listOf(Working, Success(10), Success(11), Failed(boom), Success(20), Success(21)), reports)
    }

    @Test
    fun everyListenerGetsBeforeAndAfter() {
        val worker = Foreman.prepareDirect<Int> { 1 }
        val first = mutableListOf<Pair<Report<Int, Throwable>, Report<Int, Throwable>>>()
        val second = mutableListOf<Pair<Report<Int, Throwable>, Report<Int, Throwable>>>()
        worker.addOnReportUpdatedListener { from, to -> first += from to to }
        worker.addOnReportUpdatedListener { from, to -> second += from to to }
        assertEquals(Initial, worker.getReport())
        worker.launch()
        assertEquals(listOf(Initial to Working, Working to Success(1)), first)
        assertEquals(first, second)
        assertEquals(Success(1), worker.getReport())
    }

    @Test
    fun combinedWorkersFollowTheirStrategy() {
        val a = Foreman.prepareDirect { n: Int -> n }
        val b = Foreman.prepareDirect { n: Int -> if (n < 0) throw boom else n }
        val fromList = Foreman.combine(listOf(a, b)).record()
        val pair = Foreman.combine(a, b)
        val firstOnly = a.combineWith(b) { it.first() }
        // With b still Initial, a's Working and then Success(1) give Working and then Success(1)
        // under the default strategy; b's Working gives Working, and its Failed(boom) then wins.
        a.launch(1)
        b.launch(-1)
        assertEquals(listOf(Working, Success(1), Working, Failed(boom)), fromList)
        assertEquals(Failed(boom), pair.getReport())
        // The picker takes a's report first, so b's failure never reaches firstOnly.
        assertEquals(Success(1), firstOnly.getReport())
    }

    @Test
    fun defaultStrategyPrefersFailedThenWorkingThenSuccess() {
        // Order of precedence is Failed, then Working, then Success, then Initial; an empty list
        // gives Initial.
        val strategy = DefaultReportCombinationStrategy<Int, String>()
        assertEquals(Failed("x"), strategy(listOf(Success(1), Working, Failed("x"))))
        assertEquals(Working, strategy(listOf(Initial, Success(1), Working)))
        assertEquals(Success(1), strategy(listOf(Initial, Success(1))))
        assertEquals(Initial, strategy(emptyList()))
    }

    @Test
    fun mapErrorMapsOnlyFailures() {
        val source = Foreman.prepareDirect { n: Int -> if (n < 0) throw boom else n }
        // Only Failed is mapped: boom becomes its message "boom" here, and its length, 4, in the
        // extension form.
        val mapped = Foreman.mapError(source, { it.message }).record()
        val extension = source.mapError({ it.message?.length }).record()
        source.launch(1)
        source.launch(-1)
        assertEquals(listOf(Working, Success(1), Working, Failed("boom")), mapped)
        assertEquals(Failed(4), extension.last())
    }

    @Test
    fun taggedWorkersAreLogged() {
        val lines = mutableListOf<String>()
        // The logger lives on Foreman and is shared, so finally resets it to null for the other
        // tests.
        Foreman.logger = EasyLogger { lines += it }
        try {
            Foreman.prepareDirect<Int>("n") { 42 }.launch()
            Foreman.prepareDirect<List<Int>>("l") { listOf(1, 2, 3) }.launch()
            Foreman.prepareDirect<Unit>("u") { }.launch()
            Foreman.prepareDirect<Int>("f") { throw boom }.launch()
            Foreman.prepareDirect<Int> { 1 }.launch()
            Foreman.prepareDirect<Int>(" ") { 1 }.launch()
            // Calls the logger directly, because none of the launches above report Initial.
            Foreman.logger?.invoke("i", Initial)
        } finally {
            Foreman.logger = null
        }
        // Lines read tag -> state. Success shows the value, size=n for a list and nothing for
        // Unit, and Failed shows the throwable. The untagged and blank-tagged workers add no
        // lines.
        assertEquals(
            listOf(
                "n -> Working", "n -> Success: 42",
                "l -> Working", "l -> Success: size=3",
                "u -> Working", "u -> Success",
                "f -> Working", "f -> Failed: $boom",
                "i -> Initial"
            ),
            lines
        )
    }
}
