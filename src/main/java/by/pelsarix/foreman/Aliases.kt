/*
 * Names the function shapes for suspending report producers and for result and error mappers.
 */
package by.pelsarix.foreman

typealias Doer<Error, Result> = suspend () -> Report<Result, Error>


typealias ResultMapper<Result, Error, Next> = (Result) -> Worker<Next, Error>

typealias ErrorMapper<Error, Next> = (Error) -> Next
