/*
 * Runs a flow-producing task for each pushed parameter, cancelling the previous run on each push,
 * and saves Working, Success and Failed reports.
 */
package by.pelsarix.foreman

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest

class FlowWorker1<P, T>(task: suspend (P) -> Flow<T>, tag: String? = null) : Worker<T, Throwable>(tag) {

    /**
     * Replay of one with drop-oldest keeps only the latest parameter, so tryEmit never fails and a
     * push made before launch is replayed.
     */
    private val paramFlow = MutableSharedFlow<P>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val task = paramFlow
        .transformLatest { emitAll(flow { emitAll(task(it)) }.catch { e -> save(Report.Failed(e)) }) }
        .onStart { save(Report.Working) }
        .onEach { save(Report.Success(it)) }
        .catch { save(Report.Failed(it)) }

    fun push(param: P) {
        paramFlow.tryEmit(param)
    }

    fun launch(scope: CoroutineScope) {
        task.launchIn(scope)
    }
}
