// Stand-in for the trusted-id SDK (com.torlebex.qmid), which is not served: the answer to a source-uid request.
package com.torlebex.qmid.net;

public class SourceUIDResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String sourceUID;
        private String netsId;

        public String getSourceUID() {
            return sourceUID;
        }

        public String getNetsId() {
            return netsId;
        }
    }
}
