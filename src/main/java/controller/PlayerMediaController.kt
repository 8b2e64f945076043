package controller

import android.content.Context
import android.widget.MediaController
import widget.ControllerView

/**
 * The platform media controller as IJKPlayerVOD's controller; [useFastForward] shows or hides its
 * rewind/fast-forward buttons.
 */
class PlayerMediaController(context: Context, useFastForward: Boolean) :
    MediaController(context, useFastForward), ControllerView
