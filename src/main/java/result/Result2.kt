package result

sealed interface Result2 {
    data class Success(val data: Any?) : Result2
    data class Failure(val error: Any?) : Result2

    companion object {
        /**
         * Only Exception is caught, so Errors still propagate. A coroutine CancellationException
         * is an Exception, so it becomes a Failure here.
         */
        suspend inline fun runCatchingSuspend(block: suspend () -> Any?): Result2 =
                try {
                    success(block())
                } catch (e: Exception) {
                    failure(e)
                }

        /**
         * The first Failure in argument order wins. The zipper runs only when all three are
         * Success.
         */
        fun zip(first: Result2, second: Result2, third: Result2, zipper: (Any?, Any?, Any?) -> Any?): Result2 =
                when (first) {
                    is Failure -> first
                    is Success -> when (second) {
                        is Failure -> second
                        is Success -> when (third) {
                            is Failure -> third
                            is Success -> Success(zipper(first.data, second.data, third.data))
                        }
                    }
                }
    }
}
