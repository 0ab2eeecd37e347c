/*
 * Checks that isRunningOnWindows follows os.name. The flag is fixed when the class initializes, so
 * each case loads MainController again in a new class loader.
 */
package de.valmelio.installer.Controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class MainControllerTest {

	// loads MainController afresh while os.name names the given system
	private static Object runningOnWindows(String osName) throws Exception {
		String before = System.getProperty("os.name");
		System.setProperty("os.name", osName);
		// The loader sees only these two code locations and has the platform loader as its parent,
		// so MainController is defined again and its static initializer reads the new os.name.
		URL[] urls = { MainController.class.getProtectionDomain().getCodeSource().getLocation(),
				LoggerFactory.class.getProtectionDomain().getCodeSource().getLocation() };
		try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
			return Class.forName(MainController.class.getName(), true, loader).getField("isRunningOnWindows").get(null);
		} finally {
			// Puts the original os.name back even when loading or reading the field throws.
			System.setProperty("os.name", before);
		}
	}

	@Test
	void isRunningOnWindowsFollowsOsName() throws Exception {
		assertEquals(Boolean.TRUE, runningOnWindows("Windows 11"));
		assertEquals(Boolean.FALSE, runningOnWindows("Linux"));
		assertEquals(Boolean.FALSE, runningOnWindows("Mac OS X"));
	}
}
