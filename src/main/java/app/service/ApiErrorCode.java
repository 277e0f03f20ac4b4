/*
 * Gives each known server error the string key it carries, read through getErrorKey.
 */
package app.service;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ApiErrorCode {
    PHONE_NUMBER_IN_USE("phone_number_already_in_use"),
    VERSION_OUTDATED("version_outdated_error"),
    TERMS_NOT_ACCEPTED("terms_not_accepted"),
    CURRENT_TERMS_NOT_ACCEPTED("user_did_not_accept_current_terms"),
    CANCELLATION_VOUCHER_NOT_FOUND("cancellation_voucher_not_found"),
    CANNOT_CREATE_RIDE_DUE_TO_FAILED_PAYMENTS("cannot_create_rides_due_to_failed_payments"),
    USER_EMAIL_MISSING("user_email_missing");

    /**
     * Built once from values(), so it lists the seven constants in declaration order.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    /**
     * A key is not always the constant name in lower case; for example, VERSION_OUTDATED carries
     * version_outdated_error.
     */
    private final String errorKey;

    ApiErrorCode(String errorKey) {
        this.errorKey = errorKey;
    }

    public final String getErrorKey() {
        return errorKey;
    }
}
