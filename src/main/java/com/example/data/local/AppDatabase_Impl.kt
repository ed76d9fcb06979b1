/*
 * Implements AppDatabase on the Room runtime. It creates eight tables on a new database, checks on
 * each open that every existing table still matches its expected column layout, and drops them all
 * when a destructive reset is needed. The delegate from createOpenDelegate carries the schema
 * version and an identity hash, and createAllTables stores that hash in room_master_table for Room
 * to compare on later opens. The invalidation tracker and clearAllTables repeat the same eight
 * table names. A new table therefore has to be added to createAllTables, dropAllTables,
 * onValidateSchema and both name lists together.
 */
package com.example.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "REDUNDANT_NULLABLE")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first groupDao() call and reused afterwards. Kotlin's default lazy is
   * synchronized, so concurrent first calls still share one instance.
   */
  private val _groupDao: Lazy<GroupDao> = lazy {
    GroupDao_Impl(this as RoomDatabase)
  }

  /**
   * Room calls this to get the delegate that drives opening: createAllTables on a new file,
   * validation on an existing one, and the migration hooks around a version change.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // 10 is the schema version. The first string is the identity hash, which createAllTables also
    // writes into room_master_table, and the second is the legacy hash Room accepts for older
    // checks.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(10, "b548214cc02d986348a863240c58845f", "87f672ca1b0b7b297f7c30e9d15ae7d8") {
      // IF NOT EXISTS lets a rerun skip tables that are already present instead of failing on
      // them.
      public override fun createAllTables(connection: SQLiteConnection) {
        // group_metadata keys its rows by a text id alone.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `group_metadata` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // users has a composite key on (id, groupId), so the same user id can appear once per
        // group, and a second row with the same pair violates the key.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `users` (`id` TEXT NOT NULL, `groupId` TEXT NOT NULL, `username` TEXT NOT NULL, `isDeleted` INTEGER NOT NULL, `createdAt` TEXT NOT NULL, PRIMARY KEY(`id`, `groupId`))")
        // Amounts are INTEGER, flags such as isDeleted and isMarkedAsPaid are stored as INTEGER,
        // and timestamps here are TEXT. editedAt is the only nullable column.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `bills` (`id` TEXT NOT NULL, `groupId` TEXT NOT NULL, `uploadedBy` TEXT NOT NULL, `paidBy` TEXT NOT NULL, `title` TEXT NOT NULL, `totalAmount` INTEGER NOT NULL, `category` TEXT NOT NULL, `isDeleted` INTEGER NOT NULL, `createdAt` TEXT NOT NULL, `editedAt` TEXT, `isMarkedAsPaid` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // bill_shares refers to bills and users only through billId and userId values. No foreign
        // key is declared, so deleting a bill leaves its shares in place.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `bill_shares` (`id` TEXT NOT NULL, `billId` TEXT NOT NULL, `userId` TEXT NOT NULL, `amountOwed` INTEGER NOT NULL, `isSettled` INTEGER NOT NULL, `settledAt` TEXT, PRIMARY KEY(`id`))")
        // The nullable settlement columns are note and undoneBy. status is required text.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `settlements` (`id` TEXT NOT NULL, `groupId` TEXT NOT NULL, `fromUser` TEXT NOT NULL, `toUser` TEXT NOT NULL, `amount` INTEGER NOT NULL, `note` TEXT, `isUndone` INTEGER NOT NULL, `undoneBy` TEXT, `createdAt` TEXT NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // The offline tables use an autoincrementing integer localId instead of a text id and
        // carry a required syncId. They store createdAt as INTEGER rather than the TEXT used by
        // the online tables.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `offline_bills` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `syncId` TEXT NOT NULL, `groupId` TEXT NOT NULL, `title` TEXT NOT NULL, `totalAmount` INTEGER NOT NULL, `category` TEXT NOT NULL, `participants` TEXT NOT NULL, `paidBy` TEXT NOT NULL, `sharesJson` TEXT NOT NULL, `isMarkedAsPaid` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)")
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `offline_settlements` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `syncId` TEXT NOT NULL, `groupId` TEXT NOT NULL, `toUser` TEXT NOT NULL, `amount` INTEGER NOT NULL, `note` TEXT, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)")
        // bill_comments also uses an autoincrementing id, which BillComment leaves at 0 so that
        // SQLite assigns one on insert.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `bill_comments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `billId` TEXT NOT NULL, `username` TEXT NOT NULL, `content` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)")
        // room_master_table holds the identity hash that Room reads on later opens to detect a
        // schema change made without a version bump.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps one row, so recreating the tables overwrites the stored hash
        // instead of adding a duplicate. The string must stay equal to the first constructor
        // argument above.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b548214cc02d986348a863240c58845f')")
      }

      // Drops every data table but leaves room_master_table. Under destructive migration Room runs
      // this, then createAllTables, which rewrites the hash.
      public override fun dropAllTables(connection: SQLiteConnection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `group_metadata`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `users`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `bills`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `bill_shares`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `settlements`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `offline_bills`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `offline_settlements`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `bill_comments`")
      }

      // No extra work is needed after the tables are first created.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Starts the invalidation tracker on each open, so observed queries learn of writes to the
      // tables listed in createInvalidationTracker.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes full-text-search sync triggers before migrations run. No FTS table is declared
      // here, which is also why the shadow table map below is empty.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        DBUtil.dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Compares each expected table with what the open database holds and stops at the first
      // mismatch. It returns a failure whose message prints both layouts, and the tables after the
      // mismatch are not checked.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // LinkedHashMap keeps the columns in declaration order for the printed Expected text.
        val _columnsGroupMetadata: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Column arguments are name, declared type, not-null flag, position in the primary key (0
        // for none), default value and where the column info came from. Here id is key position 1
        // and has no default.
        _columnsGroupMetadata.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsGroupMetadata.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        val _foreignKeysGroupMetadata: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGroupMetadata: MutableSet<TableInfo.Index> = mutableSetOf()
        // The expected info pairs the table name with its column, foreign-key and index sets. Both
        // of those sets are empty for every table here.
        val _infoGroupMetadata: TableInfo = TableInfo("group_metadata", _columnsGroupMetadata, _foreignKeysGroupMetadata, _indicesGroupMetadata)
        // TableInfo.read queries the live schema through the connection. A missing table comes
        // back with no columns and so fails the comparison.
        val _existingGroupMetadata: TableInfo = TableInfo.read(connection, "group_metadata")
        if (!_infoGroupMetadata.equals(_existingGroupMetadata)) {
          // The message names the entity class, so a mismatch can be traced back to its Kotlin
          // model.
          return RoomOpenDelegate.ValidationResult(false, "group_metadata(com.example.data.local.GroupMetadataEntity).\n Expected:\n${_infoGroupMetadata}\n Found:\n${_existingGroupMetadata}")
        }
        val _columnsUsers: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsUsers.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        // groupId is key position 2, matching PRIMARY KEY(id, groupId) above. Swapping the two
        // positions would make validation fail against an existing table.
        _columnsUsers.put("groupId", TableInfo.Column("groupId", "TEXT", true, 2, null, 1))
        _columnsUsers.put("username", TableInfo.Column("username", "TEXT", true, 0, null, 1))
        _columnsUsers.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0, null, 1))
        _columnsUsers.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null, 1))
        val _foreignKeysUsers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUsers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsers: TableInfo = TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers)
        val _existingUsers: TableInfo = TableInfo.read(connection, "users")
        if (!_infoUsers.equals(_existingUsers)) {
          return RoomOpenDelegate.ValidationResult(false, "users(com.example.data.local.UserEntity).\n Expected:\n${_infoUsers}\n Found:\n${_existingUsers}")
        }
        val _columnsBills: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsBills.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsBills.put("groupId", TableInfo.Column("groupId", "TEXT", true, 0, null, 1))
        _columnsBills.put("uploadedBy", TableInfo.Column("uploadedBy", "TEXT", true, 0, null, 1))
        _columnsBills.put("paidBy", TableInfo.Column("paidBy", "TEXT", true, 0, null, 1))
        _columnsBills.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsBills.put("totalAmount", TableInfo.Column("totalAmount", "INTEGER", true, 0, null, 1))
        _columnsBills.put("category", TableInfo.Column("category", "TEXT", true, 0, null, 1))
        _columnsBills.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0, null, 1))
        _columnsBills.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null, 1))
        // editedAt is the one nullable bills column. It passes false for not-null to match the
        // missing NOT NULL in createAllTables.
        _columnsBills.put("editedAt", TableInfo.Column("editedAt", "TEXT", false, 0, null, 1))
        _columnsBills.put("isMarkedAsPaid", TableInfo.Column("isMarkedAsPaid", "INTEGER", true, 0, null, 1))
        val _foreignKeysBills: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBills: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBills: TableInfo = TableInfo("bills", _columnsBills, _foreignKeysBills, _indicesBills)
        val _existingBills: TableInfo = TableInfo.read(connection, "bills")
        if (!_infoBills.equals(_existingBills)) {
          return RoomOpenDelegate.ValidationResult(false, "bills(com.example.data.local.BillEntity).\n Expected:\n${_infoBills}\n Found:\n${_existingBills}")
        }
        val _columnsBillShares: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsBillShares.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsBillShares.put("billId", TableInfo.Column("billId", "TEXT", true, 0, null, 1))
        _columnsBillShares.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, 1))
        _columnsBillShares.put("amountOwed", TableInfo.Column("amountOwed", "INTEGER", true, 0, null, 1))
        _columnsBillShares.put("isSettled", TableInfo.Column("isSettled", "INTEGER", true, 0, null, 1))
        _columnsBillShares.put("settledAt", TableInfo.Column("settledAt", "TEXT", false, 0, null, 1))
        val _foreignKeysBillShares: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBillShares: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBillShares: TableInfo = TableInfo("bill_shares", _columnsBillShares, _foreignKeysBillShares, _indicesBillShares)
        val _existingBillShares: TableInfo = TableInfo.read(connection, "bill_shares")
        if (!_infoBillShares.equals(_existingBillShares)) {
          return RoomOpenDelegate.ValidationResult(false, "bill_shares(com.example.data.local.BillShareEntity).\n Expected:\n${_infoBillShares}\n Found:\n${_existingBillShares}")
        }
        val _columnsSettlements: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsSettlements.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsSettlements.put("groupId", TableInfo.Column("groupId", "TEXT", true, 0, null, 1))
        _columnsSettlements.put("fromUser", TableInfo.Column("fromUser", "TEXT", true, 0, null, 1))
        _columnsSettlements.put("toUser", TableInfo.Column("toUser", "TEXT", true, 0, null, 1))
        _columnsSettlements.put("amount", TableInfo.Column("amount", "INTEGER", true, 0, null, 1))
        _columnsSettlements.put("note", TableInfo.Column("note", "TEXT", false, 0, null, 1))
        _columnsSettlements.put("isUndone", TableInfo.Column("isUndone", "INTEGER", true, 0, null, 1))
        _columnsSettlements.put("undoneBy", TableInfo.Column("undoneBy", "TEXT", false, 0, null, 1))
        _columnsSettlements.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null, 1))
        _columnsSettlements.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        val _foreignKeysSettlements: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSettlements: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSettlements: TableInfo = TableInfo("settlements", _columnsSettlements, _foreignKeysSettlements, _indicesSettlements)
        val _existingSettlements: TableInfo = TableInfo.read(connection, "settlements")
        if (!_infoSettlements.equals(_existingSettlements)) {
          return RoomOpenDelegate.ValidationResult(false, "settlements(com.example.data.local.SettlementEntity).\n Expected:\n${_infoSettlements}\n Found:\n${_existingSettlements}")
        }
        val _columnsOfflineBills: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // localId is checked as INTEGER with key position 1. AUTOINCREMENT is not part of the
        // comparison, only type, nullability and key position.
        _columnsOfflineBills.put("localId", TableInfo.Column("localId", "INTEGER", true, 1, null, 1))
        _columnsOfflineBills.put("syncId", TableInfo.Column("syncId", "TEXT", true, 0, null, 1))
        _columnsOfflineBills.put("groupId", TableInfo.Column("groupId", "TEXT", true, 0, null, 1))
        _columnsOfflineBills.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsOfflineBills.put("totalAmount", TableInfo.Column("totalAmount", "INTEGER", true, 0, null, 1))
        _columnsOfflineBills.put("category", TableInfo.Column("category", "TEXT", true, 0, null, 1))
        _columnsOfflineBills.put("participants", TableInfo.Column("participants", "TEXT", true, 0, null, 1))
        _columnsOfflineBills.put("paidBy", TableInfo.Column("paidBy", "TEXT", true, 0, null, 1))
        _columnsOfflineBills.put("sharesJson", TableInfo.Column("sharesJson", "TEXT", true, 0, null, 1))
        _columnsOfflineBills.put("isMarkedAsPaid", TableInfo.Column("isMarkedAsPaid", "INTEGER", true, 0, null, 1))
        // Offline createdAt is expected as INTEGER while the online tables expect TEXT, so the two
        // must not be mixed when a column changes.
        _columnsOfflineBills.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysOfflineBills: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOfflineBills: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOfflineBills: TableInfo = TableInfo("offline_bills", _columnsOfflineBills, _foreignKeysOfflineBills, _indicesOfflineBills)
        val _existingOfflineBills: TableInfo = TableInfo.read(connection, "offline_bills")
        if (!_infoOfflineBills.equals(_existingOfflineBills)) {
          return RoomOpenDelegate.ValidationResult(false, "offline_bills(com.example.data.local.OfflineBill).\n Expected:\n${_infoOfflineBills}\n Found:\n${_existingOfflineBills}")
        }
        val _columnsOfflineSettlements: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsOfflineSettlements.put("localId", TableInfo.Column("localId", "INTEGER", true, 1, null, 1))
        _columnsOfflineSettlements.put("syncId", TableInfo.Column("syncId", "TEXT", true, 0, null, 1))
        _columnsOfflineSettlements.put("groupId", TableInfo.Column("groupId", "TEXT", true, 0, null, 1))
        _columnsOfflineSettlements.put("toUser", TableInfo.Column("toUser", "TEXT", true, 0, null, 1))
        _columnsOfflineSettlements.put("amount", TableInfo.Column("amount", "INTEGER", true, 0, null, 1))
        _columnsOfflineSettlements.put("note", TableInfo.Column("note", "TEXT", false, 0, null, 1))
        _columnsOfflineSettlements.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsOfflineSettlements.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysOfflineSettlements: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOfflineSettlements: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOfflineSettlements: TableInfo = TableInfo("offline_settlements", _columnsOfflineSettlements, _foreignKeysOfflineSettlements, _indicesOfflineSettlements)
        val _existingOfflineSettlements: TableInfo = TableInfo.read(connection, "offline_settlements")
        if (!_infoOfflineSettlements.equals(_existingOfflineSettlements)) {
          return RoomOpenDelegate.ValidationResult(false, "offline_settlements(com.example.data.local.OfflineSettlement).\n Expected:\n${_infoOfflineSettlements}\n Found:\n${_existingOfflineSettlements}")
        }
        val _columnsBillComments: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsBillComments.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsBillComments.put("billId", TableInfo.Column("billId", "TEXT", true, 0, null, 1))
        _columnsBillComments.put("username", TableInfo.Column("username", "TEXT", true, 0, null, 1))
        _columnsBillComments.put("content", TableInfo.Column("content", "TEXT", true, 0, null, 1))
        _columnsBillComments.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysBillComments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBillComments: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBillComments: TableInfo = TableInfo("bill_comments", _columnsBillComments, _foreignKeysBillComments, _indicesBillComments)
        val _existingBillComments: TableInfo = TableInfo.read(connection, "bill_comments")
        if (!_infoBillComments.equals(_existingBillComments)) {
          return RoomOpenDelegate.ValidationResult(false, "bill_comments(com.example.data.local.BillComment).\n Expected:\n${_infoBillComments}\n Found:\n${_existingBillComments}")
        }
        // Reached only when all eight tables match.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The shadow table map links FTS tables to their content tables, and the view map links views to
   * the tables they read. Both are empty because no FTS table or view is declared.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Every data table is tracked, so a write to any of them can notify observers.
    // room_master_table is left out.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "group_metadata", "users", "bills", "bill_shares", "settlements", "offline_bills", "offline_settlements", "bill_comments")
  }

  /**
   * Deletes all rows from the eight tables and keeps their schema. The false flag is the
   * has-foreign-keys argument, matching the empty foreign-key sets checked above.
   */
  public override fun clearAllTables() {
    super.performClear(false, "group_metadata", "users", "bills", "bill_shares", "settlements", "offline_bills", "offline_settlements", "bill_comments")
  }

  /**
   * Tells Room which converter classes each DAO needs, so it can check they were supplied when the
   * database was built. Only GroupDao is listed, with the list GroupDao_Impl reports.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(GroupDao::class, GroupDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration spec is required, so an empty set is returned.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * No auto-migrations are declared, so moving past version 10 relies on migrations passed to the
   * database builder or on destructive fallback.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the same lazily created GroupDao on every call.
   */
  public override fun groupDao(): GroupDao = _groupDao.value
}
