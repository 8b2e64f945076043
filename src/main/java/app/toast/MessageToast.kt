package app.toast

/** The app's message toast under this package's name (see app.util.MessageToast). */
typealias MessageToast = app.util.MessageToast
