/*
 * Runs a blocking task on the calling thread. Before launch returns, it saves Working, then
 * Success with the value, or Failed with any thrown Throwable.
 */
package by.pelsarix.foreman

import by.pelsarix.foreman.Report.Failed
import by.pelsarix.foreman.Report.Success
import by.pelsarix.foreman.Report.Working

class DirectWorker<T>(
    private val task: () -> T,
    tag: String? = null
) : Worker<T, Throwable>(tag) {

    fun launch() {
        try {
            save(Working)
            val result = task.invoke()
            save(Success(result))
        } catch (th: Throwable) {
            save(Failed(th))
        }
    }

}
