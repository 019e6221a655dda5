package com.fenravo.common.system;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.fenravo.common.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** 저장소 경로를 갖고 있는 클래스. **/
@SuppressLint("NewApi")
public class DeviceStorageInfo {
	/**
	 * Storage roots and free-space checks used to pick where downloaded files go.
	 */
	private final String TAG = DeviceStorageInfo.class.getSimpleName();
	
	private final static File EXTERNAL_ROOT = Environment.getExternalStorageDirectory();	//외부 저장소 경로
	private final static File INTERNAL_ROOT = Environment.getDataDirectory();	//내부 저장소 경로
	
	private static DeviceStorageInfo sStorageInfo;

	private DeviceStorageInfo() {

	}

	/** 인스턴스 접근 **/
	public static DeviceStorageInfo getInstance() {
		// Lazy singleton without synchronisation; it holds no state, so a duplicate instance does
		// no harm.
		if (sStorageInfo == null) {
			sStorageInfo = new DeviceStorageInfo();
		}
		return sStorageInfo;
	}

	/** 외부 저장소 사용가능여부 체크 **/
	public static boolean externalMemoryAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	
	/** 내부 저장 공간 사용량 체크 **/
	public long getAvailableInternalMemorySize() {
		long blockSize = 0l;
		long availableBlocks = 0l;
		// The Long getters exist from JELLY_BEAN_MR2; earlier ints are widened before multiplying.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
			StatFs stat = new StatFs(INTERNAL_ROOT.getPath());
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong(); 
		}else{
			StatFs stat = new StatFs(INTERNAL_ROOT.getPath());
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		}
		
		// Free bytes are blocks times block size, e.g. 1000 blocks of 4096 bytes give 4096000.
		return availableBlocks * blockSize;
	}

	/** 외부 저장 공간 사용량 체크 **/
	public  long getAvailableExternalMemorySize() {
		long blockSize = 0l;
		long availableBlocks = 0l;

		// Unmounted external storage reports 0 free bytes, so callers fall back to internal.
		if (externalMemoryAvailable()) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
				StatFs stat = new StatFs(EXTERNAL_ROOT.getPath());
				blockSize = stat.getBlockSizeLong();
				availableBlocks = stat.getAvailableBlocksLong(); 
			}else{
				StatFs stat = new StatFs(EXTERNAL_ROOT.getPath());
				blockSize = stat.getBlockSize();
				availableBlocks = stat.getAvailableBlocks();
			}
			return availableBlocks * blockSize;
		}else{
			return 0;
		}
	}

	/**
	 * 여유 공간에 따른 저장 위치 반환.<br>
	 * 외부 저장소가 우선 
	 * @param fileLength - 다운로드 하려고 하는 파일의 크기<br>
	 * 보유하고 있는 저장소 공간이 해당 값보다 크지 않을 경우 예외 발생
	 * @return String - 저장할 위치 경로
	 * */
	public String getSaveDirectory(long fileLength) throws Exception {
		String root = null;
		// Space must be strictly greater than fileLength; external storage is tried first.
		if (getAvailableExternalMemorySize() > fileLength) {
			//외부 저장소가 우선
			root = EXTERNAL_ROOT.toString();
		} else {
			if (getAvailableInternalMemorySize() > fileLength) {
				root = INTERNAL_ROOT.toString();
			} else {
				throw new Exception("Not Available Storage Memory Space!");
			}
		}

		return root;
	}
	
	
	/** 파일 다운로드시 OutputStream 반환<br>
	 * 경로를 지정하면, 해당 경로 하위에 파일이 생성됨
	 * @param directory 저장할 위치 경로
	 * @param fileName 저장할 파일 명
	 * @param size 파일 상태를 검사하기 위한 파일 길이
	 * @return FileOutputStream - 같은 크기의 파일이 이미 있으면 null
	 * */
	public FileOutputStream getFileOutputStream(String directory, String fileName,int size) throws IOException, FileNotFoundException {


		File destinationDir = new File(directory);
		if (!destinationDir.exists()) {
			destinationDir.mkdirs();
		}

		File destinationFile = new File(directory, fileName);



		if (destinationFile.exists()) {
			Log.d(TAG, "getFileOutputStream - size : "+size);
			Log.d(TAG, "getFileOutputStream - file.length() : "+destinationFile.length());

			// A file of exactly the expected length is treated as already downloaded, and null
			// tells the caller to skip.
			if (size == destinationFile.length()) {
				// 이미 같은 크기의 파일이 있으므로 다운로드하지 않는다.
				return null;
			} else {
				// 기존 파일을 삭제하고 다시 생성한다.
				destinationFile.delete();
				destinationFile = new File(directory, fileName);
			}
		}

		return new FileOutputStream(destinationFile);
	}

	/**
	 * 저장 위치 하위의 dirName 폴더 안 파일들을 삭제 (하위 폴더는 재귀 호출)
	 * @param dirName 파일이 있는 폴더명
	 */
	public void deleteToFileDir(String dirName) {
		try {
			// The 10000-byte request only picks a root with that much room; if neither has it, the
			// exception is swallowed and nothing is deleted.
			File file = new File(getSaveDirectory(10000l) + "/" + dirName);

			File[] childFileList = file.listFiles();
			for (File childFile : childFileList) {
				if (childFile.isDirectory()) {
					// Recursing passes the path relative to the save root.
					deleteToFileDir(dirName + "/" + childFile.getName());
				} else {
					Logger.d("test", "delete -> " + file.getName());
					childFile.delete();
				}
			}
		} catch (Exception e) {}
	}

	
}
