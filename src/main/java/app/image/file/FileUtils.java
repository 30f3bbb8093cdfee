/*
 * Static helpers that take paths as strings. Existence checks turn a path into a File through
 * toFile and test it as a regular file or as a directory. Reading sends a file through a
 * FileInputStream into readStreamAs, which buffers every byte before decoding. Writing, deletion
 * and directory creation wrap java.io.File calls. getOutputPath picks a base directory, and the
 * name helpers split a path on its last '/' and last '.'.
 */
package app.image.file;

import app.state.AppState;
import app.util.storage.StringUtils;

import android.os.Environment;

import com.dorrinia.platform.tools.AppLogs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	
	/**
	 * Reports only regular files, so a path that names a directory gives false.
	 */
	public static Boolean exists(String path) {
		return FileUtils.existsAs(path, true);
	}
	
	/**
	 * With file true it tests for a regular file, otherwise for a directory; the result is true
	 * exactly when the matching getter returns a non-null File.
	 */
	public static Boolean existsAs(String path, boolean file) {
		boolean exists = false;
		File fileObject = file ? getFileIfExists(path) : getDirectory(path);
		if (fileObject != null) {
			exists = true;
		}
		return exists;
	}
	
	/**
	 * Returns TRUE without touching the disk when the directory already exists; otherwise returns
	 * the result of mkdirs, which also creates missing parents.
	 */
	public static Boolean makeDirs(String path) {
		File directory = toFile(path);
		if (directory.exists() && directory.isDirectory()) return Boolean.TRUE;
		return directory.mkdirs();
	}
	
	/**
	 * Empties the directory but keeps the directory itself.
	 */
	public static void clearDirectory(String path) {
		deleteDirectory(path, false);
	}
	
	/**
	 * Deletes regular files directly and recurses into subdirectories through clearDirectory,
	 * which passes erase_self false, so nested directories are emptied but left in place; only the
	 * top directory is deleted, and only when erase_self is true.
	 */
	@SuppressWarnings("unused")
	public static void deleteDirectory(String path, boolean erase_self) {
		File directory = toFile(path);
		if (directory == null) return;
		File[] files = directory.listFiles();
		if (files != null) {
			for (int i=0; i<files.length; i++) {
				try {
					// A SecurityException on one entry is swallowed so the loop carries on with
					// the remaining entries.
					if (files[i].isFile()) files[i].delete();
				}
				catch (SecurityException securityException) {}
				if (files[i].isDirectory()) FileUtils.clearDirectory(files[i].getPath());
			}
		}
		if (erase_self) {
			try {
				directory.delete();
			} catch (SecurityException e) {
				AppLogs.c(e);
			}
		}
	}
	
	/**
	 * Returns true for any non-empty path, even when nothing was deleted because the path is
	 * missing or names a directory; false comes only from a null or empty path or an exception.
	 */
	public static boolean deleteFile(String path) {
		try {
			File file = toFile(path);
			if (file != null) {
				if (file.isFile()) file.delete();
				return true;
			}
			else {
				return false;
			}
		} catch (Exception e) {
			AppLogs.c(e);
			return false;
		}
	}
	
	public static File getDirectory(String path) {
		File directory = toFile(path);
		if (directory != null && directory.exists() &&  directory.isDirectory()) return directory;
		return null;
	}
	
	public static File getFileIfExists(String path) {
		File file = toFile(path);
		if (file != null && file.exists() && file.isFile()) return file;
		return null;
	}
	
	public static String readStream(InputStream input) {
		return FileUtils.readStreamAs(input, "UTF-8");
	}
	
	/**
	 * Reads 1024-byte chunks into memory until read returns -1, then decodes once, so a multi-byte
	 * character split across two chunks still decodes correctly. It does not close the caller's
	 * stream.
	 */
	public static String readStreamAs(InputStream input, String encoding) {
		String text = null;
		if (input == null) return null;
		// A null or empty encoding falls back to UTF-8; an unknown charset throws and ends as a
		// null result.
		encoding = (encoding == null || encoding.equals("")) ? "UTF-8" : encoding;
		ByteArrayOutputStream stream = null;
		try {
			int s;
			byte[] buffer = new byte[1024];
			stream = new ByteArrayOutputStream();
			while ((s = input.read(buffer)) != -1) {
				stream.write(buffer, 0, s);
			}
			text = new String(stream.toByteArray(), encoding);
		} catch (Exception e) {
			text = null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {}
			}
		}
		return text;
	}
	
	public static String readText(String path) {
		return FileUtils.readTextAs(path, "UTF-8");
	}
	
	/**
	 * Returns null when the path is not an existing regular file or when reading fails; the stream
	 * it opens is closed here.
	 */
	public static String readTextAs(String path, String encoding) {
		
		File file = FileUtils.getFileIfExists(path);
		if (file != null) {
			FileInputStream inputStream = null;
			try {
				inputStream = new FileInputStream(file);
				String text = FileUtils.readStreamAs(inputStream, encoding);
				return text;
			} catch (Exception e) {
				return null;
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {}
				}
			}
		}
		return null;
	}
	
	/**
	 * Maps a null or empty path to null, which most callers check before use.
	 */
	public static File toFile(String path) {
		if (path == null || path.equals("")) return null;
		return new File(path);
	}
	
	/**
	 * Encodes with the platform default charset and overwrites any existing file. On an exception
	 * it deletes the partial file and returns false.
	 */
	@SuppressWarnings("unused")
	public static boolean writeText(String path, String data) {
		if (data == null) return false;
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			fos.write(data.getBytes());
			fos.flush();
			fos.close();
			return true;
		} catch (Exception e) {
			FileUtils.deleteFile(path);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {}
			}
		}
		return false;
	}

	/**
	 * A missing path gets its parent directories and then createNewFile. An existing file with
	 * force is deleted and recreated empty; an existing file without force returns TRUE at once.
	 * The result reflects only exceptions, not the value createNewFile returns.
	 */
	public static Boolean createFile(File file, boolean force) {
		if (file == null) return Boolean.FALSE;
		boolean result = true;
		try {
			if (!file.exists() || !file.isFile()) {
				File directory = file.getParentFile();
				if (directory != null) directory.mkdirs();
			}
			else if (force) {
				file.delete();
			}
			else return Boolean.TRUE;
			
			boolean created = file.createNewFile();
		} catch (Exception e) {
			result = false;
			AppLogs.c(e);
		}
		return result;
	}

	/**
	 * For name "a.jpg" with mounted external storage this gives <external>/<package name>/a.jpg
	 * and creates that directory; otherwise it gives <filesDir>/a.jpg.
	 */
	public static String getOutputPath(String name) {
		String baseDirectory = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			baseDirectory = Environment.getExternalStorageDirectory().toString() + "/";
			baseDirectory += AppState.getApplication().getPackageName() + "/";
			makeDirs(baseDirectory);
		}
		else baseDirectory = AppState.getApplication().getFilesDir() + "/";
		return baseDirectory + name;
	}
	
	/**
	 * "/x/photo.tar.gz" gives "gz". A name with no dot is returned whole, so "/x/README" gives
	 * "README".
	 */
	public static String getExtension(String path) {
		path = getFileName(path);
		if (!StringUtils.isEmpty(path)) {
			int index = path.lastIndexOf(".");
			if (index > -1) path = path.substring(index + 1);
			return path;
		}
		else return "";
	}
	
	/**
	 * "/x/y.png" gives "y.png"; a trailing slash gives "", and so does a null or empty path.
	 */
	public static String getFileName(String path) {
		if (!StringUtils.isEmpty(path)) {
			int index = path.lastIndexOf("/");
			if (index > -1) path = path.substring(index + 1);
			return path;
		}
		else return "";
	}
	
	/**
	 * "/x/photo.tar.gz" gives "photo.tar", and ".hidden" gives "".
	 */
	public static String getBaseName(String path) {
		path = getFileName(path);
		if (!StringUtils.isEmpty(path)) {
			int index = path.lastIndexOf(".");
			if (index > -1) path = path.substring(0, index);
		}
		return path;
	}
}
