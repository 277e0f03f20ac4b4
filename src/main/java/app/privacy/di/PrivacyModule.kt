/*
 * Keeps one subject that every getSubject call shares, and builds a new PrivacyRepositoryImpl over
 * the given ApiService on each createRepository call.
 */
package app.privacy.di

import app.service.ApiService
import app.privacy.data.PrivacyRepository
import app.privacy.data.PrivacyRepositoryImpl
import ed.b_2

class PrivacyModule {

    private val subject: b_2<Any> = b_2.D0()

    fun getSubject(): b_2<Any> {
        return subject
    }

    fun createRepository(iokiService: ApiService): PrivacyRepository {
        return PrivacyRepositoryImpl(iokiService)
    }
}
