/*
 * Packs the outcome of a permission request into bit flags: bit 0 records a grant, and bit 1
 * records that a rationale should be shown.
 */
package app.permission;

import android.content.pm.PackageManager;

public class PermissionResult{
    public String name;
    public int flags = 0;

    /**
     * For example, a grant with a rationale gives flags 3, while a denial without a rationale
     * leaves flags at 0.
     */
    public PermissionResult(String permission, int grantResult, boolean shouldRationale) {
        this.name = permission;
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            flags |= 1;
        }
        if (shouldRationale) {
            flags |= 1 << 1;
        }
    }

    public boolean isGranted() {
        return (flags & 1) != 0;
    }

    public boolean shouldShowRationale() {
        return (flags & (1 << 1)) != 0;
    }

    @Override
    public String toString() {
        return  name + " isGranted: " + isGranted() + " shouldRationale " + shouldShowRationale();
    }
}
