package app.ride.component;

import kotlin.text.StringsKt;

public abstract class NullableStrings {
    /**
     * A null input always yields null; any other string is returned unchanged unless StringsKt.z
     * rejects it.
     */
    private static final String blankToNull(String str) {
        return (str == null || StringsKt.z(str)) ? null : str;
    }

    public static final String orNullIfBlank(String str) {
        return blankToNull(str);
    }
}
