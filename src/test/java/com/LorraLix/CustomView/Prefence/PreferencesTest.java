/*
 * Builds an AbstractTwoEditTextPreference subclass in a PreferenceActivity, with titles, hints and
 * required flags given as attributes. It opens the dialog and checks the labels, the OK button and
 * shouldDisableDependents as the required field is filled. It then saves the state, passes it
 * through a Parcel, restores it into a new preference and checks that both texts survive. Login
 * builds its dialog view in code, and bind creates the two label and field pairs and hands each to
 * setEditText.
 */
package com.LorraLix.CustomView.Prefence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.LorraLix.BLFileExplorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest
{
	/** The screen that shows the preference */
	public static final class Screen extends PreferenceActivity
	{
	}

	/** A login preference whose dialog view is built in code */
	static final class Login extends AbstractTwoEditTextPreference
	{
		/**
		 * Filled by bind; the test reads them to check what setEditText applied.
		 */
		final TextView[] labels = new TextView[2];
		final EditText[] fields = new EditText[2];

		Login(Context context, AttributeSet attr)
		{
			super(context, attr);
			setKey("login");
		}

		/**
		 * Returns 0, since onCreateDialogView below builds the dialog view instead.
		 */
		protected int getLayoutId()
		{
			return 0;
		}

		protected View onCreateDialogView()
		{
			return new LinearLayout(getContext());
		}

		protected void onBindDialogView(View view)
		{
			bind();
		}

		/** What onBindDialogView of a subclass does with its own views */
		void bind()
		{
			for (int i = 0; i < 2; ++i)
			{
				labels[i] = new TextView(getContext());
				fields[i] = new EditText(getContext());
				// setEditText gives the pair at this index its title and hint from the attributes,
				// as the checks after showDialog show.
				setEditText(i, labels[i], fields[i]);
			}
		}
	}

	@Test
	public void anEmptyRequiredFieldDisablesOkAndTheTextsAreKeptOverRecreation()
	{
		PreferenceActivity activity = Robolectric.setupActivity(Screen.class);
		AttributeSet attrs = Robolectric.buildAttributeSet()
			.addAttribute(R.attr.first_hint, "name@mail.example").addAttribute(R.attr.first_title, "E-mail")
			.addAttribute(R.attr.first_required, "true").addAttribute(R.attr.second_hint, "secret")
			.addAttribute(R.attr.second_title, "Password").addAttribute(R.attr.second_required, "false").build();
		Login login = new Login(activity, attrs);
		PreferenceScreen screen = activity.getPreferenceManager().createPreferenceScreen(activity);
		screen.addPreference(login);
		// showDialog with null state opens the dialog as a click would, which runs
		// onBindDialogView and so bind.
		login.showDialog(null);
		assertEquals("E-mail", login.labels[0].getText().toString());
		assertEquals("name@mail.example", login.fields[0].getHint().toString());
		assertEquals("Password", login.labels[1].getText().toString());
		assertEquals("secret", login.fields[1].getHint().toString());
		// The required field is empty at open; the optional one may stay empty
		Button ok = ((AlertDialog) login.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse(ok.isEnabled());
		// With the required field empty, OK is disabled and the preference asks for its dependents
		// to be disabled; filling the field reverses both.
		assertTrue(login.shouldDisableDependents());
		login.fields[0].setText("me@mail.example");
		assertTrue(ok.isEnabled());
		assertFalse(login.shouldDisableDependents());
		// The optional field gets text as well, so the restore can be checked for both fields.
		login.fields[1].setText("pw");
		login.getDialog().dismiss();

		Bundle state = new Bundle();
		login.saveHierarchyState(state);
		// Writing the state to a Parcel and reading it back checks that it survives marshalling,
		// not only an in-memory Bundle.
		Parcel parcel = Parcel.obtain();
		state.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Login again = new Login(activity, attrs);
		// The class loader lets the Bundle rebuild any Parcelable the preference saved.
		again.restoreHierarchyState(parcel.readBundle(getClass().getClassLoader()));
		// bind is called directly because no dialog is shown; the restored texts reach the new
		// fields as they pass through setEditText.
		again.bind();
		assertEquals("me@mail.example", again.fields[0].getText().toString());
		assertEquals("pw", again.fields[1].getText().toString());
	}
}
