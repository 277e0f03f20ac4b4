package event

/** What a tapped row or button, or a retry in an error dialog, hands back to its caller. */
interface ClickEvent
