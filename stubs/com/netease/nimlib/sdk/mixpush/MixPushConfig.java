// Stand-in for the Netease SDK's MixPushConfig (no registry serves the Netease SDK): the vendor
// push settings in SDKOptions.
package com.netease.nimlib.sdk.mixpush;

public class MixPushConfig {

    public String xmAppId;
    public String xmAppKey;
    public String xmCertificateName;
    public String hwCertificateName;
}
