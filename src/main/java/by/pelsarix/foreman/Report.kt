/*
 * The state of a task: not started, running, finished with a result, or failed with an error.
 */
package by.pelsarix.foreman

sealed class Report<out T, out E> {

    data object Initial : Report<Nothing, Nothing>()

    data object Working : Report<Nothing, Nothing>()

    data class Success<out T>(val result: T) : Report<T, Nothing>()

    data class Failed<out E>(val error: E) : Report<Nothing, E>()
}
