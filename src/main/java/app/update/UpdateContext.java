/*
 * Bundles an update API client with its configuration for download and report callbacks.
 */
package app.update;

public class UpdateContext {
    public UpdateApi api;
    public UpdateConfig config;

    public UpdateContext(UpdateApi api, UpdateConfig config) {
        this.api = api;
        this.config = config;
    }
}
