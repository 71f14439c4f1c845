// Stand-in for io.fabric.sdk.android.Kit (Fabric SDK), which no reachable registry serves.
// A kit handed to Fabric.with; it only names itself.
package io.fabric.sdk.android;

public abstract class Kit {

    public abstract String getIdentifier();
}
