/*
 * Three decision states, with a cached entries list built from values().
 */
package analytics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DecisionStatus {
    Active,
    Inactive,
    DecisionPending;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
