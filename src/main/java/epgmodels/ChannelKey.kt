/*
 * Two keys are equal when they wrap the same model or share the same non-null stream id. hashCode
 * agrees with that, falling back to object identity when the id is null, so such a key only
 * matches keys on its own model.
 */
package epgmodels

import com.velbevel.devplayer.models.StreamDataModel

/** One row of the EPG grid: a live stream, equal to another key of the same stream id. */
class ChannelKey(val model: StreamDataModel) {
    val name: String get() = model.name ?: ""
    val number: Int get() = model.num

    override fun equals(other: Any?): Boolean =
        other is ChannelKey && (other.model === model || (model.streamId != null && other.model.streamId == model.streamId))

    override fun hashCode(): Int = model.streamId?.hashCode() ?: System.identityHashCode(model)
}
