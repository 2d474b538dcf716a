/*
 * Writes a backup string to the ClusterStore under one fixed key. A ClientException from the write
 * is printed and not rethrown.
 */
package app.configcenter.backup

import db.cluster.ClusterStore
import app.remote.exception.ClientException

class ConfigBackup {
    companion object {
        fun getBackupKey() = "apolloconfigcenter.backup.data"

        fun saveBackup(data: String) {
            try {
                ClusterStore.instance.putValue(getBackupKey(), data)
            } catch (e: ClientException) {
                e.printStackTrace()
            }
        }
    }
}
