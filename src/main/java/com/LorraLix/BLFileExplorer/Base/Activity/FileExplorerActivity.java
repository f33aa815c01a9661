/*
 * Shows one storage root's folder as a sorted list with a path bar, and turns taps, long presses
 * and dialog choices into jobs on a BrowserState that service runs. A folder change goes
 * openFolder → service.listFolder → event 5 (onFolderLoaded reads and prepares the list) → event
 * 6, where onEvent commits pendingFolder, pendingFileList and the sorted row order as
 * currentFolder, items and sortedIndices. File jobs go out through submitSelection, and their
 * progress returns as event 4 to handleProcessFile, which drives the progress overlay and patches
 * items in place. viewState records which of these is running; Back and the options menu branch on
 * it, and the panel setters reset it. Cloud roots first connect through changeRootFolder, with
 * results in event 3 and, for OAuth logins, event 9 or onResume.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.LorraLix.BLFileExplorer.Base.ActivityLayouts;
import com.LorraLix.BLFileExplorer.Base.DialogIcons;
import com.LorraLix.BLFileExplorer.Base.LayoutIds;
import com.LorraLix.BLFileExplorer.Base.StringIds;
import com.LorraLix.BLFileExplorer.Base.adapter.DialogListAdapter;
import com.LorraLix.BLFileExplorer.Base.about.AboutInfo;
import com.LorraLix.BLFileExplorer.Base.cache.AppConfig;
import com.LorraLix.BLFileExplorer.Base.cache.BrowserState;
import com.LorraLix.BLFileExplorer.Base.cache.CachePaths;
import com.LorraLix.BLFileExplorer.Base.cache.FileItem;
import com.LorraLix.BLFileExplorer.Base.cache.PathNode;
import com.LorraLix.BLFileExplorer.Base.cache.PathSlots;
import com.LorraLix.BLFileExplorer.Base.file.FileUtils;
import com.LorraLix.Common.Library.util.VersionInfo;
import com.LorraLix.Common.Library.log.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * File browser screen. It lists one root at a time and sends jobs to service. Results come
 * back through onEvent.
 */
public class FileExplorerActivity extends FileListActivity implements AbsListView.OnScrollListener
{
  // Identifiers of the root-level navigation views
  private static final int[] clickableViewIds = { LayoutIds.topTitleButton, LayoutIds.topUseButton };

  /**
   * View states kept in viewState. Normal mode allows the options menu and going up on Back. The
   * other states mark a running connect, folder listing, list preparation or file job, and
   * onKeyDown cancels or swallows Back for each.
   */
  private static final int viewNormalMode = 0;
  private static final int viewConnectStorage = 1;
  private static final int viewListFolder = 2;
  private static final int viewLoadFile = 3;
  private static final int viewProcessFile = 4;

  /**
   * Set by the panel setters, openFolder, onFolderLoaded and changeRootFolder. It returns to
   * normal mode when a panel hides, through resetViewState, or after an empty login field.
   * onCreateOptionsMenu builds a menu only in normal mode.
   */
  int viewState = viewNormalMode;

  // Cached path nodes for each root storage type
  private PathSlots rootCache = null;
  /**
   * Root type of the list shown. It stays -1 until the first listing is committed in event 6, and
   * changeRootFolder uses -1 to tell a first start from a switch. Root 1 is never stored here,
   * because changeRootFolder lists it as root 0.
   */
  int rootType = -1;
  /**
   * Path node chain of the folder shown; null until the first commit. Code that builds jobs reads
   * it directly, so those paths need a listed folder first.
   */
  PathNode currentFolder = null;
  
  // Pending navigation target while a folder is being loaded
  int pendingRootType = -1;
  /**
   * Folder being listed. openFolder and reloadFolder set it, it is read when the listing or
   * preparation finishes, and the end of event 6 clears it.
   */
  private PathNode pendingFolder = null;
  /**
   * Items read for pendingFolder. They become items on a successful event 6 and are dropped after
   * event 6 either way.
   */
  private ArrayList pendingFileList = null;

  // Name of the folder to scroll to after navigating up
  private String previousFolderName = null;  
  
  /**
   * Set only while the progress panel is visible. handleProcessFile, updateProgress and
   * showSimpleProgress use it.
   */
  private ViewGroup overlayGroup = null; // Root view of the progress overlay
  
  // Clipboard and dialog state holders
  BrowserState clipboard = null;
  /**
   * Items the current action works on. collectCheckedItems, a tap, a long press or new-folder
   * builds it. Menu builders read it to enable entries, and job starters set its operation and
   * hand it to service. Copy and cut move it into clipboard and clear it.
   */
  BrowserState selection = null;
  /**
   * Filled from a replace prompt (job type 8). Building dialog 10 consumes it and sets it back to
   * null.
   */
  private ReplaceDialogState replaceInfo = null;
  /**
   * Properties text for dialog 11, set by job types 9 and 10.
   */
  private String dialogInfo = null;
  
  /**
   * True only while a root 3 login with account and password runs. onLoginFinished drops that
   * connection on failure, and clears the flag after any result except the OAuth wait.
   */
  boolean disconnectBoxOnFailure = false;
  
  /**
   * Set on the first Back that nothing else handles. That press goes to the superclass. Every
   * later unhandled Back is consumed, because nothing in this class clears the flag.
   */
  private boolean backPressed = false;
  /**
   * True while a root 2 login waits for its OAuth callback. processOAuthCallback accepts a
   * callback only while it is set. onResume checks it before building a callback from the current
   * intent's data.
   */
  private boolean waitingOAuth = false;
  
  /**
   * Builds the file-action menu (dialog 3) from selection, clipboard, rootType and the list. For
   * each row added, results receives the action index that row stands for, because the install and
   * links rows are left out in some cases. Example: one long-pressed non-apk item on root 0 gives
   * rows for indices 0, 3, 4, 5, 6 and 7, so the second row is index 3 (open as). The zip entry
   * also sets selection's operation and, for unzip, its target path.
   */
  private DialogListAdapter buildFileActionAdapter(ArrayList results)
  {
    final DialogListAdapter adapter = new DialogListAdapter(this);
    
    // Labels by action index. Entries 0 and 7 get new labels below, and the index order must match
    // onFileActionSelected.
    final int[] stringIds = {StringIds.actionProperties, StringIds.actionInstall, StringIds.actionLinks, StringIds.actionOpenAs, StringIds.actionOperations, StringIds.actionSend, StringIds.actionNewFolder, StringIds.actionZip};
    for(int i=0; i<stringIds.length; i++)
    {
      boolean ignore = false;
      boolean enabled = false;
      switch(i)
      {
      case 0:
        // Properties are offered for checked-item selections, and for a single long-pressed item. The
        // label depends on whether the local root is shown.
        if (selection != null)
        {
          switch(selection.getOrigin())
          {
          case 0:
            stringIds[0] = (rootType == 0 ? StringIds.actionStorageInfo : StringIds.actionAccountInfo);
            enabled = true;
            break;
          // A long press qualifies only with one item. A tap (origin 1) or a file-action selection
          // leaves properties disabled.
          case 2:
            if (selection.getTabCount() == 1) enabled = true;
            break;
          default:
            break;
          }
        }
        break;
      case 1:
        // Install is shown only for a single item whose extension is apk, and it is then enabled.
        ignore = true;
        if ((selection != null) && (selection.getTabCount() == 1))
        {
          FileItem item = selection.getTab(0);
          if ((item != null) && "apk".equals(item.getExtension()))
          {
            ignore = false;
            enabled = true;
          }
        }
        break;
      case 2:
        // Share links exist only on roots 2 and 3. On any other root the row is left out.
        switch (rootType)
        {
        case 2:
        case 3:
          if ((selection != null) && (selection.getTabCount() > 0)) enabled = true;
          break;
        default:
          ignore = true; break;
        }
        break;
      case 3:
        // Open as needs one readable item without isFolder.
        if ((selection != null) && (selection.getTabCount() == 1))
        {
          FileItem item = selection.getTab(0);
          if ((item != null) && (!item.isFolder()) && (item.isReadable())) enabled = true;
        }
        break;
      case 4:
        // Operations is enabled when clipboard, list or selection holds anything, because its
        // submenu also covers paste and select all.
        if (((clipboard != null) && (clipboard.getTabCount() > 0)) || ((listAdapter != null) && (listAdapter.getCount() > 0)) || ((selection != null) && (selection.getTabCount() > 0)))
          enabled = true;
        break;
      case 5:
        // Send needs at least one item, and every item must be readable and not a folder. One
        // failing item disables it.
        if (selection != null)
        {
          int count = selection.getTabCount();
          if (count > 0)
          {
            enabled = true;
            for (int j=0; j<count; j++)
            {
              FileItem item = selection.getTab(j);
              if ((item == null) || (item.isFolder()) || (!item.isReadable()))
              {
                enabled = false; break;
              }
            }
          }
        }
        break;
      case 6:
        // New folder is enabled only for a checked-items selection, which the title bar's use
        // button builds.
        if ((selection != null) && (selection.getOrigin() == 0)) enabled = true;
        break;
      case 7:
        {
          // Zip and unzip work only on root 0. When the single item is null or has a null name,
          // actionId stays -1 and the row stays disabled with the zip label.
          int actionId = -1;
          if ((rootType == 0) && (selection != null) && (selection.getTabCount() > 0))
          {
            // Operation 10 is set first and kept for zip. onFileActionSelected reads it to open
            // the zip-name dialog 12 instead of starting the job.
            selection.setOperation(10);
            // A single item with no extension, such as a folder, is zipped too.
            if (selection.getTabCount() <= 1)
            {
              FileItem item = selection.getTab(0);
              if (item != null)
              {
                String name = item.getName();
                if (name != null)
                {
                  int pos = name.lastIndexOf(".");
                  if (pos != -1)
                  {
                    String fileType = name.substring(pos + 1);
                    // A single .zip item switches to unzip: operation 11, with the target set to
                    // the current folder plus the name without its extension. So "photos.zip"
                    // unzips into a "photos" folder in the current folder.
                    if ((fileType != null) && (fileType.equalsIgnoreCase("zip")))
                    {
                      selection.setOperation(11);
                      selection.setPath(new StringBuilder().append(FileUtils.appendSlash(currentFolder.getPath())).append(name.substring(0, pos)).toString(), -1L);
                      actionId = StringIds.actionUnzip;
                    }
                    else actionId = StringIds.actionZip;
                  }
                  else actionId = StringIds.actionZip;
                }
              }
            }
            else actionId = StringIds.actionZip;
          }
          if (actionId > 0)
          {
            stringIds[i] = actionId;
            enabled = true;
          }
        }
        break;
      default: 
        break;
      }
      if (!ignore)
      {
        // results and the adapter rows grow together, so dialog row n maps to results.get(n).
        if (results != null) results.add(Integer.valueOf(i));
        adapter.addItem(0, stringIds[i], enabled);
      }
    }
    return adapter;
  }
  
  /**
   * The origin marks where the selection came from: 0 checked items, 1 tap, 2 long press, -1 file
   * actions and new folder.
   */
  private BrowserState createSelection(int origin, int itemRootType, FileItem item)
  {
    // No shown-folder data is set yet; submitSelection stamps that when the job is sent.
    final BrowserState data = new BrowserState();
    data.setActivity(this);
    data.setOrigin(origin);
    data.setItemRootType(itemRootType); 
    if (item != null) data.addTab(item);
    return data;
  }
  
  /**
   * Maps a directory to the path a job should use. Roots 0 and 1 keep the path as is, and roots 2
   * to 4 get the cache folder of that root in front. Any other root gives null, and callers then
   * start nothing.
   */
  private static String prependCacheDir(int rootType, String relativePath)
  {
    switch(rootType)
    {
    case 0:
    case 1:
      return relativePath;
    case 2:
    case 3:
    case 4:
      return new StringBuilder().append(CachePaths.getCacheDir(rootType)).append(relativePath).toString();
    default: return null;
    }
  }
  
  /**
   * Starts a file job (operation 1) with the file's directory on the given root. The MIME type travels
   * in the job's mimeType. An unknown root starts nothing.
   */
  private void startFileAction(int rootType, FileItem item, String mimeType)
  { 
    final BrowserState data = createSelection(-1, rootType, item);
    if (data != null)
    {
      String path = prependCacheDir(rootType, item.getDirectory());
      if (path != null)
      {
        // The overlay is shown before the job is sent, because handleProcessFile ignores events
        // while overlayGroup is null.
        setPanelMode(true, viewProcessFile);
        data.setOperation(1);
        data.setPath(path, -1L);
        data.setMimeType(mimeType);
        submitSelection(data);
      }
    }
  }
  
  /**
   * Fills the progress overlay for a transfer or zip job from two byte counts in bundle. A total
   * of zero or less means the size is not known yet, so the simple spinner layout is shown.
   * Otherwise the detail layout gets a percent, a bar and both sizes scaled to one unit. Example:
   * total 3145728 and done 1048576 give 33 percent and 1.00/3.00 with the megabyte unit.
   * overlayGroup must be non-null.
   */
  private void updateProgress(Bundle bundle, String fileName, String totalSizeKey, String doneSizeKey, int textId)
  {
    // The counts are held as floats so that the unit division below keeps fractions for the
    // two-decimal display.
    final float fileSize = bundle.getLong(totalSizeKey, 0L);
    final float currentSize = bundle.getLong(doneSizeKey, 0L);
    final boolean isPreparing = (fileSize <= 0);
    showSimpleProgress(isPreparing);
    final ViewGroup view = (ViewGroup) overlayGroup.findViewById(isPreparing ? LayoutIds.progressSimpleLayout : LayoutIds.progressDetailLayout);
    if (view != null)
    {
      final String msg = String.format(getString(textId), fileName);
      TextView textView = (TextView) view.findViewById(isPreparing ? LayoutIds.progressMessage : LayoutIds.progressDetailMessage);
      if (textView != null) textView.setText(msg);
      if (!isPreparing)
      {
        String unit;
        float totalSize = fileSize;
        float size = currentSize;
        // The percent comes from the raw byte counts before scaling and is cut down to an int, so
        // 999 of 1000 bytes shows 99.
        int progress = (int)(100.0F * size / totalSize);
        if (totalSize < 1024)
        {
          // The singular unit is used only for a one-byte total, because totals of zero or less
          // never reach this branch.
          unit = getString(fileSize <= 1 ? StringIds.unitByte : StringIds.unitBytes);
        }
        else if (totalSize < (1024 * 1024))
        {
          unit = getString(StringIds.unitKb);
          size /= 1024;
          totalSize /= 1024;
        }
        else if (totalSize < (1024 * 1024 * 1024))
        {
          unit = getString(StringIds.unitMb);
          size /= (1024 * 1024);
          totalSize /= (1024 * 1024);
        }
        else
        {
          unit = getString(StringIds.unitGb);
          size /= (1024 * 1024 * 1024);
          totalSize /= (1024 * 1024 * 1024);
        }
        ProgressBar pb = (ProgressBar) view.findViewById(LayoutIds.progressBar);
        if (pb != null) pb.setProgress(progress);
        textView = (TextView) view.findViewById(LayoutIds.progressPercent);
        if (textView != null) textView.setText(new StringBuilder().append(progress).append("%").toString());
        textView = (TextView) view.findViewById(LayoutIds.progressSize);
        if (textView != null) textView.setText(String.format("%.2f/%.2f %s", size, totalSize, unit));
      }
    }    
  }

  /**
   * Static entry point that puts the screen back in normal mode without hiding a panel, which lets
   * the options menu open again.
   */
  static void resetViewState(FileExplorerActivity activity)
  {
    activity.viewState = viewNormalMode;
  }

  /**
   * Rename needs exactly one selected item and a non-empty name. It runs as job 6 with the new
   * name in newName.
   */
  static void renameSelection(FileExplorerActivity activity, View view)
  {
    if ((view != null) && (activity.selection != null) && (activity.selection.getTabCount() == 1) && (activity.selection.getTab(0) != null))
    {
      EditText text = (EditText) view.findViewById(LayoutIds.nameEdit);
      if (text != null)
      {
        String name = text.getText().toString();
        if ((name != null) && (name.length() > 0))
        {
          // Panel and mode are set before the job is sent, so that the first event 4 finds
          // overlayGroup set.
          activity.setPanelMode(true, viewProcessFile);
          activity.selection.setOperation(6);
          activity.selection.setNewName(name);
          activity.submitSelection(activity.selection);
        }
        else activity.showToast(activity.getString(StringIds.errorEmptyName));
      }
    }
  }

  /**
   * Takes the login dialog's fields for pendingRootType. An empty account or password gives a
   * toast and normal mode without contacting service. Otherwise the connect overlay is shown and
   * the result comes back as event 3.
   */
  static void loginWithAccount(FileExplorerActivity activity, String account, String password)
  {
    if ((account != null) && (account.length() > 0))
    {
      if ((password != null) && (password.length() > 0))
      {
        // A Box login marks disconnectBoxOnFailure, so that a failure drops the root 3 connection in
        // onLoginFinished.
        if (activity.pendingRootType == 3) activity.disconnectBoxOnFailure = true;
        activity.setPanelMode(true, viewConnectStorage);
        activity.service.connectWithAccount(activity.pendingRootType, account, password);
      }
      else
      {
        activity.showToast(activity.getString(StringIds.errorEmptyPassword));
        activity.viewState = viewNormalMode;
      }
    }
    else
    {
      activity.showToast(activity.getString(StringIds.errorEmptyAccount));
      activity.viewState = viewNormalMode;
    }
  }
  
  /**
   * Adds or updates one row after a job, but only for an item whose type and directory (ignoring
   * case) match the shown folder; any other item is ignored. The item's checked mark is cleared
   * first.
   */
  private void addFileInfo(FileItem item)
  {
    DebugLog.log(false, this, "addFileInfoToArray");
    if ((item == null) || (currentFolder.type != item.getType()) || !currentFolder.getPath().equalsIgnoreCase(item.getDirectory())) return;
    
    if ((item != null) && (currentFolder.type == item.getType()) && (currentFolder.getPath().equalsIgnoreCase(item.getDirectory())))
    {
      DebugLog.log(false, this, "addFileInfoToArray - 1");
      item.setSelected(false);
      final int count = items.size();
      for (int i=0; i<count; i++)
      {
        final FileItem fileInfo = (FileItem) items.get(i);
        // An entry with the same name (ignoring case) and the same isFolder flag is updated in
        // place. A new item is appended, and its row is appended at the end of the list, not
        // sorted.
        if ((fileInfo != null) && (fileInfo.isFolder() == item.isFolder()) && (fileInfo.getName().equalsIgnoreCase(item.getName())))
        {
          item.copyTo(fileInfo);
          listAdapter.refresh();
          return;
        }
      }

      items.add(item);
      sortedIndices.add(Integer.valueOf(items.size() - 1));
      listAdapter.refresh();
      // For a first row, refreshListState(false) swaps the empty view for the list without
      // scrolling.
      refreshListState(false);
    }
  }

  /**
   * Shows or hides the busy panel used while a folder is listed or prepared. While shown, it has
   * this activity as click listener, which makes the panel take the taps on it.
   */
  private void setPanelVisible(boolean isVisible)
  {
    final ViewGroup panel = (ViewGroup) findViewById(LayoutIds.busyPanel);
    if (panel != null)
    {
      if (isVisible)
      {
        panel.setBackgroundResource(DialogIcons.panelBackground);
        TextView textView = (TextView) panel.findViewById(LayoutIds.busyPanelText);
        if (textView != null) textView.setText(StringIds.msgPleaseWait);
        panel.setOnClickListener(this);
      }
      panel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
      // Hiding either panel returns the screen to normal mode (the progress panel leaves a running
      // listing's state), which re-enables the options menu and normal back handling.
      if (!isVisible) viewState = viewNormalMode;
    }
  }

  /**
   * Shows or hides the progress overlay for connects and file jobs. overlayGroup points at the
   * overlay only while it is shown, and handleProcessFile and showSimpleProgress test that.
   * Showing always starts in the simple layout and sets viewState to mode. A connect shows the
   * connect label followed by the name of root pendingRootType.
   */
  private void setPanelMode(boolean isVisible, int mode)
  {
    final ViewGroup progressbar = (ViewGroup) findViewById(LayoutIds.progressPanel);
    if (progressbar != null)
    {
      overlayGroup = (isVisible ? progressbar : null);
      if (isVisible)
      {
        showSimpleProgress(true);
        viewState = mode;
        switch(viewState)
        {
        case viewConnectStorage:
          if (overlayGroup != null)
          {
            final TextView textView = (TextView) overlayGroup.findViewById(LayoutIds.progressMessage);
            if (textView != null)
            {
              String text = getString(StringIds.buttonConnect);
              switch(pendingRootType)
              {
              case 2: text = new StringBuilder().append(text).append(" ").append(getString(StringIds.dropboxName)).toString(); break;
              case 3: text = new StringBuilder().append(text).append(" ").append(getString(StringIds.boxName)).toString(); break;
              case 4: text = new StringBuilder().append(text).append(" ").append(getString(StringIds.ftpName)).toString(); break;
              default: break;
              }
              textView.setText(text);
            }
          }
          break;
        default:
          {
            TextView textView = (TextView) progressbar.findViewById(LayoutIds.progressMessage);
            if (textView != null) textView.setText(StringIds.msgPleaseWait);
          }
          break;
        }
        progressbar.setOnClickListener(this);
      }
      progressbar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
      // A listing started meanwhile (a cloud connect opens its root) keeps its state, so Back
      // cancels it; the busy panel ends that state.
      if (!isVisible && (viewState != viewListFolder)) viewState = viewNormalMode;
    }    
  }
  
  /**
   * Handles event 3 for pendingRootType: -1 is failure and 0 is success. A success with code -994
   * means an OAuth step is still to come, so the overlay stays and waitingOAuth is set. A plain
   * success opens the root through changeRootFolder, which now finds it connected, and saves the
   * connection. Every other path clears both login flags and hides the overlay.
   */
  private boolean onLoginFinished(int result, Bundle bundle)
  {
    switch(result)
    {
    // Failure: for a Box login with an account the connection is dropped first. The
    // error code then picks a prefix for the message. With a null bundle no toast is shown.
    case -1:
      if (disconnectBoxOnFailure) service.disconnect(3);
      setPanelVisible(false);
  
      if (bundle != null)
      {
        // For roots 2 and 3, codes -999 to -996 put a cause in front of the message. Root 4 gets
        // only the generic message, and any other root leaves msg null, so no toast appears.
        int errorCode = bundle.getInt("ErrorCode", 0);
        String msg = null;
        switch(pendingRootType)
        {
        case 2:
        case 3:
          {
            int nameId = (pendingRootType == 2 ? StringIds.dropboxName : StringIds.boxName);
            msg = String.format(getString(StringIds.errorConnectFailed), getString(nameId));
            switch(errorCode)
            {
            case -999: msg = new StringBuilder().append(getString(StringIds.errorTimeout)).append(", ").append(msg).toString(); break;
            case -998: msg = new StringBuilder().append(getString(StringIds.errorAuthFailed)).append(", ").append(msg).toString(); break;
            case -997: msg = new StringBuilder().append(getString(StringIds.errorAccessDenied)).append(", ").append(msg).toString(); break;
            case -996: msg = new StringBuilder().append(getString(StringIds.errorServerFailed)).append(", ").append(msg).toString(); break;
            default: break;
            }
          }
          break;
        case 4:
          msg = String.format(getString(StringIds.errorConnectFailed), getString(StringIds.ftpName));
          break;
        default:
          break;
        }
        showToast(msg);
      }
      break;
    case 0:
      if ((bundle != null) && (bundle.getInt("ErrorCode", 0) == -994))  // Login continues through an OAuth callback URL
      {
        DebugLog.log(false, this, "loginNetStorageNotify: wait for login callback URL");
        waitingOAuth = true;
        return true;
      }
      // This runs before the overlay is hidden below. It starts a listing that sets
      // viewListFolder, and the hide keeps that state.
      changeRootFolder(pendingRootType);
      service.saveConnection(pendingRootType);    
      break;
    default:
      break;
    }
    
    waitingOAuth = false;
    disconnectBoxOnFailure = false;
    
    setPanelMode(false, -1);
    return true;
  }  
  
  /**
   * Starts listing path on rootType and returns false only for a null path. Any earlier listing is
   * cancelled and the busy panel is shown; the answer comes back as event 5. When going up within
   * the same root, previousFolderName gets the name of the folder being left. Example: from root →
   * a → b to root → a the walk stops on b, and jumping straight to root picks a.
   */
  private boolean openFolder(int rootType, PathNode path)
  {
    if (path == null) return false;
    
    stopLoading();
    setPanelVisible(true);
    if ((rootType == this.rootType) && !path.matches(currentFolder))
    {
      previousFolderName = null;
      if ((currentFolder != null) && (path.count() < currentFolder.count()))
      {
        PathNode node = currentFolder;
        int index = path.count();
        if (index >= 0)
        { // Find the folder that is left so the list can scroll back to it
          while((index > 0) && (node != null))
          {
            node = node.next;
            index --;
          }
          if ((index <= 0) && (node != null)) previousFolderName = node.name;
        }
      }
      DebugLog.log(false, this, "mPrevFolderName=" + previousFolderName);
    }
  
    // The target stays pending. rootType and currentFolder change only when event 6 commits, so a
    // failed or cancelled listing leaves the old folder shown.
    pendingRootType = rootType;
    pendingFolder = path;
    DebugLog.log(false, this, "mTempPath=" + pendingFolder.getPath());
    
    service.listFolder(pendingRootType, pendingFolder);
    viewState = viewListFolder;
    return true;    
  }
  
  /**
   * Finishes a pending root 2 OAuth login from event 9 or onResume, and returns false only when no
   * login was waiting. The callback must name pendingRootType or give -1, hold a non-empty URL,
   * and be for root 2; its oauth_verifier query value then goes to service. Every other case,
   * including -1, counts as failure. Success saves the connection and connects again. Failure
   * disconnects a cloud root and reports code -995 through onLoginFinished.
   */
  private boolean processOAuthCallback(Bundle bundle)
  {        
    DebugLog.log(false, this, "processOAuthCallbackUrlNotify: start");
    // Only the first callback of a pending login counts; a later one (the same URI again on a
    // resume, or a second broadcast) would end the finished login as failed and drop its tokens.
    if (!waitingOAuth) return false;
    // The flag is cleared at once, so even a failing callback ends the wait.
    waitingOAuth = false;
    boolean result = false;
    if (bundle != null)
    {
      int rootType = bundle.getInt("OAuthRootType", -1);
      if ((rootType == pendingRootType) || (rootType == -1))
      {
        String callbackUrl = bundle.getString("OAuthCallbackUrl");
        if ((callbackUrl != null) && (callbackUrl.length() > 0))
        {
          Uri uri = Uri.parse(callbackUrl);
          switch(rootType)
          {
          case 2:
            result = service.setOAuthVerifier(uri.getQueryParameter("oauth_verifier"));
            break;
          default:
            break;
          }
        }
      }
    }
    if (result)
    {
      service.saveConnection(pendingRootType);
      service.connect(pendingRootType);
    }
    else
    {
      if (pendingRootType >= 2) service.disconnect(pendingRootType);
      Bundle data = new Bundle();
      data.putInt("ErrorCode", -995);
      onLoginFinished(-1, data);
    }
    DebugLog.log(false, this, "processOAuthCallbackUrlNotify: stop");
    return true;  
  }  
  
  /**
   * Stamps the job with the current root, folder path, folder id and shown items before handing
   * it to service. currentFolder must not be null.
   */
  private boolean submitSelection(BrowserState data)
  {
    boolean result = false;
    if (data != null)
    {
      data.setShownRootType(rootType);
      data.setShownPath(currentFolder.getPath());
      data.setShownFolderId(currentFolder.getFolderId());
      data.setShownItems(items);
      result = service.process(data);
    }
    return result;      
  }
  
  /**
   * Returns null for an empty selection, so dialog 13 is not built. On root 3, tabs without a
   * shared link set hasFile and the others set hasFolder. Root 2 hides share and unshare and always
   * enables send links.
   */
  private DialogListAdapter buildCloudActionAdapter(ArrayList results)
  {
    final DialogListAdapter adapter = new DialogListAdapter(this);
    final int[] stringIds = {StringIds.cloudActionShare, StringIds.cloudActionUnshare, StringIds.cloudActionSendLinks};
    
    if ((selection == null) || (selection.getTabCount() <= 0)) return null;
    else
    {
      final int size = selection.getTabCount(); 
      boolean ignore;
      boolean enabled;
      boolean hasFile = false;
      boolean hasFolder = false;
      switch(rootType)
      {
      case 3:
        for (int j=0; j<size; j++)
        {
          FileItem item = selection.getTab(j);
          if (item != null)
          {
            if (item.getSharedLink() == null) hasFile = true;
            else hasFolder = true;
          }
        }
        break;
      default:
        break;
      }
      
      // Example on root 3 with one shared and one unshared item: hasFile and hasFolder are both
      // true, so share and unshare are enabled and send links is not, because send links needs
      // every item to be shared.
      for (int i=0; i<stringIds.length; i++)
      {
        ignore = false;
        switch(i)
        {
        case 0:
          enabled = hasFile;
          if (rootType == 2) ignore = true;
          break;
        case 1:
          enabled = hasFolder;
          if (rootType == 2) ignore = true;
          break;
        case 2:
          enabled = (hasFolder && !hasFile);
          if (rootType == 2) enabled = true;
          break;
        default:
          enabled = false;
          break;
        }
        if (!ignore)
        {
          if (results != null) results.add(Integer.valueOf(i));
          adapter.addItem(0, stringIds[i], enabled);
        }
      }
    }
    return adapter;  
  }  

  static void openStorageWebsite(FileExplorerActivity activity)
  {
    String site;
    switch(activity.pendingRootType)
    {
    case 2: site = "www.dropbox.com"; break;
    case 3: site = "www.box.net"; break;
    default: return;
    }
    String url = (!site.startsWith("http://") && !site.startsWith("https://")) ? "http://" + site : site;
    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  /**
   * index is an action index as in buildFileActionAdapter, not a dialog row. Actions that start a
   * job show the progress overlay first. The others open a follow-up dialog.
   */
  static void onFileActionSelected(FileExplorerActivity activity, int index)
  {
    switch(index)
    {
    case 0:
      {
        int type = activity.rootType;
        BrowserState data = activity.selection;
        if (data != null)
        {
          switch(data.getOrigin())
          {
          // Checked items (origin 0) are sent as operation 9, a single long-pressed item as
          // operation 8. Any other origin does nothing.
          case 0:
            activity.setPanelMode(true, viewProcessFile);
            data.setOperation(9);
            data.setItemRootType(type);
            activity.submitSelection(data);
            break;
          case 2:
            if (data.getTabCount() == 1)
            {
              activity.setPanelMode(true, viewProcessFile);
              data.setOperation(8);
              data.setItemRootType(type);
              activity.submitSelection(data);
            }
            break;
          default:
            break;
          }
        }
      }
      break;
    case 1:
      {
        // Install needs the unlocked app; otherwise the upgrade notice (dialog 14) is shown. The
        // job runs as operation 12, with the current folder resolved through prependCacheDir.
        if (!AppConfig.isUnlocked(AppConfig.flavor))
        {
          activity.createDialog(14);
          break;
        }
        int type = activity.rootType;
        BrowserState data = activity.selection;
        if ((data != null) && (data.getTabCount() == 1))
        {
          String path = prependCacheDir(type, activity.currentFolder.getPath());
          if (path != null)
          {
            activity.setPanelMode(true, viewProcessFile);
            data.setOperation(12);
            data.setPath(path, -1L);
            activity.submitSelection(data);
          }
        }
      }
      break;
    case 2:
      activity.createDialog(13);
      break;
    case 3:
      activity.createDialog(4);
      break;
    case 4:
      activity.createDialog(6);
      break;
    // Send runs as operation 2 on the current folder's job path, so cloud items are resolved under
    // their root's cache folder.
    case 5:
      {
        int type = activity.rootType;
        BrowserState data = activity.selection;
        if ((data != null) && (data.getTabCount() > 0))
        {
          String path = prependCacheDir(type, activity.currentFolder.getPath());
          if (path != null)
          {
            activity.setPanelMode(true, viewProcessFile);
            data.setOperation(2);
            data.setPath(path, -1L);
            activity.submitSelection(data);
          }
        }
      }
      break;
    case 6:
      {
        // New folder is staged as a placeholder item that holds only the current folder's path and
        // id. createNewFolder later adds the typed name as newName.
        FileItem item = new FileItem(activity.rootType);
        item.setPath(activity.currentFolder.getPath(), activity.currentFolder.getFolderId());
        activity.selection = activity.createSelection(-1, activity.rootType, item);
        if (activity.selection != null) activity.createDialog(9);
      }
      break;
    case 7:
      if (activity.selection != null)
      {
        // Operation 10 was set by buildFileActionAdapter for zip, which first asks for the archive
        // name. Unzip (operation 11) already has its target and starts at once.
        if (activity.selection.getOperation() == 10)
        {
          activity.createDialog(12);
          break;
        }
        activity.executeSelection(activity.selection);
      }
      break;
    default:
      break;
    }
  }

  /**
   * Submits operation 7 with the typed name for the placeholder made by action 6. The one-item
   * check matches that placeholder. An empty name only shows a toast.
   */
  static void createNewFolder(FileExplorerActivity activity, View view)
  {
    if ((view != null) && (activity.selection != null) && (activity.selection.getTabCount() == 1) && (activity.selection.getTab(0) != null))
    {
      EditText text = (EditText) view.findViewById(LayoutIds.nameEdit);
      if (text != null)
      {
        String name = text.getText().toString();
        if ((name != null) && (name.length() > 0))
        {
          activity.setPanelMode(true, viewProcessFile);
          activity.selection.setOperation(7);
          activity.selection.setNewName(name);
          activity.submitSelection(activity.selection);
        }
        else activity.showToast(activity.getString(StringIds.errorEmptyFolderName));
      }
    }
  }
  
  /**
   * Removes the first row whose name (compared with case here, unlike addFileInfo) and isFolder
   * flag match item, then repairs sortedIndices: the entry pointing at the removed index goes, and
   * every larger index drops by one. Example: items A, B, C with rows [2, 0, 1]; removing B gives
   * rows [1, 0] over A, C.
   */
  private void removeFileInfo(FileItem item)
  {
    if ((item == null) || (currentFolder.type != item.getType()) || !currentFolder.getPath().equalsIgnoreCase(item.getDirectory())) return;

    final int size = items.size();
    for (int i=0; i<size; i++)
    {
      final FileItem oldItem = (FileItem) items.get(i);
      if ((oldItem != null) && (oldItem.isFolder() == item.isFolder()) && (oldItem.getName().equals(item.getName())))
      {
        items.remove(i);
        // Walking backwards lets entries be removed without skipping the one after them.
        for (int j=sortedIndices.size()-1; j>=0; j--)
        {
          Integer index = (Integer) sortedIndices.get(j);
          if (index != null)
          {
            final int sortIndex = index.intValue();
            if (sortIndex == i) sortedIndices.remove(j);
            else if (sortIndex > i) sortedIndices.set(j, sortIndex - 1);
          }        
        }
        listAdapter.refresh();
        refreshListState(false);
        return;
      }
    }        
  }  
  
  /**
   * Shows the progress overlay and submits data only when it holds at least one item; otherwise
   * nothing happens.
   */
  private void executeSelection(BrowserState data)
  {
    if ((data != null) && (data.getTabCount() > 0))
    {
      setPanelMode(true, viewProcessFile);
      submitSelection(data);      
    }    
  }
  
  /**
   * Null or empty messages are dropped, so callers can pass a message that was never set.
   */
  private void showToast(String msg)
  {
    if ((msg != null) && (msg.length() > 0)) Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
  }
  
  /**
   * Swaps the list and the empty view by row count. With autoSeek, which the folder commit uses,
   * it scrolls to the row named previousFolderName, or to the top when the name is null or not
   * found, and then clears the name.
   */
  private void refreshListState(boolean autoSeek)
  {
    if (sortedIndices != null)
    {
      int count = sortedIndices.size();
      View view = findViewById(LayoutIds.v_FileListView);
      if (view != null) view.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
      view = findViewById(LayoutIds.emptyView);
      if (view != null) view.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
      if (autoSeek && (count > 0))
      {
        count = findItemPosition(previousFolderName);
        DebugLog.log(false, this, "find folder=" + previousFolderName + ", index=" + count);
        listView.setSelectionFromTop((count < 0 ? 0 : count), 0);
        previousFolderName = null;
      }
    }
  }
  
  /**
   * Handles event 4 for a running job; the bundle's ProcessFile value gives the job type. Result 0
   * reports progress or one finished item (FileProcessing false, with ProcessFileInfoIndex naming
   * the item in selection) and returns with the overlay kept. Result -1 shows a toast and then
   * falls into default, like any other result or unknown type, so the code after the switch hides
   * the overlay. Events that arrive while overlayGroup is null are ignored.
   */
  private boolean handleProcessFile(int result, Bundle bundle)
  {
    if (overlayGroup != null)
    {
      if (bundle != null)
      {
        int type = bundle.getInt("ProcessFile");
        switch(type)
        {
        case 1:
        case 2:
          {
            boolean isUpload = (type == 2);
            String fileName = bundle.getString("ProcessFileName");
            boolean done;
            switch(result)
            {
            case -1: showToast(String.format(getString(StringIds.errorTransferFailed), fileName));
            default: done = false; break;
            case 0:
              if (overlayGroup != null) updateProgress(bundle, fileName, (isUpload ? "UploadFileSize" : "DownloadFileSize"), (isUpload ? "UploadSize" : "DownloadSize"), (isUpload ? StringIds.msgUploading : StringIds.msgDownloading));
              done = true;
              break;
            }
            if (done) return true;
          }
          break;
        case 3:
        case 4:
          {
            boolean isMove = (type == 4);
            String fileName = bundle.getString("ProcessFileName");
            boolean done;
            switch(result)
            {
            case -1: 
              // A failed move clears the clipboard, so paste is no longer offered for those items.
              if ((selection != null) && (selection.getOperation() == 4)) clipboard = null;
              showToast(String.format(getString((isMove ? StringIds.errorMoveFailed : StringIds.errorCopyFailed)), fileName));
            default: done = false; break;
            case 0:
              showSimpleProgress(true);
              TextView text = (TextView) overlayGroup.findViewById(LayoutIds.progressMessage);
              if (text != null)
              {
                text.setText(String.format(getString((isMove ? StringIds.msgMoving : StringIds.msgCopying)), fileName));
                // When an item finishes, a move first removes its source row if that folder is
                // shown, and then the item is added where its folder matches the shown one. After
                // the last index of a move, the clipboard is cleared.
                if (!bundle.getBoolean("FileProcessing", true))
                {
                  int index = bundle.getInt("ProcessFileInfoIndex", -1);
                  if ((index >= 0) && (selection != null) && (index < selection.getTabCount()))
                  {
                    if ((selection.getOperation() == 4) && (clipboard != null) && (clipboard.getTabCount() > index))
                    {
                      DebugLog.log(false, this, "deleteFileInfoFromArray");
                      removeFileInfo(clipboard.getTab(index));
                    }
                    addFileInfo(selection.getTab(index));
                    if ((selection.getOperation() == 4) && (selection.getTabCount() == (index + 1))) clipboard = null;
                  }
                }
              }
              done = true;
              break;
            }
            if (done) return true;
          }
          break;
        case 5:
          {
            String fileName = bundle.getString("ProcessFileName");
            boolean done;
            switch(result)
            {
            case -1: showToast(String.format(getString(StringIds.errorDeleteFailed), fileName));
            default: done = false; break;
            case 0:
              showSimpleProgress(true);
              TextView text = (TextView) overlayGroup.findViewById(LayoutIds.progressMessage);
              if (text != null)
              {
                text.setText(String.format(getString(StringIds.msgDeleting), fileName));
                if (!bundle.getBoolean("FileProcessing", true))
                {
                  int index = bundle.getInt("ProcessFileInfoIndex", -1);
                  if ((index >= 0) && (selection != null) && (index < selection.getTabCount())) removeFileInfo(selection.getTab(index));
                }
              }
              done = true;
              break;
            }
            if (done) return true;
          }
          break;
        case 6:
          {
            String fileName = bundle.getString("ProcessFileName");
            String detailInfo = null;
            // The rename text uses the new name only when exactly one item was selected.
            if ((selection != null) && (selection.getTabCount() == 1)) detailInfo = selection.getNewName();
            boolean done;
            switch(result)
            {
            case -1:
              {
                String errorMsg = bundle.getString("ExtraInfo");
                showToast(((errorMsg == null) || (errorMsg.length() <= 0)) ? String.format(getString(StringIds.errorRenameFailed), fileName, (detailInfo == null ? "" : detailInfo)) : errorMsg);
              }
            default: done = false; break;
            case 0:
              showSimpleProgress(true);
              // A finished rename refreshes the rows in place without sorting them again.
              if (!bundle.getBoolean("FileProcessing", true)) listAdapter.refresh();
              else if (detailInfo != null)
              {
                TextView textView = (TextView) overlayGroup.findViewById(LayoutIds.progressMessage);
                if (textView != null) textView.setText(String.format(getString(StringIds.msgRenaming), fileName, detailInfo));
              }
              done = true;
              break;
            }
            if (done) return true;
          }
          break;
        case 7:
          {
            String fileName = bundle.getString("ProcessFileName");
            boolean done;
            switch(result)
            {
            case -1:
              {
                String errorMsg = bundle.getString("ExtraInfo");
                showToast(((errorMsg == null) || (errorMsg.length() <= 0)) ? String.format(getString(StringIds.errorCreateFolderFailed), fileName) : errorMsg);
              }
            default: done = false; break;
            case 0:
              showSimpleProgress(true);
              if ((selection != null) && (selection.getTabCount() == 1))
              {
                TextView textView = (TextView) overlayGroup.findViewById(LayoutIds.progressMessage);
                if (textView != null)
                {
                  textView.setText(String.format(getString(StringIds.msgCreatingFolder), fileName));
                  if (!bundle.getBoolean("FileProcessing", true))
                  {
                    DebugLog.log(false, this, "add new folder");
                    addFileInfo(selection.getTab(0));
                  }
                }
              }
              done = true;
              break;
            }
            if (done) return true;
          }
          break;
        case 8:
          // Job type 8 asks whether to replace an existing target. Its details are stored, dialog
          // 10 is shown, and the method returns without hiding the overlay.
          replaceInfo = new ReplaceDialogState();
          if (replaceInfo == null)
          {
            service.setReplaceOption(0);
            return true;
          }
          replaceInfo.fileName = bundle.getString("ProcessFileName");
          replaceInfo.fileDate = bundle.getString("ReplaceFileDate");
          replaceInfo.fileSize = bundle.getString("ReplaceFileSize");
          replaceInfo.withFileName = bundle.getString("WithFileName");
          replaceInfo.withFileDate = bundle.getString("WithFileDate");
          replaceInfo.withFileSize = bundle.getString("WithFileSize");
          replaceInfo.isFolder = bundle.getBoolean("ReplaceForFolder", false);
          replaceInfo.overwrite = bundle.getBoolean("OverwriteFile", false);
          createDialog(10);
          return true;
        case 9:
        case 10:
          {
            String fileName = bundle.getString("ProcessFileName");
            if ((fileName != null) && (fileName.length() > 0))
            {
              // dialogInfo holds name;value pairs split by buildInfoView. It is cleared once
              // dialog 11 is built.
              dialogInfo = fileName;
              createDialog(11);
              break;
            }
            // A properties answer without text only shows a toast. Either way the overlay is
            // hidden after the switch, with dialog 11 on screen when there was text.
            showToast(getString(StringIds.errorNoInfo));
          }
          break;
        case 11:
        case 12:
          {
            boolean isUnzip = (type == 12);
            String fileName = bundle.getString("ProcessFileName");
            boolean done;
            switch(result)
            {
            case -1: showToast(String.format(getString((isUnzip ? StringIds.errorUnzipFailed : StringIds.errorZipFailed)), fileName));
            default: done = false; break;
            case 0:
              if (overlayGroup != null)
              {
                // While a name is reported or the job is still running, the progress is shown. A
                // finished report without a name adds the last selection item as a row.
                if (((fileName != null) && (fileName.length() > 0)) || (bundle.getBoolean("FileProcessing", true)))
                  updateProgress(bundle, fileName, "ZipFileSize", "ZipSize", (isUnzip ? StringIds.msgUnzipping : StringIds.msgZipping));
                else if (selection != null)
                {
                  final int sz = selection.getTabCount();
                  if (sz > 0) addFileInfo(selection.getTab(sz - 1));                  
                }
              }
              done = true;
              break;
            }
            if (done) return true;
          }
          break;
        case 13:
        case 14:
          {
            boolean isShare = (type == 13);
            String fileName = bundle.getString("ProcessFileName");
            boolean done;
            switch(result)
            {
            case -1:
              if ((selection != null) && (selection.getOperation() == 4)) clipboard = null;
              showToast(String.format(getString((isShare ? StringIds.errorShareFailed : StringIds.errorUnshareFailed)), fileName));
            default: done = false; break;
            case 0:
              showSimpleProgress(true);
              if (!bundle.getBoolean("FileProcessing", true)) listAdapter.refresh();
              else
              {
                TextView text = (TextView) overlayGroup.findViewById(LayoutIds.progressMessage);
                if (text != null) text.setText(String.format(getString((isShare ? StringIds.msgSharing : StringIds.msgUnsharing)), fileName));
              }
              done = true;
              break;
            }
            if (done) return true;
          }
          break;
        default:
          break;
        }
      }
      // Reached by failures, unknown job types and finished properties jobs.
      setPanelMode(false, -1);
    }
    return true;
  }
  
  /**
   * Removing first drops the dialog that Android keeps from an earlier showDialog(id).
   * onCreateDialog then runs again, so the dialog reflects the current selection, clipboard and
   * state.
   */
  private void createDialog(int id)
  {
    removeDialog(id);
    showDialog(id);    
  }

  /**
   * Submits operation 5 for the current selection. Nothing happens without service or without
   * items. Finished items leave the list as job type 5 reports them.
   */
  static void deleteSelection(FileExplorerActivity activity)
  {
    if ((activity.service != null) && (activity.selection != null) && (activity.selection.getTabCount() > 0))
    {
      activity.setPanelMode(true, viewProcessFile);
      activity.selection.setOperation(5);
      activity.submitSelection(activity.selection);
    }
  }

  /**
   * which is the row of the open-as dialogs 4 and 5, in the order text, image, audio, video that
   * buildOpenAsDialog builds. It picks a wildcard MIME type for that row and opens the first
   * selected item through startFileAction.
   */
  static void openSelectionAs(FileExplorerActivity activity, int which)
  {
    String mimeType;
    switch(which)
    {
    case 0: mimeType = "text/*"; break;
    case 1: mimeType = "image/*"; break;
    case 2: mimeType = "audio/*"; break;
    case 3: mimeType = "video/*"; break;
    default: return;
    }
    FileItem item = (activity.selection == null ? null : activity.selection.getTab(0));
    if (item != null) activity.startFileAction(activity.rootType, item, mimeType);
  }

  /**
   * Sends the zip job that buildFileActionAdapter set up (operation 10). The archive goes into the
   * current folder under the typed name.
   */
  static void zipSelection(FileExplorerActivity activity, View view)
  {
    if ((view != null) && (activity.selection != null))
    {
      EditText text = (EditText) view.findViewById(LayoutIds.nameEdit);
      if (text != null)
      {
        String name = text.getText().toString();
        if ((name != null) && (name.length() > 0))
        {
          activity.selection.setPath(activity.currentFolder.getPath(), activity.currentFolder.getFolderId());
          activity.selection.setNewName(name);
          activity.executeSelection(activity.selection);
        }
        else activity.showToast(activity.getString(StringIds.errorEmptyName));
      }
    }
  }

  /**
   * Switches between the spinner layout and the detail layout; only one of them is visible at a
   * time. The isShown check skips the switch when the simple layout already has the wanted state.
   * isShown is also false while the overlay itself is hidden.
   */
  private void showSimpleProgress(boolean isVisible)
  {
    if (overlayGroup != null)
    {
      View view = overlayGroup.findViewById(LayoutIds.progressSimpleLayout);
      if ((view != null) && (view.isShown() != isVisible))
      {
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        view = overlayGroup.findViewById(LayoutIds.progressDetailLayout);
        if (view != null) view.setVisibility(isVisible ? View.GONE : View.VISIBLE);
      }
    }
  }
  
  /**
   * position is a list row. It is mapped through sortedIndices into items. Rows outside the
   * list, or stale indices, give null.
   */
  private FileItem getFileInfoAt(int position)
  {
    if ((position < 0) || (items == null) || (sortedIndices == null) || (position >= sortedIndices.size())) return null;

    final Integer index = (Integer) sortedIndices.get(position);
    return ((index == null) || (index.intValue() >= items.size())) ? null : (FileItem)items.get(index.intValue());
  }  

  /**
   * Runs entry index of operations dialog 6, in buildOperationAdapter's order: copy, cut, delete,
   * rename, paste, select all, deselect all. Copy and cut only stage the items: selection becomes
   * clipboard with operation 3 or 4, and nothing runs until paste.
   */
  static void onOperationSelected(FileExplorerActivity activity, int index)
  {
    switch(index)
    {
    case 0:
    case 1:
      if (activity.selection != null)
      {
        activity.selection.setOperation(index == 0 ? 3 : 4);
        activity.clipboard = activity.selection;
        activity.selection = null;
      }
      break;
    case 2:
      activity.createDialog(7);
      break;
    case 3:
      activity.createDialog(8);
      break;
    case 4:
      if (activity.clipboard != null)
      {
        activity.setPanelMode(true, viewProcessFile);
        // The target root is the one shown. It is set on clipboard itself before the copy below is
        // made.
        activity.clipboard.setDestRootType(activity.rootType);
        // The paste target follows the same rule as the paste menu entry: a single long-pressed
        // item with isFolder set, or else the current folder.
        if ((activity.selection != null) && (activity.selection.getOrigin() == 2) && (activity.selection.getTab(0) != null) && (activity.selection.getTab(0).isFolder()))
          activity.clipboard.setPath(activity.selection.getTab(0).getFullPath(), activity.selection.getTab(0).getId());
        else
          activity.clipboard.setPath(activity.currentFolder.getPath(), activity.currentFolder.getFolderId());

        // Paste a copy of the clipboard so the clipboard itself stays untouched
        final BrowserState source = activity.clipboard;
        final BrowserState temp = new BrowserState();
        temp.setActivity(source.getActivity());
        temp.setOrigin(source.getOrigin());
        temp.setOperation(source.getOperation());
        temp.setItemRootType(source.getItemRootType());
        boolean copied = false;
        final int count = source.getTabCount();
        // Every tab is copied with FileItem.copy. A null tab or a failed copy stops the loop with
        // copied false; selection then becomes null and submitSelection sends nothing.
        for (int i=0; ; i++)
        {
          if (i >= count)
          {
            temp.setDestRootType(source.getDestRootType());
            if (source.getPath() != null) temp.setPath((source.getPath() == null ? null : new String(source.getPath())), source.getPathId());
            if (source.getNewName() != null) temp.setNewName(source.getNewName() == null ? null : new String(source.getNewName()));
            if (source.getMimeType() != null) temp.setMimeType(source.getMimeType() == null ? null : new String(source.getMimeType()));
            source.setShownPath(source.getShownPath());
            source.setShownFolderId(source.getShownFolderId());
            source.setShownItems(source.getShownItems());
            copied = true;
            break;
          }
          FileItem item = source.getTab(i);
          if (item == null) break;
          FileItem itemCopy = item.copy();
          if (itemCopy == null) break;
          temp.addTab(itemCopy);
        }
        activity.selection = (copied ? temp : null);
        activity.submitSelection(activity.selection);
      }
      break;
    case 5:
    case 6:
      {
        boolean checked = (index == 5);
        if ((activity.listAdapter != null) && (activity.listAdapter.getCount() > 0))
        {
          // Rows are counted by listAdapter and mapped through sortedIndices. A null index ends
          // the loop early.
          int count = activity.listAdapter.getCount();
          for (int i=0; i<count; i++)
          {
            Integer position = (Integer) activity.sortedIndices.get(i);
            if (position == null) break;
            FileItem item = (FileItem) activity.items.get(position.intValue());
            if (item != null) item.setSelected(checked);
          }
          activity.listAdapter.refresh();
        }
      }
      break;
    default:
      break;
    }
  }

  /**
   * Builds an origin-0 selection of the checked rows in display order. The selection can be empty,
   * and the menus then disable the item actions.
   */
  private BrowserState collectCheckedItems()
  {
    final BrowserState data = createSelection(0, rootType, null);
    if (data != null)
    {
      for (int i=0; i<sortedIndices.size(); i++)
      {
        final FileItem item = getFileInfoAt(i);
        if ((item != null) && (item.isSelected())) data.addTab(item);
      }
      return data;
    }
    return null;
  }
  
  /**
   * Switches to root rootType. It reuses the folder last shown on that root from rootCache, or
   * starts at the root's top node for roots 0 to 3; root 4 needs a cached path. Root 1 needs
   * external storage and is then listed as root 0. Cloud roots need a network and a connection.
   * Without a connection it starts a connect or shows login dialog 2 and returns, and
   * onLoginFinished calls back here on success.
   */
  final void changeRootFolder(int rootType)
  {
    DebugLog.log(false, this, "changeRootFolder rootType=" + rootType); 
    PathNode path = rootCache.getPath(rootType);
    if (path == null)
    {
      switch(rootType)
      {
      case 0: 
      case 1: 
      case 2: 
      case 3: path = new PathNode(rootType); break;
      default: path = null; break;
      }
    }
    
    if (path != null)
    {
      switch(rootType)
      { 
      case 0: break;
      case 1:
        if (!VersionInfo.isExternalStorageAvailable())
        {
          showToast(getString(StringIds.errorNoExternalStorage));
          // At first start, with no root shown yet, the switch goes on despite the warning.
          if (this.rootType != -1) return;
        }
        rootType = 0;
        break;
      case 2:
      case 3:
      case 4:
        {
          NetworkInfo networkInfo;
          boolean isConnected = ((networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()) != null)
              && networkInfo.isConnectedOrConnecting();
          if (!isConnected)
          {
            showToast(getString(StringIds.errorNoNetwork));
            // At first start without a network it continues with root type 0 instead of returning.
            // Later, without a network, the current folder stays shown.
            if (this.rootType == -1)
            {
              rootType = 0;
              break;
            }
            return;
          }
          if (!service.isConnected(rootType))
          {
            viewState = viewConnectStorage;
            pendingRootType = rootType;
            if (!service.hasAccount(rootType))
            {
              // Root 2 without a stored account connects directly. Any other root asks for the
              // account in dialog 2.
              if (rootType == 2)
              {
                setPanelMode(true, viewConnectStorage);
                service.connect(pendingRootType);
                return;
              }
              createDialog(2);
              return;
            }
            setPanelMode(true, viewConnectStorage);
            service.connect(rootType);   
            return;
          }
        }
        break;
      default: return;
      }
      openFolder(rootType, path);
    }    
  }

  /**
   * Runs cloud action index from dialog 13 on the selection: 0 is share (operation 13), 1 is
   * unshare (14, the initial value), 2 is send links (16 on root 2, 15 otherwise). A locked app
   * shows dialog 14 instead, and an unknown index does nothing.
   */
  static void onCloudActionSelected(FileExplorerActivity activity, int index)
  {
    int action = 14;
    if ((activity.selection != null) && (activity.selection.getTabCount() > 0))
    {
      if (!AppConfig.isUnlocked(AppConfig.flavor)) activity.createDialog(14);
      else
      {
        switch(index)
        {
        case 0: action = 13; break;
        case 1: break;
        case 2: action = (activity.rootType == 2 ? 16 : 15); break;
        default: return;
        }
        activity.setPanelMode(true, viewProcessFile);
        activity.selection.setOperation(action);
        activity.selection.setItemRootType(activity.rootType);
        activity.submitSelection(activity.selection);
      }
    }
  }

  /**
   * Builds the open-as list for both dialog 4 and dialog 5; only the title differs. The row order
   * must match openSelectionAs.
   */
  private Dialog buildOpenAsDialog(int titleId)
  {
    final DialogListAdapter adapter = new DialogListAdapter(this);
    final int[] iconIds = {DialogIcons.icOpenAsText, DialogIcons.icOpenAsImage, DialogIcons.icOpenAsAudio, DialogIcons.icOpenAsVideo};
    final int[] stringIds = {StringIds.openAsText, StringIds.openAsImage, StringIds.openAsAudio, StringIds.openAsVideo};
    for (int i=0; i<iconIds.length; i++) adapter.addItem(iconIds[i], stringIds[i]);
    final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    ListView listView = (ListView) inflater.inflate(ActivityLayouts.dialogList, null);
    listView.setAdapter(adapter);
    AlertDialog dialog = new AlertDialog.Builder(this)
     .setTitle(titleId)
     .setView(listView)
     .create();
    listView.setOnItemClickListener(new FileExplorerOpenAsListener(this, dialog));
    return dialog;
  }
  
  /**
   * Cancels a folder listing in service. It runs before each new listing, on Back during a listing
   * and on release.
   */
  private void stopLoading()
  {  
    if (service != null) service.cancelLoading();
  }
  
  /**
   * Stops sorting and icon loading in service. It runs when going up, on Back during a listing and
   * on release.
   */
  private void stopAndReset()
  {
    if (service != null)
    {
      service.stopSort();
      service.stopIconLoading();
    }
  }
  
  /**
   * Handles event 5 for pendingFolder. On failure, which Back during a listing also triggers, the
   * busy panel is hidden and the folder is reported. A folder on another root also loses its
   * cached path, so the next switch to that root starts at its top node.
   */
  private boolean onFolderLoaded(int result)
  {
    switch(result)
    {
    case -1:
      if (pendingRootType != rootType) rootCache.setPath(pendingRootType, null);
      setPanelVisible(false);
      showToast(String.format(getString(StringIds.errorListFolder), pendingFolder.getPath()));
      break;
    case 0:
      viewState = viewLoadFile;
      // Loading goes on in two steps: read, then prepare with the current settings. The prepared list
      // is committed when event 6 arrives. A listing stopped by Back has no list, and the load ends.
      pendingFileList = service.readFolder(pendingFolder);
      if (!service.prepareFileList(pendingFileList, settings)) setPanelVisible(false);
      break;
    default:
      break;
    }
    return true;
  }
  
  /**
   * Builds dialog 6 with all seven entries always present and only their enabled state varying.
   * The row position is the index that onOperationSelected receives.
   */
  private DialogListAdapter buildOperationAdapter()
  {
    final DialogListAdapter adapter = new DialogListAdapter(this);
    final int[] stringIds = {StringIds.actionCopy, StringIds.actionCut, StringIds.actionDelete, StringIds.actionRename, StringIds.actionPaste, StringIds.actionSelectAll, StringIds.actionDeselectAll};
    
    for (int i=0; i<stringIds.length; i++)
    {
      boolean enabled = false;
      switch(i)
      {
      case 0:
      case 1:
      case 2: 
        if ((selection != null) && (selection.getTabCount() > 0)) enabled = true;
        break;
      case 3:
        if ((selection != null) && (selection.getTabCount() == 1)) enabled = true;
        break;
      case 4:
        if ((clipboard != null) && (clipboard.getTabCount() > 0) && (selection != null))
        {
          String path = currentFolder.getPath();
          // For a long-press selection, the paste target is the pressed item, and only if it is a
          // single item with isFolder set. Otherwise paste stays disabled.
          if (selection.getOrigin() == 2)
          {
            if ((selection.getTabCount() == 1) && (selection.getTab(0) != null) && (selection.getTab(0).isFolder()))
              path = selection.getTab(0).getFullPath();
            else
              break;
          }
          // Across roots, paste is always allowed. Within one root, with items copied from /x/a:
          // pasting into /x is allowed (shorter path), into /x/a is not (same folder), and into
          // /x/a/f is not when f is a copied folder, because the target must not lie inside a
          // copied folder.
          if (clipboard.getItemRootType() != rootType) enabled = true;
          else
          {
            final String clipboardPath = clipboard.getTab(0).getDirectory();
            if (path.length() < clipboardPath.length()) enabled = true;
            else if (clipboardPath.equalsIgnoreCase(path)) break;
            else
            {
              final int count = clipboard.getTabCount();
              boolean checked = true;
              for (int j=0; j<count; j++)
              {
                FileItem item = clipboard.getTab(j);
                if ((item != null) && (item.isFolder()) && (path.indexOf(item.getFullPath()) == 0))
                {
                  checked = false;
                  break;
                }
              }
              if (checked) enabled = true;
            }
          }
        }
        break;
      case 5:
      case 6:
        if ((listAdapter != null) && (listAdapter.getCount() > 0))
        {
          final int size = listAdapter.getCount();
          // Select all is enabled unless every row is checked, and deselect all unless no row is.
          // Example: with 5 rows and 2 checked, both are enabled.
          final int max = (i == 5 ? size : 0);
          int count = 0;
          for (int j=0; j<size; j++)
          {
            Integer index = (Integer) sortedIndices.get(j);
            if (index == null) break;
            FileItem item = (FileItem) items.get(index.intValue());
            if (item == null) break;
            if (item.isSelected()) count ++;
          }
          if (count != max) enabled = true;
        }
        break;
      default:
        break;
      }
      adapter.addItem(0, stringIds[i], enabled);
    }
    return adapter;
  }
  
  /**
   * Builds the properties view for dialog 11 from dialogInfo, with one inflated row per name and
   * value pair. It returns null when there is no text or a view is missing, and dialog 11 is then
   * not built.
   */
  private View buildInfoView()
  {
    if (dialogInfo == null) return null;
    // Fields are read in pairs, name then value, so the string must hold an even number of fields.
    // Example: "Size;12 KB;Shared;yes" gives two rows. A trailing empty value is kept as a field.
    final String[] infoList = dialogInfo.split(";", -1);
    final LayoutInflater inflater = LayoutInflater.from(this);
    if (inflater == null) return null;
    final View view = inflater.inflate(ActivityLayouts.infoDialog, null);
    if (view == null) return null;
    
    final ViewGroup container = (ViewGroup) view.findViewById(LayoutIds.infoContainer);
    if (container == null) return null;
    
    for(int i=0; i<infoList.length; i+=2)
    {
      final View row = inflater.inflate(ActivityLayouts.infoRow, null);
      TextView textView = (TextView) row.findViewById(LayoutIds.infoName);
      if (textView != null) textView.setText(infoList[i]);
      textView = (TextView) row.findViewById(LayoutIds.infoValue);
      if (textView != null) textView.setText(infoList[i+1]);
      container.addView(row);
    }
    return view;
  }
  
  /**
   * Prepares the shown items again with the current settings instead of listing the folder again,
   * for example after a settings change or a result from request 0. Event 6 then sorts and commits
   * them. A cloud root that lost its connection switches to root 0 and forgets its cached path.
   */
  private void reloadFolder()
  {
    switch(rootType)
    {
    case 2:
    case 3:
    case 4:      
      if (!service.isConnected(rootType))
      {
        int type = rootType; // Drop the cached path of the root that is no longer connected
        changeRootFolder(0);
        rootCache.setPath(type, null);
        break;
      }
    // A connected cloud root falls through to here.
    default:
      if (currentFolder == null) break; // No folder shown yet (a first cloud connect that failed)
      setPanelVisible(true);
      pendingFolder = currentFolder.copy();
      pendingFileList = items;
      service.prepareFileList(items, settings);
      break;
    }
  }
  
  /**
   * A tap on a folder row opens that folder. A tap on a file row opens it, or offers a choice of
   * type.
   */
  @Override
  protected final void onItemTapped(int position)
  {
    DebugLog.log(false, this, "onItemClick: position=" + position);
    
    final FileItem item = getFileInfoAt(position);
    if (item == null) return;
    
    // Items with isFolder set are opened by appending them to the current path. Root 1 appends
    // with type 0 to match its listing.
    if (item.isFolder())
    {
      // The folder is opened on a copy, so currentFolder stays as it is until the listing commits.
      PathNode node = currentFolder.copy();
      if (node != null)
      {
        int type;
        switch(rootType)
        {
        case 0:
        case 1: type = 0; break;
        case 2: type = 2; break;
        case 3: type = 3; break;
        default: type = -1; break;
        }
        node.append(type, item.getName(), item.getId());
        openFolder(rootType, node);
      }
    }
    else
    {
      // Files are opened by the MIME type of their name. If some app handles ACTION_VIEW for that
      // type, the file is opened through startFileAction; otherwise dialog 5 lets the user pick a
      // type. Unreadable files only give a toast.
      final String fileName = new StringBuilder().append(FileUtils.appendSlash(currentFolder.getPath())).append(item.getName()).toString();
      if (!item.isReadable()) showToast(String.format(getString(StringIds.errorCannotOpen), fileName));
      else
      {
        final String mimeType = FileUtils.getMimeType(fileName);
        selection = createSelection(1, rootType, item);
        if (selection != null)
        {
          boolean hasActivity = false;
          if ((mimeType != null) && (mimeType.length() > 0))
          {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType(mimeType);

            PackageManager manager = getPackageManager();
            if (manager != null)
            {
              List<ResolveInfo> list = manager.queryIntentActivities(intent, 0);
              if ((list != null) && (list.size() > 0))
              {
                hasActivity = true;
              }
            }
          }
          if (hasActivity) startFileAction(rootType, item, mimeType);
          else createDialog(5);
        }
      }
    }
  }
    
  /**
   * The title button opens the root picker (dialog 1). The use button gathers the checked rows and
   * opens file actions (dialog 3). Path bar buttons carry their node index as tag and open the
   * path cut there by PathNode.truncate.
   */
  @Override
  protected final void onButtonTapped(View v)
  {
    DebugLog.log(false, this, "onClick: v.id=" + v.getId());
    int viewId = v.getId();
    if (viewId == LayoutIds.topTitleButton)
    {
      createDialog(1);      
    }
    else if (viewId == LayoutIds.topUseButton)
    {
      if ((sortedIndices != null) && (items != null))
      {
        selection = collectCheckedItems();
        createDialog(3);
      }
    }
    else if ((viewId == LayoutIds.btn1) || (viewId == LayoutIds.btn2))
    {
      Integer idx = (Integer) v.getTag();
      if (idx != null)
      {
        PathNode path = currentFolder.copy();
        if (path != null)
        {
          path.truncate(idx.intValue());
          openFolder(rootType, path);
        }
      }
    }
  }  
  
  /**
   * Dispatches service events: 3 login, 4 job progress, 5 folder read, 6 list prepared and sorted,
   * 7 row refresh, 9 OAuth callback. Unknown ids return false.
   */
  @Override
  public final boolean onEvent(int id, int result, Bundle bundle)
  {
    switch(id)
    {
    case 3: return onLoginFinished(result, bundle);
    case 4: return handleProcessFile(result, bundle);
    case 5: return onFolderLoaded(result);
    case 6:
      switch(result)
      {
      case -1:
        // A failed preparation reports the folder, and the cleanup after this switch still runs.
        showToast(String.format(getString(StringIds.errorListFolder), pendingFolder.getPath()));
        break;
      case 0:
        {
          // The row order is computed from the pending list before it becomes items.
          // sortedIndices maps list rows to indices in items.
          final ArrayList newSortedIndices = service.sortPositions(pendingFileList);
          // The folder that was shown is saved under its root before rootType and currentFolder
          // are replaced, so switching back to that root restores it. This must stay ahead of the
          // two assignments below. A cloud root that is no longer connected is not saved, so the
          // path that reloadFolder forgot stays forgotten.
          if ((rootType != pendingRootType) && ((rootType < 2) || service.isConnected(rootType))) rootCache.setPath(rootType, currentFolder);
          rootType = pendingRootType;
          currentFolder = pendingFolder;
          setTitle(currentFolder.getPath());
          items = pendingFileList;
          sortedIndices = newSortedIndices;
          listAdapter.refresh();
          // true scrolls to the folder that was left when going up.
          refreshListState(true);
          
          // Rebuild the breadcrumb bar
          LinearLayout layout = (LinearLayout)findViewById(LayoutIds.pathBar);
          if (layout != null)
          {
            layout.removeAllViews();
    
            final LayoutInflater inflater = LayoutInflater.from(this);
            if (inflater != null)
            {
              String externalPath = null;
              // On root 0 the external storage path is fetched, so the node where that path begins
              // gets the external icon instead of its name.
              if (rootType == 0) externalPath = VersionInfo.getExternalStoragePath();
              final int count = currentFolder.count();
              for (int i=0; i<count; i++)
              {
                final PathNode node = currentFolder.nodeAt(i);
                if (node == null) continue;
                View view;
                if (i == 0)
                {
                  view = inflater.inflate(ActivityLayouts.pathRootButton, null);
                  if (view == null) break;
                  int iconId;
                  switch(rootType)
                  {
                  case 0: iconId = DialogIcons.icLocalRoot; break;
                  case 1: iconId = DialogIcons.icExternalRoot; break;
                  case 2: iconId = DialogIcons.icDropbox; break;
                  case 3: iconId = DialogIcons.icBox; break;
                  default: iconId = 0; break;
                  }
                  ((ImageButton)view).setImageResource(iconId);
                }
                else
                {
                  boolean isExternalRoot = false;
                  if (externalPath != null)
                  {
                    // Joins the names of nodes 0 to i into a path, with no extra slash after a "/"
                    // root. Example: nodes "/", "mnt", "sd" at i = 2 give "/mnt/sd". A chain
                    // shorter than i gives null, which never matches.
                    PathNode tempNode = currentFolder;
                    int start = i;
                    String currentPath = tempNode.name;
                    tempNode = tempNode.next;
                    while ((start > 0) && (tempNode != null))
                    {
                      if ("/".equals(currentPath)) currentPath = new StringBuilder().append(currentPath).append(tempNode.name).toString();
                      else currentPath = new StringBuilder().append(currentPath).append("/").append(tempNode.name).toString();
                      tempNode = tempNode.next;
                      start --;
                    }
                    if (start > 0) currentPath = null;
                    isExternalRoot = externalPath.equalsIgnoreCase(currentPath);
                  }
                  if (isExternalRoot)
                  {
                    view = inflater.inflate(ActivityLayouts.pathRootButton, null);
                    if (view == null) break;
                    ((ImageButton)view).setImageResource(DialogIcons.icExternalRoot);
                  }
                  else
                  {
                    view = inflater.inflate(ActivityLayouts.pathButton, null);
                    if (view == null) break;
                    ((Button) view).setText(node.name);
                  }
                }
                layout.addView(view);
                // The tag is the node index that onButtonTapped cuts the path at.
                view.setTag(Integer.valueOf(i));
                view.setOnClickListener(this);
              }
              HorizontalScrollView scrollV = (HorizontalScrollView)findViewById(LayoutIds.pathScrollView);
              if (scrollV != null)
              { // Scroll the path bar once it has been laid out
                scrollV.post(new ScrollToEndRunnable(this, scrollV));
              }
            }
          }              
        }
        break;
      default:
        break;
      }
      // Runs for every result, including failure, so the sort is stopped, the pending state is
      // cleared and the busy panel is hidden.
      service.stopSort();
      pendingFileList = null;
      pendingFolder = null;
      setPanelVisible(false);
      return true;
    case 7:
      switch(result)
      {
      case 0: if (listAdapter != null) listAdapter.refresh(); break;
      default: break;
      }
      return true;
    case 9: return processOAuthCallback(bundle);
    default:
      return false;
    }
  }  

  /**
   * A long press makes a one-item selection with origin 2 and opens file actions. Returning true
   * consumes the press.
   */
  @Override
  protected final boolean onItemLongTapped(int position)
  {
    DebugLog.log(false, this, "onItemLongClick: position=" + position);
    
    final FileItem item = getFileInfoAt(position);
    if (item != null)
    {
      selection = createSelection(2, rootType, item);
      if (selection != null) createDialog(3);
    }
    return true;  
  }
  
  /**
   * The layout is set first so the views can be found. Registering with app lets service events
   * reach onEvent, and releaseData undoes it. rootCache must exist before changeRootFolder, which
   * reads it and opens the default root.
   */
  @Override
  protected final boolean prepareData()
  {
    setContentView(ActivityLayouts.fileExplorer);     
  
    app.addListener(this);  
  
    final int[] viewIds = clickableViewIds;
    if ((viewIds != null) && (viewIds.length > 0)) // Attach click listeners to the root-level navigation views
    {
      for (int i=0; i<viewIds.length; i++)
      {
        View view = findViewById(viewIds[i]);
        if (view != null) view.setOnClickListener(this);
      }
    }
    ListView view = (ListView) findViewById(LayoutIds.v_FileListView);
    if (view != null) view.setOnScrollListener(this);
    
    rootCache = new PathSlots();
    changeRootFolder(settings.getDefaultRootType());

    return true;
  }
  
  /**
   * Stops any listing, sorting and icon loading after unregistering.
   */
  @Override
  protected final boolean releaseData()
  {
    app.unregisterListener(this);

    stopLoading();
    stopAndReset();
    return true;
  }  
   
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    switch(requestCode)
    {
    case 0:
      if (resultCode == RESULT_OK) reloadFolder();
      break;
    default:
      break;
    }
  }

  /**
   * Builds a dialog for each createDialog call: 1 root picker, 2 login, 3 file actions, 4 and 5
   * open-as, 6 operations, 7 delete confirmation, 8 rename, 9 new folder, 10 replace, 11
   * properties, 12 zip name, 13 cloud actions, 14 upgrade notice. A null result means nothing is
   * shown.
   */
  @Override
  protected Dialog onCreateDialog(int id)
  {
    Dialog dialog = null;
    switch(id)
    {
    case 1:
      {
        final DialogListAdapter adapter = new DialogListAdapter(this);
        final int[] iconIds = {DialogIcons.icPickLocal, DialogIcons.icPickExternal, DialogIcons.icPickDropbox, DialogIcons.icPickBox};
        final int[] stringIds = {StringIds.rootLocal, StringIds.rootExternal, StringIds.dropboxName, StringIds.boxName};
        for (int i=0; i<iconIds.length; i++) adapter.addItem(iconIds[i], stringIds[i]);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ListView listView = (ListView) inflater.inflate(ActivityLayouts.dialogList, null);
        listView.setAdapter(adapter);
        AlertDialog listDialog = new AlertDialog.Builder(this)
         .setTitle(StringIds.titleSelectStorage)
         .setView(listView)
         .create();
        dialog = listDialog;
        listView.setOnItemClickListener(new FileExplorerRootPickListener(this, listDialog));
      }
      break;
    case 2:
      {
        int iconId;
        int titleId;
        String account;
        String password;
        // Root 2 fills in only the stored account, root 3 the password as well. Any other root
        // builds no dialog.
        switch(pendingRootType)
        {
        case 2:
          iconId = DialogIcons.icDropbox;
          titleId = StringIds.dropboxName;
          account = settings.getDropboxAccount();
          password = null;
          break;
        case 3:
          iconId = DialogIcons.icBox;
          titleId = StringIds.boxName;
          account = settings.getBoxAccount();
          password = settings.getBoxPassword();
          break;
        case 4:
          return dialog;
        default:
          return dialog;
        }
        final LayoutInflater inflater = LayoutInflater.from(this);  
        if (inflater != null)
        {
          View view = inflater.inflate(ActivityLayouts.loginDialog, null);
          if (view != null)
          {
            if (account != null)
            {
              EditText text = (EditText) view.findViewById(LayoutIds.accountEdit);
              if (text != null) text.setText(account);
            }
            if (password != null)
            {
              EditText text = (EditText) view.findViewById(LayoutIds.passwordEdit);
              if (text != null) text.setText(password);
            }
            dialog = new AlertDialog.Builder(this)
              .setIcon(iconId)
              .setTitle(titleId)
              .setView(view)
              .setPositiveButton(StringIds.buttonConnect, new FileExplorerLoginListener(this, view))
              .setNegativeButton(StringIds.buttonCancel, new FileExplorerLoginCancelListener(this))
              .create();
            View linkView = view.findViewById(LayoutIds.websiteLink);
            if (linkView != null) linkView.setOnClickListener(new FileExplorerWebsiteLinkListener(this));
          }
        }
      }
      break;    
    case 3:
      {
        final ArrayList results = new ArrayList();
        final DialogListAdapter adapter = buildFileActionAdapter(results);
        if (adapter != null)
        {
          final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          ListView listView = (ListView) inflater.inflate(ActivityLayouts.dialogList, null); 
          listView.setAdapter(adapter);
          AlertDialog listDialog = new AlertDialog.Builder(this)
           .setTitle(StringIds.titleFileActions)
           .setView(listView)
           .create();
          dialog = listDialog;
          // results travels with the listener and matches the dialog rows to action indices.
          listView.setOnItemClickListener(new FileExplorerFileActionListener(this, results, listDialog));
        }
      }
      break;
    case 4:
      dialog = buildOpenAsDialog(StringIds.actionOpenAs);
      break;
    case 5:
      dialog = buildOpenAsDialog(StringIds.titleOpenWith);
      break;
    case 6:
      {
        DialogListAdapter adapter = buildOperationAdapter();
        if (adapter != null)
        {
          final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          ListView listView = (ListView) inflater.inflate(ActivityLayouts.dialogList, null); 
          listView.setAdapter(adapter);
          AlertDialog listDialog = new AlertDialog.Builder(this)
           .setTitle(StringIds.titleOperations)
           .setView(listView)
           .create();
          dialog = listDialog;
          listView.setOnItemClickListener(new FileExplorerOperationListener(this, listDialog));
        }
      }
      break;
    case 7:
      if ((selection != null) && (selection.getTabCount() > 0))
      {
        FileItem item = selection.getTab(0);
        if (item != null)
        {
          int messageId;
          // Checked items pick the one-file or many-files message; other origins use the
          // single-item message. Only the first item's name appears.
          if (selection.getOrigin() == 0) messageId = (selection.getTabCount() == 1 ? StringIds.confirmDeleteFile : StringIds.confirmDeleteFiles);
          else messageId = StringIds.confirmDeleteItem;
          String message = String.format(getString(messageId), item.getName());
          dialog = new AlertDialog.Builder(this)
           .setIcon(DialogIcons.icAlert)
           .setTitle(StringIds.titleDelete)
           .setMessage(message)
           .setPositiveButton(StringIds.buttonYes, new FileExplorerDeleteListener(this))
           .setNegativeButton(StringIds.buttonNo, new FileExplorerDeleteCancelListener(this))
           .create();
        }
      }
      break;
    case 8:
      {
        View view = null;
        if ((selection != null) && (selection.getTabCount() == 1))
        {
          FileItem item = selection.getTab(0);
          if (item != null)
          {
            final LayoutInflater inflater = LayoutInflater.from(this);
            if (inflater != null)
            {
              view = inflater.inflate(ActivityLayouts.nameDialog, null);
              if (view != null)
              {
                final EditText editText = (EditText) view.findViewById(LayoutIds.nameEdit);
                if (editText == null) view = null;
                else editText.setText(item.getName());
              }
            }
          }
        }
        if (view != null)
        {
          dialog = new AlertDialog.Builder(this)
           .setTitle(StringIds.titleRename)
           .setView(view)
           .setPositiveButton(StringIds.buttonOk, new FileExplorerRenameListener(this, view))
           .setNegativeButton(StringIds.buttonCancel, new FileExplorerRenameCancelListener(this))
           .create();
        }
      }
      break;
    case 9:
      {
        View view = null;
        if ((selection != null) && (selection.getTabCount() == 1) && (selection.getTab(0) != null))
        {
          final LayoutInflater inflater = LayoutInflater.from(this);
          if (inflater != null)
          {
            view = inflater.inflate(ActivityLayouts.nameDialog, null);
            if (view != null)
            {
              TextView textView = (TextView) view.findViewById(LayoutIds.nameLabel);
              if (textView != null) textView.setText(StringIds.labelFolderName);
              final EditText editText = (EditText) view.findViewById(LayoutIds.nameEdit);
              if (editText == null) view = null;
              else editText.setText(StringIds.newFolder);
            }
          }
        }
        if (view != null)
        {
          dialog = new AlertDialog.Builder(this)
           .setTitle(StringIds.newFolder)
           .setView(view)
           .setPositiveButton(StringIds.buttonOk, new FileExplorerNewFolderListener(this, view))
           .setNegativeButton(StringIds.buttonCancel, new FileExplorerNewFolderCancelListener(this))
           .create();
        }
      }
      break;
    case 10:
      {
        // The folder title and messages are used only when the target is a folder and overwrite is
        // not set.
        int title = ((replaceInfo != null) && !replaceInfo.overwrite && replaceInfo.isFolder) ? StringIds.titleReplaceFolder : StringIds.titleReplaceFile;
        View view = null;
        if (replaceInfo != null)
        {
          final LayoutInflater inflater = LayoutInflater.from(this);
          if (inflater != null)
          {
            view = inflater.inflate(ActivityLayouts.replaceDialog, null);
            if (view != null)
            {
              TextView textView = (TextView) view.findViewById(LayoutIds.replaceMessage);
              String text;
              if (textView != null)
              {
                if (!replaceInfo.overwrite && replaceInfo.isFolder) text = String.format(getString(StringIds.replaceFolderMessage), replaceInfo.fileName, replaceInfo.fileDate);
                else text = String.format(getString(StringIds.replaceFileMessage), replaceInfo.fileName, (replaceInfo.fileSize == null ? " " : replaceInfo.fileSize), replaceInfo.fileDate);
                textView.setText(text); 
              }
              textView = (TextView) view.findViewById(LayoutIds.replaceWithMessage);
              if (textView != null)
              {
                if (replaceInfo.overwrite) textView.setVisibility(View.GONE);
                else
                {
                  textView.setVisibility(View.VISIBLE);
                  if (replaceInfo.isFolder) text = String.format(getString(StringIds.withFolderMessage), replaceInfo.withFileName, replaceInfo.withFileDate);
                  else text = String.format(getString(StringIds.withFileMessage), replaceInfo.withFileName, (replaceInfo.withFileSize == null ? " " : replaceInfo.withFileSize), replaceInfo.withFileDate);
                  textView.setText(text);  
                }
              }
              // replaceInfo is used once and cleared as soon as its text is in the view.
              replaceInfo = null;
            }
          }
        }
        // If the dialog view cannot be built, replace option 0 is still sent back to service.
        if (view == null)
        {
          service.setReplaceOption(0);
          break;
        }
        
        dialog = new AlertDialog.Builder(this)
        .setTitle(title)
        .setView(view)
        .setPositiveButton(StringIds.buttonYesToAll, new FileExplorerReplaceAllListener(this))
        .setNeutralButton(StringIds.buttonYes, new FileExplorerReplaceYesListener(this))
        .setNegativeButton(StringIds.buttonNo, new FileExplorerReplaceNoListener(this))
        .setOnCancelListener(new FileExplorerReplaceNoListener(this))
        .create();
      }
      break;
    case 11:
      {
        View view = buildInfoView();
        if (view != null)
        {
          AlertDialog infoDialog = new AlertDialog.Builder(this)
            .setView(view)
            .setPositiveButton(StringIds.buttonOk, new FileExplorerInfoCloseListener(this))
            .create();
          // dialogInfo is cleared once the dialog is built, so a later createDialog(11) without
          // new text builds nothing.
          dialogInfo = null;
          dialog = infoDialog;
        }
      }
      break;  
    case 12:
      {
        View view = null;
        if ((selection != null) && (selection.getOperation() == 10))
        {
          FileItem item = selection.getTab(0);
          if (item != null)
          {
            final LayoutInflater inflater = LayoutInflater.from(this);
            if (inflater != null)
            {
              view = inflater.inflate(ActivityLayouts.nameDialog, null);
              if (view != null)
              {
                TextView textView = (TextView) view.findViewById(LayoutIds.nameLabel);
                if (textView != null) textView.setText(StringIds.labelZipName);
                String name = item.getName();
                if (name != null)
                {
                  int pos = name.lastIndexOf(".");
                  // The default archive name is the item name up to its last dot plus .zip:
                  // "notes.txt" gives "notes.zip", "a.b.c" gives "a.b.zip", and "photos" gives
                  // "photos.zip".
                  String baseName = (pos != -1 ? name.substring(0, pos) : name);
                  String zipName = new StringBuilder().append(baseName).append(".zip").toString();
                  final EditText editText = (EditText) view.findViewById(LayoutIds.nameEdit);
                  if (editText == null) view = null;
                  else editText.setText(zipName);
                }
              }
            }
          }
        }
        if (view != null)
        {
          dialog = new AlertDialog.Builder(this)
           .setTitle(StringIds.titleZip)
           .setView(view)
           .setPositiveButton(StringIds.buttonOk, new FileExplorerZipListener(this, view))
           .setNegativeButton(StringIds.buttonCancel, new FileExplorerZipCancelListener(this))
           .create();
        }
      }
      break;
    case 13:
      {
        final ArrayList results = new ArrayList();
        final DialogListAdapter adapter = buildCloudActionAdapter(results);
        if (adapter != null)
        {
          final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          ListView listView = (ListView) inflater.inflate(ActivityLayouts.dialogList, null); 
          listView.setAdapter(adapter);
          AlertDialog listDialog = new AlertDialog.Builder(this)
           .setTitle(StringIds.titleCloudActions)
           .setView(listView)
           .create();
          dialog = listDialog;
          listView.setOnItemClickListener(new FileExplorerCloudActionListener(this, results, listDialog));
        }
      }
      break;
    case 14:
      dialog = new AlertDialog.Builder(this)
        .setTitle(StringIds.appName)
        .setMessage(StringIds.upgradeMessage)
        .setPositiveButton(StringIds.buttonUpgrade, new FileExplorerRateAppListener(this))
        .setNegativeButton(StringIds.buttonCancel, new FileExplorerNoticeListener(this))
        .create();
      break;
    default:
      break;
    }
    return dialog;    
  }
  
  @Override 
  public boolean onCreateOptionsMenu(Menu menu)
  {
    boolean isCreated = false;
    DebugLog.log(false, this, "onCreateOptionsMenu");

    // Outside normal mode no menu is built and false is returned, so the options menu does not
    // open while a job or listing runs.
    if (viewState == viewNormalMode)
    {
      menu.add(0, 4, 0, StringIds.menuSettings).setIcon(DialogIcons.icMenuSettings);
      menu.add(0, 5, 0, StringIds.menuRefresh).setIcon(DialogIcons.icMenuRefresh);
      if ((AppConfig.flavor == 0) || (AppConfig.flavor == 4096))
      {
        menu.add(0, 3, 0, StringIds.menuRate).setIcon(DialogIcons.icMenuRate);
        menu.add(0, 1, 0, StringIds.menuShare).setIcon(DialogIcons.icMenuShare);
        menu.add(0, 2, 0, StringIds.menuMoreApps).setIcon(DialogIcons.icMenuMoreApps);
      }
      menu.add(0, 8, 0, StringIds.menuFeedback).setIcon(DialogIcons.icMenuFeedback);
      menu.add(0, 6, 0, StringIds.menuAbout).setIcon(DialogIcons.icMenuAbout);
      menu.add(0, 7, 0, StringIds.menuExit).setIcon(DialogIcons.icMenuExit);      
      isCreated = super.onCreateOptionsMenu(menu);
    }
    return isCreated;
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  { 
    switch (keyCode)
    {
    case KeyEvent.KEYCODE_BACK:
      {
        boolean done;
        switch (viewState)
        {
        // Back during a connect cancels the login and runs the failure path. The null bundle means
        // no toast is shown.
        case viewConnectStorage:
          service.cancelLogin();
          onLoginFinished(-1, null);
          done = true;
          break;
        // Back while a folder is listing stops the listing, the sort and the icon loading, then runs the
        // same cleanup as a failed load.
        case viewListFolder:
          stopLoading();
          stopAndReset();
          onFolderLoaded(-1);
          done = true;
          break;
        // Back is swallowed while a list is being prepared.
        case viewLoadFile:
          done = true;
          break;
        // Back during a job asks service to cancel. The overlay is not hidden here.
        case viewProcessFile:
          service.cancelProcess();
          done = true;
          break;
        default:
          stopAndReset();
          // Going up needs at least two nodes. The loop stops on the second-to-last node and cuts
          // the last one off. Example: root -> a -> b becomes root -> a, and root -> a becomes
          // root. With no folder shown yet (a first cloud connect that failed), Back leaves.
          if ((currentFolder != null) && (currentFolder.count() > 1))
          {
            pendingFolder = currentFolder.copy();
            PathNode node = pendingFolder;
            while ((node.next != null) && (node.next.next != null)) node = node.next;
            node.next = null;
            openFolder(rootType, pendingFolder);
            done = true;
            break;
          }
          done = false;
          break;
        }
        if (done) return true;
        // After the flag is set, control falls into default, so the first unhandled Back reaches
        // super.onKeyDown.
        if (backPressed) return true;
        backPressed = true;
      }
    default:
      return super.onKeyDown(keyCode, event);
    }
  }
  
  @Override   
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    DebugLog.log(false, this, "onNewIntent - 1");
    // setIntent makes getIntent in onResume return this intent, whose data onResume reads as the
    // OAuth callback.
    setIntent(intent);
    if (intent.getBooleanExtra("SettingsChanged", false)) reloadFolder();
    DebugLog.log(false, this, "onNewIntent - 2");
  }

  /**
   * Ids match those added in onCreateOptionsMenu, and every choice still reaches the superclass
   * afterwards.
   */
  @Override 
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case 1:
      {
        // Shares the app's name and its store page address through a chooser.
        String subject = new StringBuilder().append(getString(StringIds.menuShare)).append(" ").append(getString(StringIds.appName)).toString();
        String text = new StringBuilder().append(getString(StringIds.appName)).append("\nhttps://play.google.com/store/apps/details?id=").append(getPackageName()).toString();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, subject));
      }
      break;
    case 2:
      {
        Uri adUri = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
        startActivity(new Intent(Intent.ACTION_VIEW, adUri));
      }
      break;
    case 3:
      {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
      }
      break;
    case 4:
      {
        Intent intent = new Intent();
        intent.setClass(this, SettingsActivity.class);
        DebugLog.log(false, this, "start => SettingsActivity");
        startActivity(intent);
      }
      break;
    case 5:
      // Refresh reloads the current folder from service instead of reprocessing the list
      // already shown.
      openFolder(rootType, currentFolder);      
      break;
    case 6:
      new AboutInfo(this).show();
      break;
    case 7:
      finish();
      break;    
    case 8:
      {
        // The feedback mail body lists the app version, device brand and model, language and OS
        // release, one bracketed line each.
        String appName = getString(StringIds.appName);
        String info = new StringBuilder().append("[").append(appName).append(" ").append(getString(com.LorraLix.CustomView.resource.StringIds.versionLabel)).append(" ").append(VersionInfo.getVersionName(this)).append("]").toString();
        String models = new StringBuilder().append("[").append(getString(com.LorraLix.CustomView.resource.StringIds.deviceLabel)).append(" ").append(Build.BRAND).append(" ").append(Build.MODEL).append("]").toString();
        String language = new StringBuilder().append("[").append(getString(com.LorraLix.CustomView.resource.StringIds.languageLabel)).append(" ").append(Locale.getDefault().getDisplayLanguage()).append(", ").append(Locale.getDefault().getLanguage()).append("]").toString();
        String platform = new StringBuilder().append("[").append(getString(com.LorraLix.CustomView.resource.StringIds.osVersionLabel)).append(" ").append(Build.VERSION.RELEASE).append("]").toString();
        String email = new StringBuilder().append(info).append("\r\n").append(models).append("\r\n").append(language).append("\r\n").append(platform).append("\r\n").toString();

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
        emailIntent.putExtra(Intent.EXTRA_TEXT, email);
        emailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(emailIntent, getString(com.LorraLix.CustomView.resource.StringIds.sendMailTitle)));
      }
      break;
    default:
      break;
    }
    return super.onOptionsItemSelected(item);    
  }
  
  /**
   * A pending OAuth login is finished from the intent's data. The expected callback host marks
   * root 2; any other host gives -1, which processOAuthCallback treats as failure. A missing URI
   * gives an empty URL, which also fails.
   */
  @Override
  protected void onResume()
  {
    super.onResume();
    if (waitingOAuth)
    {
      Uri uri = getIntent().getData();
      int rootType = -1;
      if ((uri != null) && (uri.getHost().equalsIgnoreCase("dropbox-auth.example"))) rootType = 2;
      Bundle bundle = new Bundle();
      bundle.putInt("OAuthRootType", rootType);
      bundle.putString("OAuthCallbackUrl", (uri == null ? "" : uri.toString()));
      processOAuthCallback(bundle);
    }    
  }
  
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // Icons load only on root 0, and only for the visible rows. For example, a first visible row
    // of 10 with 8 rows visible asks for rows 10 to 17.
    if ((visibleItemCount > 0) && (rootType == 0) && (service != null)) service.loadIcons(rootType, items, sortedIndices, firstVisibleItem, firstVisibleItem + visibleItemCount - 1); // Load data for the visible rows
  }
  
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
  }  
}
