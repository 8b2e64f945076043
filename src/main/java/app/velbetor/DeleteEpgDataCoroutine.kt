package app.velbetor

import app.database.EpgDatabase

/**
 * Deleting the file is tried first, and the cached instance is cleared so the next getInstance
 * call does not reuse the removed database.
 */
fun ImportViewModel.deleteEPGData() {
    val epgDatabase = EpgDatabase.getInstance()
    var isDbDeleted: Boolean
    try {
        isDbDeleted = epgDatabase.context?.deleteDatabase("epgdatabase.db") == true
        EpgDatabase.instance = null
        // Fall back to recreating the table when the database file could not be deleted
        if (!isDbDeleted) {
            // The drop and onCreate run only when deleteDatabase returned false or the context was
            // null.
            epgDatabase.database?.execSQL("DROP TABLE IF EXISTS epg")
            if (epgDatabase.database != null) {
                epgDatabase.onCreate(epgDatabase.writableDatabase)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
