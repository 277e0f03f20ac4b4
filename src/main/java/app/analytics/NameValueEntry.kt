/*
 * Base for name-value pairs; subclasses fix the name, may override value.
 */
package app.analytics

abstract class NameValueEntry(val name: String, open val value: Any)
