/*
 * Implements PassengerDatabase over two tables, passenger and sylaVo, where each sylaVo row
 * belongs to a passenger and is deleted along with it. createOpenHelper wires a RoomOpenHelper
 * delegate whose hooks create or drop the tables, turn on foreign keys and start invalidation
 * tracking on open, and check the on-disk schema against expected TableInfo. The identity hash
 * stored in room_master_table is the same string passed to RoomOpenHelper, so the two must change
 * together. The DAO is built lazily, once per database instance.
 */
package com.dormeria.feature.ride.creation.actions.util

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

internal class PassengerDatabase_Impl : PassengerDatabase() {

    /**
     * Default lazy is synchronized, so concurrent passengerDao callers share a single
     * RoomPassengerStore bound to this database.
     */
    private val daoHolder: Lazy<RoomPassengerStore> = lazy(
        { RoomPassengerStore(this) }
    )

    override fun clearAllTables() {
        // The deletes are blocking I/O, so this refuses the main thread unless the builder allowed
        // main-thread queries.
        super.assertNotMainThread()
        val _db = super.openHelper.writableDatabase
        try {
            super.beginTransaction()
            // Deferring foreign-key checks to commit makes the delete order irrelevant, and since
            // both tables end empty no violation remains.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE")
            // With foreign keys on, this delete cascades to the matching sylaVo rows, and the next
            // statement clears whatever is left.
            _db.execSQL("DELETE FROM `passenger`")
            _db.execSQL("DELETE FROM `sylaVo`")
            super.setTransactionSuccessful()
        } finally {
            // Runs even on failure, so the transaction rolls back if setTransactionSuccessful was
            // never reached.
            super.endTransaction()
            // A full WAL checkpoint writes the deletes into the main file before VACUUM, and the
            // cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction
            // on this connection is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM")
            }
        }
    }

    /**
     * Both tables are registered with empty shadow-table and view maps, so observers are told only
     * about direct writes to passenger or sylaVo.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(
            this,
            mapOf(),
            mapOf(),
            "passenger",
            "sylaVo",
        )

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val _openCallback: SupportSQLiteOpenHelper.Callback =
            RoomOpenHelper(
                config,
                object : RoomOpenHelper.Delegate(2) {
                    // The nullability, the autoincrement key and the cascade written here must
                    // match the TableInfo built in onValidateSchema, or validation fails on open.
                    override fun createAllTables(db: SupportSQLiteDatabase) {
                        db.execSQL(
                            "CREATE TABLE IF NOT EXISTS `passenger` " +
                                "(`id` INTEGER NOT NULL, `passenger_type_id` TEXT NOT NULL, " +
                                "`passenger_first_name` TEXT, `passenger_last_name` TEXT, " +
                                "PRIMARY KEY(`id`))"
                        )
                        db.execSQL(
                            "CREATE TABLE IF NOT EXISTS `sylaVo` " +
                                "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                                "`passenger_id` INTEGER NOT NULL, " +
                                "`option_id` TEXT NOT NULL, " +
                                "`passenger_option_value_type` INTEGER NOT NULL, " +
                                "`passenger_option_value` TEXT, " +
                                "FOREIGN KEY(`passenger_id`) REFERENCES `passenger`(`id`) " +
                                "ON UPDATE NO ACTION " +
                                "ON DELETE CASCADE )"
                        )
                        // Indexing passenger_id lets cascade deletes and lookups by passenger find
                        // option rows without scanning all of sylaVo.
                        db.execSQL(
                            "CREATE INDEX IF NOT EXISTS " +
                                "`index_sylaVo_passenger_id` " +
                                "ON `sylaVo` (`passenger_id`)"
                        )
                        db.execSQL(
                            "CREATE TABLE IF NOT EXISTS room_master_table " +
                                "(id INTEGER PRIMARY KEY,identity_hash TEXT)"
                        )
                        // The hash written here must stay identical to the identity hash passed to
                        // RoomOpenHelper below.
                        db.execSQL(
                            "INSERT OR REPLACE INTO room_master_table (id,identity_hash) " +
                                "VALUES(42, '839716f5c8e17dec562e9b4f883c93bb')"
                        )
                    }

                    // Drops both tables for a destructive migration, then notifies each registered
                    // callback; mCallbacks is null when none were added.
                    override fun dropAllTables(db: SupportSQLiteDatabase) {
                        db.execSQL("DROP TABLE IF EXISTS `passenger`")
                        db.execSQL("DROP TABLE IF EXISTS `sylaVo`")
                        val _callbacks = mCallbacks
                        if (_callbacks != null) {
                            for (_callback in _callbacks) {
                                _callback.onDestructiveMigration(db)
                            }
                        }
                    }

                    // Only forwards the creation event to callbacks; the tables themselves are
                    // made in createAllTables.
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        val _callbacks = mCallbacks
                        if (_callbacks != null) {
                            for (_callback in _callbacks) {
                                _callback.onCreate(db)
                            }
                        }
                    }

                    override fun onOpen(db: SupportSQLiteDatabase) {
                        mDatabase = db
                        db.execSQL("PRAGMA foreign_keys = ON")
                        // Tracking is set up on this connection before user onOpen callbacks see
                        // it.
                        internalInitInvalidationTracker(db)
                        val _callbacks = mCallbacks
                        if (_callbacks != null) {
                            for (_callback in _callbacks) {
                                _callback.onOpen(db)
                            }
                        }
                    }

                    override fun onPreMigrate(db: SupportSQLiteDatabase) {
                        // Clears full-text-search sync triggers so the migration runs without
                        // them.
                        dropFtsSyncTriggers(db)
                    }

                    public override fun onPostMigrate(db: SupportSQLiteDatabase) {
                    }

                    // Builds the expected TableInfo for each table and compares it with what
                    // TableInfo.read finds on disk; the first mismatch fails with an
                    // Expected/Found message naming the entity class.
                    public override fun onValidateSchema(db: SupportSQLiteDatabase):
                            RoomOpenHelper.ValidationResult {
                        val _columnsPassenger: MutableMap<String, TableInfo.Column> =
                                HashMap<String, TableInfo.Column>(4)
                        // The fourth argument is the column's position in the primary key: 1 marks
                        // id as the sole key column, and 0 means not part of the key.
                        _columnsPassenger.put("id", TableInfo.Column("id", "INTEGER", true, 1,
                                null, TableInfo.CREATED_FROM_ENTITY))
                        _columnsPassenger.put("passenger_type_id",
                                TableInfo.Column("passenger_type_id", "TEXT", true, 0, null,
                                TableInfo.CREATED_FROM_ENTITY))
                        // false marks the column as nullable, which matches TEXT declared without
                        // NOT NULL.
                        _columnsPassenger.put("passenger_first_name",
                                TableInfo.Column("passenger_first_name", "TEXT", false, 0, null,
                                TableInfo.CREATED_FROM_ENTITY))
                        _columnsPassenger.put("passenger_last_name",
                                TableInfo.Column("passenger_last_name", "TEXT", false, 0, null,
                                TableInfo.CREATED_FROM_ENTITY))
                        // Both sets are empty, so any foreign key or index found on the passenger
                        // table makes the comparison fail.
                        val _foreignKeysPassenger: MutableSet<TableInfo.ForeignKey> =
                                HashSet<TableInfo.ForeignKey>(0)
                        val _indicesPassenger: MutableSet<TableInfo.Index> =
                                HashSet<TableInfo.Index>(0)
                        val _infoPassenger: TableInfo = TableInfo("passenger", _columnsPassenger,
                                _foreignKeysPassenger, _indicesPassenger)
                        val _existingPassenger: TableInfo = TableInfo.read(db, "passenger")
                        // Returns on the first mismatch, so sylaVo is not checked if
                        // passenger differs.
                        if (!_infoPassenger.equals(_existingPassenger)) {
                            return RoomOpenHelper.ValidationResult(false,
                                    "passenger(com.dormeria.feature.ride.creation.actions.util.PassengerEntity).\n" +
                                            " Expected:\n" + _infoPassenger + "\n" +
                                            " Found:\n" + _existingPassenger)
                        }
                        val _columnsSylaVo: MutableMap<String, TableInfo.Column> =
                                HashMap<String, TableInfo.Column>(5)
                        // TableInfo.Column has no autoincrement flag, so for id only the type, the
                        // non-null flag and key position 1 are compared.
                        _columnsSylaVo.put("id", TableInfo.Column("id", "INTEGER", true,
                                1, null, TableInfo.CREATED_FROM_ENTITY))
                        _columnsSylaVo.put("passenger_id",
                                TableInfo.Column("passenger_id", "INTEGER", true, 0, null,
                                TableInfo.CREATED_FROM_ENTITY))
                        _columnsSylaVo.put("option_id",
                                TableInfo.Column("option_id", "TEXT", true, 0, null,
                                TableInfo.CREATED_FROM_ENTITY))
                        // The value type is required even though the value column that follows may
                        // be null.
                        _columnsSylaVo.put("passenger_option_value_type",
                                TableInfo.Column("passenger_option_value_type", "INTEGER", true, 0,
                                null, TableInfo.CREATED_FROM_ENTITY))
                        _columnsSylaVo.put("passenger_option_value",
                                TableInfo.Column("passenger_option_value", "TEXT", false, 0, null,
                                TableInfo.CREATED_FROM_ENTITY))
                        val _foreignKeysSylaVo: MutableSet<TableInfo.ForeignKey> =
                                HashSet<TableInfo.ForeignKey>(1)
                        // The arguments are the referenced table, onDelete, onUpdate, then the
                        // local and referenced columns, which encode CASCADE on delete and NO
                        // ACTION on update from the CREATE statement.
                        _foreignKeysSylaVo.add(TableInfo.ForeignKey("passenger",
                                "CASCADE", "NO ACTION", listOf("passenger_id"), listOf("id")))
                        val _indicesSylaVo: MutableSet<TableInfo.Index> =
                                HashSet<TableInfo.Index>(1)
                        // false marks the index as non-unique; the name, column and ASC order must
                        // match the CREATE INDEX statement.
                        _indicesSylaVo.add(TableInfo.Index(
                                "index_sylaVo_passenger_id", false,
                                listOf("passenger_id"), listOf("ASC")))
                        val _infoSylaVo: TableInfo =
                                TableInfo("sylaVo", _columnsSylaVo,
                                _foreignKeysSylaVo, _indicesSylaVo)
                        val _existingSylaVo: TableInfo =
                                TableInfo.read(db, "sylaVo")
                        if (!_infoSylaVo.equals(_existingSylaVo)) {
                            return RoomOpenHelper.ValidationResult(false,
                                    "sylaVo(com.dormeria.feature.ride.creation.actions.util.PassengerOptionEntity).\n"
                                            + " Expected:\n" + _infoSylaVo + "\n"
                                            + " Found:\n" + _existingSylaVo)
                        }
                        // Reached only when both tables match, so there is no message to report.
                        return RoomOpenHelper.ValidationResult(true, null)
                    }
                },
                "839716f5c8e17dec562e9b4f883c93bb",
                "ecde737276ab74d0be9d39f0e0c6ec3b"
            )
        // Opens the database named in the config, with the RoomOpenHelper receiving the create,
        // upgrade and open events.
        val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
            SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build()
        // The factory taken from the config decides which SQLite implementation backs the helper.
        return config.sqliteOpenHelperFactory.create(_sqliteConfig)
    }

    /**
     * This database declares no auto-migrations and needs no specs for them, so both methods
     * return empty collections.
     */
    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>,
            AutoMigrationSpec>): List<Migration> = ArrayList()

    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> = HashSet()

    /**
     * Lists, under the DAO interface, the converter classes that RoomPassengerStore.empty()
     * reports as required.
     */
    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
        _typeConvertersMap.put(PassengerStore::class.java,
                RoomPassengerStore.empty())
        return _typeConvertersMap
    }

    /**
     * Every call returns the same store, created on first access through daoHolder.
     */
    override fun passengerDao(): PassengerStore = daoHolder.value
}
