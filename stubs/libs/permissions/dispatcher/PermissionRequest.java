// Stand-in for PermissionsDispatcher's PermissionRequest: the answer to a permission rationale, go on or stop.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
