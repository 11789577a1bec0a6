package com.cyviza.app.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.cyviza.app.data.local.entity.SavedVideoEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress(names = ["REDUNDANT_NULLABLE", "REDUNDANT_NULLABLE", "USELESS_CAST", "USELESS_CAST", "USELESS_CAST", "unused",
    "ConvertSecondaryConstructorToPrimary", "UNNECESSARY_NOT_NULL_ASSERTION", "CAST_NEVER_SUCCEEDS"])
/**
 * Every statement here is closed in a finally block, even when reading or binding throws.
 */
public class SavedVideoDao_Impl(
  __db: RoomDatabase,
) : SavedVideoDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSavedVideoEntity: EntityInsertAdapter<SavedVideoEntity>
  init {
    this.__db = __db
    // The adapter is built once and reused for every save.
    this.__insertAdapterOfSavedVideoEntity = object : EntityInsertAdapter<SavedVideoEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `saved_videos` (`videoId`,`title`,`channelName`,`channelAvatarUrl`,`thumbnailUrl`,`duration`,`viewCount`,`videoUrl`,`uploadDate`,`savedAt`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // Bind indices are 1-based and must follow the column order in the INSERT text.
      // channelAvatarUrl is the only nullable field, so it alone may be bound as NULL.
      protected override fun bind(statement: SQLiteStatement, entity: SavedVideoEntity) {
        statement.bindText(1, entity.videoId)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.channelName)
        val _tmpChannelAvatarUrl: String? = entity.channelAvatarUrl
        if (_tmpChannelAvatarUrl == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpChannelAvatarUrl)
        }
        statement.bindText(5, entity.thumbnailUrl)
        statement.bindLong(6, entity.duration)
        statement.bindLong(7, entity.viewCount)
        statement.bindText(8, entity.videoUrl)
        statement.bindText(9, entity.uploadDate)
        statement.bindLong(10, entity.savedAt)
      }
    }
  }

  /**
   * The write runs with read-only false and inside a transaction.
   */
  public override suspend fun save(video: SavedVideoEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfSavedVideoEntity.insert(_connection, video)
  }

  public override fun getAllSaved(): Flow<List<SavedVideoEntity>> {
    val _sql: String = "SELECT * FROM saved_videos ORDER BY savedAt DESC"
    // The flow re-runs the query each time saved_videos is invalidated by a write and emits a
    // fresh list.
    return createFlow(__db, false, arrayOf("saved_videos")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column indices are resolved by name once, before the loop. A missing column throws here
        // rather than reading wrong data.
        val _columnIndexOfVideoId: Int = getColumnIndexOrThrow(_stmt, "videoId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfChannelName: Int = getColumnIndexOrThrow(_stmt, "channelName")
        val _columnIndexOfChannelAvatarUrl: Int = getColumnIndexOrThrow(_stmt, "channelAvatarUrl")
        val _columnIndexOfThumbnailUrl: Int = getColumnIndexOrThrow(_stmt, "thumbnailUrl")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfViewCount: Int = getColumnIndexOrThrow(_stmt, "viewCount")
        val _columnIndexOfVideoUrl: Int = getColumnIndexOrThrow(_stmt, "videoUrl")
        val _columnIndexOfUploadDate: Int = getColumnIndexOrThrow(_stmt, "uploadDate")
        val _columnIndexOfSavedAt: Int = getColumnIndexOrThrow(_stmt, "savedAt")
        val _result: MutableList<SavedVideoEntity> = mutableListOf()
        // An empty table yields an empty list.
        while (_stmt.step()) {
          val _item: SavedVideoEntity
          val _tmpVideoId: String
          _tmpVideoId = _stmt.getText(_columnIndexOfVideoId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpChannelName: String
          _tmpChannelName = _stmt.getText(_columnIndexOfChannelName)
          val _tmpChannelAvatarUrl: String?
          if (_stmt.isNull(_columnIndexOfChannelAvatarUrl)) {
            _tmpChannelAvatarUrl = null
          } else {
            _tmpChannelAvatarUrl = _stmt.getText(_columnIndexOfChannelAvatarUrl)
          }
          val _tmpThumbnailUrl: String
          _tmpThumbnailUrl = _stmt.getText(_columnIndexOfThumbnailUrl)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpViewCount: Long
          _tmpViewCount = _stmt.getLong(_columnIndexOfViewCount)
          val _tmpVideoUrl: String
          _tmpVideoUrl = _stmt.getText(_columnIndexOfVideoUrl)
          val _tmpUploadDate: String
          _tmpUploadDate = _stmt.getText(_columnIndexOfUploadDate)
          val _tmpSavedAt: Long
          _tmpSavedAt = _stmt.getLong(_columnIndexOfSavedAt)
          // Arguments are positional, so their order must match SavedVideoEntity's constructor.
          _item = SavedVideoEntity(_tmpVideoId,_tmpTitle,_tmpChannelName,_tmpChannelAvatarUrl,_tmpThumbnailUrl,_tmpDuration,_tmpViewCount,_tmpVideoUrl,_tmpUploadDate,_tmpSavedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun isSaved(videoId: String): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM saved_videos WHERE videoId = ?)"
    // This is a read-only query with no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, videoId)
        val _result: Boolean
        // EXISTS always returns one row. If none came back, the result falls back to false.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM saved_videos"
    return createFlow(__db, false, arrayOf("saved_videos")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) returns one row, so an empty table gives 0.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun unsave(videoId: String): Unit = performSuspending(__db, false, true)
      { _connection ->
    val _sql: String = "DELETE FROM saved_videos WHERE videoId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    try {
      _stmt.bindText(_argIndex, videoId)
      // Stepping once runs the delete. Matching no rows is not an error.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun clearAll(): Unit = performSuspending(__db, false, true) { _connection
      ->
    val _sql: String = "DELETE FROM saved_videos"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Every column is String or Long, so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
