/*
 * Reads a UTF-8 text file into one string with line breaks dropped, so a file holding a, newline,
 * b gives ab; a missing file gives null.
 */
package com.alipay.deviceid.module.collect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class TextFileReader {

	public static String readFile(String dir, String fileName) {
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader reader = null;
		try {
			File fileObj = new File(dir, fileName);
			if (!fileObj.exists()) {
				return null;
			}
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileObj), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			// Whether or not opening succeeded, an IOException yields the text read so far; when
			// the reader is open, finally closes it before that return.
			if (reader == null) {
				return stringBuilder.toString();
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Throwable e) {
				}
			}
		}
		return stringBuilder.toString();
	}

}
