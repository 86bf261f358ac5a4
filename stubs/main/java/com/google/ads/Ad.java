/* Stand-in for the old AdMob banner SDK's Ad (that SDK is not served): what a listener is told about. */
package com.google.ads;

public interface Ad {
}
