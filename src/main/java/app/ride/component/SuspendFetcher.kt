package app.ride.component

interface SuspendFetcher {
    suspend fun fetch(): Any?
}
