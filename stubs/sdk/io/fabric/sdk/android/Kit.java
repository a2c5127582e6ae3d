/*
 * Stand-in for Fabric's Kit: a part (such as Crashlytics) handed to Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
