package by.pelsarix.foreman

public class CombinedWorker<T, E>(
    private val workers: List<Worker<T, E>>,
    private val strategy: (List<Report<T, E>>) -> Report<T, E>,
    tag: String? = null
) : Worker<T, E>(tag = tag) {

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
            val reports = workers.mapIndexed { index, worker ->
                if (index == indexToUpdate) to else worker.getReport()
            }
            val resolved = strategy(reports)
            save(resolved)
        }

    }

}
