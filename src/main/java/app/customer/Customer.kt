/*
 * A customer's first and last name, traveller and permission group names.
 */
package app.customer

import app.options.Traveller

data class Customer(val name: Name, val traveller: Traveller, val permissionGroups: List<String>) {
    data class Name(val firstName: String, val lastName: String)
}
