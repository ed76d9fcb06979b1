/*
 * Implements GroupDao on a Room database. It stores users, bills, per-user bill shares,
 * settlements, group metadata, queued offline bills and settlements, and bill comments in SQLite
 * tables. The insert, update and delete methods run through performSuspending in a write
 * transaction. Inserts and entity deletes use adapters built once in the constructor, and the
 * other changes use one-off UPDATE and DELETE statements prepared per call. Reads come as Flows
 * from createFlow, which re-run their query whenever a listed table changes, or as suspend
 * one-shot reads of the offline queues. syncData runs the interface's default body inside one
 * transaction.
 */
package com.example.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION", "REMOVAL")
public class GroupDao_Impl(
  __db: RoomDatabase,
) : GroupDao {
  /**
   * The database that every statement and flow in this class runs against. It is assigned once in
   * init from the constructor parameter of the same name.
   */
  private val __db: RoomDatabase

  /**
   * Insert adapters, one per entity type. Each pairs an INSERT OR REPLACE statement with a bind
   * function that writes the entity's fields into positional parameters, and each is created once
   * and reused by every insert call.
   */
  private val __insertAdapterOfUserEntity: EntityInsertAdapter<UserEntity>
  private val __insertAdapterOfBillEntity: EntityInsertAdapter<BillEntity>
  private val __insertAdapterOfBillShareEntity: EntityInsertAdapter<BillShareEntity>
  private val __insertAdapterOfSettlementEntity: EntityInsertAdapter<SettlementEntity>
  private val __insertAdapterOfGroupMetadataEntity: EntityInsertAdapter<GroupMetadataEntity>
  private val __insertAdapterOfOfflineBill: EntityInsertAdapter<OfflineBill>
  private val __insertAdapterOfOfflineSettlement: EntityInsertAdapter<OfflineSettlement>
  private val __insertAdapterOfBillComment: EntityInsertAdapter<BillComment>
  /**
   * Delete adapters for the two offline queues. They bind only localId, so the other fields of the
   * entity passed in play no part in which row is removed.
   */
  private val __deleteAdapterOfOfflineBill: EntityDeleteOrUpdateAdapter<OfflineBill>
  private val __deleteAdapterOfOfflineSettlement: EntityDeleteOrUpdateAdapter<OfflineSettlement>
  /**
   * In every adapter below, bind positions count from 1 and follow the column order in that
   * adapter's SQL string. Adding or reordering a column means changing both together, or values
   * land in the wrong column without any error.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfUserEntity = object : EntityInsertAdapter<UserEntity>() {
      // With OR REPLACE, a row that clashes on a primary key or unique constraint is deleted and
      // the new one is written in its place. Re-inserting the same user therefore overwrites it
      // instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `users` (`id`,`groupId`,`username`,`isDeleted`,`createdAt`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.groupId)
        statement.bindText(3, entity.username)
        // SQLite has no boolean type, so the flag is stored as 1 or 0. The readers below turn any
        // non-zero value back into true.
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        statement.bindText(5, entity.createdAt)
      }
    }
    this.__insertAdapterOfBillEntity = object : EntityInsertAdapter<BillEntity>() {
      // Eleven columns, all bound in the order listed here. Like the users table, a clash on a key
      // replaces the whole stored bill, including its paid flag and editedAt.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `bills` (`id`,`groupId`,`uploadedBy`,`paidBy`,`title`,`totalAmount`,`category`,`isDeleted`,`createdAt`,`editedAt`,`isMarkedAsPaid`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BillEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.groupId)
        statement.bindText(3, entity.uploadedBy)
        statement.bindText(4, entity.paidBy)
        statement.bindText(5, entity.title)
        // totalAmount is a Long and is bound as an integer, so the column holds no fractional
        // part.
        statement.bindLong(6, entity.totalAmount)
        statement.bindText(7, entity.category)
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindText(9, entity.createdAt)
        // editedAt is optional. A null is bound as SQL NULL through bindNull, because bindText
        // takes only a non-null String.
        val _tmpEditedAt: String? = entity.editedAt
        if (_tmpEditedAt == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpEditedAt)
        }
        // This is the second flag in the row, mapped to 1 or 0 like isDeleted above; it is bound
        // at position 11, the last placeholder.
        val _tmp_1: Int = if (entity.isMarkedAsPaid) 1 else 0
        statement.bindLong(11, _tmp_1.toLong())
      }
    }
    this.__insertAdapterOfBillShareEntity = object : EntityInsertAdapter<BillShareEntity>() {
      // Each share row ties a billId to a userId with the amount owed as an integer. settledAt is
      // written as NULL whenever the entity's value is null.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `bill_shares` (`id`,`billId`,`userId`,`amountOwed`,`isSettled`,`settledAt`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BillShareEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.billId)
        statement.bindText(3, entity.userId)
        statement.bindLong(4, entity.amountOwed)
        val _tmp: Int = if (entity.isSettled) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        val _tmpSettledAt: String? = entity.settledAt
        if (_tmpSettledAt == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpSettledAt)
        }
      }
    }
    // In settlements, note and undoneBy are the nullable columns; every other column is bound as
    // non-null text or an integer. status is free text stored as given.
    this.__insertAdapterOfSettlementEntity = object : EntityInsertAdapter<SettlementEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `settlements` (`id`,`groupId`,`fromUser`,`toUser`,`amount`,`note`,`isUndone`,`undoneBy`,`createdAt`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SettlementEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.groupId)
        statement.bindText(3, entity.fromUser)
        statement.bindText(4, entity.toUser)
        statement.bindLong(5, entity.amount)
        val _tmpNote: String? = entity.note
        if (_tmpNote == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpNote)
        }
        val _tmp: Int = if (entity.isUndone) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmpUndoneBy: String? = entity.undoneBy
        if (_tmpUndoneBy == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpUndoneBy)
        }
        // createdAt is text in this table, as in users and bills, while the offline tables and
        // comments store it as a Long.
        statement.bindText(9, entity.createdAt)
        statement.bindText(10, entity.status)
      }
    }
    this.__insertAdapterOfGroupMetadataEntity = object : EntityInsertAdapter<GroupMetadataEntity>() {
      // There are only two text columns. When the row clashes on a key, the same insert both
      // creates a group's name and replaces it.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `group_metadata` (`id`,`name`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: GroupMetadataEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
      }
    }
    this.__insertAdapterOfOfflineBill = object : EntityInsertAdapter<OfflineBill>() {
      // nullif(?, 0) turns a localId of 0 into NULL. If localId is the table's integer primary
      // key, SQLite then assigns the new queued bill its own key. A non-zero localId instead
      // targets that row and replaces it.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `offline_bills` (`localId`,`syncId`,`groupId`,`title`,`totalAmount`,`category`,`participants`,`paidBy`,`sharesJson`,`isMarkedAsPaid`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OfflineBill) {
        // localId is an Int widened to Long, because SQLiteStatement binds integers only through
        // bindLong.
        statement.bindLong(1, entity.localId.toLong())
        statement.bindText(2, entity.syncId)
        statement.bindText(3, entity.groupId)
        statement.bindText(4, entity.title)
        statement.bindLong(5, entity.totalAmount)
        statement.bindText(6, entity.category)
        // participants, and sharesJson below, are stored as plain text exactly as given. Nothing
        // in this class parses or checks them.
        statement.bindText(7, entity.participants)
        statement.bindText(8, entity.paidBy)
        statement.bindText(9, entity.sharesJson)
        val _tmp: Int = if (entity.isMarkedAsPaid) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        // createdAt here is a Long, and the offline queue reads below order on it, oldest first.
        statement.bindLong(11, entity.createdAt)
      }
    }
    this.__insertAdapterOfOfflineSettlement = object : EntityInsertAdapter<OfflineSettlement>() {
      // This uses the same nullif(?, 0) key handling as offline_bills. The table has no fromUser
      // column, unlike settlements, so a queued settlement records only its target user.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `offline_settlements` (`localId`,`syncId`,`groupId`,`toUser`,`amount`,`note`,`status`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OfflineSettlement) {
        statement.bindLong(1, entity.localId.toLong())
        statement.bindText(2, entity.syncId)
        statement.bindText(3, entity.groupId)
        statement.bindText(4, entity.toUser)
        statement.bindLong(5, entity.amount)
        val _tmpNote: String? = entity.note
        if (_tmpNote == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpNote)
        }
        statement.bindText(7, entity.status)
        statement.bindLong(8, entity.createdAt)
      }
    }
    this.__insertAdapterOfBillComment = object : EntityInsertAdapter<BillComment>() {
      // nullif turns an id of 0 into NULL, so SQLite assigns each new comment its own key.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `bill_comments` (`id`,`billId`,`username`,`content`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BillComment) {
        // The Int id is widened to Long for binding, and an id of 0 becomes NULL through the query
        // above. createdAt is a Long, as in the offline tables.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.billId)
        statement.bindText(3, entity.username)
        statement.bindText(4, entity.content)
        statement.bindLong(5, entity.createdAt)
      }
    }
    this.__deleteAdapterOfOfflineBill = object : EntityDeleteOrUpdateAdapter<OfflineBill>() {
      // This removes the queued bill whose localId equals the entity's. A localId with no matching
      // row removes nothing and raises no error.
      protected override fun createQuery(): String = "DELETE FROM `offline_bills` WHERE `localId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: OfflineBill) {
        statement.bindLong(1, entity.localId.toLong())
      }
    }
    this.__deleteAdapterOfOfflineSettlement = object : EntityDeleteOrUpdateAdapter<OfflineSettlement>() {
      // This removes the queued settlement whose localId equals the entity's. Fields other than
      // localId are ignored.
      protected override fun createQuery(): String = "DELETE FROM `offline_settlements` WHERE `localId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: OfflineSettlement) {
        statement.bindLong(1, entity.localId.toLong())
      }
    }
  }

  /**
   * All users in the list are written in one write transaction, so if any insert throws, the rows
   * already written in this call roll back. An empty list writes nothing.
   */
  public override suspend fun insertUsers(users: List<UserEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUserEntity.insert(_connection, users)
  }

  /**
   * Every bill in the list goes through the same prepared statement inside one transaction, and a
   * bill whose key clashes replaces the stored one.
   */
  public override suspend fun insertBills(bills: List<BillEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBillEntity.insert(_connection, bills)
  }

  /**
   * This single-bill form shares its adapter with insertBills, so both follow the same
   * replace-on-conflict rule.
   */
  public override suspend fun insertBill(bill: BillEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBillEntity.insert(_connection, bill)
  }

  /**
   * Shares are inserted in one transaction. Nothing here checks that each billId refers to a
   * stored bill, and getBillSharesForGroup finds shares only through an existing bill.
   */
  public override suspend fun insertBillShares(shares: List<BillShareEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBillShareEntity.insert(_connection, shares)
  }

  /**
   * This inserts a batch of settlements in one transaction, replacing any stored settlement that
   * clashes on a key.
   */
  public override suspend fun insertSettlements(settlements: List<SettlementEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSettlementEntity.insert(_connection, settlements)
  }

  /**
   * This single-settlement form uses the same adapter and replace rule as insertSettlements.
   */
  public override suspend fun insertSettlement(settlement: SettlementEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSettlementEntity.insert(_connection, settlement)
  }

  /**
   * This writes or replaces the group's name row.
   */
  public override suspend fun insertGroupMetadata(metadata: GroupMetadataEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfGroupMetadataEntity.insert(_connection, metadata)
  }

  /**
   * A bill with localId 0 is queued as a new row, while a non-zero localId overwrites that queued
   * row.
   */
  public override suspend fun insertOfflineBill(bill: OfflineBill): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfOfflineBill.insert(_connection, bill)
  }

  /**
   * A settlement with localId 0 is queued as a new row, while a non-zero localId overwrites that
   * queued row.
   */
  public override suspend fun insertOfflineSettlement(settlement: OfflineSettlement): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfOfflineSettlement.insert(_connection, settlement)
  }

  /**
   * A comment with id 0 is added as a new row, while a non-zero id replaces the comment stored
   * under it.
   */
  public override suspend fun insertComment(comment: BillComment): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBillComment.insert(_connection, comment)
  }

  /**
   * handle returns the number of rows deleted, and that count is dropped here. Only the argument's
   * localId decides what is removed.
   */
  public override suspend fun deleteOfflineBill(bill: OfflineBill): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfOfflineBill.handle(_connection, bill)
  }

  /**
   * This deletes by localId through the adapter and ignores the returned row count.
   */
  public override suspend fun deleteOfflineSettlement(settlement: OfflineSettlement): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfOfflineSettlement.handle(_connection, settlement)
  }

  /**
   * performInTransactionSuspending opens one transaction around the whole call. Database work that
   * the default body does on this DAO then joins it, and an exception rolls it all back.
   */
  public override suspend fun syncData(
    groupId: String,
    users: List<UserEntity>,
    bills: List<BillEntity>,
    shares: List<BillShareEntity>,
    settlements: List<SettlementEntity>,
    metadata: GroupMetadataEntity,
  ): Unit = performInTransactionSuspending(__db) {
    // super@GroupDao_Impl reaches the default implementation declared on GroupDao, rather than
    // calling this override again.
    super@GroupDao_Impl.syncData(groupId, users, bills, shares, settlements, metadata)
  }

  /**
   * This emits the whole users table across all groups. It emits again after each write to users,
   * and an empty table gives an empty list.
   */
  public override fun getUsers(): Flow<List<UserEntity>> {
    val _sql: String = "SELECT * FROM users"
    // createFlow re-runs this lambda whenever a listed table is invalidated, and each return value
    // becomes the next emission. The false argument means the query is not wrapped in a
    // transaction.
    return createFlow(__db, false, arrayOf("users")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The statement is closed in finally, so an exception while mapping rows still releases it.
      try {
        // Column indices are resolved by name once per run. A column missing from the result
        // throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<UserEntity> = mutableListOf()
        // step() moves to the next row and returns false after the last one. With no ORDER BY, the
        // list keeps whatever order SQLite returns.
        while (_stmt.step()) {
          val _item: UserEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpGroupId: String
          _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          // Any non-zero stored value reads as true. For example, 1 gives true, 0 gives false, and
          // 2 would also give true.
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _item = UserEntity(_tmpId,_tmpGroupId,_tmpUsername,_tmpIsDeleted,_tmpCreatedAt)
          _result.add(_item)
        }
        // The finished list is the lambda's value, which createFlow emits.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This uses the same mapping as getUsers, filtered by groupId. The flow still re-runs after any
   * write to users, including rows of other groups, and can then emit a list equal to the last
   * one.
   */
  public override fun getUsersForGroup(groupId: String): Flow<List<UserEntity>> {
    val _sql: String = "SELECT * FROM users WHERE groupId = ?"
    return createFlow(__db, false, arrayOf("users")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Parameters are 1-based, and groupId fills the single placeholder.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, groupId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<UserEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: UserEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpGroupId: String
          _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _item = UserEntity(_tmpId,_tmpGroupId,_tmpUsername,_tmpIsDeleted,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getBills(): Flow<List<BillEntity>> {
    // Bills come newest first. createdAt is stored as text, so the DESC order compares strings and
    // is chronological only when all timestamps share one sortable format, such as ISO-style
    // strings. The query does not filter on isDeleted, so soft-deleted bills appear with that flag
    // true.
    val _sql: String = "SELECT * FROM bills ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("bills")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfUploadedBy: Int = getColumnIndexOrThrow(_stmt, "uploadedBy")
        val _columnIndexOfPaidBy: Int = getColumnIndexOrThrow(_stmt, "paidBy")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfEditedAt: Int = getColumnIndexOrThrow(_stmt, "editedAt")
        val _columnIndexOfIsMarkedAsPaid: Int = getColumnIndexOrThrow(_stmt, "isMarkedAsPaid")
        val _result: MutableList<BillEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BillEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpGroupId: String
          _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
          val _tmpUploadedBy: String
          _tmpUploadedBy = _stmt.getText(_columnIndexOfUploadedBy)
          val _tmpPaidBy: String
          _tmpPaidBy = _stmt.getText(_columnIndexOfPaidBy)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTotalAmount: Long
          _tmpTotalAmount = _stmt.getLong(_columnIndexOfTotalAmount)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          // editedAt is checked with isNull before it is read, so an unedited bill maps to null.
          val _tmpEditedAt: String?
          if (_stmt.isNull(_columnIndexOfEditedAt)) {
            _tmpEditedAt = null
          } else {
            _tmpEditedAt = _stmt.getText(_columnIndexOfEditedAt)
          }
          val _tmpIsMarkedAsPaid: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsMarkedAsPaid).toInt()
          _tmpIsMarkedAsPaid = _tmp_1 != 0
          _item = BillEntity(_tmpId,_tmpGroupId,_tmpUploadedBy,_tmpPaidBy,_tmpTitle,_tmpTotalAmount,_tmpCategory,_tmpIsDeleted,_tmpCreatedAt,_tmpEditedAt,_tmpIsMarkedAsPaid)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This is the per-group form of getBills, with the same newest-first text ordering. Soft-deleted
   * bills of the group are included.
   */
  public override fun getBillsForGroup(groupId: String): Flow<List<BillEntity>> {
    val _sql: String = "SELECT * FROM bills WHERE groupId = ? ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("bills")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, groupId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfUploadedBy: Int = getColumnIndexOrThrow(_stmt, "uploadedBy")
        val _columnIndexOfPaidBy: Int = getColumnIndexOrThrow(_stmt, "paidBy")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfEditedAt: Int = getColumnIndexOrThrow(_stmt, "editedAt")
        val _columnIndexOfIsMarkedAsPaid: Int = getColumnIndexOrThrow(_stmt, "isMarkedAsPaid")
        val _result: MutableList<BillEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BillEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpGroupId: String
          _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
          val _tmpUploadedBy: String
          _tmpUploadedBy = _stmt.getText(_columnIndexOfUploadedBy)
          val _tmpPaidBy: String
          _tmpPaidBy = _stmt.getText(_columnIndexOfPaidBy)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTotalAmount: Long
          _tmpTotalAmount = _stmt.getLong(_columnIndexOfTotalAmount)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpEditedAt: String?
          if (_stmt.isNull(_columnIndexOfEditedAt)) {
            _tmpEditedAt = null
          } else {
            _tmpEditedAt = _stmt.getText(_columnIndexOfEditedAt)
          }
          val _tmpIsMarkedAsPaid: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsMarkedAsPaid).toInt()
          _tmpIsMarkedAsPaid = _tmp_1 != 0
          _item = BillEntity(_tmpId,_tmpGroupId,_tmpUploadedBy,_tmpPaidBy,_tmpTitle,_tmpTotalAmount,_tmpCategory,_tmpIsDeleted,_tmpCreatedAt,_tmpEditedAt,_tmpIsMarkedAsPaid)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This emits every share of every group, in no particular order, and re-emits after each write
   * to bill_shares.
   */
  public override fun getAllBillShares(): Flow<List<BillShareEntity>> {
    val _sql: String = "SELECT * FROM bill_shares"
    return createFlow(__db, false, arrayOf("bill_shares")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBillId: Int = getColumnIndexOrThrow(_stmt, "billId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfAmountOwed: Int = getColumnIndexOrThrow(_stmt, "amountOwed")
        val _columnIndexOfIsSettled: Int = getColumnIndexOrThrow(_stmt, "isSettled")
        val _columnIndexOfSettledAt: Int = getColumnIndexOrThrow(_stmt, "settledAt")
        val _result: MutableList<BillShareEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BillShareEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpBillId: String
          _tmpBillId = _stmt.getText(_columnIndexOfBillId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpAmountOwed: Long
          _tmpAmountOwed = _stmt.getLong(_columnIndexOfAmountOwed)
          val _tmpIsSettled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSettled).toInt()
          _tmpIsSettled = _tmp != 0
          val _tmpSettledAt: String?
          if (_stmt.isNull(_columnIndexOfSettledAt)) {
            _tmpSettledAt = null
          } else {
            _tmpSettledAt = _stmt.getText(_columnIndexOfSettledAt)
          }
          _item = BillShareEntity(_tmpId,_tmpBillId,_tmpUserId,_tmpAmountOwed,_tmpIsSettled,_tmpSettledAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getBillSharesForGroup(groupId: String): Flow<List<BillShareEntity>> {
    // Shares carry no groupId of their own, so the group is reached through their bill. A share
    // whose billId matches no bill never appears, even though it stays stored.
    val _sql: String =
        "SELECT bill_shares.* FROM bill_shares INNER JOIN bills ON bill_shares.billId = bills.id WHERE bills.groupId = ?"
    // Both tables are watched because a write to either can change the join result. For example,
    // changing a bill's groupId moves its shares between groups.
    return createFlow(__db, false, arrayOf("bill_shares", "bills")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, groupId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBillId: Int = getColumnIndexOrThrow(_stmt, "billId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfAmountOwed: Int = getColumnIndexOrThrow(_stmt, "amountOwed")
        val _columnIndexOfIsSettled: Int = getColumnIndexOrThrow(_stmt, "isSettled")
        val _columnIndexOfSettledAt: Int = getColumnIndexOrThrow(_stmt, "settledAt")
        val _result: MutableList<BillShareEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BillShareEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpBillId: String
          _tmpBillId = _stmt.getText(_columnIndexOfBillId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpAmountOwed: Long
          _tmpAmountOwed = _stmt.getLong(_columnIndexOfAmountOwed)
          val _tmpIsSettled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSettled).toInt()
          _tmpIsSettled = _tmp != 0
          val _tmpSettledAt: String?
          if (_stmt.isNull(_columnIndexOfSettledAt)) {
            _tmpSettledAt = null
          } else {
            _tmpSettledAt = _stmt.getText(_columnIndexOfSettledAt)
          }
          _item = BillShareEntity(_tmpId,_tmpBillId,_tmpUserId,_tmpAmountOwed,_tmpIsSettled,_tmpSettledAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This emits all settlements, newest first by their text createdAt, including those with
   * isUndone set.
   */
  public override fun getSettlements(): Flow<List<SettlementEntity>> {
    val _sql: String = "SELECT * FROM settlements ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("settlements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfFromUser: Int = getColumnIndexOrThrow(_stmt, "fromUser")
        val _columnIndexOfToUser: Int = getColumnIndexOrThrow(_stmt, "toUser")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfIsUndone: Int = getColumnIndexOrThrow(_stmt, "isUndone")
        val _columnIndexOfUndoneBy: Int = getColumnIndexOrThrow(_stmt, "undoneBy")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<SettlementEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SettlementEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpGroupId: String
          _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
          val _tmpFromUser: String
          _tmpFromUser = _stmt.getText(_columnIndexOfFromUser)
          val _tmpToUser: String
          _tmpToUser = _stmt.getText(_columnIndexOfToUser)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          // note, and undoneBy further down, are read only after an isNull check, so a NULL cell
          // maps to null.
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpIsUndone: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsUndone).toInt()
          _tmpIsUndone = _tmp != 0
          val _tmpUndoneBy: String?
          if (_stmt.isNull(_columnIndexOfUndoneBy)) {
            _tmpUndoneBy = null
          } else {
            _tmpUndoneBy = _stmt.getText(_columnIndexOfUndoneBy)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          _item = SettlementEntity(_tmpId,_tmpGroupId,_tmpFromUser,_tmpToUser,_tmpAmount,_tmpNote,_tmpIsUndone,_tmpUndoneBy,_tmpCreatedAt,_tmpStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This is the per-group form of getSettlements, with the same ordering. It re-runs after any
   * write to settlements.
   */
  public override fun getSettlementsForGroup(groupId: String): Flow<List<SettlementEntity>> {
    val _sql: String = "SELECT * FROM settlements WHERE groupId = ? ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("settlements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, groupId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfFromUser: Int = getColumnIndexOrThrow(_stmt, "fromUser")
        val _columnIndexOfToUser: Int = getColumnIndexOrThrow(_stmt, "toUser")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfIsUndone: Int = getColumnIndexOrThrow(_stmt, "isUndone")
        val _columnIndexOfUndoneBy: Int = getColumnIndexOrThrow(_stmt, "undoneBy")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<SettlementEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SettlementEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpGroupId: String
          _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
          val _tmpFromUser: String
          _tmpFromUser = _stmt.getText(_columnIndexOfFromUser)
          val _tmpToUser: String
          _tmpToUser = _stmt.getText(_columnIndexOfToUser)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpIsUndone: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsUndone).toInt()
          _tmpIsUndone = _tmp != 0
          val _tmpUndoneBy: String?
          if (_stmt.isNull(_columnIndexOfUndoneBy)) {
            _tmpUndoneBy = null
          } else {
            _tmpUndoneBy = _stmt.getText(_columnIndexOfUndoneBy)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          _item = SettlementEntity(_tmpId,_tmpGroupId,_tmpFromUser,_tmpToUser,_tmpAmount,_tmpNote,_tmpIsUndone,_tmpUndoneBy,_tmpCreatedAt,_tmpStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This emits every metadata row, for all groups.
   */
  public override fun getAllGroupMetadata(): Flow<List<GroupMetadataEntity>> {
    val _sql: String = "SELECT * FROM group_metadata"
    return createFlow(__db, false, arrayOf("group_metadata")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _result: MutableList<GroupMetadataEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: GroupMetadataEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          _item = GroupMetadataEntity(_tmpId,_tmpName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getGroupName(): Flow<String?> {
    // Only the first row's name is read, with no ORDER BY. With one group stored this is that
    // group's name; with several, SQLite decides which row comes first.
    val _sql: String = "SELECT name FROM group_metadata LIMIT 1"
    return createFlow(__db, false, arrayOf("group_metadata")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // null covers both an empty table and a NULL name. Column 0 is the only selected column,
        // so no lookup by name is needed.
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This emits the row with the given id, or null when no such row exists. LIMIT 1 caps the result
   * at one entity.
   */
  public override fun getGroupMetadata(groupId: String): Flow<GroupMetadataEntity?> {
    val _sql: String = "SELECT * FROM group_metadata WHERE id = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("group_metadata")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, groupId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        // Only one step() is taken, so at most the first matching row is mapped.
        val _result: GroupMetadataEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          _result = GroupMetadataEntity(_tmpId,_tmpName)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This is a one-shot suspend read of the whole offline bill queue, oldest first by its Long
   * createdAt, so queued bills are listed in the order they were created.
   */
  public override suspend fun getOfflineBills(): List<OfflineBill> {
    val _sql: String = "SELECT * FROM offline_bills ORDER BY createdAt ASC"
    // The true and false arguments mark this read as read-only and outside a transaction, the
    // reverse of the false and true used by the writes.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfSyncId: Int = getColumnIndexOrThrow(_stmt, "syncId")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfParticipants: Int = getColumnIndexOrThrow(_stmt, "participants")
        val _columnIndexOfPaidBy: Int = getColumnIndexOrThrow(_stmt, "paidBy")
        val _columnIndexOfSharesJson: Int = getColumnIndexOrThrow(_stmt, "sharesJson")
        val _columnIndexOfIsMarkedAsPaid: Int = getColumnIndexOrThrow(_stmt, "isMarkedAsPaid")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<OfflineBill> = mutableListOf()
        while (_stmt.step()) {
          val _item: OfflineBill
          val _tmpLocalId: Int
          // localId is read as a Long and narrowed to Int to match the entity field.
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpSyncId: String
          _tmpSyncId = _stmt.getText(_columnIndexOfSyncId)
          val _tmpGroupId: String
          _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTotalAmount: Long
          _tmpTotalAmount = _stmt.getLong(_columnIndexOfTotalAmount)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpParticipants: String
          _tmpParticipants = _stmt.getText(_columnIndexOfParticipants)
          val _tmpPaidBy: String
          _tmpPaidBy = _stmt.getText(_columnIndexOfPaidBy)
          val _tmpSharesJson: String
          _tmpSharesJson = _stmt.getText(_columnIndexOfSharesJson)
          val _tmpIsMarkedAsPaid: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsMarkedAsPaid).toInt()
          _tmpIsMarkedAsPaid = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              OfflineBill(_tmpLocalId,_tmpSyncId,_tmpGroupId,_tmpTitle,_tmpTotalAmount,_tmpCategory,_tmpParticipants,_tmpPaidBy,_tmpSharesJson,_tmpIsMarkedAsPaid,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * These are the same rows and order as getOfflineBills, but as a Flow that re-emits after each
   * write to offline_bills.
   */
  public override fun getAllOfflineBillsFlow(): Flow<List<OfflineBill>> {
    val _sql: String = "SELECT * FROM offline_bills ORDER BY createdAt ASC"
    return createFlow(__db, false, arrayOf("offline_bills")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfSyncId: Int = getColumnIndexOrThrow(_stmt, "syncId")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfParticipants: Int = getColumnIndexOrThrow(_stmt, "participants")
        val _columnIndexOfPaidBy: Int = getColumnIndexOrThrow(_stmt, "paidBy")
        val _columnIndexOfSharesJson: Int = getColumnIndexOrThrow(_stmt, "sharesJson")
        val _columnIndexOfIsMarkedAsPaid: Int = getColumnIndexOrThrow(_stmt, "isMarkedAsPaid")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<OfflineBill> = mutableListOf()
        while (_stmt.step()) {
          val _item: OfflineBill
          val _tmpLocalId: Int
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpSyncId: String
          _tmpSyncId = _stmt.getText(_columnIndexOfSyncId)
          val _tmpGroupId: String
          _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTotalAmount: Long
          _tmpTotalAmount = _stmt.getLong(_columnIndexOfTotalAmount)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpParticipants: String
          _tmpParticipants = _stmt.getText(_columnIndexOfParticipants)
          val _tmpPaidBy: String
          _tmpPaidBy = _stmt.getText(_columnIndexOfPaidBy)
          val _tmpSharesJson: String
          _tmpSharesJson = _stmt.getText(_columnIndexOfSharesJson)
          val _tmpIsMarkedAsPaid: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsMarkedAsPaid).toInt()
          _tmpIsMarkedAsPaid = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              OfflineBill(_tmpLocalId,_tmpSyncId,_tmpGroupId,_tmpTitle,_tmpTotalAmount,_tmpCategory,_tmpParticipants,_tmpPaidBy,_tmpSharesJson,_tmpIsMarkedAsPaid,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * These are the queued bills of one group, oldest first. The flow still re-runs when another
   * group's queued bills change.
   */
  public override fun getOfflineBillsFlow(groupId: String): Flow<List<OfflineBill>> {
    val _sql: String = "SELECT * FROM offline_bills WHERE groupId = ? ORDER BY createdAt ASC"
    return createFlow(__db, false, arrayOf("offline_bills")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, groupId)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfSyncId: Int = getColumnIndexOrThrow(_stmt, "syncId")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfParticipants: Int = getColumnIndexOrThrow(_stmt, "participants")
        val _columnIndexOfPaidBy: Int = getColumnIndexOrThrow(_stmt, "paidBy")
        val _columnIndexOfSharesJson: Int = getColumnIndexOrThrow(_stmt, "sharesJson")
        val _columnIndexOfIsMarkedAsPaid: Int = getColumnIndexOrThrow(_stmt, "isMarkedAsPaid")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<OfflineBill> = mutableListOf()
        while (_stmt.step()) {
          val _item: OfflineBill
          val _tmpLocalId: Int
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpSyncId: String
          _tmpSyncId = _stmt.getText(_columnIndexOfSyncId)
          val _tmpGroupId: String
          _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpTotalAmount: Long
          _tmpTotalAmount = _stmt.getLong(_columnIndexOfTotalAmount)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpParticipants: String
          _tmpParticipants = _stmt.getText(_columnIndexOfParticipants)
          val _tmpPaidBy: String
          _tmpPaidBy = _stmt.getText(_columnIndexOfPaidBy)
          val _tmpSharesJson: String
          _tmpSharesJson = _stmt.getText(_columnIndexOfSharesJson)
          val _tmpIsMarkedAsPaid: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsMarkedAsPaid).toInt()
          _tmpIsMarkedAsPaid = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              OfflineBill(_tmpLocalId,_tmpSyncId,_tmpGroupId,_tmpTitle,_tmpTotalAmount,_tmpCategory,_tmpParticipants,_tmpPaidBy,_tmpSharesJson,_tmpIsMarkedAsPaid,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This is a one-shot suspend read of all queued settlements, oldest first by Long createdAt,
   * inside a read-only, non-transactional call.
   */
  public override suspend fun getOfflineSettlements(): List<OfflineSettlement> {
    val _sql: String = "SELECT * FROM offline_settlements ORDER BY createdAt ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfSyncId: Int = getColumnIndexOrThrow(_stmt, "syncId")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfToUser: Int = getColumnIndexOrThrow(_stmt, "toUser")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<OfflineSettlement> = mutableListOf()
        while (_stmt.step()) {
          val _item: OfflineSettlement
          val _tmpLocalId: Int
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpSyncId: String
          _tmpSyncId = _stmt.getText(_columnIndexOfSyncId)
          val _tmpGroupId: String
          _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
          val _tmpToUser: String
          _tmpToUser = _stmt.getText(_columnIndexOfToUser)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          // note is the only nullable column in this table, so it alone is read after an isNull
          // check.
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              OfflineSettlement(_tmpLocalId,_tmpSyncId,_tmpGroupId,_tmpToUser,_tmpAmount,_tmpNote,_tmpStatus,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This is a Flow form of getOfflineSettlements that re-emits after each write to
   * offline_settlements.
   */
  public override fun getAllOfflineSettlementsFlow(): Flow<List<OfflineSettlement>> {
    val _sql: String = "SELECT * FROM offline_settlements ORDER BY createdAt ASC"
    return createFlow(__db, false, arrayOf("offline_settlements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfSyncId: Int = getColumnIndexOrThrow(_stmt, "syncId")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfToUser: Int = getColumnIndexOrThrow(_stmt, "toUser")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<OfflineSettlement> = mutableListOf()
        while (_stmt.step()) {
          val _item: OfflineSettlement
          val _tmpLocalId: Int
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpSyncId: String
          _tmpSyncId = _stmt.getText(_columnIndexOfSyncId)
          val _tmpGroupId: String
          _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
          val _tmpToUser: String
          _tmpToUser = _stmt.getText(_columnIndexOfToUser)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              OfflineSettlement(_tmpLocalId,_tmpSyncId,_tmpGroupId,_tmpToUser,_tmpAmount,_tmpNote,_tmpStatus,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * These are the queued settlements of one group, oldest first, and the flow re-runs after any
   * write to offline_settlements.
   */
  public override fun getOfflineSettlementsFlow(groupId: String): Flow<List<OfflineSettlement>> {
    val _sql: String = "SELECT * FROM offline_settlements WHERE groupId = ? ORDER BY createdAt ASC"
    return createFlow(__db, false, arrayOf("offline_settlements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, groupId)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfSyncId: Int = getColumnIndexOrThrow(_stmt, "syncId")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfToUser: Int = getColumnIndexOrThrow(_stmt, "toUser")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<OfflineSettlement> = mutableListOf()
        while (_stmt.step()) {
          val _item: OfflineSettlement
          val _tmpLocalId: Int
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpSyncId: String
          _tmpSyncId = _stmt.getText(_columnIndexOfSyncId)
          val _tmpGroupId: String
          _tmpGroupId = _stmt.getText(_columnIndexOfGroupId)
          val _tmpToUser: String
          _tmpToUser = _stmt.getText(_columnIndexOfToUser)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              OfflineSettlement(_tmpLocalId,_tmpSyncId,_tmpGroupId,_tmpToUser,_tmpAmount,_tmpNote,_tmpStatus,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This emits a bill's comments in the order they were created, oldest first by their Long
   * createdAt. It re-emits after any write to bill_comments.
   */
  public override fun getCommentsForBill(billId: String): Flow<List<BillComment>> {
    val _sql: String = "SELECT * FROM bill_comments WHERE billId = ? ORDER BY createdAt ASC"
    return createFlow(__db, false, arrayOf("bill_comments")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, billId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBillId: Int = getColumnIndexOrThrow(_stmt, "billId")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<BillComment> = mutableListOf()
        while (_stmt.step()) {
          val _item: BillComment
          val _tmpId: Int
          // The integer id is narrowed to the entity's Int field.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpBillId: String
          _tmpBillId = _stmt.getText(_columnIndexOfBillId)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = BillComment(_tmpId,_tmpBillId,_tmpUsername,_tmpContent,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearUsersForGroup(groupId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM users WHERE groupId = ?"
    // This deletes every user row of the group in one step() call. A group with no users deletes
    // nothing and raises no error.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, groupId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * This sets the bill's flag to 1 or 0. An unknown billId updates no row and raises no error.
   */
  public override suspend fun updateBillPaidStatus(billId: String, isPaid: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE bills SET isMarkedAsPaid = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: Int = if (isPaid) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, billId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * This changes only paidBy. Shares stored for the bill are left exactly as they were.
   */
  public override suspend fun updateBillPaidBy(billId: String, newPayerId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE bills SET paidBy = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, newPayerId)
      _argIndex = 2
      _stmt.bindText(_argIndex, billId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The group's shares are found through bills, so this must run while those bills still exist. If
   * clearBillsForGroup ran first, the subquery would match nothing and the shares would survive.
   */
  public override suspend fun clearBillSharesForGroup(groupId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM bill_shares WHERE billId IN (SELECT id FROM bills WHERE groupId = ?)"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, groupId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * This statement removes bills only. Their shares are removed by clearBillSharesForGroup, which
   * needs these rows still present.
   */
  public override suspend fun clearBillsForGroup(groupId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM bills WHERE groupId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, groupId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * This sets the flag and the timestamp together in one statement. Passing isSettled false with
   * settledAt null clears both.
   */
  public override suspend fun updateShareSettledStatus(
    shareId: String,
    isSettled: Boolean,
    settledAt: String?,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE bill_shares SET isSettled = ?, settledAt = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: Int = if (isSettled) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      // A null settledAt is bound as SQL NULL, erasing any time stored before.
      if (settledAt == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, settledAt)
      }
      _argIndex = 3
      _stmt.bindText(_argIndex, shareId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The status string is stored exactly as given; this class does not check it against any set of
   * values.
   */
  public override suspend fun updateSettlementStatus(id: String, status: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE settlements SET status = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, status)
      _argIndex = 2
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * This removes the settlement row outright, unlike the isUndone and undoneBy columns, which mark
   * a settlement while keeping it.
   */
  public override suspend fun deleteSettlementById(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM settlements WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * This deletes every settlement of the group, whatever its status or undone flag.
   */
  public override suspend fun clearSettlementsForGroup(groupId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM settlements WHERE groupId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, groupId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * This deletes the metadata row whose id equals the given groupId.
   */
  public override suspend fun clearGroupMetadata(groupId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM group_metadata WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, groupId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * This has the same effect as deleteOfflineBill but takes only the key. A missing localId
   * deletes nothing.
   */
  public override suspend fun deleteOfflineBillById(id: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM offline_bills WHERE localId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * This removes every queued bill carrying this syncId. If more than one row holds it, all of
   * them go.
   */
  public override suspend fun deleteOfflineBillBySyncId(syncId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM offline_bills WHERE syncId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, syncId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * This sets the queued bill's flag to 1 or 0 by localId. An unknown localId changes nothing.
   */
  public override suspend fun updateOfflineBillPaidStatus(id: Int, isPaid: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE offline_bills SET isMarkedAsPaid = ? WHERE localId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: Int = if (isPaid) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, id.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * This changes only paidBy on the queued bill. Its sharesJson text stays as stored.
   */
  public override suspend fun updateOfflineBillPaidBy(id: Int, newPayerId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE offline_bills SET paidBy = ? WHERE localId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, newPayerId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, id.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * This removes the queued settlement by localId, the same effect as deleteOfflineSettlement.
   */
  public override suspend fun deleteOfflineSettlementById(id: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM offline_settlements WHERE localId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * This stores the given status text on the queued settlement found by localId.
   */
  public override suspend fun updateOfflineSettlementStatus(id: Int, status: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE offline_settlements SET status = ? WHERE localId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, status)
      _argIndex = 2
      _stmt.bindLong(_argIndex, id.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * This removes every queued settlement carrying this syncId, whether one row or several.
   */
  public override suspend fun deleteOfflineSettlementBySyncId(syncId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM offline_settlements WHERE syncId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, syncId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The list is empty because every column here is bound and read as plain text or an integer,
     * with booleans converted inline to 1 or 0, so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
