/*
 * Keeps a task's latest Report; each save replaces it, passes it with the tag to Foreman.log, then
 * calls every listener, in the order added, with the old and new report.
 */
package by.pelsarix.foreman

abstract class Worker<T, E>(
    private val tag: String? = null
) {

    private var report: Report<T, E> = Report.Initial
    private val listeners = mutableListOf<(Report<T, E>, Report<T, E>) -> Unit>()

    fun getReport(): Report<T, E> = report

    fun addOnReportUpdatedListener(listener: (Report<T, E>, Report<T, E>) -> Unit) {
        listeners.add(listener)
    }

    protected fun save(report: Report<T, E>) {
        val from = this.report
        this.report = report
        Foreman.log(tag, report)
        listeners.forEach { it(from, report) }
    }
}
