/*
 * Holds one weather choice as an icon resource id and its display label.
 */
package app.diary.ui

class WeatherItem(
    val resId: Int = 0,
    val label: String? = ""
)
