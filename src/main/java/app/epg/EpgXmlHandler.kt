/*
 * Builds EpgEvent objects while SAX streams the document. startElement opens an event at each
 * programme and clears the text buffer, characters fills the buffer, and endElement stores title
 * and desc and adds the finished event.
 */
package app.epg

import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler
import s3.EpgEvent

/** SAX handler for an XMLTV document: collects every <programme> into [events]. */
class EpgXmlHandler : DefaultHandler() {
    val TAG = "EpgXmlHandler"
    var url: String? = null
    val events = ArrayList<EpgEvent>()
    private var current: EpgEvent? = null
    private val text = StringBuilder()

    override fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes) {
        // Cleared at every element start, so only the text since the last opening tag is kept.
        text.setLength(0)
        if (qName == "programme") current = EpgEvent().apply {
            start = attributes.getValue("start")
            stop = attributes.getValue("stop")
            channelId = attributes.getValue("channel")
        }
    }

    override fun characters(ch: CharArray, start: Int, length: Int) {
        text.append(ch, start, length)
    }

    override fun endElement(uri: String?, localName: String?, qName: String?) {
        // Outside a programme there is no current event, so stray title or desc elements are
        // ignored.
        val event = current ?: return
        when (qName) {
            "title" -> event.title = text.toString().trim()
            "desc" -> event.description = text.toString().trim()
            "programme" -> {
                events.add(event)
                current = null
            }
        }
    }
}
