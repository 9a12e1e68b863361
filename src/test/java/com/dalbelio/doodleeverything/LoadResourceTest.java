/*
 * Checks that loadResource answers the engine with an asset's bytes for a path inside a folder and
 * for a path with a leading slash, and with no bytes for a missing file. hex() prints an asset in
 * the form the callback line is compared with.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

/** GameService.loadResource hands the engine an asset's bytes, or none. */
public class LoadResourceTest extends GameRun {
	private String hex(String asset) throws Exception {
		InputStream in = app.getAssets().open(asset);
		byte[] data = in.readAllBytes();
		in.close();
		// The form is the length, a space, then at most the first 256 bytes as two hex digits
		// each; a 3-byte asset gives "3 " followed by six digits.
		StringBuilder text = new StringBuilder(data.length + " ");
		for (int i = 0; i < Math.min(256, data.length); i++) {
			text.append(String.format("%02x", data[i]));
		}
		return text.toString();
	}

	@Test
	public void loadResourceHandsTheBytesOfAssetsInAFolderAndAtTheRoot() throws Exception {
		GameService gameService = launch();
		clearEngine();

		gameService.loadResource("splash/splash_layout.xml", 7);
		// The leading slash is dropped, so this reads "opera-fan" at the root of the assets.
		gameService.loadResource("/opera-fan", 8);
		// A missing asset answers with length 0 and no bytes.
		gameService.loadResource("missing.png", 9);
		assertEquals(Arrays.asList("loadResourceCallback 7 " + hex("splash/splash_layout.xml"),
				"loadResourceCallback 8 " + hex("opera-fan"), "loadResourceCallback 9 0 "), engine());
	}
}
