/*
 * Three-stage load status (None, Loading, Completed) with ordinals 0 to 2, plus a Kotlin
 * EnumEntries list built from values().
 */
package app.ride.di;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LoadState {
    None,
    Loading,
    Completed;

    private static final EnumEntries<LoadState> entries;

    static {
        LoadState[] constants = values();
        entries = EnumEntriesKt.enumEntries(constants);
    }
}
