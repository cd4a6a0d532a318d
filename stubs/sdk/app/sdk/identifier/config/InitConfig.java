// Stand-in for the device-identifier SDK (not served): the configuration IdentifierSdk.init takes.
package app.sdk.identifier.config;

import java.util.Map;

public class InitConfig {

    public interface ParamsProvider {
        Map<String, Object> getParams();
    }

    public final String channel;
    public final String certFileName;
    public final String certPath;
    public final String appId;
    public final String appSecret;
    public final String uploadDomain;
    public final boolean enabled;
    public final String businessId;
    public final String businessKey;
    public final int type;
    public final ParamsProvider paramsProvider;
    public final boolean debug;

    private InitConfig(Builder builder) {
        channel = builder.channel;
        certFileName = builder.certFileName;
        certPath = builder.certPath;
        appId = builder.appId;
        appSecret = builder.appSecret;
        uploadDomain = builder.uploadDomain;
        enabled = builder.enabled;
        businessId = builder.businessId;
        businessKey = builder.businessKey;
        type = builder.type;
        paramsProvider = builder.paramsProvider;
        debug = builder.debug;
    }

    public static class Builder {
        private String channel;
        private String certFileName;
        private String certPath;
        private String appId;
        private String appSecret;
        private String uploadDomain;
        private boolean enabled;
        private String businessId;
        private String businessKey;
        private int type;
        private ParamsProvider paramsProvider;
        private boolean debug;

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setCertFileName(String certFileName) {
            this.certFileName = certFileName;
            return this;
        }

        public Builder setCertPath(String certPath) {
            this.certPath = certPath;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setUploadDomain(String uploadDomain) {
            this.uploadDomain = uploadDomain;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setBusinessId(String businessId) {
            this.businessId = businessId;
            return this;
        }

        public Builder setBusinessKey(String businessKey) {
            this.businessKey = businessKey;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setParamsProvider(ParamsProvider paramsProvider) {
            this.paramsProvider = paramsProvider;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
