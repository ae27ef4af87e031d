/*
 * Merges several workers into one by recomputing a single report whenever any child's report
 * changes. At construction, one listener is attached to each child. When a child changes, its
 * listener builds the list of reports, passes it to a strategy function, and saves the result as
 * this worker's own report. The extension functions build such a worker from a list, from a pair,
 * or from a receiver plus one other worker, and they default to DefaultReportCombinationStrategy.
 */
package by.pelsarix.foreman

public class CombinedWorker<T, E>(
    private val workers: List<Worker<T, E>>,
    private val strategy: (List<Report<T, E>>) -> Report<T, E>,
    tag: String? = null
) : Worker<T, E>(tag = tag) {

    /**
     * Each listener is fixed to its child's index, so it knows which slot of the report list to
     * replace.
     */
    private val listeners = List(workers.size) { Listener(it) }

    init {
        workers.forEachIndexed { index, worker ->
            worker.addOnReportUpdatedListener(listeners[index])
        }
    }

    // Rebuilds the combined report, using the fresh report for the worker that changed
    private inner class Listener(
        private val indexToUpdate: Int
    ) : (Report<T, E>, Report<T, E>) -> Unit {
        override fun invoke(from: Report<T, E>, to: Report<T, E>) {
            // The changed slot takes the listener's `to` argument, and every other slot reads that
            // child's current report. The list therefore follows the order of `workers`.
            val reports = workers.mapIndexed { index, worker ->
                if (index == indexToUpdate) to else worker.getReport()
            }
            // With the default strategy, a Failed report from any one child becomes the combined
            // report.
            val resolved = strategy(reports)
            save(resolved)
        }

    }

}

public fun <T, E> Foreman.combine(
    workers: List<Worker<T, E>>,
    tag: String? = null,
    strategy: (List<Report<T, E>>) -> Report<T, E> = DefaultReportCombinationStrategy()
): Worker<T, E> {
    return CombinedWorker(workers, strategy, tag)
}

public fun <T, E> Foreman.combine(
    worker1: Worker<T, E>,
    worker2: Worker<T, E>,
    tag: String? = null,
    strategy: (List<Report<T, E>>) -> Report<T, E> = DefaultReportCombinationStrategy()
): Worker<T, E> {
    return CombinedWorker(arrayListOf(worker1, worker2), strategy, tag)
}

public fun <T, E> Worker<T, E>.combineWith(
    other: Worker<T, E>,
    tag: String? = null,
    strategy: (List<Report<T, E>>) -> Report<T, E> = DefaultReportCombinationStrategy()
): Worker<T, E> {
    return CombinedWorker(arrayListOf(this, other), strategy, tag)
}
