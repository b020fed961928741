package com.ixvara.crazybricks;

/**
 * The stages of a game, in the order they are played: the start dialog, get ready, the game, and
 * its end.
 */
public enum GameMode {
	GAME_START,
	GET_READY,
	GAME,
	GAME_OVER,
	/**
	 * Reached instead of GAME_OVER when the game type's goal is met.
	 */
	GAME_COMPLETED
}
