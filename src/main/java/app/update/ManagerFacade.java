/*
 * Lazily created singleton that exposes the shared UpdateManager instance through its manager
 * field.
 */
package app.update;

public class ManagerFacade {
    public UpdateManager manager = UpdateManager.ManagerHolder.instance;
    private ManagerFacade() {
    }

    public static class FacadeHolder {
        public static ManagerFacade instance = new ManagerFacade();
    }
}
