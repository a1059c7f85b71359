package com.velritor.xingli.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Writes the stream to {@code <external storage>/<dir>/<fileName>}, creating the folder if
	 * needed. The stream is read to its end but not closed.
	 *
	 * @return the written file, or null on failure
	 */
	public File write2SDFromInput(String dir, String fileName, InputStream input) {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			return null;
		}
		File file = new File(folder, fileName);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = input.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			out = null;
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
