package com.velvinix.preventa.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts the downloaded data archives (a zip holding the database file).
 */
public class UnzipUtility {

	private static final int BUFFER_SIZE = 4096;

	/**
	 * Extracts every entry of zipFilePath into destDirectory, creating folders as needed.
	 *
	 * @return the path of the last file extracted (the database file of a one-file archive), or
	 *         null when the archive holds no file.
	 */
	public String unzip(String zipFilePath, String destDirectory) throws IOException {
		File destDir = new File(destDirectory);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		String ultimoArchivo = null;
		ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
		try {
			ZipEntry entry = zipIn.getNextEntry();
			while (entry != null) {
				File destino = new File(destDir, entry.getName());
				String rutaDestDir = destDir.getCanonicalPath();
				String rutaDestino = destino.getCanonicalPath();
				if (!rutaDestino.equals(rutaDestDir) && !rutaDestino.startsWith(rutaDestDir + File.separator)) {
					throw new IOException("Zip entry outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					destino.mkdirs();
				} else {
					if (destino.getParentFile() != null) {
						destino.getParentFile().mkdirs();
					}
					extractFile(zipIn, destino);
					ultimoArchivo = destino.getPath();
				}
				zipIn.closeEntry();
				entry = zipIn.getNextEntry();
			}
		} finally {
			zipIn.close();
		}
		return ultimoArchivo;
	}

	private void extractFile(ZipInputStream zipIn, File destino) throws IOException {
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destino));
		try {
			byte[] bytesIn = new byte[BUFFER_SIZE];
			int read;
			while ((read = zipIn.read(bytesIn)) != -1) {
				bos.write(bytesIn, 0, read);
			}
		} finally {
			bos.close();
		}
	}
}
