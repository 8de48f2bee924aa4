/*
 * Holds one feel choice as an icon resource id and its display label.
 */
package app.diary.ui

class FeelItem(
    val resId: Int = 0,
    val label: String? = ""
)
