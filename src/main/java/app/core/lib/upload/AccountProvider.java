package app.core.lib.upload;

/** Names the account whose logs are uploaded. */
public interface AccountProvider {
    String getAccount();
}
