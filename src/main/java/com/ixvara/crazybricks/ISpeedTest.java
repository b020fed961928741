package com.ixvara.crazybricks;

/**
 * A named operation to be timed.
 */
public interface ISpeedTest {

	/*
	 * Тестируемая операция
	 */
	public void operate();
	/*
	 * Получить имя теста
	 */
	public String getName();

}
