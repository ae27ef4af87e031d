/*
 * Wraps a flow so that its start, each emitted value and any upstream error are saved as reports;
 * nothing runs until launch collects it in a scope.
 */
package by.pelsarix.foreman

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class FlowWorker<T>(task: Flow<T>, tag: String? = null) : Worker<T, Throwable>(tag) {

    val task = task
        .onStart { save(Report.Working) }
        .onEach { save(Report.Success(it)) }
        .catch { save(Report.Failed(it)) }

    fun launch(scope: CoroutineScope) {
        task.launchIn(scope)
    }
}
