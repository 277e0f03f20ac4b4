/*
 * Four log severities, declared from DEBUG up to ERROR, so their order follows severity.
 */
package app.logging

enum class LogLevel { DEBUG, INFO, WARN, ERROR }
