/*
 * Holds one background choice as a drawable resource id, which defaults to 0.
 */
package app.diary.ui

class BackgroundItem(
    val resId: Int = 0
)
