/*
 * Runs a suspending task in a scope the caller supplies. Inside the launched coroutine it saves
 * Working first, then Success with the task's value, or Failed with whatever it throws.
 */
package by.pelsarix.foreman

import by.pelsarix.foreman.Report.Failed
import by.pelsarix.foreman.Report.Success
import by.pelsarix.foreman.Report.Working
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CoroutineWorker<T>(
    private val task: suspend () -> T,
    tag: String? = null
) : Worker<T, Throwable>(tag) {

    fun launch(scope: CoroutineScope) {
        scope.launch {
            try {
                save(Working)
                val result = task.invoke()
                save(Success(result))
            } catch (th: Throwable) {
                save(Failed(th))
            }
        }
    }

}
