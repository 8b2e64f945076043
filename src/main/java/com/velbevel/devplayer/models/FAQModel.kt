/*
 * A question and answer pair, both empty strings by default.
 */
package com.velbevel.devplayer.models

import androidx.annotation.Keep

@Keep
data class FAQModel(
    var question: String = "",
    var answer: String = "",
)
