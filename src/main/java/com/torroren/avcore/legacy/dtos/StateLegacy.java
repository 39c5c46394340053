/*
 * Maps each legacy state to a fixed integer code and back, so states can travel as plain ints.
 */
package com.torroren.avcore.legacy.dtos;

public enum StateLegacy {
	Initializing(0),
	FindingLabel(1),
	Authenticating(2),
	AuthenticationCompleted(3),
	NetworkError(4),
	UpdateRequired(5),
	Error(6);

	private int intVal;

	StateLegacy(int intVal)
	{
		this.intVal = intVal;
	}

	public static StateLegacy fromInteger(int x)
	{
		for (StateLegacy value : StateLegacy.values())
		{
			if (value.getIntegerValue() == x)
			{
				return value;
			}
		}

		// Codes with no matching constant return null rather than throwing, so callers must check.
		return null;
	}

	public int getIntegerValue()
	{
		return intVal;
	}
}
