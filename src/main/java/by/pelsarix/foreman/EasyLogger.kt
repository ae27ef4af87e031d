/*
 * Formats a tag and a report as one line of text and hands that line to the supplied string sink.
 * Its (String, Report) -> Unit shape lets it serve as a report callback.
 */
package by.pelsarix.foreman

import by.pelsarix.foreman.Report.Failed
import by.pelsarix.foreman.Report.Initial
import by.pelsarix.foreman.Report.Success
import by.pelsarix.foreman.Report.Working

class EasyLogger(
    private val logger: (String) -> Unit
) : (String, Report<*, *>) -> Unit {
    override fun invoke(tag: String, report: Report<*, *>) {
        when (report) {
            is Initial -> logger("$tag -> Initial")
            is Working -> logger("$tag -> Working")
            is Success -> {
                // A Unit result logs a bare "Success". A list logs only its size, so three items
                // give "tag -> Success: size=3". Any other value, null included, is logged through
                // string templating.
                when (val result = report.result) {
                    Unit -> logger("$tag -> Success")
                    is List<*> -> logger("$tag -> Success: size=${result.size}")
                    else -> logger("$tag -> Success: $result")
                }
            }
            is Failed -> logger("$tag -> Failed: ${report.error}")
        }
    }

}
