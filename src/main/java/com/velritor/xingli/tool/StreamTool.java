package com.velritor.xingli.tool;

import java.io.File;

/**
 * Stand-in for the decoder of the app's encrypted config files. It decodes nothing: the task that
 * downloads those files is started by nothing, and their format is not to be opened here.
 */
public class StreamTool {

	/** Always fails: the encrypted files are not decoded in this build. */
	public static void decryptFile(File source, File dest, String password) throws Exception {
		throw new UnsupportedOperationException("encrypted config files are not decoded in this build");
	}
}
