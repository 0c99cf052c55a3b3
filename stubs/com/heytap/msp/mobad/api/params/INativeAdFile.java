// Stand-in for the mobile-ad SDK's native ad file (see ad/NativeAd).
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
