package io.quavomex.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * File and folder helpers on java.nio.file.
 */
public class FileUtils {

	private FileUtils() {
	}

	/**
	 * Creates the folder and its missing parents. An I/O error is printed.
	 */
	public static void createDirectories(String path) {
		try {
			Files.createDirectories(Paths.get(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole file in the given encoding.
	 */
	public static String readFileToString(File file, String encoding) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), encoding);
	}

	/**
	 * Writes the content as UTF-8, replacing the file and creating its parent folders. An I/O
	 * error is printed.
	 */
	public static void dumpStringToFile(String content, String path) {
		try {
			Path target = Paths.get(path).toAbsolutePath();
			Files.createDirectories(target.getParent());
			Files.write(target, content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the folder with everything in it.
	 */
	public static void deleteDirectory(File directory) throws IOException {
		List<Path> paths;
		try (Stream<Path> walk = Files.walk(directory.toPath())) {
			// children before their folders
			paths = walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
		}
		for (Path path : paths) {
			Files.delete(path);
		}
	}
}
