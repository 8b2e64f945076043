/*
 * A single callback that delivers an integer action code to its implementer.
 */
package app.listener

interface ResumeListener {
    fun onResumeAction(action: Int)
}
