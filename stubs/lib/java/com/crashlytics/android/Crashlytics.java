// Stand-in for Crashlytics (not served): the kit handed to the Fabric stand-in.
package com.crashlytics.android;

public class Crashlytics {
}
