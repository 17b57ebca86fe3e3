/*
 * Keeps values of any type under string keys in a single concurrent map shared through injection.
 */
package com.gartabex.timetable.entity

import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TempDataStore @Inject constructor() {
    private val storage = ConcurrentHashMap<String, Any>()

    fun <T> put(key: String, value: T) {
        storage[key] = value as Any
    }

    /**
     * A missing key yields null; the cast is unchecked, so a type mismatch only fails where the
     * value is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String) = storage[key] as T?
}
