package app.permission;

/**
 * Subclasses decide which permissions are requested, as PermissionResult entries.
 */
public abstract class PermissionHolder{

    /**
     * Returns the permissions to request.
     */
    public abstract PermissionResult[] getPermissions();
}
