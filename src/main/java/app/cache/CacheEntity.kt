/*
 * A Room row for cache_entity that holds a CacheData payload, stored through CacheDataConverter,
 * along with app and SDK version tags and an expiry time.
 */
package app.cache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import data.CacheData

@Entity(tableName = "cache_entity")
@TypeConverters(CacheDataConverter::class)
data class CacheEntity(
    @PrimaryKey
    @ColumnInfo(name = "key")
    val key: String,

    @ColumnInfo(name = "appVersion")
    val appVersion: String,

    @ColumnInfo(name = "sdkVersion")
    val sdkVersion: String,

    @ColumnInfo(name = "expireOn")
    val expireOn: Long,

    @ColumnInfo(name = "data")
    val data: CacheData
) {
    /**
     * The comparison is strict: with expireOn = 100, now = 100 is not expired, but now = 101 is.
     */
    fun isExpired(now: Long): Boolean {
        return now > expireOn
    }
}
