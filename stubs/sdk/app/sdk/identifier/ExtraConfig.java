// Stand-in for the device-identifier SDK (not served): the extra configuration IdentifierSdk.setExtraConfig takes.
package app.sdk.identifier;

public class ExtraConfig {
}
