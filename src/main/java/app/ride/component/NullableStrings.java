package app.ride.component;

import kotlin.text.StringsKt;

public abstract class NullableStrings {
    /**
     * A null input always yields null; any other string is returned unchanged unless
     * it is blank.
     */
    private static final String blankToNull(String str) {
        return (str == null || StringsKt.isBlank(str)) ? null : str;
    }

    public static final String orNullIfBlank(String str) {
        return blankToNull(str);
    }
}
