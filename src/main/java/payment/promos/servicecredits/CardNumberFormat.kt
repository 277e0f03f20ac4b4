/*
 * Cleans a service-credit code down to at most sixteen uppercase letters and digits, and writes it
 * as dash-separated groups of four; normalizeCardNumber runs before any grouping.
 */
package payment.promos.servicecredits

private const val SERVICE_CREDIT_CODE_LENGTH = 16
private const val SERVICE_CREDIT_LAST_GROUP_INDEX = 15
private const val CREDIT_DASH_PATTERN_INTERVAL = 4
private const val DASH = '-'

internal fun String.formatWithDashes(): String{
    val builder = StringBuilder()
    normalizeCardNumber()
        .forEachIndexed { index, ch ->
            builder.append(ch)
            // A dash goes after indexes 3, 7 and 11 but not 15, so "abcd1234efgh5678" becomes
            // ABCD-1234-EFGH-5678 and "abcd" becomes "ABCD-".
            if (index % CREDIT_DASH_PATTERN_INTERVAL == CREDIT_DASH_PATTERN_INTERVAL - 1
                && index != SERVICE_CREDIT_LAST_GROUP_INDEX) {
                builder.append(DASH)
            }
        }
    return builder.toString()
}

internal fun String.normalizeCardNumber(): String =
    filter { it.isLetterOrDigit() }
        .take(SERVICE_CREDIT_CODE_LENGTH)
        .map { it.toString().uppercase() }
        .joinToString("")
