package marketing

/** The store the phone-number screen's component is given; it reads nothing from it. */
interface MarketingSettingsContent
