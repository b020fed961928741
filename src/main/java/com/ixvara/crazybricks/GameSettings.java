package com.ixvara.crazybricks;

import java.util.Random;

/**
 * The generator is unseeded, so each run gets a different sequence.
 */
public class GameSettings {

	/** The random numbers the scene and the factories share. */
	public static final Random rnd = new Random();
}
