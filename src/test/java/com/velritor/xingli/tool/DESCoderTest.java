package com.velritor.xingli.tool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DESCoderTest {

	@Test
	public void shaIsTheHexDigest() {
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", DESCoder.SHA("abc"));
	}
}
