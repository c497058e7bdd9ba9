/*
 * Writes and deletes pid files in a given folder, each named by a process id and holding that id
 * as UTF-8 text.
 */
package com.esri.arcgis.discovery.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ProcessUtil {

	private ProcessUtil() {
	}

	public static String getProcessID() {
		return String.valueOf(ProcessHandle.current().pid());
	}

	/** Writes a process id (null: this process's) to a file named after it in the given folder. */
	public static void writePidFile(String pid, String dir) throws IOException {
		// A given pid names both the file and its contents, so another process's file can be
		// written too.
		String id = pid == null ? getProcessID() : pid;
		// Creates any missing folders; an existing folder is accepted.
		Files.createDirectories(Paths.get(dir));
		Files.write(Paths.get(dir, id), id.getBytes(StandardCharsets.UTF_8));
	}

	/** Deletes this process's pid file from the given folder. */
	public static void deletePidFile(String dir) {
		// A missing file or folder is ignored, since File.delete returns false instead of
		// throwing.
		new File(dir, getProcessID()).delete();
	}
}
