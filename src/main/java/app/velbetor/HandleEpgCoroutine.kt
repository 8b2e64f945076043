/*
 * Downloads an EPG document from the configured URL, parses it with a SAX reader into the
 * handler's event list, then writes those events into the epg table inside one transaction. Parse
 * or download failures are only logged, so the insert step still runs on whatever events were
 * collected. Completion is signalled through a stored preference flag and epgStatus.
 */
package app.velbetor

import android.content.ContentValues
import android.util.Log
import app.database.AppPrefs
import app.database.EpgDatabase
import app.epg.EpgXmlHandler
import app.util.StreamLauncher
import java.net.URL
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.InputSource
import org.xml.sax.SAXException

fun ImportViewModel.handleEPG(epgDatabase: EpgDatabase) {
    val epgXMLTVParser = EpgXmlHandler()
    try {
        epgXMLTVParser.url = StreamLauncher.getEpgUrl()
        if (!epgXMLTVParser.url.isNullOrEmpty()) {
            val factory = SAXParserFactory.newInstance()
            val saxParser = factory.newSAXParser()
            val xmlReader = saxParser.xmlReader
            // Do not resolve external entities from the downloaded document
            try {
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false)
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            } catch (ignored: SAXException) {
                // The reader does not support these features
            }
            xmlReader.contentHandler = epgXMLTVParser
            val inputSource = InputSource(
                URL(epgXMLTVParser.url).openStream()
            )
            xmlReader.parse(inputSource)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e(epgXMLTVParser.TAG, "Exception: " + e.message)
    }
    // Read after the parse attempt, so it may be partial or empty when the download or parse
    // failed.
    val eventList = epgXMLTVParser.events
    loadingStatus.postValue(true)
    try {
        if (epgDatabase.database == null) {
            epgDatabase.database = epgDatabase.writableDatabase
        }
        epgDatabase.database?.beginTransaction()
        // One ContentValues is reused, and all five keys are overwritten on each event, so no
        // value carries over from the previous row.
        val values = ContentValues()
        if (!eventList.isNullOrEmpty()) {
            for (e in eventList) {
                if (e != null) {
                    values.put("title", e.title)
                    values.put("start", e.start)
                    values.put("stop", e.stop)
                    values.put("description", e.description)
                    // An event with a null or empty channelId stores its title as channel_id
                    // instead.
                    values.put(
                        "channel_id", if (e.channelId.isNullOrEmpty()
                        ) e.title else e.channelId
                    )
                    epgDatabase.database?.insert("epg", null, values)
                }
            }
        }
        epgDatabase.database?.setTransactionSuccessful()
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // Runs even after an exception; without setTransactionSuccessful the inserts are rolled
        // back before the database is closed.
        epgDatabase.database?.endTransaction()
        epgDatabase.closeDatabase()
    }
    // Set whether or not parsing and inserting succeeded.
    AppPrefs.editor?.putBoolean("epg_api_status", true)
    AppPrefs.editor?.apply()
    epgStatus.postValue(true)
}
