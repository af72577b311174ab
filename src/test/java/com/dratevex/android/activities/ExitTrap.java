/*
 * Lets a test check that an action ends the process with System.exit(0). assertExits installs an
 * ExitTrap as the security manager, which turns the exit into an Exited exception carrying the
 * status. It then puts the previous manager back, whether the action exits, returns or throws.
 */
package com.dratevex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.Permission;

/** Turns System.exit into an exception for the test, so that the test JVM goes on. */
final class ExitTrap extends SecurityManager {

	private static final class Exited extends SecurityException {
		final int status;

		Exited(int status) {
			this.status = status;
		}
	}

	/**
	 * Grants every other permission, so that while the trap is installed it stops nothing but the
	 * exit.
	 */
	@Override
	public void checkPermission(Permission perm) {
	}

	@Override
	public void checkExit(int status) {
		throw new Exited(status);
	}

	static void assertExits(Runnable action) {
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new ExitTrap());
		try {
			action.run();
			fail("System.exit was not called");
		} catch (Exited e) {
			assertEquals(0, e.status);
		} finally {
			System.setSecurityManager(previous);
		}
	}
}
