package app.network

import app.service.ApiService

/** The client that talks to the server. */
interface NetworkModule {
    val remoteClient: ApiService
}
