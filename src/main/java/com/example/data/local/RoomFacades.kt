package com.example.data.local

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

// AppDatabase_Impl calls Room's SQLite and DBUtil in their Java form; Kotlin can't name those
// file-facade classes, so these forward to the functions they hold.
internal object SQLite {
    fun execSQL(connection: SQLiteConnection, sql: String): Unit = connection.execSQL(sql)
}

internal object DBUtil {
    fun dropFtsSyncTriggers(connection: SQLiteConnection): Unit = androidx.room.util.dropFtsSyncTriggers(connection)
}
