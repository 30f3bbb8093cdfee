package com.dorrinia.platform.events.piping;

/**
 * The thread on which EventBus delivers an event to its subscriber.
 */
public enum ThreadMode {
	POSTING, MAIN, BACKGROUND, ASYNC
}
