// Stand-in for the Lorvelix statistics SDK (not served): the callbacks the app hands to MartialAgent.init.
package com.lorvelix.config;

import java.util.Map;

public interface IExternalStatistics {
    void sendErrorMessage(Throwable throwable);

    Map<String, Object> obtainEnvironmentValue();

    Map<String, Object> obtainEnvironmentValueForConfig();

    Map<String, Object> obtainIdentityValue();

    Map<String, Object> obtainIdentityValueForConfig();

    String obtainUploadDomain();
}
