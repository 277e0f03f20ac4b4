/*
 * Exposes one shared ISO_LOCAL_DATE formatter, for year-month-day text with no time or offset.
 */
package app.service;

import java.time.format.DateTimeFormatter;

public abstract class DateFormats {
    private static final DateTimeFormatter isoDateFormatter = DateTimeFormatter.ISO_LOCAL_DATE;

    public static final DateTimeFormatter getIsoDateFormatter() {
        return isoDateFormatter;
    }
}
