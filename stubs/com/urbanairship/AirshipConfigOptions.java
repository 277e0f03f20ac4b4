// Stands in for the Urban Airship SDK's AirshipConfigOptions (not served): the values the app sets.
package com.urbanairship;

import java.util.Arrays;
import java.util.EnumSet;

public class AirshipConfigOptions {
    public final String developmentAppKey, developmentAppSecret, productionAppKey, productionAppSecret;
    public final boolean inProduction, analyticsEnabled, isPromptForPermissionOnUserNotificationsEnabled;
    public final int notificationIcon, notificationAccentColor;
    public final String notificationChannel, site;
    public final String[] urlAllowList;
    public final EnumSet<PrivacyManager.Feature> enabledFeatures;

    private AirshipConfigOptions(Builder b) {
        developmentAppKey = b.developmentAppKey;
        developmentAppSecret = b.developmentAppSecret;
        productionAppKey = b.productionAppKey;
        productionAppSecret = b.productionAppSecret;
        inProduction = b.inProduction;
        analyticsEnabled = b.analyticsEnabled;
        isPromptForPermissionOnUserNotificationsEnabled = b.promptForPermission;
        notificationIcon = b.notificationIcon;
        notificationAccentColor = b.notificationAccentColor;
        notificationChannel = b.notificationChannel;
        site = b.site;
        urlAllowList = b.urlAllowList;
        enabledFeatures = b.enabledFeatures;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String developmentAppKey, developmentAppSecret, productionAppKey, productionAppSecret;
        private boolean inProduction, analyticsEnabled = true, promptForPermission = true;
        private int notificationIcon, notificationAccentColor;
        private String notificationChannel, site = "US";
        private String[] urlAllowList = new String[0];
        private EnumSet<PrivacyManager.Feature> enabledFeatures = EnumSet.allOf(PrivacyManager.Feature.class);

        public Builder setDevelopmentAppKey(String value) { developmentAppKey = value; return this; }
        public Builder setDevelopmentAppSecret(String value) { developmentAppSecret = value; return this; }
        public Builder setProductionAppKey(String value) { productionAppKey = value; return this; }
        public Builder setProductionAppSecret(String value) { productionAppSecret = value; return this; }
        public Builder setInProduction(boolean value) { inProduction = value; return this; }
        public Builder setNotificationIcon(int value) { notificationIcon = value; return this; }
        public Builder setNotificationAccentColor(int value) { notificationAccentColor = value; return this; }
        public Builder setNotificationChannel(String value) { notificationChannel = value; return this; }
        public Builder setAnalyticsEnabled(boolean value) { analyticsEnabled = value; return this; }
        public Builder setSite(String value) { site = value; return this; }
        public Builder setUrlAllowList(String[] value) { urlAllowList = value; return this; }
        public Builder setIsPromptForPermissionOnUserNotificationsEnabled(boolean value) { promptForPermission = value; return this; }

        /** NONE enables nothing. */
        public Builder setEnabledFeatures(PrivacyManager.Feature... features) {
            enabledFeatures = EnumSet.noneOf(PrivacyManager.Feature.class);
            enabledFeatures.addAll(Arrays.asList(features));
            enabledFeatures.remove(PrivacyManager.Feature.NONE);
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
