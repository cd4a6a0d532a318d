// Stand-in for the Lorvelix statistics SDK (not served): the configuration MartialAgent.init takes.
package com.lorvelix.config;

public class MartialConfig {
    public final boolean debugModel;
    public final String versionName;
    public final boolean openOaidSdk;
    public final String umengChannel;
    public final String uploadDomain;
    public final boolean cPlus;

    private MartialConfig(Builder builder) {
        debugModel = builder.debugModel;
        versionName = builder.versionName;
        openOaidSdk = builder.openOaidSdk;
        umengChannel = builder.umengChannel;
        uploadDomain = builder.uploadDomain;
        cPlus = builder.cPlus;
    }

    public static class Builder {
        private boolean debugModel;
        private String versionName;
        private boolean openOaidSdk;
        private String umengChannel;
        private String uploadDomain;
        private boolean cPlus;

        public Builder setDebugModel(boolean debugModel) {
            this.debugModel = debugModel;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder setOpenOaidSdk(boolean openOaidSdk) {
            this.openOaidSdk = openOaidSdk;
            return this;
        }

        public Builder setUmengChannel(String umengChannel) {
            this.umengChannel = umengChannel;
            return this;
        }

        public Builder setUploadDomain(String uploadDomain) {
            this.uploadDomain = uploadDomain;
            return this;
        }

        public Builder useCPlus(boolean cPlus) {
            this.cPlus = cPlus;
            return this;
        }

        public MartialConfig build() {
            return new MartialConfig(this);
        }
    }
}
