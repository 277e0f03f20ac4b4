/*
 * Room data access for the cache_entity table, looked up by key. findValid returns a row only when
 * appVersion matches and expireOn is strictly later than now, and otherwise returns null.
 */
package app.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface CacheDao {
    @Query("DELETE FROM cache_entity WHERE key = :key")
    suspend fun deleteByKey(key: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: CacheEntity)

    @Query("SELECT * FROM cache_entity WHERE key = :key")
    suspend fun findByKey(key: String): CacheEntity?

    @Query("SELECT * FROM cache_entity WHERE key = :key AND appVersion = :appVersion AND expireOn > :now")
    suspend fun findValid(key: String, appVersion: String, now: Long): CacheEntity?

    @Transaction
    suspend fun replace(entity: CacheEntity) {
        // Because the delete and the insert run in one transaction, readers never see the key
        // missing between the two steps.
        deleteByKey(entity.key)
        insert(entity)
    }
}
