/*
 * Declares four callbacks an implementer supplies; the interface holds no behavior.
 */
package com.mob.secverify.login;

public interface OneKeyLoginListener {
	void doOtherLogin();

	void cancelLogin();

	String getFakeNumber();

	void customizeLogin();
}
