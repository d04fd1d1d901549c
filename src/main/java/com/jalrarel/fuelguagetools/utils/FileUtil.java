package com.jalrarel.fuelguagetools.utils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtil {

	/**
	 * Headers are read and written as ISO-8859-1, which maps every byte to one char and back, so
	 * text outside the replaced parts (comments in any encoding) is written out byte for byte.
	 */
	private static final Charset CHARSET = StandardCharsets.ISO_8859_1;

	/**
	 * Returns the file's whole text as it is on disk.
	 */
	public static String parseFile(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), CHARSET);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void storeContentToFile(String content, String path) {
		try {
			Files.write(Paths.get(path), content.getBytes(CHARSET));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Replaces every occurrence of oldText in the file at path with newText.
	 */
	public static void replaceContentInFile(String oldText, String newText, String path) {
		String content = parseFile(new File(path));
		storeContentToFile(StringUtils.replace(oldText, newText, content), path);
	}
}
