package com.veldetix.ads;

/**
 * Marks the package's own data classes, which the app does not see.
 */
interface VeldeTixPrivate {
}
