// Stands in for Anko Commons' Context.startActivity<T>() (org.jetbrains.anko).
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent

inline fun <reified T : Activity> Context.startActivity() = startActivity(Intent(this, T::class.java))
