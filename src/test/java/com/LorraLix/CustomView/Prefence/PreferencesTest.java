package com.LorraLix.CustomView.Prefence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.LorraLix.BLFileExplorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest
{
	/** A login preference whose dialog view is built in code */
	static final class Login extends AbstractTwoEditTextPreference
	{
		final TextView[] labels = new TextView[2];
		final EditText[] fields = new EditText[2];

		Login(Context context, AttributeSet attr)
		{
			super(context, attr);
			setKey("login");
		}

		protected int getLayoutId()
		{
			return 0;
		}

		/** What onBindDialogView of a subclass does with its own views */
		void bind()
		{
			for (int i = 0; i < 2; ++i)
			{
				labels[i] = new TextView(getContext());
				fields[i] = new EditText(getContext());
				setEditText(i, labels[i], fields[i]);
			}
		}
	}

	@Test
	public void subclassGivesTheLayout()
	{
		AbstractDialogPreference preference = new AbstractDialogPreference(Robolectric.setupActivity(Activity.class), null)
		{
			protected int getLayoutId()
			{
				return android.R.layout.simple_list_item_1;
			}
		};
		assertEquals(android.R.layout.simple_list_item_1, preference.getDialogLayoutResource());
		assertFalse(preference.isPersistent());
	}

	@Test
	public void twoRequiredFieldsFromAttributesKeepTheirTextsOverRecreation()
	{
		Activity activity = Robolectric.setupActivity(Activity.class);
		AttributeSet attrs = Robolectric.buildAttributeSet()
			.addAttribute(R.attr.first_hint, "name@mail.example").addAttribute(R.attr.first_title, "E-mail")
			.addAttribute(R.attr.first_required, "true").addAttribute(R.attr.second_hint, "secret")
			.addAttribute(R.attr.second_title, "Password").addAttribute(R.attr.second_required, "true").build();
		Login login = new Login(activity, attrs);
		login.bind();
		assertEquals("E-mail", login.labels[0].getText().toString());
		assertEquals("name@mail.example", login.fields[0].getHint().toString());
		assertEquals("Password", login.labels[1].getText().toString());
		assertEquals("secret", login.fields[1].getHint().toString());
		assertTrue(login.shouldDisableDependents());
		login.fields[0].setText("me@mail.example");
		login.fields[1].setText("pw");
		assertFalse(login.shouldDisableDependents());

		Bundle state = new Bundle();
		login.saveHierarchyState(state);
		Parcel parcel = Parcel.obtain();
		state.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Login again = new Login(activity, attrs);
		again.restoreHierarchyState(parcel.readBundle(getClass().getClassLoader()));
		again.bind();
		assertEquals("me@mail.example", again.fields[0].getText().toString());
		assertEquals("pw", again.fields[1].getText().toString());
	}
}
