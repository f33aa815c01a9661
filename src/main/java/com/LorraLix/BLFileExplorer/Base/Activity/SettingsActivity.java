/*
 * Settings screen built from thirteen list positions, 0 to 12. getSettingsItemType picks a row
 * layout for each position, and bindSettingsItem fills each row from the ProfileManager: headers,
 * five checkboxes written straight back to settings, and four clickable rows that open sort or
 * logout dialogs through showSettingsDialog. The dialog listener classes share selectedChoice and
 * logoutRootType with this activity and call back through markSettingsChanged and settingsAdapter.
 * Any change sets settingsChanged, and pressing Back then starts FileExplorerActivity with a
 * SettingsChanged extra.
 */
package com.LorraLix.BLFileExplorer.Base.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.LorraLix.BLFileExplorer.Base.ActivityLayouts;
import com.LorraLix.BLFileExplorer.Base.DialogIcons;
import com.LorraLix.BLFileExplorer.Base.LayoutIds;
import com.LorraLix.BLFileExplorer.Base.ResourceIds;
import com.LorraLix.BLFileExplorer.Base.StringIds;
import com.LorraLix.Common.Library.log.DebugLog;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener
{
	/**
	 * The sort-by save listener refreshes this adapter so row summaries reflect new values.
	 */
	SettingsListAdapter settingsAdapter = null;
	/**
	 * Set by checkbox edits and by markSettingsChanged; read only when Back is pressed.
	 */
	boolean settingsChanged = false;
	/**
	 * Pending choice of the open sort dialog. It is seeded with the stored value when the dialog
	 * is built, overwritten by the choice listeners, and saved on OK by the sort-by save listener.
	 */
	int selectedChoice;
	/**
	 * Set to 3 when the Box logout dialog is built and to 2 for Dropbox.
	 */
	int logoutRootType;

	// Row layout type of the settings item at the given position
	static int getSettingsItemType(int position)
	{
		// Headers 0, 6, 9 and 11 keep type 0. Rows 1 to 5 are checkbox rows of type 1, rows 7 and
		// 8 are type 3, rows 10 and 12 are type 2, and anything else is type 4.
		int type = 0;

		switch (position)
		{
			case 0:
			case 6:
			case 9:
			case 11:
			{
				break;
			}
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			{
				type = 1;
				break;
			}
			case 7:
			case 8:
			{
				type = 3;
				break;
			}
			case 10:
			case 12:
			{
				type = 2;
				break;
			}
			default:
			{
				type = 4;
				break;
			}
		}

		return type;
	}

	// Fills the settings row at the given position; false for unknown positions
	static boolean bindSettingsItem(SettingsActivity activity, int position, View view)
	{
		// Stays null when a stored sort value has no matching string, which leaves the summary
		// empty.
		String summary = null;
		boolean blBound = false;

		if (view == null)
		{
			return blBound;
		}

		// Positions 7 and 8 and positions 10 and 12 share one branch here, even though
		// getSettingsItemType gives them different types.
		switch (position)
		{
			case 0:
			case 6:
			case 9:
			case 11:
			{
				int titleResId;

				// Headers 9 and 11 reuse the Box and Dropbox account titles.
				switch (position)
				{
					case 0:
					{
						titleResId = StringIds.OPTIONS_HEADER;
						break;
					}
					case 6:
					{
						titleResId = StringIds.SORT_HEADER;
						break;
					}
					case 9:
					{
						titleResId = StringIds.BOX_ACCOUNT;
						break;
					}
					default:
					{
						titleResId = StringIds.DROPBOX_ACCOUNT;
						break;
					}
				}

				final TextView titleView = (TextView)view.findViewById(LayoutIds.v_TitleText);
				if (titleView != null)
				{
					titleView.setText(titleResId);
				}
				break;
			}
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			{
				int textResId;
				boolean blChecked;

				switch (position)
				{
					case 1:
					{
						textResId = StringIds.MEDIASCAN;
						blChecked = activity.settings.isMediaScanEnabled();
						break;
					}
					case 2:
					{
						textResId = StringIds.RESUMABLEUPLOAD;
						blChecked = activity.settings.isResumableUploadEnabled();
						break;
					}
					case 3:
					{
						textResId = StringIds.INCLUDEROOT;
						blChecked = activity.settings.isIncludeRootEnabled();
						break;
					}
					case 4:
					{
						textResId = StringIds.DISPLAYHIDDEN;
						blChecked = activity.settings.isDisplayHiddenEnabled();
						break;
					}
					default:
					{
						textResId = StringIds.THUMBNAILMEMORY;
						blChecked = activity.settings.isThumbnailMemoryEnabled();
						break;
					}
				}

				final CheckBox checkBox = (CheckBox)view.findViewById(LayoutIds.v_SwitchButton);
				if (checkBox != null)
				{
					// The position tag is what onCheckedChanged switches on to pick the setting.
					checkBox.setTag(Integer.valueOf(position));
					checkBox.setText(textResId);
					// setChecked runs with no listener attached, so binding a new or recycled view
					// does not report a change.
					checkBox.setOnCheckedChangeListener(null);
					checkBox.setChecked(blChecked);
					checkBox.setOnCheckedChangeListener(activity);
				}
				break;
			}
			case 7:
			case 8:
			case 10:
			case 12:
			{
				int titleResId;
				boolean blEnabled;

				switch (position)
				{
					case 7:
					{
						titleResId = StringIds.SORTBY;
						// Sort values 0 to 3 map to name, type, size and date.
						switch (activity.settings.getSortBy())
						{
							case 0:
							{
								summary = activity.getString(StringIds.SORTBY_NAME);
								break;
							}
							case 1:
							{
								summary = activity.getString(StringIds.SORTBY_TYPE);
								break;
							}
							case 2:
							{
								summary = activity.getString(StringIds.SORTBY_SIZE);
								break;
							}
							case 3:
							{
								summary = activity.getString(StringIds.SORTBY_DATE);
								break;
							}
							default:
							{
								break;
							}
						}
						blEnabled = true;
						break;
					}
					case 8:
					{
						titleResId = StringIds.SORTORDER;
						switch (activity.settings.getSortOrder())
						{
							case 0:
							{
								summary = activity.getString(StringIds.SORTORDER_ASCENDING);
								break;
							}
							case 1:
							{
								summary = activity.getString(StringIds.SORTORDER_DESCENDING);
								break;
							}
							default:
							{
								break;
							}
						}
						blEnabled = true;
						break;
					}
					case 10:
					{
						titleResId = StringIds.LOG_OUT;
						summary = activity.settings.getBoxAccount();
						// A logout row is enabled only when an account name is stored; with none,
						// the row is disabled and its summary is empty.
						blEnabled = (summary != null);
						break;
					}
					default:
					{
						titleResId = StringIds.LOG_OUT;
						summary = activity.settings.getDropboxAccount();
						blEnabled = (summary != null);
						break;
					}
				}

				final TextView titleView = (TextView)view.findViewById(LayoutIds.v_TitleText);
				if (titleView != null)
				{
					titleView.setText(titleResId);
				}

				final TextView summaryView = (TextView)view.findViewById(LayoutIds.v_SummaryText);
				if (summaryView != null)
				{
					summaryView.setText(summary);
				}

				// onClick reads this tag to choose the dialog.
				view.setTag(Integer.valueOf(position));
				view.setOnClickListener(activity);
				view.setEnabled(blEnabled);
				break;
			}
			default:
			{
				// Positions outside 0 to 12 leave the view untouched and report false.
				return blBound;
			}
		}

		blBound = true;
		return blBound;
	}

	/**
	 * The cached dialog is removed first, so onCreateDialog rebuilds it with the current sort
	 * value and a fresh logoutRootType.
	 */
	private void showSettingsDialog(int id)
	{
		removeDialog(id);
		showDialog(id);
	}

	/**
	 * Lets the dialog listener classes set the flag; unlike checkbox edits, it does not change the
	 * activity result.
	 */
	static void markSettingsChanged(SettingsActivity activity)
	{
		activity.settingsChanged = true;
	}

	@Override
	protected final boolean initActivity()
	{
		// The base call sets RESULT_CANCELED; its return value is not checked.
		super.initActivity();
		int success;

		success = 0;

		// The layout must be set here, because both the list lookup below and the banner lookup in
		// BaseActivity.onCreate read it.
		setContentView(ActivityLayouts.settingsLayout);

		settingsAdapter = new SettingsListAdapter(this, this);
		if (settingsAdapter != null)
		{
			ListView listView = (ListView)findViewById(LayoutIds.v_SettingsListView);
			if (listView != null)
			{
				listView.setOnItemClickListener(this);
				listView.setAdapter(settingsAdapter);

				success++;
			}
		}

		if (success <= 0)
		{
			return false;
		}

		return true;
	}

	@Override
	protected final void releaseActivity()
	{
		super.releaseActivity();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		DebugLog.log(false, this, "onCheckedChanged");

		final int id = buttonView.getId();
		// Only the settings checkbox rows are handled; other compound buttons are ignored.
		if (id != LayoutIds.v_SwitchButton)
		{
			return;
		}

		final Integer tag = (Integer)buttonView.getTag();
		if (tag == null)
		{
			return;
		}

		// The Integer tag is unboxed for the switch; only positions 1 to 5 map to a setting.
		switch (tag)
		{
			case 1:
			{
				settings.setMediaScanEnabled(isChecked);
				break;
			}
			case 2:
			{
				settings.setResumableUploadEnabled(isChecked);
				break;
			}
			case 3:
			{
				settings.setIncludeRootEnabled(isChecked);
				break;
			}
			case 4:
			{
				settings.setDisplayHiddenEnabled(isChecked);
				break;
			}
			case 5:
			{
				settings.setThumbnailMemoryEnabled(isChecked);
				break;
			}
			default:
			{
				return;
			}
		}

		// Reached only for positions 1 to 5, which mark the result OK and the settings as changed.
		setResult(RESULT_OK);
		settingsChanged = true;
	}

	@Override
	public void onClick(View view)
	{
		super.onClick(view);

		final Integer tag = (Integer)view.getTag();
		if (tag == null)
		{
			return;
		}

		// Row 7 opens the sort-by dialog (1), row 8 the sort-order dialog (2), row 10 the Box
		// logout dialog (3) and row 12 the Dropbox logout dialog (4); other tags are ignored.
		switch (tag)
		{
			case 7:
			{
				showSettingsDialog(1);
				break;
			}
			case 8:
			{
				showSettingsDialog(2);
				break;
			}
			case 10:
			{
				showSettingsDialog(3);
				break;
			}
			case 12:
			{
				showSettingsDialog(4);
				break;
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;

		switch (id)
		{
			case 1:
			{
				// The current sort value is preselected; it is what OK saves until another row is tapped.
				selectedChoice = settings.getSortBy();
				dialog = new AlertDialog.Builder(this).setTitle(StringIds.SORTBY).setSingleChoiceItems(ResourceIds.sortByChoices, settings.getSortBy(),
						new SettingsSortByChoiceListener(this)).setPositiveButton(StringIds.OK, new SettingsSortBySaveListener(this)).setNegativeButton(
						StringIds.CANCEL, new SettingsSortByCancelListener(this)).create();
				break;
			}
			case 2:
			{
				// Same pattern as sort by: the stored order is both the preselected row and the
				// pending choice.
				selectedChoice = settings.getSortOrder();
				dialog = new AlertDialog.Builder(this).setTitle(StringIds.SORTORDER).setSingleChoiceItems(ResourceIds.sortOrderChoices,
						settings.getSortOrder(), new SettingsSortOrderChoiceListener(this)).setPositiveButton(StringIds.OK, new SettingsSortOrderSaveListener(this))
						.setNegativeButton(StringIds.CANCEL, new SettingsSortOrderCancelListener(this)).create();
				break;
			}
			case 3:
			case 4:
			{
				int titleResId;

				switch (id)
				{
					case 3:
					{
						// logoutRootType is the root to log out of. It is set on every build,
						// which showSettingsDialog forces.
						logoutRootType = 3;
						titleResId = StringIds.BOX_ACCOUNT;
						break;
					}
					case 4:
					{
						logoutRootType = 2;
						titleResId = StringIds.DROPBOX_ACCOUNT;
						break;
					}
					default:
					{
						dialog = null;
						return dialog;
					}
				}

				// LOG_OUT_CONFIRM is formatted with the action's title as its argument.
				final String logoutMessage = String.format(getString(StringIds.LOG_OUT_CONFIRM), getString(titleResId));
				dialog = new AlertDialog.Builder(this).setIcon(DialogIcons.logoutIcon).setTitle(titleResId).setMessage(logoutMessage).setPositiveButton(
						StringIds.YES, new SettingsLogoutListener(this)).setNegativeButton(StringIds.CANCEL, new SettingsLogoutCancelListener(this))
						.create();
				break;
			}
			default:
			{
				// Unknown dialog ids produce no dialog.
				dialog = null;
				break;
			}
		}

		return dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Clickable rows carry their own click listener from bindSettingsItem, so item clicks here
		// are only logged.
		DebugLog.log(false, this, "onItemClick: position=" + position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// With no changes, Back behaves as usual. With changes, FileExplorerActivity is
				// started with SettingsChanged true before the default Back handling runs.
				if (settingsChanged)
				{
					DebugLog.log(false, this, "Notify Settings Changed");

					Intent intent = new Intent();
					intent.setClass(this, FileExplorerActivity.class);
					intent.putExtra("SettingsChanged", true);
					this.startActivity(intent);
				}
				break;
			}
			default:
			{
				break;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
