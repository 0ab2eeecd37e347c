/*
 * Tests Installer's zip extraction and recursive folder removal on files created in a JUnit
 * temporary folder.
 */
package de.valmelio.installer.Engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallerTest {

	@TempDir
	Path dir;

	@Test
	void unzipNewExtractsIntoTheArchivesFolderSkipsEscapingEntriesAndReportsACorruptArchive() throws Exception {
		File zip = dir.resolve("pack.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// "../evil.txt" is an entry whose path points outside the extraction folder.
			for (String name : new String[] { "a.txt", "sub/b.txt", "../evil.txt" }) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		// The archive's own path is given as the folder. The entries then land in "pack", the
		// archive name without ".zip", beside the archive.
		String unpacked = new Installer("pack.zip", ".zip", zip.getPath()).unzipNew();
		assertEquals("a.txt", Files.readString(dir.resolve("pack/a.txt")));
		assertEquals("sub/b.txt", Files.readString(dir.resolve("pack/sub/b.txt")));
		// The escaping entry must not appear in the folder above the extraction folder.
		assertFalse(Files.exists(dir.resolve("evil.txt")));

		File corrupt = dir.resolve("broken.zip").toFile();
		Files.writeString(corrupt.toPath(), "no archive");
		// A file that is not a zip archive must yield a different result string than a successful
		// extraction.
		assertNotEquals(unpacked, new Installer("broken.zip", ".zip", corrupt.getPath()).unzipNew());
	}

	@Test
	void deleteDirectoryRemovesANestedFolder() throws Exception {
		Path top = dir.resolve("top");
		Files.createDirectories(top.resolve("inner/deeper"));
		Files.writeString(top.resolve("inner/deeper/file.txt"), "x");
		Files.writeString(top.resolve("file.txt"), "x");
		// The folder holds a file plus non-empty nested folders, and the method must report
		// success and leave nothing behind.
		assertTrue(Installer.deleteDirectory(top.toFile()));
		assertFalse(Files.exists(top));
	}
}
