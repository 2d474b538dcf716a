/*
 * Contract for analytics backends that clear or switch the signed-in account id.
 */
package analytics.core;

import android.content.Context;

public interface AccountTracker {

    void reset(Context context, String accountId);

    void updateAccount(Context context, String accountId);


}
