/*
 * Builds workers from suspend functions, flows or plain functions, with one-parameter overloads
 * picking the matching variant, and forwards reports given to log to an optional logger when they
 * are tagged.
 */
package by.pelsarix.foreman

import kotlinx.coroutines.flow.Flow

object Foreman {

    /**
     * Reports with a null or blank tag are dropped, and nothing is logged while logger is null.
     */
    internal fun log(tag: String?, report: Report<*, *>) {
        if (tag.isNullOrBlank()) return
        logger?.invoke(tag, report)
    }

    /**
     * Receives each report passed to log whose tag is non-blank; null turns logging off.
     */
    var logger: ((tag: String, report: Report<*, *>) -> Unit)? = null

    fun <T> prepare(
        tag: String? = null,
        task: suspend () -> T
    ) = CoroutineWorker(
        task = task,
        tag = tag
    )

    fun <P, T> prepare(
        tag: String? = null,
        task: suspend (P) -> T
    ) = CoroutineWorker1(
        task = task,
        tag = tag
    )

    fun <T> prepareFlow(
        tag: String? = null,
        task: Flow<T>
    ) = FlowWorker(
        task = task,
        tag = tag
    )

    fun <P, T> prepareFlow(
        tag: String? = null,
        task: suspend (P) -> Flow<T>
    ) = FlowWorker1(
        task = task,
        tag = tag
    )

    fun <T> prepareDirect(
        tag: String? = null,
        task: () -> T,
    ) = DirectWorker(
        task = task,
        tag = tag
    )

    fun <P, T> prepareDirect(
        tag: String? = null,
        task: (P) -> T,
    ) = DirectWorker1(
        task = task,
        tag = tag
    )

}
