package dralalio.launcher.core

/** The app list's name for the app's core. */
typealias Launcher = AppCore
