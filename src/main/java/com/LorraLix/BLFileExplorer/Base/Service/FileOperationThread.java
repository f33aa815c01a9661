/*
 * Runs file jobs for a browser on one low-priority worker thread: addTask queues a BrowserState
 * and posts a start message, and onMessage drains the queue from its head, dispatching each task
 * by its operation code to local file calls or to the Dropbox or Box controller obtained from the
 * service. Copies between different storages download cloud items into a cache directory of their
 * root, or straight into a local destination, and upload from there. The cache is reused when its
 * size and modification time match the remote item. Progress, per-item outcomes and finish notices
 * are broadcast through FileExplorerServiceManager. The cancelled flag, the result field and
 * currentFile are shared between outside callers and the worker: cancelAll and setResult write
 * them from outside, while a replace question blocks the worker in wait() until setResult supplies
 * the answer.
 */
package com.LorraLix.BLFileExplorer.Base.Service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;

import com.LorraLix.BLFileExplorer.Base.StringIds;
import com.LorraLix.BLFileExplorer.Base.cache.BrowserState;
import com.LorraLix.BLFileExplorer.Base.cache.CachePaths;
import com.LorraLix.BLFileExplorer.Base.cache.FileItem;
import com.LorraLix.BLFileExplorer.Base.cloud.BoxFileService;
import com.LorraLix.BLFileExplorer.Base.cloud.DropboxManager;
import com.LorraLix.BLFileExplorer.Base.cloud.ProgressListener;
import com.LorraLix.BLFileExplorer.Base.account.AccountInfo;
import com.LorraLix.BLFileExplorer.Base.account.FileMetadata;
import com.LorraLix.BLFileExplorer.Base.box.AccountInfoResponse;
import com.LorraLix.BLFileExplorer.Base.box.BoxItem;
import com.LorraLix.BLFileExplorer.Base.file.FileCallback;
import com.LorraLix.BLFileExplorer.Base.file.FileUtils;
import com.LorraLix.BLFileExplorer.Base.file.ZipUtils;
import com.LorraLix.Common.Library.log.DebugLog;
import com.LorraLix.Common.Library.thread.MessageThread;
import com.LorraLix.Common.Library.util.VersionInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Worker thread that runs queued BrowserState tasks one at a time, with getOperation picking
 * the operation. Outcomes go out as broadcasts with code 4: the "ProcessFile" key names the
 * operation, and the second value is 0 for success and -1 for failure. It also serves as the
 * progress callback for cloud transfers and zipping, where returning false stops the work.
 */
public final class FileOperationThread extends MessageThread implements ProgressListener, FileCallback {
	/**
	 * Source of localized strings, of the Dropbox and Box controllers, and of the context used for
	 * broadcasts and for started activities.
	 */
	private FileExplorerService service = null;
	/**
	 * Pending BrowserState tasks, head first; the head stays in the list while it runs and is
	 * removed afterwards. Every read and change is made while holding the list's own monitor, so
	 * addTask, cancelAll and the worker loop can touch it from different threads.
	 */
	private ArrayList taskQueue = null;
	/**
	 * Item that onDownloadProgress and onUploadProgress describe in their broadcasts; it is
	 * pointed at a file just before that file is transferred, and it stays set after the task
	 * ends.
	 */
	private FileItem currentFile = null;
	/**
	 * Raised by cancelAll and lowered by addTask; the worker polls it between steps and treats a
	 * raised flag like a failure, while a stopped thread (isStopped) in most places ends work
	 * without sending further broadcasts.
	 */
	private boolean cancelled = false;
	/**
	 * Shared reply slot. The worker sets it to -1 at the start of tasks 3, 4, 10, 11 and 12, and
	 * setResult stores the user's answer to a replace question in it. An answer of 1 keeps the
	 * existing item; while it holds 2, the copy steps and shouldProcess skip the question entirely
	 * and go ahead.
	 */
	private int result = -1;
	/**
	 * ZipUtils instance for the zip or unzip in progress, kept in a field so cancelAll can cancel
	 * it from another thread; it is set back to null once the call returns.
	 */
	private ZipUtils zipper = null;
	
	public FileOperationThread(FileExplorerService service) {
		this.service = service;
		taskQueue = new ArrayList();
		// MIN_PRIORITY lets this file work yield CPU time to the app's other threads.
		setPriority(MIN_PRIORITY);
	}
	
	/**
	 * Acts only while tasks are queued. It clears the queue and raises the cancelled flag that
	 * every step polls. It also cancels the Box transfer, releases Dropbox and cancels a running zip, so
	 * blocked network or zip calls end early. A replace question still open is answered no.
	 */
	public final void cancelAll() {
		synchronized (taskQueue) {
			if (taskQueue.size() > 0) {
				taskQueue.clear();
				// The flag goes up before the Box and Dropbox controllers and the zipper are cut
				// off, so a loop that returns from an interrupted call sees it at its next check.
				cancelled = true;
				setResult(1);
				if (service != null) {
					BoxFileService boxController = service.getCloudController();
					if (boxController != null)
						boxController.cancel();
					DropboxManager dropboxController = service.getDropboxController();
					if (dropboxController != null)
						dropboxController.release();
				}
				if (zipper != null)
					zipper.cancel();
				DebugLog.log(false, this, "cancelAll");
			}
		}
	}
	
	/**
	 * The cancelled flag is cleared first so that a task queued after cancelAll runs.
	 * cancelMessages(MESSAGE_START) drops a still-pending start; the start loop in onMessage takes
	 * every queued task, not only this one.
	 */
	public final void addTask(BrowserState browserState) {
		if (browserState == null)
			return;
		cancelled = false;
		synchronized (taskQueue) {
			taskQueue.add(browserState);
			cancelMessages(MESSAGE_START);
			sendStart();
		}
	}
	
	/**
	 * Takes the user's reply to a replace question sent by sendReplaceConfirm; cancelAll also
	 * calls it with 1. notify is sent only while this thread is in WAITING, the state that wait()
	 * in queryToReplaceFile puts it in; otherwise the value is just stored for the next check of
	 * result.
	 */
	public final void setResult(int result) {
		this.result = result;
		if (getState() == Thread.State.WAITING)
			synchronized (this) {
				// The monitor is this object, the same one queryToReplaceFile waits on.
				notify();
			}
	}
	
	@Override
	protected final void onMessage(Message msg) {
		switch (msg.what) {
			case MESSAGE_START:
				BrowserState browserState;
				DebugLog.log(false, this, "ProcessFileThread: start");
				// The head is read under the lock, but the task itself runs outside it, so addTask
				// and cancelAll are not blocked by long disk or network work; the loop ends when a
				// check finds the queue empty.
				while (true) {
					synchronized (taskQueue) {
						if (taskQueue.size() <= 0)
							break;
						browserState = (BrowserState)taskQueue.get(0);
					}
					DebugLog.log(false, this, "ProcessFileThread: processFile");
					if (browserState != null) {
						// The label lets a nested break in case 1 leave the operation switch at
						// once rather than only the inner root-type switch.
						process_file:
						switch (browserState.getOperation()) {
							// Open: local roots 0 and 1 open the item where it is; cloud roots 2
							// to 4 open browserState.getPath() plus the name, downloading there
							// first unless isCacheValid accepts the cached copy, and the file is
							// opened with the task's MIME type.
							case 1: {
								DebugLog.log(false, this, "processFileOpen - Start");
								boolean rtnVal = false;
								String filePath = null;
								// With zero or several selected items rtnVal stays false: nothing
								// is opened, but the finish notice below is still sent.
								if (browserState != null && browserState.getTabCount() == 1) {
									currentFile = browserState.getTab(0);
									if (currentFile != null) {
										int op = browserState.getItemRootType();
										switch (op) {
											case 0:
											case 1:
												filePath = currentFile.getFullPath();
												rtnVal = true;
												break;
											case 2:
											case 3:
											case 4:
												filePath = FileUtils.appendSlash(browserState.getPath()) + currentFile.getName();
												if (isCacheValid(op, currentFile)) {
													rtnVal = true;
													break;
												}
												if (!isStopped() && !cancelled) {
													DebugLog.log(false, this, "name=" + currentFile.getName() + ", fileId=" + currentFile.getId());
													// Announces currentFile with 0 bytes downloaded
													// before any data arrives.
													onDownloadProgress(0L);
													rtnVal = transferToDestination(op, currentFile, browserState.getPath(), currentFile.getName());
													if (!isStopped()) {
														if (rtnVal && !cancelled)
															break;
														// A download that failed or was cancelled gets the
														// failure notice: -1 makes onDownloadProgress send
														// FileProcessing false and the second value -1,
														// without sizes.
														onDownloadProgress(-1L);
													}
													// A failed or stopped download ends the task without a finish notice
													break process_file;
												}
												break;
											default:
												break;
										}
									}
								}
								if (!isStopped()) {
									if (rtnVal && !cancelled)
										FileUtils.openFile(service, filePath, browserState.getMimeType());
									sendFinished();
									DebugLog.log(false, this, "processFileOpen - Stop");
								}
								break;
							}
							// Send: collectFilePaths yields local paths for every selected item,
							// downloading cloud ones as needed, or null; only a full list goes to
							// the share chooser titled with share_via, and the finish notice
							// follows either way unless the thread was stopped.
							case 2: {
								DebugLog.log(false, this, "processFileSend - Start");
								ArrayList fileNames = collectFilePaths(browserState);
								if (!isStopped()) {
									if (fileNames != null && !cancelled)
										FileUtils.shareFiles(browserState.getActivity(), service.getString(StringIds.share_via), fileNames);
									sendFinished();
									DebugLog.log(false, this, "processFileSend - Stop");
								}
								break;
							}
							case 3:
							case 4:
								// Cleared per task so that an answer left over from an earlier
								// task, such as 2, does not let this one overwrite items without
								// asking.
								result = -1;
								transferFiles(browserState, (browserState.getOperation() == 4));
								break;
							case 5:
								deleteFiles(browserState);
								break;
							case 6:
								renameFile(browserState);
								break;
							case 7:
								createFolder(browserState);
								break;
							// Properties: builds one string of alternating label and value fields
							// joined by ';', for example
							// name_label;report.pdf;path_label;/docs;..., adds root-specific
							// pairs, and sends it as ProcessFile 9 with index 0.
							case 8: {
								String filePath = null;
								if (browserState != null && browserState.getTabCount() == 1) {
									int op = browserState.getItemRootType();
									FileItem selectedFileInfo = browserState.getTab(0);
									if (selectedFileInfo != null) {
										filePath = service.getString(StringIds.name_label) + ";" + selectedFileInfo.getName() + ";" +
										           service.getString(StringIds.path_label) + ";" + selectedFileInfo.getDirectory() + ";" +
										           service.getString(StringIds.type_label) + ";" + service.getString(selectedFileInfo.isFolder() ? StringIds.folder_type : StringIds.file_type) +
										           ";" +
										           service.getString(StringIds.date_label) + ";" + selectedFileInfo.getDateText();
										// Extension and size pairs are added only for files; a
										// name without an extension gets a single space so its
										// value field is not empty.
										if (!selectedFileInfo.isFolder()) {
											String extName = FileUtils.getExtension(selectedFileInfo.getName());
											filePath += (";" + service.getString(StringIds.extension_label) + ";" + (extName == null ? " " : extName) + ";" +
											             service.getString(StringIds.size_label) + ";" + FileItem.formatSize(service, selectedFileInfo.getSize()));
										}
										switch (op) {
											case 0:
											case 1:
												filePath += (";" + service.getString(StringIds.readable_label) + ";" + service.getString(selectedFileInfo.isReadable() ? StringIds.yes : StringIds.no) + ";" +
												             service.getString(StringIds.writable_label) + ";" + service.getString(selectedFileInfo.isWritable() ? StringIds.yes : StringIds.no) +
												             ";" + service.getString(StringIds.hidden_label) + ";" + service.getString(selectedFileInfo.isHidden() ? StringIds.yes : StringIds.no));
												// A local folder's size comes from walking its whole
												// tree; if the walk ends early on a stop or cancel,
												// collectLocalFolderSize returns false and the count
												// and size pair is left out rather than showing
												// partial totals.
												if (selectedFileInfo.isFolder()) {
													String path = FileUtils.appendSlash(selectedFileInfo.getDirectory()) + selectedFileInfo.getName();
													// The record carries fileCount and totalSize through
													// every level of the recursion.
													ThreadRecord record = new ThreadRecord(this);
													if (collectLocalFolderSize(path, record)) {
														filePath += (";" + service.getString(StringIds.file_count_label) + ";" + record.fileCount +
														             ";" + service.getString(StringIds.size_label) + ";" + FileItem.formatSize(service, record.totalSize));
													}
												}
												break;
											case 2: {
												// Dropbox items show their revision; a folder also
												// has its tree walked through listDirectory calls,
												// one network listing per subfolder.
												FileMetadata dropboxFile = selectedFileInfo.getDropboxFile();
												if (dropboxFile != null) {
													filePath += (";" + service.getString(StringIds.revision_label) + ";" + dropboxFile.revision);
													if (selectedFileInfo.isFolder()) {
														String path = FileUtils.appendSlash(selectedFileInfo.getDirectory()) + selectedFileInfo.getName();
														ThreadRecord record = new ThreadRecord(this);
														if (collectCloudFolderSize(service.getDropboxController(), path, record)) {
															filePath += (";" + service.getString(StringIds.file_count_label) + ";" + record.fileCount +
															             ";" + service.getString(StringIds.size_label) + ";" + FileItem.formatSize(service, record.totalSize));
														}
													}
												}
												break;
											}
											case 3: {
												BoxItem boxFile = selectedFileInfo.getBoxFile();
												if (boxFile != null) {
													if (boxFile.sharedLink != null) {
														// Only the text after the last '/' of the link is
														// shown: a link ending in /s/k7q2 shows k7q2.
														// Without any '/', lastIndexOf gives -1 and the
														// whole link is kept.
														String path = boxFile.sharedLink.substring(boxFile.sharedLink.lastIndexOf("/") + 1);
														filePath += (";" + service.getString(StringIds.shared_link_label) + ";" + path);
													}
													// Box folders take their count from the item's
													// fileCount and their size from the item itself,
													// with no walk; the break skips the version lookup,
													// which is made only for files.
													if (selectedFileInfo.isFolder()) {
														filePath += (";" + service.getString(StringIds.file_count_label) + ";" + boxFile.fileCount +
														             ";" + service.getString(StringIds.size_label) + ";" + FileItem.formatSize(service, selectedFileInfo.getSize()));
														break;
													}
													BoxFileService boxController = service.getCloudController();
													if (boxController != null) {
														DebugLog.log(false, this, "fileInfo.getFileId()=" + selectedFileInfo.getId());
														// A network call per query; -1 means no version was
														// obtained, and the pair is omitted.
														long lVersion = boxController.getFileVersion(selectedFileInfo.getId());
														if (lVersion != -1L)
															filePath += (";" + service.getString(StringIds.version_label) + ";" + lVersion);
													}
												}
												break;
											}
											default:
												break;
										}
									}
								}
								// A cancel turns the text into null, which makes the broadcast a
								// failure (second value -1); a stop sends nothing at all.
								if (!isStopped()) {
									DebugLog.log(false, this, "info=" + filePath);
									if (cancelled)
										filePath = null;
									sendProgress(9, filePath, (filePath != null), 0, false);
								}
								break;
							}
							// Storage or account summary, sent as ProcessFile 10 with index -1;
							// root 4 and unknown roots leave the text null, which is reported as a
							// failure.
							case 9: {
								int op = browserState.getItemRootType();
								String filePath = null;
								switch (op) {
									case 0:
									case 1: {
										File file = Environment.getDataDirectory();
										DebugLog.log(false, this, "dataPath=" + file.getPath());
										StatFs statFs = new StatFs(file.getPath());
										// The cast makes the multiplication long: 1,000,000 blocks
										// of 4096 bytes is 4,096,000,000, past the int limit.
										// Below, the available size is long because
										// lAvailableBlocks is long.
										long lTotalSize = (long)statFs.getBlockCount() * statFs.getBlockSize();
										long lAvailableBlocks = statFs.getAvailableBlocks();
										long lAvailableSize = statFs.getBlockSize() * lAvailableBlocks;
										// '; ;' pairs the storage heading with a one-space value,
										// so the heading still fills a label and a value slot.
										filePath = service.getString(StringIds.internal_storage_label) + "; ;" +
										           service.getString(StringIds.total_space_label) + ";" + FileItem.formatSize(service, lTotalSize) + ";" +
										           service.getString(StringIds.available_space_label) + ";" + FileItem.formatSize(service, lAvailableSize);
										// External storage is added only when VersionInfo reports
										// a path; otherwise the summary covers internal storage
										// alone.
										String path = VersionInfo.getExternalStoragePath();
										if (path != null) {
											statFs = new StatFs(path);
											lTotalSize = (long)statFs.getBlockCount() * statFs.getBlockSize();
											lAvailableBlocks = statFs.getAvailableBlocks();
											lAvailableSize = statFs.getBlockSize() * lAvailableBlocks;
											filePath += (";" + service.getString(StringIds.external_storage_label) + "; ;" +
											             service.getString(StringIds.total_space_label) + ";" + FileItem.formatSize(service, lTotalSize) + ";" +
											             service.getString(StringIds.available_space_label) + ";" + FileItem.formatSize(service, lAvailableSize));
										}
										break;
									}
									case 2: {
										DropboxManager dropboxController = service.getDropboxController();
										if (dropboxController != null) {
											// getAccountInfo is a network call; a null result
											// leaves the text null, and the broadcast reports
											// failure.
											AccountInfo accInfo = dropboxController.getAccountInfo();
											if (accInfo != null)
												filePath = service.getString(StringIds.email_label) + ": ;" + accInfo.email + ";" +
												           service.getString(StringIds.country_label) + ";" + accInfo.country + ";" +
												           service.getString(StringIds.display_name_label) + ";" + accInfo.displayName + ";" +
												           service.getString(StringIds.quota_label) + ";" + FileItem.formatSize(service, accInfo.quota) + ";" +
												           service.getString(StringIds.normal_usage_label) + ";" + FileItem.formatSize(service, accInfo.normalUsage) + ";" +
												           service.getString(StringIds.shared_usage_label) + ";" + FileItem.formatSize(service, accInfo.sharedUsage) + ";" +
												           service.getString(StringIds.user_id_label) + ";" + accInfo.userId;
										}
										break;
									}
									case 3: {
										BoxFileService boxController = service.getCloudController();
										if (boxController != null) {
											AccountInfoResponse accInfoResponse = boxController.getAccountInfo();
											if (accInfoResponse != null)
												filePath = service.getString(StringIds.login_label) + ": ;" + accInfoResponse.login + ";" +
												           service.getString(StringIds.email_label) + ": ;" + accInfoResponse.email + ";" +
												           service.getString(StringIds.access_id_label) + ";" + accInfoResponse.accessId + ";" +
												           service.getString(StringIds.user_id_label) + ";" + accInfoResponse.userId + ";" +
												           service.getString(StringIds.space_amount_label) + ";" + FileItem.formatSize(service, accInfoResponse.spaceAmount) + ";" +
												           service.getString(StringIds.space_used_label) + ";" + FileItem.formatSize(service, accInfoResponse.spaceUsed) + ";" +
												           service.getString(StringIds.max_upload_size_label) + ";" + FileItem.formatSize(service, accInfoResponse.maxUploadSize);
										}
										break;
									}
									default:
										break;
								}
								if (!isStopped()) {
									DebugLog.log(false, this, "info=" + filePath);
									if (cancelled)
										filePath = null;
									sendProgress(10, filePath, (filePath != null), -1, false);
								}
								break;
							}
							case 10:
								result = -1;
								zipFiles(browserState);
								break;
							// Unzip: extracts the single selected archive into
							// browserState.getPath(), with this thread passed to ZipUtils as the
							// callback, so progress comes back through onProgress.
							case 11: {
								result = -1;
								boolean isSucc = false;
								FileItem zipFileItem;
								if (browserState != null && browserState.getTabCount() == 1) {
									zipFileItem = browserState.getTab(0);
									if (zipFileItem != null) {
										String zipFile = zipFileItem.getFullPath();
										String destFolder = browserState.getPath();
										zipper = new ZipUtils();
										if (zipper != null)
											isSucc = zipper.unzip(zipFile, destFolder, this);
										zipper = null;
										DebugLog.log(false, this, "unZip: rtnVal=" + isSucc);
										if (isSucc) {
											// On success the destination folder is described as a
											// new FileItem and added to the task's tabs, then a
											// ProcessFile 12 success with an empty name is sent
											// ahead of the finish notice.
											zipFileItem = new FileItem(browserState.getItemRootType());
											File folderFile = new File(destFolder);
											FileListThread.populateFileItem(service, zipFileItem, folderFile);
											browserState.addTab(zipFileItem);
											sendProgress(12, "", true, 0, false);
											isSucc = true;
										}
									}
								}
								else {
									isSucc = false;
									zipFileItem = null;
								}
								// Failure reports ProcessFile 12 with the archive's name, or an
								// empty name when there was no single selection.
								if (!isStopped()) {
									if (cancelled)
										isSucc = false;
									if (isSucc)
										sendFinished();
									else
										sendProgress(12, (zipFileItem == null ? "" : zipFileItem.getName()), isSucc, 0, false);
								}
								break;
							}
							// Install: takes the local path of the first selected item,
							// downloading it if needed, and starts the package installer with the
							// APK MIME type; FLAG_ACTIVITY_NEW_TASK is required because the
							// activity is started from the service rather than from an Activity.
							case 12: {
								result = -1;
								DebugLog.log(false, this, "processFileInstallAPK - Start");
								ArrayList fileNames = collectFilePaths(browserState);
								if (!isStopped()) {
									if (fileNames != null) {
										// Only the first path is used even when several items are
										// selected; collectFilePaths still fetched them all.
										String fileName = (String)fileNames.get(0);
										if (fileName != null || fileName.length() > 0) {
											Intent intent = new Intent(Intent.ACTION_VIEW);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											File  file = new File(fileName);
											Uri   uri  = Uri.fromFile(file);
											intent.setDataAndType(uri, "application/vnd.android.package-archive");
											service.startActivity(intent);
										}
									}
									sendFinished();
									DebugLog.log(false, this, "processFileInstallAPK - Stop");
								}
								break;
							}
							// 13 fetches shared links and 14 removes them; the flag passed is true
							// only for 13.
							case 13:
							case 14:
								fetchFileUrls(browserState, (browserState.getOperation() == 13));
								break;
							case 15:
								shareFileInfo(browserState);
								break;
							// Share link: fetches links for all tabs, then opens the text share
							// only when the first tab holds a link.
							case 16: {
								fetchFileUrls(browserState, true);
								FileItem fileInfo = browserState.getTab(0);
								if (fileInfo != null && fileInfo.getSharedLink() != null)
									shareFileInfo(browserState);
								break;
							}
							default:
								break;
						}
					}
					// The head is removed only if it is still this task: if cancelAll cleared the
					// queue and addTask queued a new task meanwhile, that new head must stay so
					// the loop runs it next.
					synchronized (taskQueue) {
						if (taskQueue.size() > 0) {
							if (browserState == taskQueue.get(0))
								taskQueue.remove(0);
						}
					}
				}
				DebugLog.log(false, this, "ProcessFileThread: stop");
				break;
			default:
				break;
		}
	}
	
	/**
	 * Download progress for currentFile as ProcessFile 1: a value of 0 or more is the bytes so
	 * far, so 250,000 of a 1,000,000-byte file gives DownloadSize 250000 and DownloadFileSize
	 * 1000000; a negative value is the failure notice. It returns false when currentFile is null,
	 * sending nothing, and after a stop or cancel.
	 */
	@Override
	public final boolean onDownloadProgress(long download) {
		boolean rtnVal = false;
		if (currentFile != null) {
			DebugLog.log(false, this, "FileSize: " + currentFile.getSize() + ", download: " + download);
			Bundle bundle = new Bundle();
			bundle.putInt("ProcessFile", 1);
			bundle.putString("ProcessFileName", currentFile.getName());
			bundle.putBoolean("FileProcessing", (download >= 0));
			if (download >= 0) {
				bundle.putLong("DownloadFileSize", currentFile.getSize());
				bundle.putLong("DownloadSize", download);
			}
			FileExplorerServiceManager.sendBroadcast(service, 4, (download >= 0) ? 0 : -1, bundle);
			if (!isStopped() && !cancelled)
				rtnVal = true;
		}
		return rtnVal;
	}
	
	/**
	 * Upload counterpart of onDownloadProgress, reported as "ProcessFile" 2.
	 */
	@Override
	public final boolean onUploadProgress(long upload) {
		boolean rtnVal = false;
		if (currentFile != null) {
			DebugLog.log(false, this, "FileSize: " + currentFile.getSize() + ", upload: " + upload);
			Bundle bundle = new Bundle();
			bundle.putInt("ProcessFile", 2);
			bundle.putString("ProcessFileName", currentFile.getName());
			bundle.putBoolean("FileProcessing", (upload >= 0));
			if (upload >= 0) {
				bundle.putLong("UploadFileSize", currentFile.getSize());
				bundle.putLong("UploadSize", upload);
			}
			FileExplorerServiceManager.sendBroadcast(service, 4, (upload >= 0) ? 0 : -1, bundle);
			// Same return rule as for downloads: false once the thread is stopped or the task is
			// cancelled.
			if (!isStopped() && !cancelled)
				rtnVal = true;
		}
		return rtnVal;
	}
	
	/**
	 * Progress notice without extra text; see sendProgressWithInfo.
	 */
	private boolean sendProgress(int operation, String fileName, boolean anyValue, int fileIndex, boolean anyProcessing) {
		return sendProgressWithInfo(operation, fileName, anyValue, fileIndex, anyProcessing, null);
	}
	
	/**
	 * Builds the common notice: operation goes under ProcessFile, a null name becomes empty,
	 * fileIndex tells which selected item it concerns (-1 when none), anyProcessing is true on
	 * start notices and false on outcome notices in most callers, and anyValue picks 0 or -1 as
	 * the broadcast's second value. The return value is always true.
	 */
	private boolean sendProgressWithInfo(int operation, String fileName, boolean anyValue, int fileIndex, boolean anyProcessing, String extraInfo) {
		Bundle bundle = new Bundle();
		bundle.putInt("ProcessFile", operation);
		bundle.putString("ProcessFileName", (fileName == null ? "" : fileName));
		bundle.putBoolean("FileProcessing", anyProcessing);
		bundle.putInt("ProcessFileInfoIndex", fileIndex);
		if (extraInfo != null)
			bundle.putString("ExtraInfo", extraInfo);
		FileExplorerServiceManager.sendBroadcast(service, 4, anyValue ? 0 : -1, bundle);
		return true;
	}
	
	/**
	 * Whole-task completion: ProcessFile 0 with success, sent after a task's individual notices.
	 */
	private boolean sendFinished() {
		Bundle bundle = new Bundle();
		bundle.putInt("ProcessFile", 0);
		FileExplorerServiceManager.sendBroadcast(service, 4, 0, bundle);
		return true;
	}
	
	/**
	 * Replace question, ProcessFile 8: the existing destination item goes under the
	 * ProcessFileName and Replace keys and the incoming item under the With keys, with name, date
	 * text and size text for each; ReplaceForFolder tells whether the existing item is a folder,
	 * and OverwriteFile carries anyMerge. The answer comes back through setResult.
	 */
	private boolean sendReplaceConfirm(FileItem replaceFileInfo, FileItem withFileInfo, boolean anyMerge) {
		Bundle bundle = new Bundle();
		bundle.putInt("ProcessFile", 8);
		FileItem fileItem;
		for (int i = 0; i < 2; i++) {
			fileItem = (i == 0) ? replaceFileInfo : withFileInfo;
			bundle.putString((i == 0) ? "ProcessFileName" : "WithFileName", fileItem.getName());
			bundle.putString((i == 0) ? "ReplaceFileDate" : "WithFileDate", fileItem.getDateText());
			bundle.putString((i == 0) ? "ReplaceFileSize" : "WithFileSize", fileItem.getSizeText(service));
		}
		bundle.putBoolean("ReplaceForFolder", replaceFileInfo.isFolder());
		bundle.putBoolean("OverwriteFile", anyMerge);
		FileExplorerServiceManager.sendBroadcast(service, 4, 0, bundle);
		return true;
	}
	
	/**
	 * Downloads one cloud file into destFolder/destFile, creating destFolder when it is not a
	 * directory yet. Dropbox (2) addresses the source by directory and name, Box (3) by id; root 4
	 * and others return false. False also comes from a stop or cancel before or after the
	 * transfer.
	 */
	private boolean transferToDestination(int op, FileItem withFileInfo, String destFolder, String destFile) {
		boolean rtnVal;
		if (!isStopped() && !cancelled) {
			if (!FileUtils.isDirectory(destFolder) && !FileUtils.createDirectory(destFolder))
				rtnVal = false;
			else {
				String destPath = FileUtils.appendSlash(destFolder) + destFile;
				switch (op) {
					case 2: {
						DropboxManager dropboxController = service.getDropboxController();
						if (dropboxController != null && dropboxController.downloadFile(withFileInfo.getDirectory(), withFileInfo.getSize(), withFileInfo.getName(), destPath, this))
							break;
						return false;
					}
					case 3: {
						BoxFileService boxController = service.getCloudController();
						if (boxController != null && boxController.downloadFile(withFileInfo.getId(), withFileInfo.getSize(), destPath, this))
							break;
						return false;
					}
					default:
						return false;
				}
				if (!isStopped() && !cancelled) {
					File downloadedFile = new File(destPath);
					// The remote modification time is copied onto the local file because
					// isCacheValid later compares lastModified and length; without it a fresh
					// download would not match.
					downloadedFile.setLastModified(withFileInfo.getModifiedTime());
					rtnVal = !isStopped();
				}
				else
					rtnVal = false;
			}
		}
		else
			rtnVal = false;
		return rtnVal;
	}
	
	/**
	 * Copies the children of a folder into destPath/name on the destination root. It returns 0 on
	 * failure or stop, 1 when all children were handled, and 2 when there is nothing to copy (a
	 * file, or an empty folder). The folder itself must already exist at the destination; copyFile
	 * creates it before calling here.
	 */
	private int copyFilesFromFolder(BrowserState browserState, int srcSubOp, FileItem srcFileInfo, int destSubOp, String destPath, long destId, boolean isCut) {
		if (isStopped() || cancelled)
			return 0;
		// Only folders have content to copy
		if (!srcFileInfo.isFolder())
			return 2;
		String fromPath = FileUtils.appendSlash(srcFileInfo.getDirectory()) + srcFileInfo.getName();
		ArrayList srcFileInfoArray = new ArrayList();
		switch (srcSubOp) {
			case 0:
			case 1:
				// For local sources the listing fills the array directly; a folder that yields no
				// entries leads to the return of 2 below.
				FileListThread.listLocalFiles(service, fromPath, srcFileInfoArray, this);
				break;
			case 2:
				if (!FileListThread.listDropboxFolder(service.getDropboxController(), fromPath, srcFileInfoArray, this))
					return 0;
				break;
			case 3:
				if (!FileListThread.listCloudFolder(service.getCloudController(), fromPath, srcFileInfo.getId(), srcFileInfoArray, this))
					return 0;
				break;
			default:
				break;
		}
		if (isStopped() || cancelled)
			return 0;
		int arraySize = srcFileInfoArray.size();
		if (arraySize == 0)
			return 2;
		long subFolderId = -1L;
		switch (destSubOp) {
			case 3: {
				BoxFileService boxController = service.getCloudController();
				if (boxController == null)
					return 0;
				// Box uploads address folders by id, so the id of the subfolder that copyFile just
				// created is looked up by name under destId; Dropbox and local targets work by
				// path and leave subFolderId at -1.
				subFolderId = boxController.findFolderId(destId, srcFileInfo.getName());
				if (subFolderId == -1L)
					return 0;
				break;
			}
			default:
				break;
		}
		if (isStopped() || cancelled)
			return 0;
		String subFolderPath = FileUtils.appendSlash(destPath) + srcFileInfo.getName();
		for (int srcIndex = 0; srcIndex < arraySize; srcIndex++) {
			if (isStopped() || cancelled)
				return 0;
			// Each child goes back through copyFile, which recurses here for subfolders. Only a 0
			// aborts: a child the user chose to keep (code 2) is passed over, so with three files
			// and the second declined, the call still copies the third and returns 1.
			if (copyFile(browserState, srcSubOp, (FileItem)srcFileInfoArray.get(srcIndex), destSubOp, subFolderPath, subFolderId, isCut) == 0)
				return 0;
		}
		return 1;
	}
	
	/**
	 * Counts the files of a Dropbox folder tree into record: the file count and the total
	 * bytes. Files are counted first, then subfolders are visited. A missing
	 * listing counts as empty. False comes only from bad arguments or a stop, and it drops the
	 * size line.
	 */
	private boolean collectCloudFolderSize(DropboxManager dropboxController, String path, ThreadRecord record) {
		if (dropboxController == null || path == null || path.length() <= 0 || record == null)
			return false;
		FileMetadata metadata = dropboxController.listDirectory(path);
		if (metadata == null || metadata.contents == null)
			return true;
		int arraySize = metadata.contents.size();
		if (arraySize == 0)
			return true;
		FileMetadata fileMetadata;
		for (int subscript = 0; subscript < arraySize; subscript++) {
			if (isStopped() || cancelled)
				return false;
			fileMetadata = (FileMetadata)metadata.contents.get(subscript);
			if (fileMetadata == null || fileMetadata.isDir)
				continue;
			record.fileCount++;
			record.totalSize += fileMetadata.bytes;
		}
		for (int subscript = 0; subscript < arraySize; subscript++) {
			if (isStopped() || cancelled)
				return false;
			fileMetadata = (FileMetadata)metadata.contents.get(subscript);
			if (fileMetadata == null || !fileMetadata.isDir)
				continue;
			// The subfolder path is rebuilt from the entry's parentPath and fileName before
			// recursing.
			String fromPath = FileUtils.appendSlash(fileMetadata.parentPath) + fileMetadata.fileName;
			if (!collectCloudFolderSize(dropboxController, fromPath, record))
				return false;
		}
		return true;
	}
	
	/**
	 * Local counterpart of collectCloudFolderSize over java.io files: a folder holding a.txt (10
	 * bytes) and sub/b.txt (5 bytes) ends with fileCount 2 and totalSize 15. A null listing counts
	 * as an empty folder and returns true; an empty path or a null record returns false.
	 */
	private boolean collectLocalFolderSize(String path, ThreadRecord record) {
		boolean rtnVal = true;
		if (path != null && path.length() > 0 && record != null) {
			File[] files = FileUtils.listFiles(path);
			if (files != null) {
				for (File file : files) {
					if (isStopped() || cancelled)
						return false;
					if (file.isDirectory())
						continue;
					record.fileCount++;
					record.totalSize += file.length();
				}
				for (File file : files) {
					if (isStopped() || cancelled)
						return false;
					if (!file.isDirectory())
						continue;
					String fromPath = FileUtils.appendSlash(path) + file.getName();
					if (!collectLocalFolderSize(fromPath, record))
						return false;
				}
				return rtnVal;
			}
		}
		else
			rtnVal = false;
		return rtnVal;
	}
	
	/**
	 * Replace question without the merge option (OverwriteFile false), used by copy and move.
	 * Returns 0 when nothing clashes, otherwise the value left in result.
	 */
	private int prepareReplaceFile(BrowserState browserState, FileItem withFileInfo, int destSubOp, String destPath, long destId) {
		return queryToReplaceFile(browserState, withFileInfo, destSubOp, destPath, destId, false);
	}
	
	/**
	 * Finds an item with the same name, ignoring case, and the same file-or-folder kind at the
	 * destination, asks the user about it, and blocks until setResult answers. Returns 0 when
	 * nothing clashes; when the thread is stopped or cancelled it returns the current result
	 * without asking, which after cancelAll is 1.
	 */
	private int queryToReplaceFile(BrowserState browserState, FileItem withFileInfo, int destSubOp, String destPath, long destId, boolean anyMerge) {
		FileItem replaceFileInfo = null;
		// When the destination is the folder being browsed, the listing already held in getShownItems
		// is searched instead of asking the storage again.
		if (browserState != null && browserState.getShownRootType() == destSubOp && browserState.getShownPath() != null &&
		    destPath.equalsIgnoreCase(browserState.getShownPath())) {
			DebugLog.log(false, this, "queryToReplaceFile: getCurrentFileInfoArray");
			ArrayList activeFiles = browserState.getShownItems();
			int activeCount = (activeFiles == null) ? 0 : activeFiles.size();
			for (int index = 0; index < activeCount; index++) {
				FileItem fileItem = (FileItem)activeFiles.get(index);
				if (fileItem != null && fileItem.isFolder() == withFileInfo.isFolder() &&
				    withFileInfo.getName().equalsIgnoreCase(fileItem.getName())) {
					replaceFileInfo = fileItem.copy();
					break;
				}
			}
		}
		else {
			DebugLog.log(false, this, "queryToReplaceFile: getFileInfoFromFileName");
			DebugLog.log(false, this, "destPath=" + destPath);
			DebugLog.log(false, this, "withFileInfo.getName()=" + withFileInfo.getName());
			DebugLog.log(false, this, "withFileInfo.isFolder()=" + withFileInfo.isFolder());
			String destFile = withFileInfo.getName();
			boolean bAnyFolder = withFileInfo.isFolder();
			// An empty path or name means no lookup and therefore no clash (0).
			if (destPath != null && destPath.length() > 0 && destFile != null && destFile.length() > 0) {
				replaceFileInfo = new FileItem(destSubOp);
				switch (destSubOp) {
					case 0:
					case 1: {
						File file = new File(FileUtils.appendSlash(destPath) + destFile);
						// A match must have the same kind: an existing folder does not clash with
						// an incoming file of the same name.
						if (file.exists() && file.isDirectory() == bAnyFolder) {
							FileListThread.populateFileItem(service, replaceFileInfo, file);
							break;
						}
						replaceFileInfo = null;
						break;
					}
					case 2:
					case 3:
					case 4:
						// The cloud lookup lists the whole destination folder, and findFileInCloud
						// fills replaceFileInfo with the match.
						if (!findFileInCloud(destSubOp, replaceFileInfo, destPath, destId, destFile, bAnyFolder))
							replaceFileInfo = null;
						break;
					default:
						replaceFileInfo = null;
						break;
				}
			}
		}
		int rtnVal;
		if (!isStopped() && !cancelled) {
			if (replaceFileInfo == null)
				rtnVal = 0;
			else {
				sendReplaceConfirm(replaceFileInfo, withFileInfo, anyMerge);
				// Wait for setResult() with the user's answer
				synchronized(this) {
					try {
						// Sleeps on this object's monitor until setResult calls notify; an
						// interrupt is printed, and the current result is used as the answer.
						wait();
					}
					catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
				// 1 makes the copy and move callers keep the existing item; any other answer lets
				// them go on.
				rtnVal = result;
			}
		}
		else
			rtnVal = result;
		return rtnVal;
	}
	
	/**
	 * Copies or moves one item between different storages. It announces the item, may ask the
	 * replace question, brings a cloud source into the cache or straight into a local destination,
	 * uploads to a cloud destination, recurses into folder contents, deletes the source when
	 * cutting, and finally overwrites srcFileInfo with the destination's description. Returns 0 on
	 * failure, stop or cancel, 1 when done and 2 when the user kept the existing item.
	 */
	private int copyFile(BrowserState browserState, int op, FileItem srcFileInfo, int destSubOp, String destPath, long destId, boolean isCut) {
		int nRtnCode;
		if (isStopped() || cancelled)
			return 0;
		// Collects the destination item's description, from the local file or from the cloud
		// reply.
		FileItem tmpFileInfo = new FileItem(destSubOp);
		sendProgress((isCut ? 4 : 3), srcFileInfo.getName(), true, -1, true);
		// Result 2 stops further queries; an answer of 1 keeps the existing item
		if (result != 2 && prepareReplaceFile(browserState, srcFileInfo, destSubOp, destPath, destId) == 1)
			return 2;
		DebugLog.log(false, this, "copyFileForNetStorage: srcRootType=" + op + ", fromPath=" + srcFileInfo.getDirectory() + ", filaNem=" +
		                          srcFileInfo.getName() + ", DestRootType=" + destSubOp + ", toPath=" + destPath);
		DebugLog.log(false, this, "Download (cache) file from Net Storage");
		if (isStopped() || cancelled)
			return 0;
		// Download the source into the cache (or straight to a local destination)
		switch (op) {
			case 2:
			case 3:
			case 4: {
				String cachePath;
				// Cloud to cloud stages the file under the source root's cache directory,
				// mirroring its remote folder, e.g. getCacheDir(2) plus /docs for a Dropbox file
				// in /docs; cloud to local downloads straight into destPath.
				if (destSubOp != 0 && destSubOp != 1)
					cachePath = CachePaths.getCacheDir(op) + srcFileInfo.getDirectory();
				else
					cachePath = destPath;
				String cacheFile = FileUtils.appendSlash(cachePath) + srcFileInfo.getName();
				// Folders only need the directory made here, and their contents come later through
				// copyFilesFromFolder. Files are downloaded when isCacheValid rejects the cache; a
				// valid cache is copied into a local destination, and for a cloud destination the
				// cached copy is simply uploaded below.
				if (srcFileInfo.isFolder()) {
					if (!FileUtils.createDirectory(cacheFile))
						return 0;
				}
				else if (!isCacheValid(op, srcFileInfo)) {
					// currentFile points at the source so the download notices carry its name and
					// size.
					currentFile = srcFileInfo;
					if (!transferToDestination(op, srcFileInfo, cachePath, srcFileInfo.getName()))
						return 0;
				}
				else if ((destSubOp == 0 || destSubOp == 1) &&
				         !FileUtils.copyFile(CachePaths.getCacheDir(op) + srcFileInfo.getDirectory(), srcFileInfo.getName(), destPath))
					return 0;
				if (isStopped() || cancelled)
					return 0;
				// Local destination: describes the new local file, which becomes the source's
				// description at the end.
				if (destSubOp == 0 || destSubOp == 1) {
					File copiedFile = new File(cacheFile);
					FileListThread.populateFileItem(service, tmpFileInfo, copiedFile);
				}
				break;
			}
			default:
				break;
		}
		if (isStopped() || cancelled)
			return 0;
		DebugLog.log(false, this, "Upload (cache) file to Net Storage");
		if (isStopped() || cancelled)
			return 0;
		// Upload the cached file to a net storage destination
		switch (destSubOp) {
			case 2:
			case 3:
			case 4:
				// Path and id are set first because createSubFolder reads the parent from
				// tmpFileInfo, and then overwrites it with the new folder.
				if (srcFileInfo.isFolder()) {
					tmpFileInfo.setPath(destPath, destId);
					tmpFileInfo.setName(srcFileInfo.getName());
					if (!createSubFolder(destSubOp, tmpFileInfo, srcFileInfo.getName()))
						return 0;
				}
				else {
					// Upload source: the cached copy for a cloud source, the original folder for a
					// local one. dstFile below is that local file's full path.
					String fromPath = (op != 0 && op != 1) ? CachePaths.getCacheDir(op) + srcFileInfo.getDirectory() : srcFileInfo.getDirectory();
					srcFileInfo.copyTo(tmpFileInfo);
					tmpFileInfo.setPath(fromPath, -1L);
					// currentFile now points at the upload copy, so onUploadProgress reports its
					// name and size.
					currentFile = tmpFileInfo;
					if (isStopped() || cancelled)
						return 0;
					String dstFile = FileUtils.appendSlash(tmpFileInfo.getDirectory()) + tmpFileInfo.getName();
					switch (destSubOp) {
						case 2: {
							DropboxManager dropboxController = service.getDropboxController();
							if (dropboxController == null)
								return 0;
							FileMetadata fileMetadata = dropboxController.uploadFile(destPath, dstFile, this);
							if (fileMetadata == null || fileMetadata.isError())
								return 0;
							FileListThread.fillFromCloudNode(tmpFileInfo, fileMetadata);
							break;
						}
						case 3: {
							BoxFileService boxController = service.getCloudController();
							if (boxController == null)
								return 0;
							// Box uploads into the folder with id destId; Dropbox above uploads by
							// destPath.
							BoxItem boxItem = boxController.uploadFile(destId, dstFile, this);
							if (boxItem == null || boxItem.isError())
								return 0;
							// Box replies get parentPath set, so the filled item records the
							// destination path.
							boxItem.parentPath = destPath;
							FileListThread.fillFromCloudEntry(tmpFileInfo, boxItem);
							break;
						}
						default:
							return 0;
					}
					if (isStopped() || cancelled)
						return 0;
				}
				if (isStopped() || cancelled)
					return 0;
				break;
			default:
				break;
		}
		if (isStopped() || cancelled)
			return 0;
		DebugLog.log(false, this, "if folder, copy files from folder");
		// For a file this returns 2, which passes; for a folder, its children are copied into
		// destPath/name.
		nRtnCode = copyFilesFromFolder(browserState, op, srcFileInfo, destSubOp, destPath, destId, isCut);
		if (nRtnCode == 0)
			return 0;
		if (isStopped() || cancelled)
			return 0;
		if (isCut) {
			DebugLog.log(false, this, "delete source file");
			// A cut deletes the source only after the item and any contents were copied; the
			// delete's outcome does not change the result.
			deleteFile(op, srcFileInfo);
			if (isStopped() || cancelled)
				return 0;
		}
		// The selected tab now describes the copy at the destination.
		tmpFileInfo.copyTo(srcFileInfo);
		DebugLog.log(false, this, "COPY_FILE_SUCC");
		return 1;
	}
	
	/**
	 * When both sides are the same storage, or both are local (0 and 1), that storage's own copy or
	 * move is used; different storages go through copyFile. The loop stops at the first failure,
	 * and the finish notice is sent only when the last code is not 0.
	 */
	private void transferFiles(BrowserState browserState, boolean isMove) {
		int tabCount = browserState.getTabCount();
		int op = browserState.getItemRootType();
		int destSubOp = browserState.getDestRootType();
		int nRtnCode = 1;
		for (int index = 0; index < tabCount && nRtnCode != 0 && !isStopped() && !cancelled; index++) {
			FileItem fileInfo = browserState.getTab(index);
			if (fileInfo == null)
				continue;
			sendProgress((isMove ? 4 : 3), fileInfo.getName(), true, index, true);
			// Same storage, or local to local, such as root 0 to root 1 or Box to Box, uses direct
			// calls; Dropbox to Box or local to Dropbox goes through copyFile and the cache.
			if (op == destSubOp || ((op == 0 || op == 1) && (destSubOp == 0 || destSubOp == 1))) {
				String destPath = browserState.getPath();
				long destId = browserState.getPathId();
				if (!isStopped() && !cancelled) {
					// With result 2 no question is asked; an answer of 1 marks the item as skipped
					// (code 2).
					if (result != 2 && prepareReplaceFile(browserState, fileInfo, op, destPath, destId) == 1)
						nRtnCode = 2;
					else {
						boolean isSucc = false;
						switch (op) {
							case 0:
							case 1:
								// A local move is a copy followed by a delete, and the source is
								// deleted only after a successful copy; fileInfo then points at
								// destPath.
								isSucc = FileUtils.copyFile(fileInfo.getDirectory(), fileInfo.getName(), destPath);
								if (isSucc && isMove)
									FileUtils.deleteFile(fileInfo.getDirectory(), fileInfo.getName());
								if (isSucc)
									fileInfo.setPath(destPath, -1L);
								break;
							case 2:
							case 3:
							case 4:
								isSucc = false;
								if (!isStopped() && !cancelled) {
									boolean copied = false;
									switch (op) {
										case 2: {
											DropboxManager dropboxController = service.getDropboxController();
											if (dropboxController == null)
												break;
											// Server-side copy on Dropbox; a move deletes the
											// source only after the copy succeeded, and fileInfo
											// takes the copy's metadata.
											FileMetadata dropboxFile = dropboxController.copyFile(fileInfo.getDirectory(), fileInfo.isFolder(), fileInfo.getName(), destPath);
											if (dropboxFile != null && !dropboxFile.isError()) {
												if (!isStopped() && !cancelled) {
													if (isMove)
														dropboxController.deleteFile(fileInfo.getDirectory(), fileInfo.getName());
													if (!isStopped() && !cancelled)
														FileListThread.fillFromCloudNode(fileInfo, dropboxFile);
												}
												copied = true;
											}
											break;
										}
										case 3: {
											BoxFileService boxController = service.getCloudController();
											if (boxController == null)
												break;
											// Box copies by item id into the folder with id
											// destId; a move then deletes the source by id.
											BoxItem boxItem = boxController.copyFile(fileInfo.getId(), fileInfo.isFolder(), destId, fileInfo.getName());
											if (boxItem != null && !boxItem.isError()) {
												if (!isStopped() && !cancelled) {
													if (isMove)
														boxController.deleteFile(fileInfo.getId(), fileInfo.isFolder());
													if (!isStopped() && !cancelled) {
														boxItem.parentPath = destPath;
														FileListThread.fillFromCloudEntry(fileInfo, boxItem);
													}
												}
												copied = true;
											}
											break;
										}
										default:
											break;
									}
									// A copy that succeeded still counts as failed if a stop or
									// cancel came in meanwhile.
									if (copied)
										isSucc = !isStopped() && !cancelled;
								}
								break;
							default:
								break;
						}
						if (!isStopped() && !cancelled)
							nRtnCode = isSucc ? 1 : 0;
						else
							nRtnCode = 0;
					}
				}
				else
					nRtnCode = 0;
			}
			else
				nRtnCode = copyFile(browserState, op, fileInfo, destSubOp, browserState.getPath(), browserState.getPathId(), isMove);
			// A code of 2 means the item was skipped at the user's request, so no result is
			// broadcast for it, unless the task was cancelled meanwhile: then the item fails, which
			// ends the job on the screen. A stop ends the task with no further broadcasts.
			if (nRtnCode != 2 || cancelled) {
				if (isStopped())
					return;
				if (cancelled)
					nRtnCode = 0;
				sendProgress((isMove ? 4 : 3), fileInfo.getName(), (nRtnCode == 1), index, false);
			}
		}
		if (!isStopped() && !cancelled && nRtnCode != 0)
			sendFinished();
	}
	
	/**
	 * Only cloud roots 2 to 4 have a cache: the copy at getCacheDir(op) plus the item's full path
	 * counts when it is a regular file whose modification time and length both equal the item's. A
	 * 2048-byte item with a 2048-byte copy but a different time is downloaded again. Other roots
	 * return false.
	 */
	private static boolean isCacheValid(int op, FileItem fileInfo) {
		boolean rtnVal = false;
		switch (op) {
			case 2:
			case 3:
			case 4:
				String cachePath = CachePaths.getCacheDir(op);
				cachePath += fileInfo.getFullPath();
				File cacheFile = new File(cachePath);
				if (cacheFile.exists() && cacheFile.isFile() &&
				    (fileInfo.getModifiedTime() == cacheFile.lastModified()) &&
				    (fileInfo.getSize() == cacheFile.length()))
					rtnVal = true;
				break;
			default:
				break;
		}
		return rtnVal;
	}
	
	/**
	 * Creates subFolder inside the folder that parentInfo describes (Dropbox by its directory, Box
	 * by its folder id) and overwrites parentInfo with the new folder. Returns false for other
	 * roots, on failure, or when a stop or cancel came in after creation.
	 */
	private boolean createSubFolder(int op, FileItem parentInfo, String subFolder) {
		boolean rtnVal = false;
		switch (op) {
			case 2: {
				DropboxManager dropboxController = service.getDropboxController();
				if (dropboxController != null) {
					FileMetadata fileMetadata = dropboxController.createFolder(parentInfo.getDirectory(), subFolder);
					if (fileMetadata != null && !fileMetadata.isError()) {
						FileListThread.fillFromCloudNode(parentInfo, fileMetadata);
						break;
					}
					DebugLog.log(false, this, "Fail to create Dropbox SubFolder: " + subFolder);
				}
				return rtnVal;
			}
			case 3: {
				BoxFileService boxController = service.getCloudController();
				if (boxController != null) {
					BoxItem boxItem = boxController.createSubFolder(parentInfo.getFolderId(), subFolder);
					if (boxItem != null && !boxItem.isError()) {
						// parentPath is filled in so the item records where the new folder lives.
						boxItem.parentPath = parentInfo.getDirectory();
						FileListThread.fillFromCloudEntry(parentInfo, boxItem);
						break;
					}
					DebugLog.log(false, this, "Fail to create Boxnet SubFolder: " + subFolder);
				}
				return rtnVal;
			}
			default:
				return rtnVal;
		}
		if (!isStopped() && !cancelled)
			rtnVal = true;
		return rtnVal;
	}
	
	/**
	 * Lists the destination folder (Box also needs destId) and copies into fileInfo the first
	 * entry of the same kind whose name equals destFile, ignoring case. Root 4, a failed listing,
	 * no match, a stop and a cancel all return false.
	 */
	private boolean findFileInCloud(int op, FileItem fileInfo, String destPath, long destId, String destFile, boolean bAnyFolder) {
		ArrayList fileInfoArray = new ArrayList();
		switch (op) {
			case 2: {
				DropboxManager dropboxController = service.getDropboxController();
				if (dropboxController != null && FileListThread.listDropboxFolder(dropboxController, destPath, fileInfoArray, this))
					break;
				return false;
			}
			case 3: {
				BoxFileService boxController = service.getCloudController();
				if (boxController != null && FileListThread.listCloudFolder(boxController, destPath, destId, fileInfoArray, this))
					break;
				return false;
			}
			default:
				return false;
		}
		if (!isStopped() && !cancelled) {
			int arraySize = fileInfoArray.size();
			FileItem fileTmp;
			for (int index = 0; index < arraySize; index++) {
				if (isStopped() || cancelled)
					return false;
				fileTmp = (FileItem)fileInfoArray.get(index);
				if (fileTmp != null && fileTmp.isFolder() == bAnyFolder && destFile.equalsIgnoreCase(fileTmp.getName())) {
					fileTmp.copyTo(fileInfo);
					return true;
				}
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Deletes one item: local and Dropbox items by directory and name, Box items by id. A delete
	 * that succeeded still returns false when a stop or cancel came in.
	 */
	private boolean deleteFile(int op, FileItem fileInfo) {
		boolean rtnVal = false;
		if (fileInfo != null) {
			switch (op) {
				case 0:
				case 1:
					rtnVal = FileUtils.deleteFile(fileInfo.getDirectory(), fileInfo.getName());
					break;
				case 2:
				case 3:
				case 4: {
					boolean deleted;
					switch (op) {
						case 2: {
							DropboxManager dropboxController = service.getDropboxController();
							deleted = dropboxController != null && dropboxController.deleteFile(fileInfo.getDirectory(), fileInfo.getName());
							break;
						}
						case 3: {
							BoxFileService boxController = service.getCloudController();
							deleted = boxController != null && boxController.deleteFile(fileInfo.getId(), fileInfo.isFolder());
							break;
						}
						default:
							deleted = false;
							break;
					}
					if (deleted) {
						// Also drop the cached copy
						String cachePath = CachePaths.getCacheDir(op);
						FileUtils.deleteFile(cachePath + fileInfo.getDirectory(), fileInfo.getName());
						if (!isStopped() && !cancelled)
							rtnVal = true;
					}
					break;
				}
				default:
					break;
			}
		}
		return rtnVal;
	}
	
	/**
	 * Deletes the selected items in order, with a start notice (ProcessFile 5) for each item and a
	 * result notice after each successful delete, and stops at the first failure. The closing
	 * notice is ProcessFile 0 on success and ProcessFile 5 with -1 on failure; with three items
	 * and the second failing, it carries index 1, because the break comes before index++.
	 */
	private void deleteFiles(BrowserState browserState) {
		FileItem fileInfo = null;
		boolean isSucc = true;
		int tabCount = browserState.getTabCount();
		int op = browserState.getItemRootType();
		int index = 0;
		for (; index < tabCount && isSucc && !isStopped() && !cancelled; index++) {
			fileInfo = browserState.getTab(index);
			if (fileInfo == null)
				continue;
			sendProgress(5, fileInfo.getName(), true, index, true);
			isSucc = deleteFile(op, fileInfo);
			if (!isSucc)
				break;
			sendProgress(5, fileInfo.getName(), true, index, false);
		}
		// A cancel turns the closing notice into a failure; a stop sends none.
		if (!isStopped()) {
			if (cancelled)
				isSucc = false;
			sendProgress((isSucc ? 0 : 5),
			             ((fileInfo == null) ? "" : fileInfo.getName()), isSucc, index, true);
		}
	}
	
	/**
	 * Renames the single selected item to getNewName. A shown item of the same kind and name,
	 * ignoring case, ends it with a ProcessFile 6 failure that carries the formatted folder_exists
	 * or file_exists text as ExtraInfo, and no finish notice.
	 */
	private void renameFile(BrowserState browserState) {
		FileItem selectedFileInfo = null;
		boolean rtnVal = true;
		if (browserState == null || browserState.getTabCount() != 1)
			rtnVal = false;
		else {
			int op = browserState.getItemRootType();
			selectedFileInfo = browserState.getTab(0);
			if (selectedFileInfo == null)
				rtnVal = false;
			else {
				String newName = browserState.getNewName();
				if (newName == null || newName.length() <= 0)
					rtnVal = false;
				else {
					sendProgress(6, selectedFileInfo.getName(), true, 0, true);
					ArrayList activeFiles = browserState.getShownItems();
					int activeCount = (activeFiles == null) ? 0 : activeFiles.size();
					FileItem fileItem;
					for (int index = 0; index < activeCount; index++) {
						fileItem = (FileItem)activeFiles.get(index);
						if (fileItem == null)
							continue;
						if (fileItem.isFolder() != selectedFileInfo.isFolder())
							continue;
						if (newName.equalsIgnoreCase(fileItem.getName())) {
							int stringId = fileItem.isFolder() ? StringIds.folder_exists : StringIds.file_exists;
							String notification = String.format(service.getString(stringId), newName);
							sendProgressWithInfo(6, selectedFileInfo.getName(), false, 0, false, notification);
							return;
						}
					}
					if (isStopped() || cancelled)
						rtnVal = false;
					else {
						switch (op) {
							case 0:
							case 1: {
								String fromPath = selectedFileInfo.getDirectory();
								String oldFile = selectedFileInfo.getName();
								// A local rename refuses empty parts, a new name equal to the old
								// one ignoring case (so report.txt to REPORT.txt is refused), a
								// missing source, and an existing target of the same kind.
								if (fromPath == null || fromPath.length() <= 0)
									rtnVal = false;
								else if (oldFile == null || oldFile.length() <= 0)
									rtnVal = false;
								else if (newName == null || newName.length() <= 0)
									rtnVal = false;
								else if (oldFile.equalsIgnoreCase(newName))
									rtnVal = false;
								else {
									File oldFile2 = new File(fromPath, oldFile);
									if (!oldFile2.exists())
										rtnVal = false;
									else {
										File newFile = new File(fromPath, newName);
										if (newFile.exists() && oldFile2.isDirectory() == newFile.isDirectory())
											rtnVal = false;
										else
											rtnVal = oldFile2.renameTo(newFile);
									}
								}
								// The item keeps its directory and only takes the new name.
								if (rtnVal)
									selectedFileInfo.setName(newName);
								break;
							}
							case 2:
							case 3:
							case 4: {
								String oldName = selectedFileInfo.getName();
								boolean renamed = false;
								switch (op) {
									case 2: {
										DropboxManager dropboxController = service.getDropboxController();
										if (dropboxController != null) {
											FileMetadata fileMetadata = dropboxController.renameFile(selectedFileInfo.getDirectory(),
											                                                         selectedFileInfo.getName(), newName);
											if (fileMetadata != null && !fileMetadata.isError()) {
												FileListThread.fillFromCloudNode(selectedFileInfo, fileMetadata);
												renamed = true;
											}
										}
										break;
									}
									case 3: {
										BoxFileService boxController = service.getCloudController();
										if (boxController != null) {
											// Box renames by id; its reply gets parentPath so the
											// refreshed item keeps its directory.
											BoxItem boxItem = boxController.renameFile(selectedFileInfo.getId(), selectedFileInfo.isFolder(), newName);
											if (boxItem != null && !boxItem.isError()) {
												boxItem.parentPath = selectedFileInfo.getDirectory();
												FileListThread.fillFromCloudEntry(selectedFileInfo, boxItem);
												renamed = true;
											}
										}
										break;
									}
									default:
										break;
								}
								if (!renamed)
									rtnVal = false;
								else {
									// Drop the cached copy stored under the old name
									String fromPath = CachePaths.getCacheDir(op);
									FileUtils.deleteFile((fromPath + selectedFileInfo.getDirectory()), oldName);
									if (isStopped() || cancelled)
										rtnVal = false;
								}
								break;
							}
							default:
								rtnVal = false;
								break;
						}
					}
				}
			}
		}
		// A ProcessFile 6 outcome is sent, followed by the finish notice only on success; a cancel
		// forces the outcome to failure.
		if (!isStopped()) {
			if (cancelled)
				rtnVal = false;
			sendProgress(6, (selectedFileInfo == null ? "" : selectedFileInfo.getName()), rtnVal, 0, false);
			if (rtnVal)
				sendFinished();
		}
	}
	
	/**
	 * Makes a folder named getNewName in the directory of the single selected item, then rewrites
	 * that item to describe the new folder. A shown folder with the same name, ignoring case, ends
	 * it with a ProcessFile 7 failure carrying folder_exists as ExtraInfo, and no finish notice.
	 */
	private void createFolder(BrowserState browserState) {
		String selectedString = null;
		boolean rtnVal;
		if (browserState == null || browserState.getTabCount() != 1)
			rtnVal = false;
		else {
			int op = browserState.getItemRootType();
			FileItem selectedFileInfo = browserState.getTab(0);
			if (selectedFileInfo == null)
				rtnVal = false;
			else {
				selectedString = browserState.getNewName();
				if (selectedString == null || selectedString.length() <= 0)
					rtnVal = false;
				else {
					sendProgress(7, selectedString, true, 0, true);
					ArrayList activeFiles = browserState.getShownItems();
					int activeCount = (activeFiles == null) ? 0 : activeFiles.size();
					FileItem fileItem;
					for (int index = 0; index < activeCount; index++) {
						fileItem = (FileItem)activeFiles.get(index);
						if (fileItem == null || !fileItem.isFolder() || !selectedString.equalsIgnoreCase(fileItem.getName()))
							continue;
						String notification = String.format(service.getString(StringIds.folder_exists), selectedString);
						sendProgressWithInfo(7, selectedFileInfo.getName(), false, 0, false, notification);
						return;
					}
					if (isStopped() || cancelled)
						rtnVal = false;
					else {
						switch (op) {
							case 0:
							case 1:
								// A true isSubDirectory result makes the creation fail without
								// trying.
								if (FileUtils.isSubDirectory(selectedFileInfo.getDirectory(), selectedString))
									rtnVal = false;
								else {
									rtnVal = FileUtils.createSubDirectory(selectedFileInfo.getDirectory(), selectedString);
									if (rtnVal) {
										String pathStr = FileUtils.appendSlash(selectedFileInfo.getDirectory()) + selectedString;
										File pathFile = new File(pathStr);
										FileListThread.populateFileItem(service, selectedFileInfo, pathFile);
									}
								}
								break;
							case 2:
							case 3:
							case 4:
								rtnVal = createSubFolder(op, selectedFileInfo, selectedString);
								break;
							default:
								rtnVal = false;
								break;
						}
					}
				}
			}
		}
		if (!isStopped()) {
			if (cancelled)
				rtnVal = false;
			sendProgress(7, selectedString, rtnVal, 0, false);
			if (rtnVal)
				sendFinished();
		}
	}
	
	/**
	 * Zips the selected items into getNewName under browserState.getPath() on local root 0. A
	 * same-named item there raises the replace question with the merge option; an answer of 1
	 * counts as failure, while 0 (no clash) or any other answer goes ahead. On success the archive
	 * is added to the tabs, and a ProcessFile 11 success and then the finish notice are sent;
	 * otherwise a ProcessFile 11 failure with the archive name goes out. Returns the outcome, and
	 * false when stopped.
	 */
	private boolean zipFiles(BrowserState browserState) {
		boolean isSucc = true;
		boolean rtnVal = false;
		FileItem zipFileItem;
		String zipName;
		if (browserState != null) {
			int tabCount = browserState.getTabCount();
			if (tabCount > 0) {
				zipName = browserState.getNewName();
				//Check file or folder
				zipFileItem = new FileItem(0);
				zipFileItem.setPath(browserState.getPath(), 0L);
				zipFileItem.setName(zipName);
				if (queryToReplaceFile(browserState, zipFileItem, 0, browserState.getPath(), browserState.getPathId(), true) != 1) {
					String zipFile = FileUtils.appendSlash(browserState.getPath()) + zipName;  //Set Zip file
					ArrayList fileArray = new ArrayList();   //Store filenames
					String srcFolder = null; //Directory Name
					for (int index = 0; index < tabCount; index++) {
						zipFileItem = browserState.getTab(index);
						// A null tab ends the entry list early; the entries before it are still
						// zipped.
						if (zipFileItem == null)
							break;
						fileArray.add(zipFileItem.getName());
						if (srcFolder == null)
							srcFolder = zipFileItem.getDirectory();
					}
					zipper = new ZipUtils();
					boolean zipped;
					if (zipper != null)
						zipped = zipper.zip(zipFile, srcFolder, fileArray, this);
					else
						zipped = false;
					zipper = null;
					DebugLog.log(false, this, "zip: rtnVal=" + zipped);
					if (zipped) {
						zipFileItem = new FileItem(browserState.getItemRootType());
						File zipFile2 = new File(zipFile);
						FileListThread.populateFileItem(service, zipFileItem, zipFile2);
						browserState.addTab(zipFileItem);
						sendProgress(11, "", true, 0, false);
					}
					else
						isSucc = zipped;
				}
				else
					isSucc = false;
			}
			else {
				zipName = null;
				isSucc = false;
			}
		}
		else {
			zipName = null;
			isSucc = false;
		}
		if (!isStopped()) {
			if (cancelled)
				isSucc = false;
			if (isSucc)
				sendFinished();
			else
				sendProgress(11, zipName, isSucc, 0, false);
			rtnVal = isSucc;
		}
		return rtnVal;
	}
	
	/**
	 * Progress callback from ZipUtils for zip (11) and unzip (12). A negative processedSize is the end
	 * notice and carries no sizes. Returning false asks the zipper to stop once the thread is
	 * stopped or cancelled. Here the parameter currentFile hides the field of the same name.
	 */
	@Override
	public final boolean onProgress(boolean isZip, String currentFile, long size, long processedSize) {
		boolean isSuccess = true;
		DebugLog.log(false, this, "onZipFileNotify: zip=" + isZip + ", fileName=" + currentFile + ", lSize=" + size + ", lProcessSize=" + processedSize);
		Bundle bundle = new Bundle();
		bundle.putInt("ProcessFile", (isZip ? 11 : 12));
		bundle.putString("ProcessFileName", currentFile);
		bundle.putBoolean("FileProcessing", (processedSize >= 0));
		if (processedSize >= 0) {
			bundle.putLong("ZipFileSize", size);
			bundle.putLong("ZipSize", processedSize);
		}
		FileExplorerServiceManager.sendBroadcast(service, 4, (processedSize >= 0) ? 0 : -1, bundle);
		return isStopped() || cancelled ? false : isSuccess;
	}
	
	/**
	 * Per-path check on a full path such as /sdcard/out/a.txt, split at the last '/' into
	 * /sdcard/out and a.txt. A same-named local item there raises the replace question with the
	 * merge option, and an answer of 1 returns false so the path is skipped; while result is 2 or
	 * the name is null, it returns true without asking.
	 */
	@Override
	public final boolean shouldProcess(String fileName) {
		boolean rtnVal = true;
		if (fileName != null && result != 2) {
			//Check file or folder:
			FileItem withFileInfo = new FileItem(0);
			String destPath = fileName.substring(0, fileName.lastIndexOf("/"));
			String destFile = fileName.substring(fileName.lastIndexOf("/") + 1);
			withFileInfo.setPath(destPath, 0L);
			withFileInfo.setName(destFile);
			// A null browserState makes queryToReplaceFile check the disk rather than the shown
			// listing.
			if (queryToReplaceFile(null, withFileInfo, 0, destPath, 0L, true) == 1)
				rtnVal = false;
		}
		return rtnVal;
	}
	
	/**
	 * Returns local paths for all selected items, downloading cloud items without a valid cache
	 * into browserState.getPath(), or returns null. Null comes from a stop, a cancel, a failed
	 * download, or a list shorter than the selection: with three items and a null second tab, the
	 * loop breaks after one path, and 1 is not 3.
	 */
	private ArrayList collectFilePaths(BrowserState browserState) {
		boolean rtnVal;
		ArrayList fileNames;
		int tabCount;
		if (browserState != null && (tabCount = browserState.getTabCount()) > 0) {
			fileNames = new ArrayList();
			int op = browserState.getItemRootType();
			for (int index = 0; index < tabCount && !cancelled; index++) {
				if (isStopped())
					return null;
				// The field is set so that onDownloadProgress reports the name and size of the file being
				// downloaded.
				currentFile = browserState.getTab(index);
				if (currentFile == null)
					break;
				String filePath; //Set filename
				switch (op) {
					case 0:
					case 1:
						filePath = currentFile.getFullPath();
						break;
					case 2:
					case 3:
					case 4:
						filePath = FileUtils.appendSlash(browserState.getPath()) + currentFile.getName();
						if (!isCacheValid(op, currentFile)) {
							DebugLog.log(false, this, "name=" + currentFile.getName() + ", fileId=" + currentFile.getId());
							if (!isStopped() && !cancelled) {
								onDownloadProgress(0L);
								boolean downloaded = transferToDestination(op, currentFile, browserState.getPath(), currentFile.getName());
								if (isStopped())
									return null;
								if (downloaded && !cancelled)
									break;
								// The failure notice goes out and the whole list is abandoned.
								onDownloadProgress(-1L);
								return null;
							}
						}
						break;
					default:
						filePath = null;
						break;
				}
				if (filePath != null)
					fileNames.add(filePath);
			}
			rtnVal = !cancelled && (fileNames.size() == tabCount);
		}
		else {
			rtnVal = false;
			fileNames = null;
		}
		if (!rtnVal)
			fileNames = null;
		return fileNames;
	}
	
	/**
	 * Stores the link in the item's shared link; for Box, unsharing (isShared false) clears it. The
	 * loop stops at the first failure, and the finish notice needs every item to succeed.
	 */
	private void fetchFileUrls(BrowserState browserState, boolean isShared) {
		FileItem fileInfo;
		boolean isSucc = true;
		int tabCount = browserState.getTabCount();
		int op = browserState.getItemRootType();
		for (int index = 0; index < tabCount && isSucc && !isStopped() && !cancelled; index++) {
			fileInfo = browserState.getTab(index);
			if (fileInfo == null)
				continue;
			sendProgress((isShared ? 13 : 14), fileInfo.getName(), true, index, true);
			switch (op) {
				case 2: {
					DropboxManager dropboxController = service.getDropboxController();
					if (dropboxController != null) {
						// Dropbox returns the link as a string; null counts as failure.
						String fileUrl = dropboxController.shareFile(fileInfo.getDirectory(), fileInfo.getName());
						if (fileUrl != null) {
							fileInfo.setSharedLink(fileUrl);
							isSucc = true;
							break;
						}
					}
					isSucc = false;
					break;
				}
				case 3: {
					isSucc = false;
					BoxFileService boxController = service.getCloudController();
					if (boxController != null) {
						// Box shares or unshares by id according to isShared.
						BoxItem boxItem = boxController.shareFile(fileInfo.getId(), fileInfo.isFolder(), isShared);
						if (boxItem != null) {
							fileInfo.setSharedLink(isShared ? boxItem.sharedLink : null);
							isSucc = true;
						}
					}
					break;
				}
				default:
					break;
			}
			// A stop ends the task without the item's outcome notice; a cancel turns that notice
			// into a failure.
			if (isStopped())
				return;
			if (cancelled)
				isSucc = false;
			sendProgress((isShared ? 13 : 14), fileInfo.getName(), isSucc, index, false);
		}
		if (!isStopped() && !cancelled && isSucc)
			sendFinished();
	}
	
	/**
	 * Joins one 'name: link' line per selected tab with CRLF, stopping at the first null tab, so
	 * two items give a.txt: L1 then b.txt: L2. The text is offered through a share chooser started
	 * from the task's activity. The finish notice is sent even when there was nothing to share or
	 * no activity.
	 */
	private void shareFileInfo(BrowserState browserState) {
		String text = null;
		if (browserState != null) {
			int tabCount = browserState.getTabCount();
			if (tabCount > 0) {
				for (int index = 0; index < tabCount; index++) {
					FileItem fileItem = browserState.getTab(index);
					if (fileItem == null)
						break;
					String line = fileItem.getName() + ": " + fileItem.getSharedLink();
					if (text != null)
						line = text + "\r\n" + line;
					text = line;
				}
			}
		}
		if (text != null) {
			Activity activity = browserState.getActivity();
			if (activity != null) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				// FLAG_ACTIVITY_NEW_TASK lets the chooser start as its own task.
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				shareIntent.putExtra(Intent.EXTRA_TEXT, text);
				shareIntent.setType("text/plain");
				Intent intent = Intent.createChooser(shareIntent, service.getString(StringIds.share_via));
				activity.startActivity(intent);
			}
		}
		sendFinished();
	}
}
