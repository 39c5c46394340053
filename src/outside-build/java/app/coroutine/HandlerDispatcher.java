/*
 * Abstract base joining M0_2 and W_2, adding no members.
 */
package app.coroutine;

import R3.M0_2;
import R3.W_2;

public abstract class HandlerDispatcher extends M0_2 implements W_2 {}
