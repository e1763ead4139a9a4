/*
 * Value key for a service binding, compared on all four fields, so requests that differ only in
 * flags or lookup mode get separate bindings.
 */
package app.auth.internal;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.internal.Preconditions;

/**
 * What a binding is made for: service action, package, bind flags and lookup mode. Equal requests
 * share one binding in ServiceConnectionManager.
 */
public final class ServiceBindRequest {

    private final String action;
    private final String packageName;
    private final int flags;
    private final boolean dynamicLookup;

    public ServiceBindRequest(String action, String packageName, int flags, boolean dynamicLookup) {
        // Action and package must both be non-empty; a request without them is rejected here
        // rather than when it is bound.
        Preconditions.checkNotEmpty(action);
        this.action = action;
        Preconditions.checkNotEmpty(packageName);
        this.packageName = packageName;
        this.flags = flags;
        this.dynamicLookup = dynamicLookup;
    }

    public final int getFlags() {
        return this.flags;
    }

    /**
     * The service is bound by its action within its package.
     */
    public final Intent getIntent(Context context) {
        // The intent names the action and limits resolution to the package; neither the context
        // nor dynamicLookup shapes it.
        return new Intent(this.action).setPackage(this.packageName);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServiceBindRequest)) {
            return false;
        }
        ServiceBindRequest other = (ServiceBindRequest) o;
        return Objects.equal(this.action, other.action) && Objects.equal(this.packageName, other.packageName)
                && this.flags == other.flags && this.dynamicLookup == other.dynamicLookup;
    }

    @Override
    public final int hashCode() {
        // Hashes the same four fields that equals compares, which keeps the request consistent as
        // a HashMap key.
        return Objects.hash(this.action, this.packageName, this.flags, this.dynamicLookup);
    }

    @Override
    public final String toString() {
        // Only the action is printed, and that is what the error messages quoting config= show.
        return this.action;
    }
}
