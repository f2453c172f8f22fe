package com.sh.common;

import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes files and APK assets as UTF-8 text. A failure throws UncheckedIOException.
 */
public class FileTool {

	public static String readFile(String path){
		try (InputStream in = new FileInputStream(path)) {
			return read(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Writes text to path, making the folders it needs. */
	public static void writeFile(String text, String path){
		try {
			write(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), new File(path));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String readAsset(AssetManager asset, String name){
		try (InputStream in = asset.open(name)) {
			return read(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Copies an asset into dir under its path below the asset's top folder, as the game's URLs
	 * name it: game/js/main.min.js becomes dir/js/main.min.js, and config becomes dir/config.
	 */
	public static void copyAsset(String name, String dir, AssetManager asset){
		try (InputStream in = asset.open(name)) {
			write(in, new File(dir, name.substring(name.indexOf('/') + 1)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Reads the whole stream as UTF-8 text. */
	public static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toString("UTF-8");
	}

	private static void write(InputStream in, File file) throws IOException {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			copy(in, out);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
	}
}
