package compat

/** The same helper under this package's name (see app.resources.ResourceHelper). */
typealias ResourceHelper = app.resources.ResourceHelper
