/*
 * Builds and extracts zip archives on disk, reporting through an optional FileCallback that can
 * stop the work, and through cancel(), which another thread may call. zip resolves each item name
 * against a base folder and writes it recursively via writeEntry. unzip streams entries into a
 * target folder, refusing any entry whose resolved path leaves that folder. Both return true only
 * when every entry was processed and no cancel arrived; partial output is left on disk.
 */
package com.LorraLix.BLFileExplorer.Base.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {
	
	/**
	 * Volatile, so a cancel() from another thread is seen by the running copy loops. zip and unzip
	 * reset it at their start, so a cancel made before the call has no effect.
	 */
	private volatile boolean cancelled = false;
	
	public ZipUtils() {

	}
	
	private static void ensureDirectory(String path) {
		File file = new File(path);
		if (!file.isDirectory()) file.mkdirs();
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The appended slash stops
	 * "/out2/x" from passing as inside "/out". For example, an entry "../x" extracted into "/out"
	 * resolves outside it.
	 */
	private static boolean isWithinDirectory(String dir, String path) throws IOException {
		String dirPath = new File(dir).getCanonicalPath();
		String filePath = new File(path).getCanonicalPath();
		return filePath.equals(dirPath) || filePath.startsWith(FileUtils.appendSlash(dirPath));
	}
	
    /**
     * Folders become entries named with a trailing slash, and their children are written
     * recursively under "entry/child". Files report progress starting at 0 bytes; a false return
     * from the callback skips the file and fails the result. A file succeeds only when the bytes
     * written equal its length.
     */
    private boolean writeEntry(final ZipOutputStream os, final byte[] buffer, File file, String entry, FileCallback callback) {
    	boolean result = true;
    	
    	if (cancelled) result = false;
    	else {
        	ZipEntry zip_entry = new ZipEntry(entry + (file.isDirectory() ? "/" : ""));
    		try {
    			if (!file.isDirectory()) {
        			zip_entry.setSize(file.length());
        			zip_entry.setCompressedSize(file.length());
    			}
				os.putNextEntry(zip_entry);
			} catch (IOException e) {
				e.printStackTrace();
			}
        	
    		if (file.isDirectory()) {
    			File[] files = file.listFiles();
    			for (File f : files) {
    				if (cancelled) {
    					result = false;
    					break;
    				}
    				
    				String fn = FileUtils.appendSlash(entry) + f.getName();
    				result = writeEntry(os, buffer, f, fn, callback);
    				if (!result) break;
    			}
    		} else {
    	     
    			FileInputStream fis = null;
    			BufferedInputStream bis = null;
    			try {
    				boolean ret = true;
    				if (callback != null) ret = callback.onProgress(true, entry, file.length(), 0);
    				if (ret) {
        				fis = new FileInputStream(file.getAbsoluteFile());
        				bis = new BufferedInputStream(fis, 8192);
        		     
        				long length = 0;
        				int done = 0;
        				while ((done = bis.read(buffer, 0, 8192)) != -1) {
        					if (cancelled) break;
        					os.write(buffer, 0, done);
        					length += done;
        					if (callback != null) {
        						ret = callback.onProgress(true, entry, file.length(), length);
        						if (!ret) break;
        					}
        				}
        				result = (length == file.length());
    				} else result = false;
    			} catch (Exception e) {
    				result = false;
    				e.printStackTrace();
    			}
         
    			try {
    				if (fis != null) fis.close();
    				if (bis != null) bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    		
    		if (cancelled) result = false;
    	}
    	
    	return result;
    }
    
    public final void cancel() {
    	cancelled = true;
    }
    
    /**
     * Entry names are joined to path. Entries whose parent folders are not listed get those
     * folders created before the file is written. When shouldProcess returns false, that file is
     * skipped and extraction continues.
     */
    public final boolean unzip(String zip, String path, FileCallback callback) {
    	
    	cancelled = false;
    	
    	boolean result = true;
    	cancelled = false;
    	
    	if (zip == null || zip.length() <= 0) result = false;
    	else if (path == null || path.length() <= 0) result = false;
    	else {
    		
    		ensureDirectory(path);
    		
    		FileInputStream fis = null;
    		ZipInputStream zis = null;
    		FileOutputStream fos = null;
    		try {
        		fis = new FileInputStream(zip);
        		zis = new ZipInputStream(fis);
        		byte[] buffer = new byte[8192];
        		ZipEntry entry = null;
        		while ((entry = zis.getNextEntry()) != null && !cancelled) {
            		boolean ret = true;
            		if (callback != null) ret = callback.onProgress(false, entry.getName(), entry.getSize(), 0);
            		if (!ret) break;
        			
            		String file = FileUtils.appendSlash(path) + entry.getName();
            		if (!isWithinDirectory(path, file)) {
            			throw new IOException("Entry is outside of the target directory: " + entry.getName());
            		}
            		
        			if (entry.isDirectory()) {
            			ensureDirectory(file);
                	} else {
                		
                		ret = true;
                		if (callback != null) ret = callback.shouldProcess(file);
                		if (ret) {
                    		String name = entry.getName();
                    		if (name != null && name.lastIndexOf("/") != -1) {
                    			String dirs = name.substring(0, name.lastIndexOf("/"));
                    			String dd = FileUtils.appendSlash(path) + dirs;
                    			ensureDirectory(dd);
                    		}
                    		fos = new FileOutputStream(file);
                    		int count = 0;
                    		long length = 0;
                    		while ((count = zis.read(buffer, 0, 8192)) != -1 && !cancelled) {
                    			fos.write(buffer, 0, count);
                    			length += count;
                        		if (callback != null) {
                            		ret = callback.onProgress(false, entry.getName(), entry.getSize(), length);
                            		if (!ret) break;
                        		}
                    		}
                    		// A callback stop ends the extraction. getSize is -1 when the archive
                    		// does not record a size, so only known sizes are checked.
                    		if (!ret || (entry.getSize() > 0 && length != entry.getSize())) {
                    			result = false;
                    			break;
                    		}
                    		fos.close();
                    		fos = null;
                		}
                		
                	}
                	
        			zis.closeEntry();
        		}
        		
        		// A non-null entry means the loop left early, through a callback stop or a cancel
        		// seen after reading an entry. Only reaching the end of the archive counts as
        		// success.
        		result = entry == null;
    		} catch (Exception e) {
    			result = false;
    			e.printStackTrace();
    		}
    		
    		try {
        		if (fis != null) fis.close();
        		if (zis != null) zis.close();
        		if (fos != null) fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    		
    		if (cancelled) result = false;
    	}

    	return result;
    }

	/**
	 * Each item is a name relative to path and becomes a top-level entry of that name. A missing
	 * item, or any entry that fails, stops the archive.
	 */
	public final boolean zip(String zip, String path, ArrayList items, FileCallback callback) {
		
		cancelled = false;
		
		boolean result = true;
		cancelled = false;
		
		if (zip == null || zip.length() <= 0) result = false;
		else if (path == null || path.length() <= 0) result = false;
		else if (items == null || items.size() <= 0) result = false;
		else {
			
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			ZipOutputStream zos = null;
			try {
				fos = new FileOutputStream(zip);
				bos = new BufferedOutputStream(fos);
				zos = new ZipOutputStream(bos);
				
	            byte buffer[] = new byte[8192];
	            
	            // Result stays false until the last item is written. Only then is the archive
	            // finished and success reported, so an empty pass never returns true.
	            result = false;
	            
	            int total = items.size();
	            for (int i = 0; i < total; i ++) {
	            	String item = (String) items.get(i);
	            	String item_path = FileUtils.appendSlash(path) + item;
					File file = new File(item_path);
					if (file.exists()) {
						result = writeEntry(zos, buffer, file, item, callback);
						if (!result) break;
					} else {
						result = false;
						break;
					}
					if (i + 1 == total) {
						zos.flush();
						zos.finish();
						result = true;
					}
	            }
				
	        } catch (Exception e) {
	            result = false;
	            e.printStackTrace();
	        }
			
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
}
