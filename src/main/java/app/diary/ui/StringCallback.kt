/*
 * Callback that receives a single String result through onResult.
 */
package app.diary.ui

interface StringCallback {
    fun onResult(result: String)
}
