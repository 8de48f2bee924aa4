/*
 * Builds one shared Gson whose adapter stores each TimerState with its subtype name, so values
 * declared as TimerState read back as the right subtype. Serialize writes the name and the
 * reflected fields. Deserialize uses the name to pick a singleton or a class from stateTypes.
 * Example: Running with tick 5 becomes {"type":"Running","data":{"tick":5}}.
 */
package com.mc.camera.beautifulplus.ui.mulcall.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.mc.camera.beautifulplus.ui.mulcall.TimerState
import java.lang.reflect.Type

/**
 * Keyed by the same simpleName that serialize writes.
 */
private val stateTypes = listOf(
    TimerState.Idle::class.java,
    TimerState.Start::class.java,
    TimerState.Running::class.java,
    TimerState.Pause::class.java,
    TimerState.Paused::class.java,
    TimerState.Finish::class.java,
    TimerState.Finished::class.java
).associateBy { it.simpleName }

/**
 * A TimerState is written as {"type": subtype name, "data": its fields}; Idle and Finished read
 * back as their single instances.
 */
private object TimerStateAdapter : JsonSerializer<TimerState>, JsonDeserializer<TimerState> {
    override fun serialize(src: TimerState, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonObject().apply {
            addProperty("type", src.javaClass.simpleName)
            // The adapter is registered for TimerState itself, so serializing with the concrete
            // class goes to Gson's reflective adapter and not back here.
            add("data", context.serialize(src, src.javaClass))
        }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TimerState {
        val obj = json.asJsonObject
        // Idle and Finished return their single instances. Any other name not in stateTypes makes
        // getValue throw NoSuchElementException.
        return when (val type = obj.get("type").asString) {
            "Idle" -> TimerState.Idle
            "Finished" -> TimerState.Finished
            else -> context.deserialize(obj.get("data"), stateTypes.getValue(type))
        }
    }
}

private val gson: Gson = GsonBuilder().registerTypeAdapter(TimerState::class.java, TimerStateAdapter).create()

fun getGson(): Gson = gson
