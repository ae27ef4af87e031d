/*
 * Reduces a list of reports to the single report that represents them all; the class is open for
 * subclassing.
 */
package by.pelsarix.foreman

import by.pelsarix.foreman.Report.Failed
import by.pelsarix.foreman.Report.Initial
import by.pelsarix.foreman.Report.Success
import by.pelsarix.foreman.Report.Working

public open class DefaultReportCombinationStrategy<T, E> : (List<Report<T, E>>) -> Report<T, E> {
    // Priority: any failure, then any work in progress, then any success
    override fun invoke(list: List<Report<T, E>>): Report<T, E> {
        // For example, [Success, Working, Failed] yields the Failed and [Initial, Success] yields
        // the Success. A list of only Initial reports yields its first element, and an empty list
        // yields Initial.
        return list.firstOrNull { it is Failed }
            ?: list.firstOrNull { it is Working }
            ?: list.firstOrNull { it is Success }
            ?: list.firstOrNull()
            ?: Initial
    }
}
