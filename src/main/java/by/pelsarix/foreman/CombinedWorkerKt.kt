package by.pelsarix.foreman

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
