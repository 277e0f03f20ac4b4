/*
 * Holds a global formatter instance that must be assigned before it is first read.
 */
package app.address

interface AddressFormatterProvider {
    val formatter: AddressFormatter

    companion object InstanceHolder {
        lateinit var instance: AddressFormatterProvider
    }
}
