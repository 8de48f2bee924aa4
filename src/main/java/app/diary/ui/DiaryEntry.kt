/*
 * Holds one diary record; DiaryStore matches entries by id and saves them as JSON.
 */
package app.diary.ui

class DiaryEntry(
    var id: Int = 0,
    var imageIds: IntArray? = null,
    var title: String? = "",
    var content: String? = "",
    var weather: WeatherItem? = null,
    var feel: FeelItem? = null,
    var background: BackgroundItem? = null
)
