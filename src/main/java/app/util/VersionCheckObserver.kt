/*
 * Receives the online version string from an RxJava stream and tells the UpdateListener whether it
 * differs from the installed version. Errors are only printed, so in that case the listener is not
 * called.
 */
package app.util

import app.callbacks.UpdateListener

class VersionCheckObserver(currentVersion: String, val versionCallback: UpdateListener) : io.reactivex.rxjava3.core.Observer<String> {
    private val installedVersion = currentVersion

    override fun onComplete() {
    }

    override fun onSubscribe(d: io.reactivex.rxjava3.disposables.Disposable) {
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onNext(onlineVersion: String) {
        // An update is reported only for a non-empty version other than 1.0 and the installed one
        if (onlineVersion == "" || onlineVersion == "1.0") {
             versionCallback.onUpdateResult(false, "1.0")
        } else if (onlineVersion == installedVersion) {
            versionCallback.onUpdateResult(false, onlineVersion)
        } else {
            versionCallback.onUpdateResult(true, onlineVersion)
        }
    }
}
