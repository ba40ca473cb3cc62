package com.velvinix.preventa.sections.capture.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.utils.DateBean;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.io.File;
import java.io.IOException;

/**
 * @descripcion Utilidad para la captura de fotografias en el soporte de venta
 *
 */
public class CameraCapture {

	/**
	 * Ancho estandar de la foto.
	 */
	public static final int STANDAR_MAX_50K_PHOTO_WIDTH = 400;
	/**
	 * Alto estandar de la foto.
	 */
	public static final int STANDAR_MAX_50K_PHOTO_HEIGHT = 700;
	/**
	 * Escala de la imagen.
	 */
	public static final int IMAGE_SCALE = 1;

	private static final String JPEG_FILE_SUFFIX = ".jpeg";
	/**
	 * Id captura de imagen.
	 */
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	/**
	 * Id captura video.
	 */
	public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;

	/**
	 * @param fileName Nombre del archivo
	 * @param pContext Contexto.
	 * @return ruta de la foto
	 */
	public static String showPhotoAction(String fileName, Activity pContext) {

		// The path is tried three ways in turn: absolute path, plain path, then canonical path.
		// Each step runs only when the previous one gave an empty value.
		File f = generaArchivoTemp(fileName, CameraCapture.STANDAR_MAX_50K_PHOTO_WIDTH,
				CameraCapture.STANDAR_MAX_50K_PHOTO_HEIGHT, pContext);
		if (f == null) {
			return null;
		}
		String uriStr = f.getAbsolutePath();
		if (Util.isEmptyValidation(uriStr)) {
			uriStr = f.getPath();
		}
		if (Util.isEmptyValidation(uriStr)) {
			try {
				uriStr = f.getCanonicalPath();
			} catch (IOException e) {
				RegistroLog.error(e);
			}
		}
		int intentos = 0;
		while (Util.isEmptyValidation(uriStr) && intentos < 6) {
			f = generaArchivoTemp(fileName, CameraCapture.STANDAR_MAX_50K_PHOTO_WIDTH,
					CameraCapture.STANDAR_MAX_50K_PHOTO_HEIGHT, pContext);
			intentos++;
		}
		// The camera is launched with the file f holds last, and the path computed above is
		// returned.
		showPhotoActionCrop(f, CameraCapture.STANDAR_MAX_50K_PHOTO_WIDTH,
				CameraCapture.STANDAR_MAX_50K_PHOTO_HEIGHT, pContext);
		return uriStr;
	}

	/**
	 * @param fileName Nombre del archivo
	 * @param width  Ancho.
	 * @param height  Alto.
	 * @param pContext Contexto.
	 * @return Archivo
	 */
	public static File generaArchivoTemp(String fileName, int width,
			int height, Activity pContext) {

		File f = null;
		String uriStr = null;
		int intentos = 0;
		// Up to five attempts. An IOException from file creation leaves uriStr null, which starts
		// another attempt.
		while (uriStr == null && intentos < 5) {
			try {
				RegistroLog.log("FOTO NOMBRE: " + fileName);
				f = createImageFile(fileName);
				// createTempFile already creates the file on disk. The second call only happens if
				// it is missing afterwards.
				if (!f.exists()) {
					f = createImageFile(fileName);
				}
				uriStr = f.getAbsolutePath();
				if (Util.isEmptyValidation(uriStr)) {
					uriStr = f.getPath();
				}
				if (Util.isEmptyValidation(uriStr)) {
					try {
						uriStr = f.getCanonicalPath();
					} catch (IOException e) {
						RegistroLog.error(e);
					}
				}
				if (!Util.isEmptyValidation(uriStr)) {
					RegistroLog.log("INICIA CAMARA: " + uriStr);
				}
			} catch (IOException e) {
				RegistroLog.error(e);
				e.printStackTrace();
			}
			intentos++;
		}
		
		// Null if every attempt threw.
		return f;
	}

	/**
	 * @param f Archivo de la Imagen
	 * @param width Ancho
	 * @param height Alto
	 * @param pContext Contexto de la imagen
	 * @return ruta de la foto
	 */
	public static String showPhotoActionCrop(File f, int width, int height,
			Activity pContext) {

		String uriStr = null;
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			takePictureIntent.putExtra("return-data", true);
			// The requested output size comes from width and height, with a 1:1 aspect.
			takePictureIntent.putExtra("outputX", width);
			takePictureIntent.putExtra("outputY", height);
			takePictureIntent.putExtra("aspectX", 1);
			takePictureIntent.putExtra("aspectY", 1);
			takePictureIntent.putExtra("scale", true);
			takePictureIntent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			uriStr = f.getAbsolutePath();
			if (Util.isEmptyValidation(uriStr)) {
				uriStr = f.getPath();
			}
			if (Util.isEmptyValidation(uriStr)) {
				try {
					uriStr = f.getCanonicalPath();
				} catch (IOException e) {
					RegistroLog.error(e);
				}
			}
			// The camera is started only when some path was resolved. Its result comes back with
			// request code CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE (100).
			if (!Util.isEmptyValidation(uriStr)) {
				RegistroLog.log("INICIA CAMARA: " + uriStr);
				pContext.startActivityForResult(takePictureIntent,
						CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
			}
		} catch (Exception e) {
			RegistroLog.error(e);
			e.printStackTrace();
		}
		return uriStr;
	}

	/**
	 * @return Nombre del album.
	 * @descripcion Retorna el nombre del album con el que se crea el directorio en el sistema.
	 */
	private static String getAlbumName() {
		return "VelviNixData";
	}

	/**
	 * @return Directorio
	 * @descripcion Se encarga de crear un directorio en el almacenamiento del dispositivo 
	 * de archivos con el nombre de @getAlbumName
	 */
	private static File getAlbumDir() {
		// Null when external storage is not mounted, or when the album folder could not be created
		// and does not exist.
		File storageDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			storageDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					getAlbumName());
			if (storageDir != null) {
				// mkdirs() also returns false when the folder already exists, hence the exists()
				// check before giving up.
				if (!storageDir.mkdirs()) {
					if (!storageDir.exists()) {
						storageDir = null;
					}
				}
			}
		}
		return storageDir;
	}

	/**
	 * @param imageFileName Nombre de la imagen
	 * @return Archivo Temporal
	 * @throws IOException Excepcion
	 * @descripcion Dado un nombre para un archivo temporal se crea un archivo en el directorio de trabajo del
	 * Album definido por la clase.
	 */
	private static File createImageFile(String imageFileName)
			throws IOException {
		File image;
		File album = getAlbumDir();
		int intentos = 0;
		// Waits up to five times 200 ms, about one second, for storage to appear. If album is
		// still null, createTempFile uses the system temporary directory.
		while (album == null && intentos < 5) {
			SystemClock.sleep(200L);
			album = getAlbumDir();
			intentos++;
		}
		// The prefix must be at least three characters or createTempFile throws. A generated part
		// is inserted between the prefix and ".jpeg".
		image = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, album);
		return image;
	}

	/**
	 * @param idClient Codigo del cliente para la informacion.
	 * @return Nombre de la imagen en el sistema.
	 * @descripcion Para la foto relacionada con la información del cliente el nombre de la imagen
	 * sera el id del usuario activo, el id del cliente y la fecha de la captura en el sistema. 
	 */
	public static String getImageFileNameForClientPhotoUpload(String idClient) {
		// Month and day are zero-padded. For user U, client 42, month 3 and day 5, the name is
		// "U_42_<year>-03-05".
		DateBean bean = Util.getTodayDateBean();
		String imageFileName = BeanCache.getCurrentUser().getUser()
				+ "_" + idClient + "_"
				+ bean.getYear() + "-"
				+ (bean.getMonth() < 10 ? "0" + bean.getMonth() : bean.getMonth())
				+ "-"
				+ (bean.getDay() < 10 ? "0" + bean.getDay() : bean.getDay());
		return imageFileName;
	}

}
