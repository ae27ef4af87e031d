/*
 * Runs a suspending task that takes a parameter, given at each launch, in a scope the caller
 * supplies. Each call starts a new coroutine that saves Working, then Success or Failed with the
 * thrown Throwable.
 */
package by.pelsarix.foreman

import by.pelsarix.foreman.Report.Failed
import by.pelsarix.foreman.Report.Success
import by.pelsarix.foreman.Report.Working
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CoroutineWorker1<P, T>(
    private val task: suspend (param: P) -> T,
    tag: String? = null
) : Worker<T, Throwable>(tag) {

    fun launch(param: P, scope: CoroutineScope) {
        scope.launch {
            try {
                save(Working)
                val result = task.invoke(param)
                save(Success(result))
            } catch (th: Throwable) {
                save(Failed(th))
            }
        }
    }

}
