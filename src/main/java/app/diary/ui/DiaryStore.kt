/*
 * Keeps the whole diary list as one JSON string under the key diary in MmkvUtil. Each change loads
 * the full list, edits it in memory, and writes the entire list back through persistDiaries.
 */
package app.diary.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mc.camera.beautifulplus.util.MmkvUtil

object DiaryStore {

    @JvmStatic
    fun loadDiaries(): ArrayList<DiaryEntry> {
        val res = MmkvUtil.getString("diary")
        // A missing or empty string yields a new empty list, which matches persistDiaries writing
        // an empty string for an empty list.
        val diaryList: ArrayList<DiaryEntry> = if (TextUtils.isEmpty(res)) {
            arrayListOf()
        } else {
            val listType = object : TypeToken<List<DiaryEntry?>?>() {}.type
            Gson().fromJson<ArrayList<DiaryEntry>>(res, listType)
        }
        return diaryList
    }

    fun removeDiary(item: DiaryEntry) {
        val diaries = loadDiaries()
        val it = diaries.iterator()
        while (it.hasNext()) {
            val i = it.next()
            if (i.id == item.id) {
                it.remove()
            }
        }
        persistDiaries(diaries)
    }

    /**
     * Replaces by id: every stored entry with item's id is removed and item is then appended, so
     * an edited entry moves to the end of the list.
     */
    fun upsertDiary(item: DiaryEntry) {
        val diaries = loadDiaries()
        val it = diaries.iterator()
        while (it.hasNext()) {
            val i = it.next()
            if (i.id == item.id) {
                it.remove()
            }
        }
        diaries.add(item)
        persistDiaries(diaries)
    }

    fun persistDiaries(list: List<DiaryEntry>) {
        // An empty list is written as an empty string rather than as JSON, and loadDiaries reads
        // that back as an empty list.
        if (list.isEmpty()){
            MmkvUtil.set("diary", "")
        } else {
            MmkvUtil.set("diary", Gson().toJson(list))
        }

    }
}
