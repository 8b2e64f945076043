package app.listener

/** The result of an episode's menu (action 1: the episode was deleted); the same interface as ItemCallback. */
typealias EpisodeActionListener = app.callback.ItemCallback
