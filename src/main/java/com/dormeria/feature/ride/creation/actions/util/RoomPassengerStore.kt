/*
 * Implements PassengerStore on a RoomDatabase with hand-written SQL. Two insertion adapters turn
 * entities into INSERT OR REPLACE statements for the passenger and sylaVo tables, and each insert
 * method runs in its own transaction through CoroutinesRoom. Reading loads the passenger with id
 * 0, puts its key into a map, and fills that map with option rows through fetchRelationshipSylaVo
 * before building a PassengerWithOptions. The combined save wraps the interface's two-step default
 * in one outer transaction.
 */
package com.dormeria.feature.ride.creation.actions.util

import android.database.Cursor
import androidx.collection.LongSparseArray
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.util.appendPlaceholders
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable
import passenger.PassengerWithOptions

internal class RoomPassengerStore(private val database: RoomDatabase) : PassengerStore {

    /**
     * Binds columns 1 to 4 in the order of the INSERT column list; since the id is bound as given
     * and the statement replaces on conflict, saving another entity with the same id, such as the
     * default 0, overwrites that row.
     */
    private val passengerInsertAdapter: EntityInsertionAdapter<PassengerEntity> =
        object : EntityInsertionAdapter<PassengerEntity>(database) {
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `passenger` (`id`,`passenger_type_id`,`passenger_first_name`,`passenger_last_name`) VALUES (?,?,?,?)"

            override fun bind(statement: SupportSQLiteStatement, entity: PassengerEntity) {
                statement.bindLong(1, entity.id.toLong())
                statement.bindString(2, entity.passengerTypeId)
                val name = entity.name
                if (name != null) {
                    statement.bindString(3, name.firstName)
                    statement.bindString(4, name.lastName)
                } else {
                    statement.bindNull(3)
                    statement.bindNull(4)
                }
            }
        }

    /**
     * Because of nullif, an option whose id is 0 gets a fresh key, so saving the same options
     * again with id 0 adds rows instead of replacing them; only a nonzero id replaces.
     */
    private val passengerOptionInsertAdapter: EntityInsertionAdapter<PassengerOptionEntity> =
        object : EntityInsertionAdapter<PassengerOptionEntity>(database) {
            // nullif lets SQLite generate the id when it is 0
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `sylaVo` (`id`,`passenger_id`,`option_id`,`passenger_option_value_type`,`passenger_option_value`) VALUES (nullif(?, 0),?,?,?,?)"

            override fun bind(statement: SupportSQLiteStatement, entity: PassengerOptionEntity) {
                statement.bindLong(1, entity.id.toLong())
                statement.bindLong(2, entity.passengerId.toLong())
                statement.bindString(3, entity.optionId)
                val optionValue = entity.optionValue
                statement.bindLong(4, optionValue.type.toLong())
                val value = optionValue.value
                if (value == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, value)
                }
            }
        }

    override suspend fun loadPassenger(): PassengerWithOptions? {
        // Only the row with id 0 is read, so at most one passenger comes back; there are no bind
        // arguments because the id is literal in the SQL.
        val _stmt = acquire("SELECT * FROM passenger WHERE id = 0", 0)
        val cancellationSignal = createCancellationSignal()
        return CoroutinesRoom.execute(database, true, cancellationSignal, object : Callable<PassengerWithOptions?> {
            override fun call(): PassengerWithOptions? {
                // The passenger query and the option query share this transaction, so both see the
                // same database state.
                database.beginTransaction()
                try {
                    val _cursor = query(database, _stmt, true, null)
                    try {
                        val _cursorIndexOfToken = getColumnIndexOrThrow(_cursor, "id")
                        val _cursorIndexOfTypeId = getColumnIndexOrThrow(_cursor, "passenger_type_id")
                        val _cursorIndexOfTypeFirstName = getColumnIndexOrThrow(_cursor, "passenger_first_name")
                        val _cursorIndexOfTypeLastName = getColumnIndexOrThrow(_cursor, "passenger_last_name")
                        val _collectionSylaVo = LongSparseArray<ArrayList<PassengerOptionEntity>>()
                        // First pass: records each passenger key with an empty list so the
                        // relation fetch knows which passenger_id values to ask for.
                        while (_cursor.moveToNext()) {
                            val _tmpKey = _cursor.getLong(_cursorIndexOfToken)
                            if (_collectionSylaVo.containsKey(_tmpKey).not()) {
                                _collectionSylaVo.put(_tmpKey, ArrayList())
                            }
                        }
                        // Rewinds the cursor after the key-collecting pass, before the result row
                        // is read.
                        _cursor.moveToPosition(-1)
                        fetchRelationshipSylaVo(_collectionSylaVo)
                        var _result: PassengerWithOptions? = null
                        // With no row for id 0, _result stays null and the method returns null.
                        if (_cursor.moveToFirst()) {
                            val _item_name: PassengerEntity.PassengerName?
                            val _tmpStationId: Int = _cursor.getInt(_cursorIndexOfToken)
                            val _tmpStationTypeId: String = _cursor.getString(_cursorIndexOfTypeId)
                            // The name is null only when both name columns are NULL, matching how
                            // the insert adapter writes a null name.
                            if (_cursor.isNull(_cursorIndexOfTypeFirstName) && _cursor.isNull(_cursorIndexOfTypeLastName)) {
                                _item_name = null
                            } else {
                                _item_name = PassengerEntity.PassengerName(
                                    firstName = _cursor.getString(_cursorIndexOfTypeFirstName),
                                    lastName = _cursor.getString(_cursorIndexOfTypeLastName)
                                )
                            }
                            val _item: PassengerEntity = PassengerEntity(_tmpStationId, _tmpStationTypeId, _item_name)
                            // The key was put into the map in the first pass, so this lookup finds
                            // a list, empty when the passenger has no options.
                            val _tmpSylaVoCollection: ArrayList<PassengerOptionEntity> =
                                _collectionSylaVo.get(_cursor.getLong(_cursorIndexOfToken)) ?: error("Required value was null.")
                            _result = PassengerWithOptions(_item, _tmpSylaVoCollection)
                        }
                        database.setTransactionSuccessful()
                        return _result
                    } finally {
                        _cursor.close()
                        _stmt.release()
                    }
                } finally {
                    database.endTransaction()
                }
            }
        })
    }

    override suspend fun insertPassenger(passenger: PassengerEntity) {
        // The passenger insert commits on its own unless it runs inside the outer transaction
        // opened by savePassengerWithOptions.
        CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            override fun call() {
                database.beginTransaction()
                try {
                    passengerInsertAdapter.insert(passenger)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
        })
    }

    /**
     * The whole list is inserted in one transaction, so if one row fails, none of the list's rows
     * stay written; an empty list writes nothing.
     */
    override suspend fun insertPassengers(passengers: List<PassengerOptionEntity>) {
        CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            override fun call() {
                database.beginTransaction()
                try {
                    passengerOptionInsertAdapter.insert(passengers)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
        })
    }

    /**
     * Appends every sylaVo row whose passenger_id is a key in the map to that key's
     * list. Rows whose passenger_id is not a key are never returned.
     */
    @Suppress("UNCHECKED_CAST")
    private fun fetchRelationshipSylaVo(`_map`: LongSparseArray<ArrayList<PassengerOptionEntity>>) {
        // With no keys there is nothing to fetch, so no query runs.
        if (`_map`.isEmpty()) {
            return
        }
        // Above 999 keys the map is split into batches of at most 999 and this method runs on
        // each, keeping every IN list within SQLite's bound-parameter limit; 2500 keys give three
        // queries.
        if (`_map`.size() > 999) {
            recursiveFetchLongSparseArray(`_map`, true) { _tmpMap ->
                fetchRelationshipSylaVo(_tmpMap)
            }
            return
        }
        val _stringBuilder = newStringBuilder()
        _stringBuilder.append("SELECT `id`,`passenger_id`,`option_id`,`passenger_option_value_type`,`passenger_option_value` FROM `sylaVo` WHERE `passenger_id` IN (")
        val _inputSize: Int = `_map`.size()
        // One placeholder per key, e.g. three keys give IN (?,?,?).
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _stmt: RoomSQLiteQuery = acquire(_sql, _inputSize + 0)
        // SQLite bind indexes start at 1, and keys are bound in the map's key order to match the
        // placeholders.
        var _argIndex: Int = 1
        for (i in 0 until _map.size()) {
            val _item: Long = _map.keyAt(i)
            _stmt.bindLong(_argIndex, _item)
            _argIndex++
        }
        val _cursor: Cursor = query(database, _stmt, false, null)
        try {
            val _itemKeyIndex: Int = getColumnIndex(_cursor, "passenger_id")
            // Without a passenger_id column no row can be matched, so the lists are left as they
            // are.
            if (_itemKeyIndex == -1) {
                return
            }
            // These fixed indexes follow the column order of the SELECT above, so changing that
            // list means changing these too.
            val _cursorIndexOfId: Int = 0
            val _cursorIndexOfPassengerId: Int = 1
            val _cursorIndexOfOptionId: Int = 2
            val _cursorIndexOfOptionValueType: Int = 3
            val _cursorIndexOfOptionValue: Int = 4
            while (_cursor.moveToNext()) {
                val _tmpKey: Long = _cursor.getLong(_itemKeyIndex)
                val _tmpRelation: ArrayList<PassengerOptionEntity>? = _map.get(_tmpKey)
                // Matching rows are appended to their key's list in the order the cursor returns
                // them.
                if (_tmpRelation != null) {
                    val _item_1: PassengerOptionEntity
                    val _tmpId: Int
                    _tmpId = _cursor.getInt(_cursorIndexOfId)
                    val _tmpPassengerId: Int
                    _tmpPassengerId = _cursor.getInt(_cursorIndexOfPassengerId)
                    val _tmpOptionId: String
                    _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId)
                    val _tmpOptionValue: PassengerOptionEntity.PassengerOptionValue
                    val _tmpType: Int
                    _tmpType = _cursor.getInt(_cursorIndexOfOptionValueType)
                    val _tmpValue: String?
                    if (_cursor.isNull(_cursorIndexOfOptionValue)) {
                        _tmpValue = null
                    } else {
                        _tmpValue = _cursor.getString(_cursorIndexOfOptionValue)
                    }
                    _tmpOptionValue = PassengerOptionEntity.PassengerOptionValue(_tmpType, _tmpValue)
                    _item_1 = PassengerOptionEntity(_tmpId, _tmpPassengerId, _tmpOptionId, _tmpOptionValue)
                    _tmpRelation.add(_item_1)
                }
            }
        } finally {
            _cursor.close()
        }
    }

    /**
     * Running the default two-step save inside withTransaction makes both inserts one unit: if
     * inserting the options throws, the passenger row is rolled back too.
     */
    override suspend fun savePassengerWithOptions(passenger: PassengerEntity, passengers: List<PassengerOptionEntity>): Unit = database.withTransaction {
        super@RoomPassengerStore.savePassengerWithOptions(passenger, passengers)
    }

    companion object {
        /**
         * Typed as List<Nothing>, the result fits any List parameter, such as the option list of
         * insertPassengers or savePassengerWithOptions.
         */
        fun empty(): List<Nothing> = emptyList()
    }
}
