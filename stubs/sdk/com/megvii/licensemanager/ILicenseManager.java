// Stand-in for the Face++ (Megvii) SDK's licence-manager interface (the SDK and its licence server
// can't be had). This is a stand-in: every licence is refused.
package com.megvii.licensemanager;

/**
 * A licence for one Face++ feature.
 */
public interface ILicenseManager {

    /** Milliseconds until the cached licence expires; 0 or less when there is none. */
    long checkCachedLicense();

    /** Stores a licence answer from the licence server; false when it is refused. */
    boolean setLicense(String license);
}
