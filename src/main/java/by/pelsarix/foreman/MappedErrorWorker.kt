/*
 * Mirrors a source worker's reports into a new worker whose Failed errors pass through mapper; the
 * two extensions build it from Foreman or from the source worker.
 */
package by.pelsarix.foreman

class MappedErrorWorker<T, E1, E2>(
    source: Worker<T, E1>,
    private val mapper: (E1) -> E2,
    tag: String? = null
) : Worker<T, E2>(tag) {

    /**
     * The previous report is ignored; each new one is rebuilt so that only Failed carries the
     * mapped E2 error.
     */
    private val listener: (Report<out T, out E1>, Report<out T, out E1>) -> Unit = { _, to ->
        save(
            when (to) {
                Report.Initial -> Report.Initial
                Report.Working -> Report.Working
                is Report.Success -> Report.Success(to.result)
                is Report.Failed -> Report.Failed(mapper(to.error))
            }
        )
    }

    init {
        source.addOnReportUpdatedListener(listener)
    }
}

fun <T, E1, E2> Foreman.mapError(source: Worker<T, E1>, mapper: (E1) -> E2, tag: String? = null): Worker<T, E2> =
    MappedErrorWorker(source, mapper, tag)

fun <T, E1, E2> Worker<T, E1>.mapError(mapper: (E1) -> E2, tag: String? = null): Worker<T, E2> =
    MappedErrorWorker(this, mapper, tag)
