// Stands in for the vendor mobile-ticket SDK (not served): the security dots a ticket header shows.
package de.rendavia.mobileshop.ticketkauf.mticket.model.ticket;

public class TicketHeaderContentSecurityDots {
    private final boolean pingPong;
    private final int dotCount;
    private final int spacing;
    private final int inactiveSize;
    private final int activeSize;
    private final String activeColor;
    private final String inactiveColor;
    private final float interval;

    /** Sizes and spacing in dp, colours as "#RRGGBB", interval in seconds. */
    public TicketHeaderContentSecurityDots(boolean pingPong, int dotCount, int spacing, int inactiveSize, int activeSize,
                                           String activeColor, String inactiveColor, float interval) {
        this.pingPong = pingPong;
        this.dotCount = dotCount;
        this.spacing = spacing;
        this.inactiveSize = inactiveSize;
        this.activeSize = activeSize;
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
        this.interval = interval;
    }

    public boolean isPingPong() { return pingPong; }

    public int getDotCount() { return dotCount; }

    public int getSpacing() { return spacing; }

    public int getInactiveSize() { return inactiveSize; }

    public int getActiveSize() { return activeSize; }

    public String getActiveColor() { return activeColor; }

    public String getInactiveColor() { return inactiveColor; }

    public float getInterval() { return interval; }
}
