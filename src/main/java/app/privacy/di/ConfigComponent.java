/*
 * Declares a component that hands out a PrivacyConfig.
 */
package app.privacy.di;

import app.privacy.config.PrivacyConfig;

public interface ConfigComponent {
    PrivacyConfig getConfig();
}
