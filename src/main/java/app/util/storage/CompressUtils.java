/*
 * Produces gzip output in two forms. compressFileTail streams a file, or only its last bytes, into
 * a gzip file. compressTailToTemp does the same into a fresh temp path. gzipBase64 compresses a
 * string in memory and returns it as single-line Base64.
 */
package app.util.storage;

import android.util.Base64;

import app.image.file.FileUtils;

import com.dorrinia.platform.tools.AppLogs;
import com.dorrinia.platform.tools.MediaManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.GZIPOutputStream;

public class CompressUtils {

	/**
	 * Returns the temp path on success, or null if compressFileTail reported failure, in which
	 * case the partial file has been deleted if it was created.
	 */
	public static String compressTailToTemp(String sFilePath,long iLeftMaxSize) {
		String temp= MediaManager.getTempFilePath();
		boolean bSuc=compressFileTail(sFilePath, temp, iLeftMaxSize);
		if(bSuc){
			return temp;
		}else{
			return null;
		}
	}
	/**
	 * Returns false when the source is missing, when the destination cannot be created, or when
	 * any exception occurs, and deletes the destination in the last case.
	 */
	public static boolean compressFileTail(String sFilePath,String sDestPath,long iLeftMaxSize) {
		if(FileUtils.exists(sFilePath)){
			try{
				File dest=new File(sDestPath);
				if(FileUtils.createFile(dest, true)){
					GZIPOutputStream gzipos = new GZIPOutputStream(new FileOutputStream(dest));  
					BufferedOutputStream zos= new BufferedOutputStream(gzipos);

					RandomAccessFile reader=new RandomAccessFile(sFilePath, "r");
					byte buffer[]=new byte[2048];
					// When the limit is positive and smaller than the file, reading starts that
					// many bytes before the end. For a 10,000-byte file and a 4,096 limit, it
					// seeks to 5,904. A limit of zero or less compresses the whole file.
					if(iLeftMaxSize>0 && reader.length()>iLeftMaxSize){
						reader.seek(reader.length()-iLeftMaxSize);
					}
					int nread = reader.read(buffer, 0, buffer.length);
					while (nread>0) {
						zos.write(buffer, 0, nread);
						nread = reader.read(buffer, 0, buffer.length);
					}
					reader.close();
					// Closing the buffered stream flushes it and closes the gzip stream beneath,
					// which writes the gzip trailer; without it the output would be truncated.
					zos.close();
					return true;
				}
			}catch (Exception ex){
				AppLogs.logException(ex);
				try{
					FileUtils.deleteFile(sDestPath);
				}catch (Exception e){
					AppLogs.logException(e);
				}
			}
		}
		return false;
	}

	/**
	 * The string is encoded with the platform default charset. NO_WRAP keeps the Base64 on one
	 * line. A null input fails inside the try and yields "" like any other error.
	 */
	public static String gzipBase64(String str){  
		try{
			ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());  
			GZIPOutputStream gzip = new GZIPOutputStream(out);  
			gzip.write(str.getBytes());  
			gzip.close();  
			byte[] bytes= out.toByteArray();
			out.close();
			String sData= Base64.encodeToString(bytes, Base64.NO_WRAP);  
			return sData;
		}catch(IOException e){
			e.printStackTrace();  
		}catch (Exception e){
		}
		return "";  
	} 
}
